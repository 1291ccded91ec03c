/*
 * Estimates server time by pairing one server timestamp with the device's elapsed-realtime clock
 * at the moment it was stored, then adding the time elapsed since. pullTimeStamp starts an
 * asynchronous ApiProxy call whose listener parses the reply, records the pair through
 * updateTimeStamp, and sets timeFlag to LOADED or ERROR. getCurrentTimeStamp and onCreated start a
 * fetch only while the flag is ERROR. onStop cancels a fetch in flight and resets the flag to
 * ERROR so a later call retries.
 */
package com.taobao.tao.timestamp;

import android.os.SystemClock;
import android.taobao.apirequest.ApiID;
import android.taobao.apirequest.ApiProxy;
import android.taobao.apirequest.ApiResult;
import android.taobao.apirequest.MultiTaskAsyncDataListener;
import android.taobao.util.TaoLog;

public class TimeStampManager
{

    /**
     * Returns the instance held by SingletonHolder, which the JVM creates when the holder class is
     * first initialized, that is, on the first call.
     */
    public static TimeStampManager instance()
    {
        return SingletonHolder.instance;
    }
    
    private static class SingletonHolder
    {
        private static TimeStampManager instance = new TimeStampManager();
    }
    
    public TimeStampManager()
    {
        // One request object is built here and reused by every pull.
        request = new GetTimeStampRequest();
    }
    
    public  String TAG = "TimeStampManager";
    
    /**
     * Starts at ERROR so the first pullTimeStampIfNeeded actually issues a fetch.
     */
    private int               timeFlag           = TIME_FLAG_ERROR;
    public static final int   TIME_FLAG_ERROR    = -1;
    public static final int   TIME_FLAG_LOADING  = 0;
    public static final int   TIME_FLAG_LOADED   = 1;
    
    /**
     * Until a fetch succeeds the base server time is 0, so getCurrentTimeStamp returns only the
     * milliseconds since construction: 5000 ms later it gives 0 + 5000 = 5000.
     */
    private long              baseTimeElapsed    = SystemClock.elapsedRealtime();
    private long              baseServerTimeStamp = 0;
    
    private GetTimeStampRequest request = null; 
    /**
     * Kept from the last call so that onStop or a forced pull can cancel it.
     */
    private ApiProxy         apiProxy        = null;
    private ApiID             apiID           = null; 
    
    
    /**
     * 主动从服务器获取时间戳
     * @param isForce          是否正在获取，如果已经在获取的话，是否取消 
     * @return 
     */
    public boolean pullTimeStamp( boolean isForce )
    {
        boolean doCall = false;
        
        // Without force, a fetch already in flight is left alone and false is returned.
        if ( timeFlag == TIME_FLAG_LOADING && !isForce )
        {
            return doCall;
        }
        // The old call is canceled before apiProxy and apiID are overwritten below, after which it
        // could no longer be reached.
        if ( timeFlag == TIME_FLAG_LOADING && isForce && apiID!=null && apiProxy!=null )
        {
            apiProxy.cancelApiCall( apiID );
            TaoLog.Logd( TAG , "get time stamp has been canceled" );
        }
        
        timeFlag = TIME_FLAG_LOADING;
        
        apiProxy = new ApiProxy( null );
        apiID = apiProxy.asyncApiCall( request , GetTimeStampResponse.class  , new MultiTaskAsyncDataListener()
        {

            public void onProgress( Object apicontext , String length, int step,
                    int steps )
            {
                timeFlag = TIME_FLAG_LOADING;
            }

            public void onDataArrive( Object apicontext , ApiResult res )
            {
                // Reset to ERROR first, so a null result, an unsuccessful API result or an
                // unparsable value all leave ERROR and the next pullTimeStampIfNeeded retries.
                timeFlag = TIME_FLAG_ERROR;
                if ( res != null && res.isApiSuccess() )
                {
                    try
                    {
                        String t = ((GetTimeStampResponse)res.data).getData().getT();
                        long serverTime = Long.parseLong(t);
                        updateTimeStamp( serverTime );
                        timeFlag = TIME_FLAG_LOADED;
                        TaoLog.Logd( TAG , "get service time stamp success ,t:" + t );
                    }catch(Exception e)
                    {
                        timeFlag = TIME_FLAG_ERROR;
                    }
                }
                
            }
            
        } );

        
        TaoLog.Logd( TAG , "start pull time stamp from server" );
        // True means the call was issued, not that the data has arrived.
        return true;
        
    }
    
    /**
     * 如果没有获取到正确的时间戳，则尝试从服务器获取，如果已经有正确的时间戳，则直接返回false 
     * @return
     */
    public synchronized boolean pullTimeStampIfNeeded()
    {
        // Only ERROR starts a fetch; LOADING and LOADED return false.
        if ( timeFlag == TIME_FLAG_ERROR )
        {
            return pullTimeStamp( false );
        }
        return false;
    }
    
    /**
     * 更新服务器时间戳
     * @param serverTimeStamp
     */
    private synchronized void updateTimeStamp( long serverTimeStamp )
    {
        baseTimeElapsed = SystemClock.elapsedRealtime();
        baseServerTimeStamp = serverTimeStamp;
        
        TaoLog.Logd( TAG , "update baseServerTimeStamp: " + baseServerTimeStamp
                     + " | update baseTimeElapsed: " + baseTimeElapsed );
        
    }
    
    public  long getCurrentTimeStamp()
    {
        // Example: the server sent 1000000 when elapsed time was 20000; at elapsed 23500 this
        // gives 1003500. It is computed before the pull, so a fetch started here only affects
        // later calls.
        long currentTimeStamp = baseServerTimeStamp + SystemClock.elapsedRealtime() - baseTimeElapsed;
        pullTimeStampIfNeeded();
        
        TaoLog.Logd( TAG , "current time stamp:" + currentTimeStamp );
        return currentTimeStamp;
    }
    
    public void onCreated()
    {
        pullTimeStampIfNeeded();
    }
        

    public void onStop()
    {
        // Only a fetch in flight is canceled; a LOADED value is kept.
        if ( timeFlag == TIME_FLAG_LOADING && apiID!=null && apiProxy!=null )
        {
            apiProxy.cancelApiCall(apiID);
            timeFlag = TIME_FLAG_ERROR;
        }
    }
}
