/*
 * Forwards SDK events to a statistics class located by reflection, so the SDK runs whether or not
 * that class is present. Each of the three commitEvent signatures has its own cached Method and
 * its own looked-up flag. A lookup runs at most once, and the flag is set even when it fails, so a
 * missing class or method is never retried and later commits do nothing. Every failure, including
 * exceptions thrown by invoke, is logged and swallowed. The cls field is shared by all three
 * lookups, and each lookup reassigns it.
 */
package mtopsdk.common.util;

import java.lang.reflect.Method;

public class UTAdapter {

	/**
	 * Network events start at 33001 and mtop events at 33051.
	 */
	private static final int MTOPSDK_EVENT_BASE = 33000;
    public static final int MTOPSDK_EVENT_NETWORK_BASE = MTOPSDK_EVENT_BASE + 1;

    public static final int MTOPSDK_EVENT_MTOP_BASE    = MTOPSDK_EVENT_BASE + 51;


	private static final String MTOPSDK_UT_TAG = "MTOPSDK";

	private static final String MTOPSDK_UT_TAG_PREFIX = MTOPSDK_UT_TAG + ".";

    private static final String TAG =	"mtopsdk.UTAdapter";
    /**
     * Assigned by each lookup that loads the class, and passed as the receiver to every invoke
     * call.
     */
    private static Class<?> cls = null;
    private static Method commitMethod = null;
    /**
     * Becomes true after the first lookup attempt, whether or not it found the method.
     */
    private static boolean getMethod = false;

    private static Method netPerfCommitMethod = null;
    private static boolean netPerfGetMethod = false;

    private static Method netExcepCommitMethod = null;
    private static boolean netExcepGetMethod = false;

    public static void commit(int eventId , String msg) {
		try {
			Object[] param = { MTOPSDK_UT_TAG, eventId, msg };
			if(getMethod() != null && cls != null){
				commitMethod.invoke(cls, param);
			}

		} catch (Exception e) {
			TBSdkLog.i(TAG, "UTAdapter commit(int eventId, String msg) failed ---"+e.toString());
		}
	}

	public static void commit(String pageName,int eventId, String msg) {
		try {
			// The page name gets the "MTOPSDK." prefix, so "net" is sent as "MTOPSDK.net".
			Object[] param = {MTOPSDK_UT_TAG_PREFIX + pageName , eventId, msg };
			if(getMethod() != null && cls != null){
				commitMethod.invoke(cls, param);
			}
		} catch (Exception e) {
			TBSdkLog.e(TAG,"UTAdapter commit(String pageName,int eventId, String msg) failed ---"+e.toString());
		}
	}

	public static void commit(String pageName,int eventId, Object arg1,Object arg2,Object arg3,String ... kvs) {
		try {
			// kvs goes in as a single String[] element, matching the String[] parameter type,
			// rather than being spread into separate arguments.
			Object[] param = {pageName , eventId, arg1, arg2, arg3, kvs};
			Class<?>[] paramType = {String.class ,int.class, Object.class,Object.class,Object.class,String[].class};
			// paramType only matters on the first call; after that the cached Method is returned
			// whatever types are passed.
			if(getNetPerfMethod(paramType) != null && cls != null){
				netPerfCommitMethod.invoke(cls,param);
			}
		} catch (Exception e) {
			TBSdkLog.e(TAG,"UTAdapter commit(String pageName,int eventId, Object arg1,Object arg2,Object arg3,String ... kvs) failed ---"+e.toString());
		}
	}

	public static void commit(int eventId, Object arg1,Object arg2,Object arg3) {
		try {
			Object[] param = {eventId, arg1, arg2, arg3};
			Class<?>[] paramType = {int.class, Object.class,Object.class,Object.class};
			if(getNetExcepMethod(paramType) != null && cls != null){
				netExcepCommitMethod.invoke(cls,param);
			}
		} catch (Exception e) {
			TBSdkLog.e(TAG,"UTAdapter commit(int eventId, Object arg1,Object arg2,Object arg3) failed---"+e.toString());
		}
	}

	public static Method getMethod(){
		try {
			// Returns the cached result, which stays null if the first attempt failed.
			if(getMethod){
				return commitMethod;
			}else{
				Method m = null;
				String methodName = "commitEvent";
				Class<?>[] paramType = {String.class ,int.class, Object.class};
				String className  = "com.taobao.statistic.TBS$Ext";
				ClassLoader loader = UTAdapter.class.getClassLoader();
				cls = loader.loadClass(className);
				if(cls != null){
					// getDeclaredMethod sees only methods declared on that class itself, not
					// inherited ones.
					m = cls.getDeclaredMethod(methodName, paramType);
					commitMethod = m;
				}
			}
		} catch (Exception e) {
			TBSdkLog.e(TAG,"Connot Found \"TBS.Ext.commitEvent(String, int, Object)\" Method ---"+e.toString());
		}
		// Set outside the try, so a failed lookup is also marked done and is not repeated.
		getMethod = true;
		return commitMethod;
	}


	public static Method getNetPerfMethod(Class<?>[] paramType){
		try {
			if(netPerfGetMethod){
				return netPerfCommitMethod;
			}else{
				Method m = null;
				String methodName = "commitEvent";
				String className  = "com.taobao.statistic.TBS$Ext";
				ClassLoader loader = UTAdapter.class.getClassLoader();
				cls = loader.loadClass(className);
				if(cls != null){
					m = cls.getDeclaredMethod(methodName, paramType);
					netPerfCommitMethod = m;
				}
			}
		} catch (Exception e) {
			TBSdkLog.e(TAG,"Connot Found \"TBS.Ext.commitEvent(String, int, Object, Object, Object, " +
					"String...)\" Method ---"+e.toString());
		}
		netPerfGetMethod = true;
		return netPerfCommitMethod;
	}

	public static Method getNetExcepMethod(Class<?>[] paramType){
		try {
			if(netExcepGetMethod){
				return netExcepCommitMethod;
			}else{
				Method m = null;
				String methodName = "commitEvent";
				String className  = "com.taobao.statistic.TBS$Ext";
				ClassLoader loader = UTAdapter.class.getClassLoader();
				cls = loader.loadClass(className);
				if(cls != null){
					m = cls.getDeclaredMethod(methodName, paramType);
					netExcepCommitMethod = m;
				}
			}
		} catch (Exception e) {
			TBSdkLog.e(TAG,"Connot Found \"TBS.Ext.commitEvent(int, Object, Object, Object)\" Method ---"
					+e.toString());
		}
		netExcepGetMethod = true;
		return netExcepCommitMethod;
	}
}
