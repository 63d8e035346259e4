/*
 * Finds by reflection which vendor push channel classes are present and usable, and calls static
 * methods on them. Results are kept in static fields. hasAvailableChannel tries candidates in
 * array order and keeps the first that both loads and passes checkChannel. getBrandChannelType
 * decides once per process from the device brand and which classes load. checkChannel and
 * initChannel invoke static methods by name and log, rather than throw, when the class, method or
 * call fails.
 */
package com.tencent.android.tpush.channel;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.logging.TLogger;
import com.tencent.tpns.baseapi.base.util.ChannelUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 厂商推送通道检测与管理。
 *
 * <p>通过反射检测各厂商通道类是否存在、是否可用，并调用其方法。</p>
 */
public class VendorChannelDetector {

    /**
     * 各厂商通道类名的候选列表。
     */
    private static final String[] candidateClassNames = {
            StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern()
    };

    // 缓存上次检测到的可用通道 index，避免重复检测（-2 表示尚未检测，-1 表示无可用通道）
    private static int cachedIndex = -2;
    /**
     * Set together with cachedIndex to the name of the winning candidate.
     */
    private static String cachedClassName = null;

    // 品牌通道类型缓存，-1 表示尚未检测
    private static int brandChannelType = -1;

    /**
     * 获取当前品牌适用的三方推送通道类型。
     *
     * <p>华为/荣耀设备依次检测两个通道类是否存在，存在时分别返回 4 或 2；
     * 均不存在或非华为/荣耀设备时返回 0。</p>
     *
     * @return 三方推送通道类型
     */
    public static int getBrandChannelType() {
        // Once set to 0, 2 or 4, the value is kept for the life of the process, so classes loaded
        // later do not change it.
        if (brandChannelType == -1) {
            if (ChannelUtils.isBrandHuaWei() || ChannelUtils.isBrandHonor()) {
                try {
                    // The first class is preferred: if it loads, the result is 4 and the second is
                    // never tried.
                    Class.forName(StringDecoder._se_v1("").intern());
                    brandChannelType = 4;
                } catch (Throwable e) {
                    try {
                        Class.forName(StringDecoder._se_v1("").intern());
                        brandChannelType = 2;
                    } catch (Throwable ex) {
                        brandChannelType = 0;
                    }
                }
            } else {
                brandChannelType = 0;
            }
        }
        return brandChannelType;
    }

    /**
     * 反射调用厂商通道类的指定静态方法。
     *
     * @param context   应用上下文
     * @param appKey    传给目标方法的字符串参数
     * @param className 厂商通道类名（反射目标）
     */
    private static void invokeChannelMethod(Context context, String appKey, String className) {
        try {
            // 反射获取厂商通道类
            Class<?> cls = Class.forName(className);
            // The target must be a public static method taking (Context, String); the class object
            // passed as receiver is ignored for static methods.
            Class<?>[] argsClass = new Class[]{Context.class, String.class};
            Method method = cls.getMethod(StringDecoder._se_v1("").intern(), argsClass);
            // 反射调用
            method.invoke(cls, context, appKey);
        } catch (Throwable e) {
            // Any failure, including one thrown inside the target method, is logged as a warning
            // and not rethrown.
            String msg = StringDecoder._se_v1("").intern() + e;
            TLogger.ww(StringDecoder._se_v1("").intern(), msg);
        }
    }

    /**
     * 检测是否存在可用的厂商推送通道。
     *
     * <p>遍历候选类名，先检查对应通道类是否存在，再通过反射调用其检测方法。</p>
     *
     * @param context 应用上下文
     * @return true 表示存在可用的厂商通道
     */
    public static boolean hasAvailableChannel(Context context) {
        // 已有检测结果时直接返回
        if (cachedIndex == -2) {
            // Candidates are tried in array order, and the first that loads and passes
            // checkChannel wins; later ones are not checked.
            for (int i = 0; i < candidateClassNames.length; i++) {
                boolean isChannelExist = false;
                try {
                    Class.forName(candidateClassNames[i]);
                    isChannelExist = true;
                } catch (ClassNotFoundException | LinkageError ignored) {
                }
                if (isChannelExist && checkChannel(context, candidateClassNames[i])) {
                    cachedIndex = i;
                    cachedClassName = candidateClassNames[i];
                    return true;
                }
            }
            // Failure is cached too, so later calls return false without trying again.
            cachedIndex = -1;
        }
        return cachedIndex > -1;
    }

    /**
     * 反射调用指定厂商通道类的检测方法。
     *
     * @param context   应用上下文
     * @param className 厂商通道类名
     * @return 检测方法的返回值，出错时为 false
     */
    public static boolean checkChannel(Context context, String className) {
        String TAG = StringDecoder._se_v1("").intern();
        boolean verifyResult = false;
        try {
            TLogger.ii(TAG, StringDecoder._se_v1("").intern() + className);
            Class<?> cls = Class.forName(className);
            Class<?>[] argsClass = new Class[]{Context.class};
            Method method = cls.getMethod(StringDecoder._se_v1("").intern(), argsClass);
            // The method must be public static, take a Context and return a Boolean; a null return
            // fails the unboxing, which the Throwable catch turns into false.
            verifyResult = (Boolean) method.invoke(cls, context);
        } catch (InvocationTargetException e) {
            // Exceptions thrown by the target method arrive wrapped, so the cause is unwrapped to
            // log its own message.
            Throwable throwable = e.getCause();
            TLogger.ee(TAG, StringDecoder._se_v1("").intern() + throwable.getMessage());
            throwable.printStackTrace();
        } catch (Throwable e) {
            TLogger.ee(TAG, StringDecoder._se_v1("").intern() + e);
        }
        return verifyResult;
    }

    /**
     * 反射调用固定厂商通道类的方法，并传入给定字符串。
     *
     * @param context   应用上下文
     * @param className 传给目标方法的字符串参数
     */
    public static void initChannel(Context context, String className) {
        // The string given here becomes the target method's String argument, while the class
        // called is fixed here.
        invokeChannelMethod(context, className, StringDecoder._se_v1("").intern());
    }
}
