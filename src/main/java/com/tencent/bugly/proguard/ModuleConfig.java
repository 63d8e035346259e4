/*
 * Configuration that adds a debug flag, a backup flag and a maximum count to the settings
 * inherited from MemoryConfig. Copying, cloning and JSON loading each extend the parent's version.
 * The copy constructor and clone both go through copyFrom. fillJson reads values out of the given
 * JSON object into these fields and changes only those whose keys are present.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import app.logging.Logger2;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ModuleConfig extends MemoryConfig
{
    /**
     * Default value of the max count.
     */
    public static final int DEFAULT_LIMIT = 10;

    public boolean debugMode = false;

    public boolean enableBackup = false;

    public int maxCount2 = DEFAULT_LIMIT;

    public ModuleConfig()
    {
        // Passes a decoded name, false, 100 and 1.0F to the parent constructor, so the debug and
        // backup flags start false and the count starts at DEFAULT_LIMIT.
        super(StringDecoder._se_v1("").intern(), false, 100, 1.0F);
    }

    public ModuleConfig(ModuleConfig config)
    {
        super(config);
        copyFrom(config);
    }

    @Override
    public void copyFrom(MemoryConfig origin)
    {
        super.copyFrom(origin);
        // Extra fields are copied only from another ModuleConfig; a plain MemoryConfig source
        // updates the parent's fields and leaves these three unchanged.
        if (origin instanceof ModuleConfig)
        {
            ModuleConfig threadConfig = (ModuleConfig) origin;
            this.debugMode = threadConfig.debugMode;
            this.enableBackup = threadConfig.enableBackup;
            this.maxCount2 = threadConfig.maxCount2;
        }
    }

    @Override
    public void fillJson(JSONObject dst)
    {
        final String key_maxCount = StringDecoder._se_v1("").intern();
        final String key_enableBackup = StringDecoder._se_v1("").intern();
        final String key_debugMode = StringDecoder._se_v1("").intern();

        // A null object returns before the parent call, so neither the parent's fields nor these
        // change.
        if (dst == null)
            return;
        super.fillJson(dst);

        try
        {
            // Each field is overwritten only when its key exists, so a JSON holding just the count
            // key leaves debugMode and enableBackup as they were.
            if (dst.has(key_debugMode))
            {
                this.debugMode = dst.optBoolean(key_debugMode, false);
            }

            if (dst.has(key_enableBackup))
            {
                this.enableBackup = dst.optBoolean(key_enableBackup, false);
            }

            if (dst.has(key_maxCount))
            {
                this.maxCount2 = dst.optInt(key_maxCount, DEFAULT_LIMIT);
            }
        }
        catch (Throwable exp)
        {
            // Failures are logged, not thrown, and fields assigned before the failure keep their
            // new values.
            Logger2.INSTANCE.error(StringDecoder._se_v1("").intern(), ExceptionFormatter2.appendThrowable(
                    StringDecoder._se_v1("").intern(), exp));
        }
    }

    @Override
    public ModuleConfig clone()
    {
        // Builds a new instance through the copy constructor and its copyFrom call instead of
        // using Object.clone.
        return new ModuleConfig(this);
    }

    public int getMaxCount()
    {
        return this.maxCount2;
    }

    public boolean isEnableBackup()
    {
        return enableBackup;
    }

    public boolean isDebugMode()
    {
        return debugMode;
    }
}
