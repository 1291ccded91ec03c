/*
 * Submits requests over SPDY and keeps sessions alive with a heartbeat. sendSocket reuses or
 * creates one SpdyAgent per protocol major version, submits the request together with the
 * AsyncResult, registers the session for heartbeat and starts the result's timeout. Heartbeat
 * state sits in static fields shared by all requests: a table of tracked sessions and one daemon
 * timer that pings them. Going to the background stops the timer and clears the table, and a
 * failed session is removed from it.
 */
package anetwork.channel.anet;

import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.statist.NetworkMonitorUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.common.util.UTAdapter;
import mtopsdk.xstate.XState;

import org.android.spdy.SpdyAgent;
import org.android.spdy.SpdyDataProvider;
import org.android.spdy.SpdyRequest;
import org.android.spdy.SpdySession;
import org.android.spdy.SpdySessionKind;
import org.android.spdy.SpdyVersion;

public class AEngine {
	
	private static final String TAG = "ANet.AEngine";
	
	private static Timer timer;
	
	/**
	 * Agents keyed by the major version as a string, for example "3"; access is guarded by rwlock.
	 */
	private static Map<String /** Version of session**/, SpdyAgent> agentTable = new HashMap<String, SpdyAgent>();
	
	/**
	 * A concurrent map, because the heartbeat thread iterates it while request threads add and
	 * remove entries.
	 */
	private static Map<SpdySession, SessionLifeEntity> lastRequestTimeHashtable = new ConcurrentHashMap<SpdySession, SessionLifeEntity>();
	
	/**
	 * Session kind given to new agents and pushed to existing agents by upNetWorkType.
	 */
	private static SpdySessionKind networkKind = SpdySessionKind.NONE_SESSION;
	
	private static ReadWriteLock rwlock = new ReentrantReadWriteLock();
	
	private static Lock rlock = rwlock.readLock();
	
	private static Lock wlock = rwlock.writeLock();
	
	/**
	 * This is the same write lock as wlock, so starting or stopping the timer and creating an
	 * agent exclude each other.
	 */
	private static Lock tLock = rwlock.writeLock();
	
	private static int HEARTBEAT_TIME_INTERVAL = (1000 * 60) + (30 * 1000);
	
	/**
	 * 85000 ms, used as both the delay and the period of the heartbeat timer.
	 */
	private static int TIME_INTERVAL = (1000 * 60) + (25 * 1000);
	
	/**
	 * 发送数据
	 * @param config 请求Request对象转换为RequestConfig对象
	 * @param ar 执行任务对象
	 * @return AsyncResult
	 */
	public static AsyncResult sendSocket(RequestConfig config, AsyncResult ar){
		TBSdkLog.d(TAG, "[sendSocket]");
		int major = config.getProtocolVersion().getMajor();
		SpdyAgent agent = null;
		rlock.lock();
		try {
			if(agentTable.containsKey(String.valueOf(major))){
				agent = agentTable.get(String.valueOf(major));
			}
		} finally{
			rlock.unlock();
		}
		// Second lookup under the write lock, because another thread may have created the agent
		// between releasing the read lock and taking the write lock.
		if(agent == null){
			wlock.lock();
			try {
				agent = agentTable.get(String.valueOf(major));
				if (agent == null) {
					agent = new SpdyAgent(getSpdyVersion(major), networkKind);
					agentTable.put(String.valueOf(major), agent);
				}
			} finally {
				wlock.unlock();
			}
		}
		
		String url = ""+config.getUrl();
		// Any method other than POST, in any letter case, is sent as GET.
		String method = getMethod(config.getMethod());
		SpdyRequest request = new SpdyRequest(config.getUrl(), method);
		
		request.addHeaders(Convert.toMap(config.getHeaders()));
		byte[] data = config.getRequestBody();
		SpdyDataProvider dataProvider = new SpdyDataProvider(data);
		SpdySession session = null;
		try {
			// If submission fails, the session stays null, yet the result is still started with
			// that null session, so its timeout is still armed.
			session = agent.submitRequest(request, dataProvider, null, url, ar);
		} catch (Throwable e) {
			TBSdkLog.e(TAG, "SpdyEngine.submitRequest() error ", e);
			UTAdapter.commit(NetworkMonitorUtil.EVENT_ID_NETWORK_EXCEP, NetworkMonitorUtil.TYPE_SPDY_INTERNAL_EXCEPTION, "SpdyEngine.submitRequest()", e.getCause());
		}
		checkStartHeartBeat(session, config);
		ar.setSession(session);
		ar.start();
		TBSdkLog.d(TAG, "REQUEST_URL:" + url);
		TBSdkLog.d(TAG, "REQUEST_METHOD:" + method);
		TBSdkLog.d(TAG, "REQUEST_HEADER:" + Convert.toMap(config.getHeaders()));
		TBSdkLog.d(TAG, "REQUEST_BODY:" + (data == null ? "" : (new String(data))));
		TBSdkLog.d(TAG, "[send socket] FINISH THREAD NAME: " + Thread.currentThread().getName()  + " session :" + session);
		return ar;
	}
	
	/**
	 * Tracks a heartbeat-eligible session and starts the shared timer on first use; the timer task
	 * keeps the config of the request that created it, so checkOnce always checks that config's
	 * host.
	 */
	private static void checkStartHeartBeat(SpdySession session, final RequestConfig config) {
		// 进入后台
		if(XState.isAppBackground()){
        	 stopHeartBeat();
        	 return;
		}
		// Null sessions and hosts outside the heartbeat rule are not tracked.
		if(session == null || !isHeartBeat(config)){
			return;
		}
        // The request URL's host is stored in the entity's ip field.
        lastRequestTimeHashtable.put(session, new SessionLifeEntity(System.currentTimeMillis(),config.getHost(),config.getUrl().getHost()));
        tLock.lock();
        try{
        	if(timer == null){
        		timer = new Timer("HeartbeatThread",true);
				try{
					timer.schedule(new TimerTask() {
							@Override
							public void run() {
								checkOnce(config);
							}
						}, TIME_INTERVAL, TIME_INTERVAL);
				}catch(Exception e){
					
				}
        	}
        }finally{
        	tLock.unlock();
        }
        
	}

	/**
	 * Also clears the tracked sessions, so a session is pinged again only after a later request
	 * registers it.
	 */
	public static void stopHeartBeat() {
        tLock.lock();
        try{
        	if(timer != null){
        		timer.cancel();
        		timer = null;
        	}
        	lastRequestTimeHashtable.clear();
        }finally{
        	tLock.unlock();
        }
	}

	/**
	 * 是否需要设置Heartbeat,目前只有对api.m.market.example才设置HeartBeat
	 * @param config RequestConfig
	 * @return 是否需要心跳
	 */
	private static boolean isHeartBeat(RequestConfig config) {
		// True only when the old URL's host contains a fixed heartbeat host name; a null config,
		// URL or host gives false.
		return config != null && config.getOldUrl() != null && config.getOldUrl().getHost() != null && config.getOldUrl().getHost().contains("api.m.market.example");
	}

	/**
	 * 创建SPDY SESSION 失败 的消息回调
	 * @param session SpdySession
	 */
	public static void onSessionFailed(SpdySession session) {
		TBSdkLog.d(TAG, "[onSessionFailed] " + session);
		// Logs the tracked entity, if there is one, to analytics before forgetting the session.
		SessionLifeEntity entity = lastRequestTimeHashtable.get(session);
		if(entity != null){
			UTAdapter.commit(NetworkMonitorUtil.NETWORK_PERF_UT_TAG, NetworkMonitorUtil.TYPE_SPDY_SESSION_PERSISTENT, entity.toString());
		}
		lastRequestTimeHashtable.remove(session);
	}

	/**
	 * 更改网络状态
	 * @param type NetWorkStatus 网络状态(User Property类型)
	 */
	public static void upNetWorkType(NetworkStatusHelper.NetworkStatus type){
		// Statuses without a case leave networkKind unchanged.
		switch (type) {
		case G3:
			networkKind = SpdySessionKind.THREE_G_SESSION;
			break;
		case GPRS:
			networkKind = SpdySessionKind.TWO_G_SESSION;
			break;
		case EDGE:
			networkKind = SpdySessionKind.TWO_G_SESSION;
			break;
		case CDMA:
			networkKind = SpdySessionKind.TWO_G_SESSION;
			break;
		case NONE:
			networkKind = SpdySessionKind.NONE_SESSION;
			break;
		case NO:
			networkKind = SpdySessionKind.NONE_SESSION;
			break;
		default:
			break;
		}
		// The read lock is enough because the table itself is not changed, only each agent's
		// session kind.
		rlock.lock();
		try{
			for(SpdyAgent agent : agentTable.values()){
				agent.setSessionKind(networkKind);
			}
		}finally{
			rlock.unlock();
		}
	}
	

	private static SpdyVersion getSpdyVersion(int major) {
		// Any major version other than 2 maps to SPDY3.
		return major == 2 ? SpdyVersion.SPDY2 : SpdyVersion.SPDY3;
	}

	/**
	 * 获取http的method方法
	 * @param method 参数
	 * @return POST/GET
	 */
	private static String getMethod(String method) {
		return "POST".equalsIgnoreCase(method) ? "POST" : "GET";
	}
	
	/**
	 * Heartbeat record for one session; both times start at creation, and lastHeartTime moves
	 * forward after each ping.
	 */
	static class SessionLifeEntity{

		long createTime;
		long lastHeartTime;
		String host;
		String ip;

		SessionLifeEntity(long time,String host,String ip){
			createTime = time;
			lastHeartTime = time;
			this.host = host;
			this.ip = ip;
		}

		public String toString() {
			return "SessionLifeEntity [createTime=" + createTime
					+ ", lastHeartTime=" + lastHeartTime + ", host=" + host
					+ ", ip=" + ip + "]";
		}
	}

	/**
	 * 心跳包逻辑
	 * @param config (RequestConfig)
	 */
	private static void checkOnce(RequestConfig config){
		if(isHeartBeat(config)){
			for(SpdySession session : lastRequestTimeHashtable.keySet()){
				SessionLifeEntity entity = lastRequestTimeHashtable.get(session);
				if(entity == null){
					continue;// removed by a failed session meanwhile
				}
				long lastRequestTime = entity.lastHeartTime;
				// 距上次心跳超过间隔差值时发送PING
				long now = System.currentTimeMillis();
				// The threshold is 90000 - 85000 = 5000 ms, so a session pinged at the previous
				// tick 85 s earlier qualifies again on every tick.
				if(now - lastRequestTime > (HEARTBEAT_TIME_INTERVAL - TIME_INTERVAL)){
					heartbeat(session);
					entity.lastHeartTime =System.currentTimeMillis();
				}
			}
		}
	}
	
	/**
	 * Sends a SPDY ping; any error from submitPing is swallowed.
	 */
	private static boolean heartbeat(SpdySession sess){
		TBSdkLog.d(TAG, "[heartbeat]" + sess);
		boolean b = false;
		if(sess != null){
			try{
				sess.submitPing();
			}catch(Throwable e){
			}
			
		}
		return b;
	}
}
