/*
 * Swaps an IBinder held in a static map of a class found by reflection for a proxy, and can put
 * the original back. register builds a ProxyBinderHandler, which fetches the current binder for
 * serviceName through a static lookup method and wraps it in an interface proxy. The handler's own
 * IBinder proxy is then stored in the map under serviceName. Calling the designated method on that
 * binder proxy yields the interface proxy, whose calls pass through the BinderInterceptor before
 * reaching the real interface object. restore works only after a successful register, since it
 * needs both saved binders.
 */
package com.tencent.bugly.proguard;

import android.os.IBinder;
import android.os.IInterface;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * 通过反射将缓存中的 {@link android.os.IBinder} 替换为代理并在需要时还原，
 * 并在方法执行前回调拦截器以观测方法调用信息。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BinderHook {

    public final String serviceName;
    public final String interfaceName;
    /**
     * Sees every call made through the interface proxy; when null, calls go straight to the real
     * interface object.
     */
    public final BinderInterceptor interceptor;

    /**
     * The proxy binder that register put into the map; restore requires the lookup to still return
     * this exact instance.
     */
    @Nullable
    public IBinder registeredBinder;
    /**
     * Holds the original binder from getOriginalBinder, fetched before hooking; restore writes it
     * back into the map.
     */
    @Nullable
    public IBinder proxyBinder;

    /**
     * Returns true once the proxy is in the map. Any exception from the lookup, the reflection or
     * the casts is logged with its message and gives false.
     */
    public boolean register() {
        Object[] args = {serviceName, interfaceName};
        String message = StringDecoder._se_v1("")
                .intern();
        String tag = StringDecoder._se_v1("")
                .intern();
        BuglyLog2.info(tag, message, args);

        try {
            BinderHook.ProxyBinderHandler handler = new BinderHook.ProxyBinderHandler(serviceName, interfaceName, interceptor);
            IBinder proxy = handler.createProxyBinder();

            // The map is a static field, so it is read with get(null). The put happens before the
            // two fields are assigned, so a failure here leaves them as they were.
            Class<?> ownerCls = Class.forName(StringDecoder._se_v1("").intern());
            Field cacheField = ownerCls.getDeclaredField(StringDecoder._se_v1("").intern());
            cacheField.setAccessible(true);
            Map<String, IBinder> map = (Map<String, IBinder>) cacheField.get(null);
            map.put(serviceName, proxy);

            registeredBinder = proxy;
            proxyBinder = handler.getOriginalBinder();
            return true;
        } catch (Throwable throwable) {
            BuglyLog2.error(tag, StringDecoder._se_v1("").intern() + throwable.getLocalizedMessage());
            return false;
        }
    }


    /**
     * Returns false without touching the map if either saved binder is null, which is the state
     * when register never succeeded.
     */
    public boolean restore() {
        String tag = StringDecoder._se_v1("")
                .intern();
        if (proxyBinder == null) {
            BuglyLog2.warn(tag, StringDecoder._se_v1("").intern());
            return false;
        }
        if (registeredBinder == null) {
            BuglyLog2.warn(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        try {
            // This is an identity check. If the lookup no longer returns the proxy from register,
            // another binder has replaced it, and restore refuses rather than overwrite that
            // binder.
            IBinder current = ProxyBinderHandler.fetchBinder(serviceName);
            if (registeredBinder != current) {
                BuglyLog2.warn(tag, StringDecoder._se_v1("")
                        .intern());
                return false;
            }
            // Puts the original binder back under serviceName in the same static map field. Any
            // exception is logged and gives false.
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern());
            Field field = cls.getDeclaredField(StringDecoder._se_v1("")
                    .intern());
            field.setAccessible(true);
            ((Map<String, IBinder>) field.get(null)).put(serviceName, proxyBinder);
            return true;
        } catch (Throwable t) {

            BuglyLog2.error(
                    tag,
                    StringDecoder._se_v1("")
                            .intern() + t.getLocalizedMessage()
            );
            return false;
        }
    }

    public BinderHook(String serviceName, String interfaceName, BinderInterceptor interceptor) {
        this.serviceName = serviceName;
        this.interfaceName = interfaceName;
        this.interceptor = interceptor;
    }

    public static final String EMPTY_STRING = "";

    /**
     * Invocation handler for the outer IBinder proxy. It keeps the real binder and the interface
     * proxy built over it, and both are fixed at construction.
     */
    public static final class ProxyBinderHandler implements InvocationHandler {

        public final IBinder baseBinder;
        public final Object proxyObject;

        /**
         * Invokes a static method that takes one String, on a class found by name, passes
         * serviceName, and casts the result to IBinder. Reflection failures propagate to the
         * caller.
         */
        public static IBinder fetchBinder(String serviceName) throws Exception {
            Class<?> registryCls = Class.forName(StringDecoder._se_v1("").intern());
            Method lookupMethod = registryCls.getDeclaredMethod(StringDecoder._se_v1("")
                            .intern(),
                    String.class
            );
            return (IBinder) lookupMethod.invoke(null, serviceName);
        }

        /**
         * Order matters: the binder must be fetched first, because createProxy converts it into
         * the interface object that calls are delegated to.
         */
        public ProxyBinderHandler(String serviceName, String interfaceName, BinderInterceptor interceptor) throws Exception {
            this.baseBinder = ProxyBinderHandler.fetchBinder(serviceName);
            this.proxyObject = ProxyBinderHandler.createProxy(interfaceName, baseBinder, interceptor);
        }

        /**
         * 创建给定 AIDL 接口的动态代理对象，方法调用委托给由原始 Binder 转换得到的接口对象。
         *
         * @param iface  AIDL 接口的完全限定名
         * @param base   需要被代理的原始 {@link IBinder}
         * @param interceptor 拦截器，为 null 时将直接转发到接口对象
         * @return 动态代理对象
         */
        public static Object createProxy(String iface, IBinder base, BinderInterceptor interceptor) throws Exception {
            Class<?> ifaceCls = Class.forName(iface);
            // The helper class name is the interface name plus a fixed suffix. Its class loader
            // defines the proxy, so a null (bootstrap) loader is rejected with
            // IllegalStateException.
            Class<?> helperCls = Class.forName(
                    iface + StringDecoder._se_v1("").intern());
            ClassLoader loader = helperCls.getClassLoader();
            if (loader == null) {
                throw new IllegalStateException(StringDecoder._se_v1("")
                        .intern());
            }

            // A static helper method that takes an IBinder turns base into the interface object
            // that every forwarded call targets.
            Method convertMethod = helperCls.getDeclaredMethod(StringDecoder._se_v1("")
                            .intern(),
                    IBinder.class
            );
            Object delegate = convertMethod.invoke(null, base);

            return Proxy.newProxyInstance(
                    loader,
                    new Class<?>[]{IBinder.class, IInterface.class, ifaceCls},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object obj, Method method, Object[] args) throws Throwable {
                            // When an interceptor is set, beforeInvoke always runs first. A
                            // non-null intercept result is returned in place of the real call,
                            // while null falls through to the delegate, so intercept cannot make a
                            // call return null by itself.
                            if (interceptor != null) {
                                interceptor.beforeInvoke(method, args);
                                Object override = interceptor.intercept(delegate, method, args);
                                if (override != null) {
                                    return override;
                                }
                            }
                            return method.invoke(delegate, args);
                        }
                    }
            );
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // 指定方法返回接口代理，其余调用转发给原始 Binder
            if (StringDecoder._se_v1("")
                    .intern().equals(method.getName())) {
                return proxyObject;
            }
            // Every other IBinder call goes unchanged to the real binder, so transactions still
            // reach the service.
            return method.invoke(baseBinder, args);
        }

        public IBinder getOriginalBinder() {
            return baseBinder;
        }

        /**
         * Builds the binder proxy that register stores. It implements only IBinder, uses this
         * handler, and is defined in the loader of a class found by name; a null loader throws.
         */
        public IBinder createProxyBinder() throws Exception {
            Class<?> registryCls = Class.forName(StringDecoder._se_v1("").intern());
            ClassLoader loader = registryCls.getClassLoader();
            if (loader == null) {
                throw new IllegalStateException(StringDecoder._se_v1("").intern() + registryCls.getName());
            }
            return (IBinder) Proxy.newProxyInstance(
                    loader,
                    new Class<?>[]{IBinder.class},
                    this
            );
        }
    }

    /**
     * Both callbacks run on the thread that called the interface proxy. intercept receives the
     * real interface object as its first argument, not the proxy.
     */
    public interface BinderInterceptor {

        /**
         * 在执行真实方法前触发，可用于记录调用参数或进行其他预处理。
         */
        void beforeInvoke(Method method, Object[] args);

        /**
         * 拦截方法调用，若返回非空则将结果直接返回，不再执行原方法。
         */
        @Nullable
        Object intercept(Object proxy, Method method, Object[] args) throws Throwable;
    }
}
