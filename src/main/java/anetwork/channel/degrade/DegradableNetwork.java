/*
 * Sends a request over ANetwork when its host is not yet marked degraded and the HTTP DNS lookup
 * reports SPDY support, and over HttpNetwork otherwise. On the ANetwork path the caller's listener
 * is wrapped in a per-request listener whose onDegrade calls degrade. That call records host and
 * port in the shared static cache, resends the same request over HttpNetwork and swaps the new
 * future into the FutureResult the caller already holds. After that, every instance sends requests
 * for that host and port straight over HTTP.
 */
package anetwork.channel.degrade;

import android.os.Handler;

import anetwork.channel.Network;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.anet.ANetwork;
import anetwork.channel.dns.SpdnDnsMgr;
import anetwork.channel.http.HttpNetwork;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import mtopsdk.common.util.TBSdkLog;

/**
 * 支持降级功能请求
 */
public class DegradableNetwork implements Network{

    protected static final String TAG = "ANet.DegradableNetwork";
    /**
     * Shared by all instances; only true is ever stored, so the presence of a key alone marks that
     * host and port as degraded.
     */
    private static Map<String,Boolean> degradeCache = new ConcurrentHashMap<String,Boolean>();

    int networkIndex = 0;
    /**
     * Index 0 is HttpNetwork and index 1 is ANetwork, the order that getHttpNetwork and
     * getANetwork rely on.
     */
    Network[] networks = null;
    public DegradableNetwork(){
        networks = new Network[2];
        networks[0] = new HttpNetwork();
        networks[1] = new ANetwork();
    }
    
    /**
     * Waits on the future from asyncSend, which follows a fallback to HTTP. An interrupt restores
     * the thread's interrupt flag and returns null, and an execution failure also returns null.
     */
    @Override
    public Response syncSend(Request request, Object context){
        Future<Response> future = asyncSend(request, context, null, null);
        
        try {
            return future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    @Override
    public Future<Response> asyncSend(final Request request, final Object context, final Handler callbackHandler, final NetworkListener networkListener){
        Future<Response> future = null;
        
           boolean isNeedDegrande = isNeedDegrande(request.getURI());
           if(isNeedDegrande){
               TBSdkLog.i(TAG,"HTTP");
               future = getHttpNetwork().asyncSend(request, context, callbackHandler, networkListener);
           }else{
               // Created before the listener so that onDegrade can capture it; it receives the
               // ANetwork future only after asyncSend returns.
               final FutureResult result = new FutureResult(null);
               
               NetworkListener degradeListener = null;
               if(networkListener != null){
                   degradeListener = new DegradableListenerImpl(networkListener){
                       @Override
                       public boolean onDegrade() {
                           return DegradableNetwork.this.degrade(request,context,callbackHandler,networkListener,result);
                       }
                   };
               }else{
                   degradeListener = new AbstractDegradeListener(){
                       @Override
                       public boolean onDegrade() {
                           return DegradableNetwork.this.degrade(request,context,callbackHandler,networkListener,result);
                       }
                   };
               }
               
               Future<Response> aresult = getANetwork().asyncSend(request, context, callbackHandler, degradeListener);
               result.setDelegate(aresult);
               future = result;
               
           }
           
           
        return future;
    }

    @Override
    public Future<Void> registerListener(Request request,Object context, String requestType, Handler callbackHandler,NetworkListener callback) {
        return getANetwork().registerListener(request,context,requestType,callbackHandler,callback);
    }
    
    private boolean isNeedDegrande(URI uri){
        boolean isNeedDegrande = true;
        if(!degradeCache.containsKey(this.getDegradeKey(uri))){
            try {
                SpdnDnsMgr.HttpDnsResult result = SpdnDnsMgr.getHttpDnsResult(uri.getHost());
                if(result != null && result.supportSpdy){
                    isNeedDegrande = false;
                }
            } catch (Throwable e) {
            }
        }
        return isNeedDegrande;
    }
    
    /**
     * Caches the key first so that new requests already pick HTTP, then starts the HTTP send and
     * swaps its future into result; always returns true.
     */
    private boolean degrade(Request request,Object context,Handler callbackHandler,NetworkListener networkListener,FutureResult result){
        TBSdkLog.i(TAG,"执行降级逻辑");
        this.degradeCache.put(getDegradeKey(request.getURI()), true);
        
        Future<Response> hresult = getHttpNetwork().asyncSend(request, context, callbackHandler, networkListener);
        result.refreshDelegate(hresult);
        return true;
    }
    
    private String getDegradeKey(URI uri){
        if(uri != null){
            int port = uri.getPort();
            if(port == -1){
                port = 80;
            }
            return uri.getHost()+":"+port;
        }
        return "";
    }
    
    private Network getHttpNetwork(){
        return this.networks[0];
    }
    
    private Network getANetwork(){
        return this.networks[1];
    }
    
}
