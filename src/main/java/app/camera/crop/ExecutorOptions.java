/*
 * Declares one interface constant: a configuration option key whose values are typed as Executor,
 * with a name decoded when the interface initializes.
 */
package app.camera.crop;

import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.c2_2;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;

/**
 * Option for specifying the executor.
 */
public interface ExecutorOptions extends c2_2 {

    Config.a_2<Executor> EXECUTOR_OPTION =
            Config.a_2.a(StringDecoder._se_v1("")
                    .intern(), Executor.class);

}
