/*
 * Adapts one NetworkListener into a DegradableListener. The constructor sorts the given listener
 * into finish, progress and response-code slots by the interfaces it implements. Each callback
 * then forwards to its slot, or does nothing when the slot is empty. onDegrade stays abstract, so
 * the subclass created for each request supplies the fallback.
 */
package anetwork.channel.degrade;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.NetworkListener;
import anetwork.channel.anet.DegradableListener;

import java.util.List;
import java.util.Map;

public abstract class DegradableListenerImpl extends AbstractDegradeListener implements NetworkCallBack.FinishListener,NetworkCallBack.ProgressListener,NetworkCallBack.OfflineListener,NetworkCallBack.ResponseCodeListener{
    private static final String TAG = "ANet.DegradableListenerImpl";
    NetworkCallBack.FinishListener finishListener;
    NetworkCallBack.ProgressListener progressListener;
    NetworkCallBack.ResponseCodeListener responseCodeListener;
    DegradableListener degrandListener;
    
    /**
     * Each interface is tested separately, so a listener implementing several of them fills
     * several slots. A null listener leaves every slot null, and every callback then does nothing.
     */
    public DegradableListenerImpl(NetworkListener networkListener){
        if(networkListener != null){
            if(NetworkCallBack.FinishListener.class.isAssignableFrom(networkListener.getClass())) {
                this.finishListener = (NetworkCallBack.FinishListener)networkListener;
            }
            if(NetworkCallBack.ProgressListener.class.isAssignableFrom(networkListener.getClass())) {
                this.progressListener = (NetworkCallBack.ProgressListener)networkListener;
            }
            if(NetworkCallBack.ResponseCodeListener.class.isAssignableFrom(networkListener.getClass())) {
                this.responseCodeListener = (NetworkCallBack.ResponseCodeListener)networkListener;
            }
        }
    }

    /**
     * Returns whatever the wrapped listener decides, and false when it implements no
     * ResponseCodeListener.
     */
    @Override
    public boolean onResponseCode(int httpCode, Map<String, List<String>> responseHeaders, Object context) {
        if(responseCodeListener != null){
            return responseCodeListener.onResponseCode(httpCode, responseHeaders, context);
        }
        return false;
    }

    @Override
    public void onFinished(NetworkEvent.FinishEvent finishEvent, Object context) {
        if(finishListener != null){
            finishListener.onFinished(finishEvent, context);
        }
    }

    /**
     * Offline data goes nowhere, because the constructor keeps no offline listener from the
     * wrapped listener.
     */
    @Override
    public void onOfflineDataReceived(NetworkEvent.ProgressEvent progressEvent, Object context) {
        
    }

    @Override
    public void onDataReceived(NetworkEvent.ProgressEvent progressEvent, Object context) {
        if(progressListener != null){
            progressListener.onDataReceived(progressEvent, context);
        }
    }
    
    @Override
    public abstract boolean onDegrade();
}
