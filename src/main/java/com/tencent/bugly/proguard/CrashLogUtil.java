/*
 * A static facade that sends logging, session setup, user data and plugin start/stop requests to
 * other helpers, most of them through runSafely. runSafely runs a task on the UI thread of a
 * cached Activity when one is found, and otherwise on a new thread. The Context and Activity are
 * cached in weak references, and getContext derives the context from getActivity, which finds the
 * Activity by reflection as chosen by activityMode. Only startSessionWithSettings creates
 * mainHandler. exitAfterDelay posts the process kill to that handler when it exists; otherwise it
 * sleeps on the calling thread and then kills the process.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.library.BuglyCustomLog;
import com.tencent.feedback.eup.CrashReport;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/*** 原因日志工具 */
public class CrashLogUtil{
	
   /***空字符串常量，这里可以多次复用*/
	public final static String EMPTY_STRING="",EMPTY_KEY="",EMPTY_VALUE="",EMPTY_TEXT="";
	/** default/none */
	public final static int TYPE_NONE=0, LEVEL_DEBUG=0;
	/** 通过静态方法获取Activity */
	public final static int LEVEL_INFO=1, TYPE_ACTIVITY_METHOD=1; 
	/** 通过静态字段获取Activity */
	public final static int LEVEL_WARNING=2,TYPE_ACTIVITY_FIELD=2;
	/** 错误等级 */
	public final static int LEVEL_ERROR=3, LEVEL_FATAL=4;
	/**长报告代码*/
	public final static int REPORT_CODE_LONG=6,
	/**中等报告代码*/
	REPORT_CODE_MEDIUM=5,
	/**短报告代码*/
	REPORT_CODE_SHORT=4;
	/** 上下文引用*/
    public static WeakReference<Context> contextRef;
    /** Activity引用*/
    public static WeakReference<Activity> activityRef;
    /** 正在执行的查找*/
    public static boolean lookupInProgress;
    /** 时间戳记录*/
    public static long timestamp;
    /** 获取活动方式 */
    public static int activityMode=0; 
    /** mainHandler */
    public static Handler mainHandler;
    /** 回调记录 */
	public static CallbackHolder.Callback callback;
    /** the monitor's tag, read by the crash reporter at its start */
    public static String tag;

	/** 启动全部监控*/
	public static void flushPending() {
		// Starts all monitors, either on the UI thread or on a fresh thread when no Activity is
		// known.
		runSafely(new Runnable() {public void run() {
			MonitorFacade.startAll();}});
	}
  
	/** 设置Activity模式（0默认，1是使用静态方法，2是使用静态字段，其他依次尝试两种方式）*/
	public static void setActivityMode(int i) {
		// getActivity reads the mode only while no Activity is cached, so a change made after a
		// successful lookup has no effect until that weak reference is cleared.
		activityMode=i;
	}

   /**使用默认标签记录日志*/
	public static void log(int level, String message) {
		 // logByLevel drops the message if this decoded tag is empty.
		 logByLevel(level, StringDecoder._se_v1("").intern(), message);
	}

   /**根据等级记录日志*/
	public static void logByLevel(final int level, final String key, final String message) {
		// A null or empty key drops the message without any log output.
		if (TextUtils.isEmpty(key)) {return;}
		// Levels outside 0 to 4, such as 7, fall to the info branch; LEVEL_FATAL uses the error
		// call, the same as LEVEL_ERROR.
		switch (level) {
		case LEVEL_DEBUG:
			BuglyCustomLog.d(key, message);
			break;
		case LEVEL_WARNING:
			BuglyCustomLog.w(key, message);
			break;
		case LEVEL_ERROR:
			BuglyCustomLog.e(key, message);
			break;
		case LEVEL_FATAL:
			BuglyCustomLog.e(key, message);
			break;
		case LEVEL_INFO:
		default:
			BuglyCustomLog.i(key, message);
		}
	}

	/** 记录用户数据*/
    public static void logWithExtras(final int level, final String title, final String message, final String key, final String extraMap, final boolean needSendNow) {
    	 // An empty or unparsable JSON string gives a null map, which is passed on unchanged.
    	 HashMap<String,String> map=parseJsonToMap(extraMap);
        // Code 4 passes title, message and key on as errorMsg, stackTrace and message; code 5 logs
        // directly, and code 6 first derives a title from the key.
        switch(level){
			case REPORT_CODE_SHORT:
		    	 logWithMapAsync(title, message, key, needSendNow, map);
			break;
			case REPORT_CODE_MEDIUM:
		    	 logWithMap(level,title, message, key, needSendNow, map);
			break;
			case REPORT_CODE_LONG:
	        	 logFiltered(level,title, message, key, needSendNow, map);
			break;
			default:
				//其他情况
				String text=StringDecoder._se_v1("").intern()+level;
				logByLevel(LEVEL_FATAL, StringDecoder._se_v1("").intern(), text);
        }//~
    }

   /** 记录自定义数据（默认集合为空）*/
    public static void logWithExtrasDefault(int level, String title, String message, String key, boolean needSendNow) {
		 logWithExtras(level, title, message, key, null, needSendNow);
	}

   /** 在线程中记录线上[日志信息]*/
	public static void logWithMap(
			final int level,
			final String title, 
			final String message,
			final String key,
			final boolean needSendNow, 
			final Map<String,String> extrasMap){
		// The log write and the optional exit run inside the same task, so the exit is scheduled
		// only after LogHelper2 returns.
		runSafely(new Runnable() { public void run() {
			LogHelper2.logWithLevel(level,title, message, key, extrasMap);
			//需要时延迟结束进程
			if(needSendNow){exitAfterDelay(3000);}
		}});
	}
  

	/** 延迟后结束当前进程*/
	public static void exitAfterDelay(long l) {
		// A negative delay is clamped to 0, so the kill happens as soon as possible instead of
		// failing.
		l=Math.max(0, l);
		// The static field is read once, so the null check and the post use the same handler.
		Handler h = mainHandler;
		// The kill runs later on the main looper, and the caller returns at once.
		if (h != null) {h.postDelayed(new Runnable() { public void run() {killNow();}}, l);}
		else {try {Thread.sleep(l);killCurrentProcess();} catch (InterruptedException e) {e.printStackTrace();}}
	}
  
	/** 有Activity时在UI线程执行，否则在新线程中执行*/
	public static void runSafely(Runnable runnable) {
		// This can trigger a reflection lookup when no Activity is cached yet.
		Activity activity=getActivity();
		// runOnUiThread runs the task at once if the caller is already on the UI thread, and posts
		// it otherwise.
		if(activity!=null){activity.runOnUiThread(runnable);return;}
		// Each call without an Activity starts its own thread, so the order between two such calls
		// is not guaranteed.
		new Thread(runnable).start();
	}

    /** 记录指定的标题*/
	public static void sendTag(final String tag) {
		   // The parameter hides the static field tag, which is left unchanged.
		   runSafely(new Runnable() {public void run() { MonitorFacade.startPlugin(tag);}});
	}
	

    /** 设置用户数据*/
	public static void putUserData(final String key, final String value) {
   		// Both key and value must be non-empty, and the context is looked up when the task runs,
   		// so it may be null at that point.
   		if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){ runSafely(new Runnable() { public void run() { UserInfoManager.putUserData(getContext(),key,value);}});}
	}

    /** 将日志上传到日志中心*/
	public static void logUpload(String path) { if(!TextUtils.isEmpty(path)){UploadHelper.upload(path);}}

   /** 启动会话数据*/
	public static void startSession(
			final String appKey,
			final String appSecret,
			final String appVersion,
			final String appChannel, 
			final String[] pluginTag, 
			final String summary) {
		// The context is only checked for null here; besides removeConfig, the stored values do
		// not use it.
		final Context context = getContext();
		String tag = StringDecoder._se_v1("").intern();
		if (context == null) {
			logByLevel(LEVEL_FATAL, tag, StringDecoder._se_v1("").intern());
			return;
		}
		// Both the key and the secret are required; otherwise nothing is stored and the fatal
		// message at the end is logged.
		if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
			// The config entry is removed before the new values are passed in.
			MonitorFacade.removeConfig(107, context);
			// 保存
			ReportFacade.checkAndLogString(101, appKey);
			ReportFacade.checkAndLogString(100, appSecret);
			//记录版本
			if (!TextUtils.isEmpty(appVersion)) {
				ReportFacade.checkAndLogString(103, appVersion);
			}
			//记录渠道
			if (!TextUtils.isEmpty(appChannel)) {
				ReportFacade.checkAndLogString(109, appChannel);
			}
			//记录代码
			if (!TextUtils.isEmpty(summary)) {
				ReportFacade.checkAndLogString(112, summary);
			}
			// A null pluginTag array is passed as a null list, not as an empty list.
			runSafely(new Runnable() {public void run() {MonitorFacade.startPlugins(pluginTag == null ? null : Arrays.asList(pluginTag));}});
			return;
		}
		logByLevel(LEVEL_FATAL, tag, StringDecoder._se_v1("").intern());
	}

   /** 开始会话并提交记录*/
	public static void startSessionWithSettings(
			final String appKey, 
			final String appSecret, 
			final String appVersion,
			final String appChannel, 
			final String[] pluginTag, 
			final String summary, 
			final boolean needSendNow) {
		// The context is captured once and reused inside the task.
		final Context ctx = getContext();
		String tag = StringDecoder._se_v1("").intern();
		if (ctx == null) {
			logByLevel(LEVEL_FATAL, tag, StringDecoder._se_v1("").intern());
			return;
		}
		// Fails before anything is stored, including version and channel.
		if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
			logByLevel(LEVEL_FATAL, tag, StringDecoder._se_v1("").intern());
			return;
		}
		// 保存版本
		if (!TextUtils.isEmpty(appVersion)) {
			UserInfoManager.setVersion(ctx, appVersion);
		}
		if (!TextUtils.isEmpty(appChannel)) {
			UserInfoManager.setChannel(appChannel);
		}
		// Creating the handler here lets exitAfterDelay post the kill instead of blocking the
		// caller.
		mainHandler = new Handler(Looper.getMainLooper());
		// 开启运行
		runSafely(new Runnable() {public void run() {
			// 回调
			getCallback();
			AppContextHolder.setContext(ctx);
			// timestamp is read when the task runs, which can be later than this call when a new
			// thread is used.
			UserInfoManager.initialize(ctx, appKey, needSendNow, null, timestamp);
		}});	
	}
   
	/** 线程中记录用户信息*/
	public static void logWithMapAsync(
			final String errorMsg,
			final String stackTrace,			
			final String message, 
			final boolean needSendNow,
			final Map<String, String> extrasMap) {
		runSafely(new Runnable() { public void run() {
			// The three strings are passed in the same order they were received.
			LogHelper2.logError(errorMsg, stackTrace, message, extrasMap);
			if (needSendNow) {exitAfterDelay(3000);}}});
	}

	/** 设置回调信息（空实现）*/
	public static void setCallback(CallbackHolder.Callback cb) {
		
	}

   /**创建插件列表记录*/
	public static void sendBatch(final String[] heads) {
		// A null array or an empty array is ignored.
		if (heads == null) {return;}
		if (heads.length == 0) {return;}
		runSafely(new Runnable() { public void run() { UserInfoManager.addEntries(heads);}});
	}
	
  /**杀掉进程，并退出*/
	public static void killNow() { 
		killCurrentProcess();
	}



  /** 完毕发起消息监听*/
	public static void sendLater(final String plugin) {
		runSafely(new Runnable() { public void run() { MonitorFacade.stopPlugin(plugin);}});
	}

  /** 发送步骤列表*/
	public static void sendListAll(final String[] array) {
		// Arrays.asList wraps the array without copying it, so the list reflects the array as it
		// is when the task runs.
		runSafely(new Runnable() { public void run() { MonitorFacade.startPlugins(Arrays.asList(array));}});
	}

   /** 协助列表发送一个代码*/
	public static void sendCode(final int code) {
		// Passes the int code to removeConfig along with the number 104.
		runSafely(new Runnable() {public void run() {MonitorFacade.removeConfig(104, code);}});
	}

  /** 记录事件自定义map数据*/
	public static void logFiltered(final int level, String title, final String message, String key, final boolean needSendNow, final Map<String, String> extras) {
	    // 标题为空时从key中截取，截取失败则使用message
	    String s=title;
	    // A null key makes startsWith throw; the catch then uses message as the title if no title
	    // was given.
	    try{
	    	//检查前置
	    	boolean startsWith=key.startsWith(StringDecoder._se_v1("").intern());
	    	String separator=StringDecoder._se_v1("").intern();
	    	// If the key starts with the prefix, everything up to and including the first
	    	// separator is dropped and the rest is trimmed.
	    	if(startsWith){key=key.substring(key.indexOf(separator)+1, key.length()).trim();}
	    	//检查
	    	int index=key.indexOf(separator);
	    	// Only a separator at position 1 or later is stripped; one at position 0 is kept.
	    	if(index>0){key=key.substring(index+1, key.length());}
	    	index=key.indexOf(separator);
	    	// Example with separator S and no prefix: key "aSbSc" becomes "bSc", and head becomes
	    	// "b".
	    	String head=index>0?key.substring(0, index):key;
	    	int end=head.indexOf(StringDecoder._se_v1("").intern());
	    	if(s==null || s.length()==0){
	    		// end+1 keeps the marker character in the title; if head has no marker, the
	    		// message becomes the title.
	    		s=end!=-1?head.substring(0, end+1):message;
	    	}
	    }catch(Throwable e){
	    	// An exception after the title was set keeps that title.
	    	if(s==null || s.length()==0){s=message;}
	    }
		//发送消息
		final String _title=s;final String _key=key;
		runSafely(new Runnable() {public void run() {
			LogHelper2.logWithLevel(level,_title, message, _key, extras);
			if(needSendNow){exitAfterDelay(3000);}}});
	}

   /**设置日志记录的时间戳记（毫秒）*/
    public static void setTimestamp(long millis) {timestamp=millis;}

	/** 将JSON字符串转换为键值对映射*/
   public static HashMap<String,String> parseJsonToMap(String json) {
	    // Returns null for null or empty input, so callers receive null, not an empty map.
	    if(TextUtils.isEmpty(json)){return null;}
		HashMap<String,String> params=null;
		try {
			JSONObject o=new JSONObject(json);
			// The map is created only after the JSON parses, so a parse failure returns null.
			params=new HashMap<String,String>();
			Iterator<String> iterator=o.keys();
			for (;iterator.hasNext();) {
			  String s=iterator.next();
			  params.put(s,o.getString(s));
			}
		} catch (Exception e) {
			String s=StringDecoder._se_v1("").intern()+e;
			Log.w(StringDecoder._se_v1("").intern(), s);
		}
		return params;
	}

    /**获取回调信息*/
	public static CallbackHolder.Callback getCallback() {
			// Always returns null; setCallback stores nothing.
			return null;
	}

  /**报告代码*/
   public static void reportCode(final int code) {
		// The context is looked up when the task runs.
		runSafely(new Runnable() {public void run() {CrashReport.a(getContext(), code); }});
	}

  /**发送结束步骤*/
	public static void sendListUpper(final String[] array) {
		runSafely(new Runnable() {public void run() {MonitorFacade.stopPlugins(Arrays.asList(array));}});
	}

  /**获取当前保存的时间戳（毫秒->ms）*/
	public static long getTimestamp() { return timestamp;}
	

  /**记录通用信息，智能判断应该归纳成什么等级日志*/
	public static void logAuto(String s) {
		// Null or empty text is not logged.
		if(TextUtils.isEmpty(s)){return;}
		// The prefixes are checked in order and the first match sets the level; text with no match
		// is logged as debug.
		boolean startsWith=s.startsWith(StringDecoder._se_v1("").intern());
		String tag=StringDecoder._se_v1("").intern();
		if(startsWith){logByLevel(LEVEL_WARNING, tag, s);}
		else if(s.startsWith(StringDecoder._se_v1("").intern())){logByLevel(LEVEL_INFO, tag, s);}
		else if(s.startsWith(StringDecoder._se_v1("").intern())){logByLevel(LEVEL_WARNING, tag, s);}
		else if(s.startsWith(StringDecoder._se_v1("").intern())){logByLevel(LEVEL_ERROR, tag, s);}
		else if(s.startsWith(StringDecoder._se_v1("").intern())){logByLevel(LEVEL_ERROR, tag, s);}
		else if(s.startsWith(StringDecoder._se_v1("").intern())){logByLevel(LEVEL_FATAL, tag, s);}
		else if(s.startsWith(StringDecoder._se_v1("").intern())){logByLevel(LEVEL_FATAL, tag, s);}
		else {logByLevel(LEVEL_DEBUG, tag, s);}
	}
    
  /**杀掉当前进程*/
	public static void killCurrentProcess() {
		int pid = android.os.Process.myPid();
		// The pid is written into the message before the kill, so the log line is emitted first.
		String message = String.format(Locale.US, StringDecoder._se_v1("").intern(), pid);
		logByLevel(LEVEL_ERROR, StringDecoder._se_v1("").intern(), message);
		// Killing the own pid ends the process, so code after this call is not expected to run.
		android.os.Process.killProcess(pid);
	}
   
    /**记录当前用户的标签*/
	public static void setTag(final String tag) {
		if(TextUtils.isEmpty(tag)){return;}
			runSafely(new Runnable() { public void run() { UserInfoManager.setTag(getContext(), tag);}});
	}

   /** 通过反射获取当前处于活动状态的Activity*/
	public static Activity getActivity() {
		Activity a=null;
		//检查空引用或是否为空
		if (activityRef == null || activityRef.get() == null) {
			switch(activityMode) {
			case TYPE_ACTIVITY_METHOD:a=findActivityByMethod();break;
			case TYPE_ACTIVITY_FIELD:a=findActivityByField();break;
			// Mode 0 and any value other than 1 or 2 log a warning and try both lookups through
			// findActivity.
			default:
				Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
				a=findActivity();
				break;
			}
			// Only a found Activity is cached, so a failed lookup is tried again on the next call.
			if(a!=null){activityRef =new WeakReference<Activity>(a);}
		}
		return activityRef !=null?activityRef.get():null;
	}

	/** 在主线程记录一个时刻*/
    public static void recordEvent(final String event) {
    	if(TextUtils.isEmpty(event)){return;}
		runSafely(new Runnable() {public void run() {
			UserInfoManager.recordEvent(getContext(), event);}});
	}
	
    /** 获取应用上下文*/
	public static Context getContext() {
		// The application context is taken from the Activity, so this stays null until an Activity
		// is found.
		if (contextRef == null || contextRef.get() == null) {
			Context ctx = getActivity();
			// The application context is stored, not the Activity, so the cached value is not tied
			// to that Activity's lifetime.
			if(ctx!=null){contextRef =new WeakReference<Context>(ctx.getApplicationContext());}
		}
		return contextRef !=null?contextRef.get(): null;
	}
   
	/** 设置键*/
	public static void setKey(final String key) {
		if(TextUtils.isEmpty(key)){return;}
		runSafely(new Runnable() {public void run() {UserInfoManager.setKey(getContext(), key);}});
	}

    /** 通过反射调用静态方法获取Activity*/
	public static Activity findActivityByMethod() {
		Activity a=null;
		try {
			// Calls a static method with no arguments; ReflectionUtil returns null on its own
			// failures.
			Object obj=ReflectionUtil.invokeStaticMethod(
					StringDecoder._se_v1("").intern(),StringDecoder._se_v1("").intern(), null, new Class[] {});
			// The instanceof test rejects null and any object that is not an Activity.
			if (obj != null && obj instanceof Activity) {
				a=(Activity) obj;
			}
		} catch (Exception ex) {
			Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		}
		return a;
	}

   /**发送信息*/
    public static void sendMessage(final String message) {
    	if(TextUtils.isEmpty(message)){return;}
    	runSafely(new Runnable() {public void run() {
    		ReportFacade.checkAndLogString(106, message);
    	}});
    }
		
    /** 通过反射读取静态字段获取Activity*/
	public static Activity findActivityByField() {
		Activity a=null;
		try {
			Object obj=ReflectionUtil.readField(
					StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), null);
			if (obj != null && obj instanceof Activity) {
				a= (Activity) obj;
			}
		} catch (Exception e) {
			Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		}
		return a;
	}
   
   /**设置应用版本*/
	public static void setAppVersion(final String version) {
		if(TextUtils.isEmpty(version)){return;}
		runSafely(new Runnable() {public void run() {UserInfoManager.setAppVersion(getContext(), version);}});
	}

   /**获取解码后的字符串*/
	public static String getDecodedString() {
		return StringDecoder._se_v1("").intern();
	}
  
    /**设置事件名称*/
   public static void sendEventName(final String eventName) {
	   if(TextUtils.isEmpty(eventName)){return;}
   	   runSafely(new Runnable() {public void run() {
		      ReportFacade.checkAndLogString(113, eventName);
	   }});
    }

    /** 依次尝试两种反射方式查找Activity，只尝试一次*/
	public static Activity findActivity() {
		//检查查找
		if (lookupInProgress) {return null;}
		lookupInProgress=true;
		//进行反射
		Activity a = findActivityByMethod();
		// The field lookup runs only when the method lookup gives no Activity.
		if (a == null) {
			a=findActivityByField();
		}
		return a;
	}
	
   /**设置应用渠道*/
	public static void setAppChannel(final String channel) {
	    if(TextUtils.isEmpty(channel)){return;}
		runSafely(new Runnable() { public void run() { CrashApi.c(getContext(), channel);}});
	}
	
  /** 设置SDK版本*/
	public static void setSdkVersion(String version) {
		if(TextUtils.isEmpty(version)){return;}
		runSafely(new Runnable() { public void run() {  UserInfoManager.setSdkVersion(getContext(),version);}});
	}
    
   /**添加用户记录代码*/
   public static void sendEventNameCode(final String eventNameCode) {
	   if(TextUtils.isEmpty(eventNameCode)){return;}
   	   runSafely(new Runnable() {public void run() {
		      ReportFacade.checkAndLogString(102, eventNameCode);
	   }});
   }

/** 反射工具类 */
public static class ReflectionUtil {
    /** 获取字段值
     * @param className 类名
     * @param fieldName 字段名
     * @param obj 对象，查找用*/
    public static Object getFieldValue(String className, String fieldName, Object obj) {return readField(className, fieldName, obj);}
    
    /**执行反射方法
     *@return 方法执行后返回的值*/
   public static Object invokeMethod(String className, String methodName, Object[] arrayobj, Class[] args) {return invokeStaticMethod(className, methodName, arrayobj, args);}
    
   /**创建对象，参数为空时使用默认构造函数
     * 
     * @param className
     *            类名
     * @param args
     *            构造函数的参数
     * @param argTypes
     *            构造函数的参数类对象
     * @return 创建后的对象
     */
	public static Object newInstance2(String className, Object[] args, Class<?>... argTypes) {
		// Returns null on any failure after printing the stack trace.
		Object obj = null;
		try {
			Class<?> cls = Class.forName(className);
			// When args is null, the no-argument constructor is used and argTypes is ignored.
			if (args == null) {
				return cls.newInstance();
			} else {
				// getConstructor matches only public constructors whose parameter types are
				// exactly argTypes.
				return cls.getConstructor(argTypes).newInstance(args);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}


	/**读取对象的私有变量
	 * 
	 * @param className
	 *            类名
	 * @param tarObj
	 *            要读取的对象
	 * @param filedName
	 *            字段名
	 * @return 读取到的对象
	 */
	public static Object readField(String className, String filedName, Object tarObj) {
		Object obj = null;
		try {
			// 获取对应的类
			Class<?> cls = Class.forName(className);
			// 根据变量名获取成员变量
			Field field = cls.getDeclaredField(filedName);
			// 设置访问权限
			field.setAccessible(true);
			// 获取对象中变量的值
			obj = (Object) field.get(tarObj);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// A null result can mean either a failed lookup or a field that holds null.
		return obj;
	}
    
    /**执行静态方法
     * @param className  类名
     * @param args       参数
     * @param argsClass  参数对象数组
     * @param methodName 方法名
    * @return 执行返回值*/
    public static Object invokeStaticMethod(String className, String methodName, Object[] args, Class<?>... argsClass) {
        Object obj = null;
        try {
            // 获取对应的类
            Class<?> cls = Class.forName(className);
            // 根据方法名和参数类对象获取该方法
            Method method = cls.getDeclaredMethod(methodName, argsClass);
            // 设置访问权限
            method.setAccessible(true);
            // 执行该方法
            obj = method.invoke(null, args);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}

}
