/*
 * Creates and shares process session ids: one MD5-based id made once when the class loads, plus
 * random lowercase hex ids of 8 or 16 bytes. The main process writes its id to a local store and
 * uses it directly, while other processes read the stored value instead. Reading falls back to
 * this process's own id when the context is null, the read throws, or the stored value is empty.
 */
package com.tencent.bugly.proguard;

import app.logging.Logger2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.common.utils.ProcessUtil;
import com.tencent.bugly.common.utils.StringUtil;

import java.util.Random;
import java.util.UUID;

public class SessionIdUtil {

    public static final String EMPTY_TEXT = "";

    public static final int BYTE_RANGE = 0xFF;

    /**
     * Built once at class load and fixed for the rest of the process.
     */
    public static final String sessionId = generateMd5Id();

    // 短运行ID字节数
    public static final int SHORT_ID_BYTES = 8;

    // 长运行ID字节数
    public static final int LONG_ID_BYTES = 16;

    public static final Random random = new Random();

    /**
     * The result has two hex characters per byte, so 8 bytes give 16 characters and 16 bytes give
     * 32.
     */
    public static String randomHexString(int bytesLength) {
        final byte[] bytes = new byte[bytesLength];
        for (int i = 0; i < bytesLength; i++) {
            bytes[i] = (byte) (random.nextInt(BYTE_RANGE) - 128);
        }
        return HexUtils.bytesToHex(bytes).toLowerCase();
    }

    /**
     * Hashes two fresh random UUIDs joined with the current time in milliseconds.
     */
    public static String generateMd5Id() {
        return StringUtil.getMD5(
                UUID.randomUUID().toString()
                        + UUID.randomUUID().toString()
                        + System.currentTimeMillis()
        );
    }

    // 主进程直接使用本进程ID，其他进程读取本地记录
    public static String getSessionId(Context context) {
        if (ProcessUtil.isMainProcess(context)) {
            return sessionId;
        } else {
            return loadStoredId(context);
        }
    }

    public static String newShortId() {
        return randomHexString(SHORT_ID_BYTES);
    }

    // 读取本地记录的ID
    public static String loadStoredId(Context context) {
        // Starts empty so that a null context falls through to the own-id fallback below.
        String id = EMPTY_TEXT;
        if (context != null) {
            try {
                id = ng.a().a(context).getString(StringDecoder._se_v1("").intern(), sessionId);
            } catch (Throwable e) {
                Logger2.INSTANCE.e(StringDecoder._se_v1("").intern(),
                        ExceptionFormatter2.appendThrowable(StringDecoder._se_v1("").intern(), e));
            }
        }
        return TextUtils.isEmpty(id) ? sessionId : id;
    }

    public static String newLongId() {
        return randomHexString(LONG_ID_BYTES);
    }

    // 记录进程ID到本地
    @SuppressLint("ApplySharedPref")
    public static void storeId(Context context) {
        boolean mainProcess = ProcessUtil.isMainProcess(context);
        String tag = StringDecoder._se_v1("").intern();
        // Only the main process writes the id; the log line below runs in every process and
        // records the id and the main-process flag.
        if (mainProcess) {
            try {
                ng.a().a(context)
                        .edit().putString(StringDecoder._se_v1("").intern(), sessionId).commit();
            } catch (Throwable e) {
                Logger2.INSTANCE.e(tag, ExceptionFormatter2.appendThrowable(StringDecoder._se_v1("").intern(), e));
            }
        }
        Logger2.INSTANCE.i(tag, new StringBuilder(StringDecoder._se_v1("").intern())
                .append(sessionId).append(StringDecoder._se_v1("").intern()).append(mainProcess).toString());
    }

    public static String getId() {
        return sessionId;
    }
}
