/*
 * Connects a push SDK that is reached only through reflection to the PushChannel contract, so the
 * class holds no compile-time reference to that SDK. Each public operation first gets the SDK
 * instance from getPushInstance, then looks up methods by name and invokes them; the SDK's
 * callbacks arrive through dynamic proxies backed by TokenCallbackHandler. The token is cached in
 * the token field and mirrored in shared preferences, and getSavedToken reads it back when the
 * field is empty. A token returned by the SDK's getter is passed to XGPushManager by reportToken,
 * throttled by a static timestamp. Failures are logged and appended to errorLog, whose accumulated
 * text is stored in preferences.
 */
package com.tencent.android.tpush.channel.impl;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.channel.ChannelManager;
import com.tencent.android.tpush.channel.PushChannel;
import com.tencent.android.tpush.common.StringUtils;
import com.tencent.android.tpush.logging.TLogger;
import com.tencent.android.tpush.service.util.SharePrefsUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class OtherPushTokenRegistrar extends PushChannel {

	/**
	 * In-memory token cache; null or empty makes getSavedToken reload it from preferences,
	 * register and unregister set it to null, and one callback in TokenCallbackHandler sets it to
	 * the empty string.
	 */
	private String token;

	/**
	 * Created once and reused, so on one instance register and unregister hand the SDK the very
	 * same listener object; fallbackProxy is used only by getToken.
	 */
	private Object listenerProxy = null;
	private Object fallbackProxy = null;
	private Class<?> pushClass = null;
	private Class<?> listenerClass = null;
	private Class<?> fallbackListenerClass = null;
	/**
	 * Static, so the five-second report throttle is shared by every instance; it starts at zero,
	 * so the first report always passes the time check.
	 */
	private static long lastReportTime;
	/**
	 * register replaces this buffer, while unregister and getToken only create it when null, so
	 * their errors are appended after whatever register recorded.
	 */
	StringBuffer errorLog;

	@Override
	public String getChannelName() {
		return StringDecoder._se_v1("").intern();
	}

	@Override
	public void register(Context context) {
		String pushSdkChannelSetting = StringDecoder._se_v1("").intern();
		String pushSdkChannelError = StringDecoder._se_v1("").intern();
		String method = StringDecoder._se_v1("").intern();

		errorLog = new StringBuffer();

		// getPushInstance returns null on any failure, and in that case register does nothing at
		// all.
		Object push = getPushInstance(context);
		if (push != null) {
			try {
				if (pushClass == null) {
					pushClass = Class.forName(StringDecoder._se_v1("").intern());
				}
				boolean isSuc = true;
				// Any throwable from the no-argument call, whether the method is missing or the
				// SDK throws, switches to the variant that takes an options object.
				try {
					Method reflectMethod = pushClass.getDeclaredMethod(method);
					reflectMethod.invoke(push);
				} catch (Throwable e) {
					isSuc = false;
				}
				if (!isSuc) {
					// retry with an options object built through the SDK's builder
					Class<?> builderClass = Class.forName(StringDecoder._se_v1("").intern());
					// Builds the options by calling the builder's setter with true and then its
					// build step; if any of this fails, the outer catch records the error and the
					// listener is never registered.
					Object builder = builderClass.getConstructor().newInstance();
					Object configuredBuilder = builderClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), boolean.class)
							.invoke(builder, Boolean.TRUE);
					Object options = builderClass.getDeclaredMethod(StringDecoder._se_v1("").intern()).invoke(configuredBuilder);
					Method reflectMethod = pushClass.getDeclaredMethod(method, Class.forName(StringDecoder._se_v1("").intern()));
					reflectMethod.invoke(push, options);
				}
				String pushListenerClazz = StringDecoder._se_v1("").intern();
				if (listenerProxy == null) {
					listenerClass = Class.forName(pushListenerClazz);
					TokenCallbackHandler handler = new TokenCallbackHandler(context);
					listenerProxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] { listenerClass }, handler);
				}
				if (listenerClass == null) {
					listenerClass = Class.forName(pushListenerClazz);
				}
				// Hands the proxy to the SDK, so later SDK callbacks reach
				// TokenCallbackHandler.invoke.
				Method mMethod = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), listenerClass);
				mMethod.invoke(push, listenerProxy);
				TLogger.ii(pushSdkChannelError, StringDecoder._se_v1("").intern());

				// After a successful registration both preference entries and the cached token are
				// cleared, so getSavedToken returns an empty string until a new token arrives.
				if (context != null) {
					SharePrefsUtil.setString(context.getApplicationContext(), pushSdkChannelSetting, "");
					SharePrefsUtil.setString(context.getApplicationContext(), StringDecoder._se_v1("").intern(), "");
					token = null;
				}

			} catch (Throwable e) {
				TLogger.e(pushSdkChannelError, StringDecoder._se_v1("").intern() + e.getMessage(), e);
				SharePrefsUtil.setString(context, pushSdkChannelSetting,
						errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString());
			}
		}
	}

	/**
	 * Intentionally empty; the argument is ignored.
	 */
	@Override
	public void setToken(String account) {
	}

	@Override
	public void unregister(Context context) {
		String pushSdkChannelError = StringDecoder._se_v1("").intern();

		// errorLog is still null here if register never ran on this instance.
		if (errorLog == null) {
			errorLog = new StringBuffer();
		}
		Object push = getPushInstance(context);
		if (push != null) {
			try {
				String pushListenerClazz = StringDecoder._se_v1("").intern();
				if (listenerProxy == null) {
					listenerClass = Class.forName(pushListenerClazz);
					TokenCallbackHandler handler = new TokenCallbackHandler(context);
					listenerProxy = Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class[] { listenerClass }, handler);
				}
				if (listenerClass == null) {
					listenerClass = Class.forName(pushListenerClazz);
				}
				if (pushClass == null) {
					pushClass = Class.forName(StringDecoder._se_v1("").intern());
				}
				// Passes the same proxy instance that register used when both run on one instance.
				Method mMethod = pushClass.getDeclaredMethod(StringDecoder._se_v1("").intern(), listenerClass);
				mMethod.invoke(push, listenerProxy);
				TLogger.ii(pushSdkChannelError, StringDecoder._se_v1("").intern());
				token = null;
				SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), "");
			} catch (Throwable e) {
				TLogger.e(pushSdkChannelError, StringDecoder._se_v1("").intern() + e.getMessage(), e);

				String errorMsg = errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString();
				SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), errorMsg);
			}

		}
	}

	@Override
	public String getToken(Context context) {
		String pushSdkChannelSetting = StringDecoder._se_v1("").intern();
		String pushSdkChannelError = StringDecoder._se_v1("").intern();
		String method = StringDecoder._se_v1("").intern();

		if (errorLog == null) {
			errorLog = new StringBuffer();
		}
		Object push = getPushInstance(context);
		String savedToken = "";
		if (push != null) {
			try {
				// This local pushClass shadows the field.
				Class<?> pushClass = Class.forName(StringDecoder._se_v1("").intern());
				Object tokenObj = null;
				// The no-argument getter returns the token directly; if it throws, the variant
				// taking the fallback listener is called instead, tokenObj stays null, and the
				// token arrives later through the handler.
				try {
					Method getTokenMethod = pushClass.getDeclaredMethod(method);
					tokenObj = getTokenMethod.invoke(push);
				} catch (Throwable e) {
					// fall back to requesting the token through a callback
					if (fallbackProxy == null) {
						if (fallbackListenerClass == null) {
							fallbackListenerClass = Class.forName(StringDecoder._se_v1("").intern());
						}
						TokenCallbackHandler handler = new TokenCallbackHandler(context);
						fallbackProxy = Proxy.newProxyInstance(fallbackListenerClass.getClassLoader(), new Class[] { fallbackListenerClass }, handler);
					}
					Method method_GetToken = pushClass.getDeclaredMethod(method, fallbackListenerClass);
					method_GetToken.invoke(push, fallbackProxy);
				}
				// The preferences are written only when the SDK value differs. Example: saved
				// "abc" and SDK "abd" updates the field and preferences and returns "abd"; a null
				// SDK result returns "abc".
				String currentToken = getSavedToken(context);
				if (tokenObj != null && !StringUtils.isEmpty(tokenObj.toString())) {
					if (!tokenObj.toString().equals(currentToken)) {
						token = tokenObj.toString();
						SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(), token);
						currentToken = token;
					}
				}
				savedToken = currentToken;
				// Reported even when unchanged, so only reportToken's throttle limits repeats.
				if (tokenObj != null && !StringUtils.isEmpty(tokenObj.toString())) {
					reportToken(tokenObj.toString());
				}
			} catch (InvocationTargetException e) {
				Throwable target = e.getCause();
				TLogger.e(pushSdkChannelError, StringDecoder._se_v1("").intern(), target);
				String errorMsg = errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString();
				SharePrefsUtil.setString(context, pushSdkChannelSetting, errorMsg);
			} catch (Throwable e) {
				TLogger.e(pushSdkChannelError, StringDecoder._se_v1("").intern(), e);
				String errorMsg = errorLog.append(StringDecoder._se_v1("").intern() + e.getLocalizedMessage()).toString();
				SharePrefsUtil.setString(context, pushSdkChannelSetting, errorMsg);
			}
		}
		return savedToken;
	}

	@Override
	public boolean isAvailable(Context context) {
		String pushSdkChannelError = StringDecoder._se_v1("").intern();

		Object push = getPushInstance(context);
		if (push != null) {
			try {
				Class pushClazzObj = Class.forName(StringDecoder._se_v1("").intern());
				// A null result fails when unboxed, and that failure is caught below and returns
				// false.
				Object isTokenObj = pushClazzObj.getDeclaredMethod(StringDecoder._se_v1("").intern()).invoke(push);
				boolean isToken = (Boolean) isTokenObj;
				if (!isToken) {
					TLogger.e(pushSdkChannelError, StringDecoder._se_v1("").intern());

					return isToken;
				}
				return isToken;
			} catch (InvocationTargetException e) {
				Throwable target = e.getCause();
				TLogger.e(pushSdkChannelError, StringDecoder._se_v1("").intern() + target.getMessage());
				target.printStackTrace();
				return false;
			} catch (Throwable e) {
				TLogger.e(pushSdkChannelError, StringDecoder._se_v1("").intern(), e);
				return false;
			}
		}
		return false;
	}

	@Override
	public int getChannelType(Context context) {
		return 7;
	}

	@Override
	public String getExtra(Context context) {
		return "";
	}

	/**
	 * 
	 * reportToken 上报token
	 * 
	 * @param token
	 *            厂商返回的token
	 */
	private void reportToken(String token) {
		try {
			// Returning here leaves lastReportTime unchanged, so the next call can still report.
			if (XGPushManager.getContext() == null) {
				return;
			}
			long currentTime = System.currentTimeMillis();
			// report at most once every five seconds
			if (currentTime - lastReportTime > 5000) {
				lastReportTime = currentTime;
				Intent intent = new Intent(StringDecoder._se_v1("").intern());
				// 0 when a token is present, otherwise -1; calls from getToken always pass a
				// non-empty token.
				intent.putExtra(StringDecoder._se_v1("").intern(), token != null ? 0 : -1);
				intent.putExtra(StringDecoder._se_v1("").intern(), token);
				intent.putExtra(StringDecoder._se_v1("").intern(), 1);
				intent.putExtra(StringDecoder._se_v1("").intern(), 104);
				// Limits the intent to the host app's own package.
				intent.setPackage(XGPushManager.getContext().getPackageName());
				intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
				intent.putExtra(StringDecoder._se_v1("").intern(), 1);
				XGPushManager.onOtherPushRegister(XGPushManager.getContext(), intent);
			}
		} catch (Throwable e) {
		}
	}

	private Object getPushInstance(Context context) {
		String pushClazzObj_error = StringDecoder._se_v1("").intern();

		Object push = null;
		try {
			// The chained assignment also refreshes the pushClass field on every call.
			Class pushClazzObj = pushClass = Class.forName(StringDecoder._se_v1("").intern());
			Method methodGetPush = pushClazzObj.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
			// The method is invoked as a static factory that receives the application context; a
			// null context throws here, and the catch below turns that into a null result.
			push = methodGetPush.invoke(pushClazzObj, context.getApplicationContext());
		} catch (InvocationTargetException e) {
			Throwable target = e.getCause();
			TLogger.e(pushClazzObj_error, StringDecoder._se_v1("").intern() + target.getMessage());
			target.printStackTrace();
		} catch (Throwable e) {
			TLogger.e(pushClazzObj_error, StringDecoder._se_v1("").intern(), e);
		}
		return push;
	}

	/**
	 * Non-static inner class, so it writes the outer token and errorLog directly; it picks its
	 * action by the name of the proxied method and returns the Method object for every handled
	 * call.
	 */
	public class TokenCallbackHandler implements InvocationHandler {
		private Context context;

		public TokenCallbackHandler(Context context) {
			this.context = context;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) {
			if (method == null) {
				return null;
			}
			try {
				// Registration-result callback: args[0] is an int code. Zero saves a success
				// setting through ChannelManager; any other code is appended to errorLog and
				// stored in preferences.
				boolean isRegisterResult = method.getName().equals(StringDecoder._se_v1("").intern());
				String errorStr = StringDecoder._se_v1("").intern();
				if (isRegisterResult) {
					// With no arguments the code cannot be read, so the call is ignored.
					if (args == null || args.length <= 0) {
						return method;
					}
					int errorcode = (Integer) args[0];
					String resultPrefix = StringDecoder._se_v1("").intern();
					if (errorcode == 0) {
						TLogger.ii(errorStr, StringDecoder._se_v1("").intern() + errorcode);
						String setting = resultPrefix + errorcode + StringDecoder._se_v1("").intern();
						ChannelManager.saveSetting(context, errorStr, setting);
						return method;
					}
					TLogger.ww(errorStr, StringDecoder._se_v1("").intern() + errorcode);
					SharePrefsUtil.setString(context, StringDecoder._se_v1("").intern(),
							errorLog.append(resultPrefix + errorcode + StringDecoder._se_v1("").intern()).toString());
					return method;
				} else {
					// Token callback: the string in args[0] replaces the cached token, is saved,
					// and is reported.
					boolean isTokenReceived = method.getName().equals(StringDecoder._se_v1("").intern());
					String pushSdkChannelSetting = StringDecoder._se_v1("").intern();
					if (isTokenReceived) {
						String fcmtoken = (String) args[0];
						TLogger.i(errorStr, StringDecoder._se_v1("").intern() + fcmtoken);
						token = fcmtoken;
						SharePrefsUtil.setString(context, pushSdkChannelSetting, token);
						reportToken(token);
						return method;
					}
					// Third callback: its code is logged, and the token is cleared to the empty
					// string in memory and in preferences.
					if (method.getName().equals(StringDecoder._se_v1("").intern())) {
						int errorcode = (Integer) args[0];
						TLogger.ii(errorStr, StringDecoder._se_v1("").intern() + errorcode);
						token = "";
						SharePrefsUtil.setString(context, pushSdkChannelSetting, token);
					}
				}
			} catch (Throwable e) {
			}
			return method;
		}

	}

	private String getSavedToken(Context context) {
		// The empty string is the default when nothing is stored, so the result is never null.
		if (StringUtils.isEmpty(token)) {
			// 获取文件中的值
			String pushSdkChannelSetting = StringDecoder._se_v1("").intern();
			token = SharePrefsUtil.getString(context, pushSdkChannelSetting, "");
		}
		return token;
	}

}
