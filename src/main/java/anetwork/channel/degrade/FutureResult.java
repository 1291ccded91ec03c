/*
 * A Future whose target can be swapped while callers wait. DegradableNetwork sets the ANetwork
 * future first. On fallback, refreshDelegate installs the HTTP future and raises a flag. get waits
 * on the current delegate and, if the flag went up meanwhile, clears it and waits again on the new
 * one. The other methods simply forward, answering false while no delegate is set.
 */
package anetwork.channel.degrade;

import anetwork.channel.Response;
import anetwork.channel.anet.ACallback;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import mtopsdk.common.util.TBSdkLog;

class FutureResult implements Future<Response>{
    private FutureResult(){}
    public FutureResult(Future<Response> future){
        this.delegate = future;
    }
    public void setDelegate(Future<Response> future){
        this.delegate = future;
    }
    /**
     * An outgoing ACallback is marked degraded before the swap. The delegate is written before the
     * flag, so a get that sees the flag reads the new future.
     */
    public void refreshDelegate(Future<Response> future){
        if(this.delegate != null && this.delegate instanceof ACallback){
            ACallback d = (ACallback)this.delegate;
            d.setDegrade(true); 
        }
        this.setDelegate(future);
        this.delegateRefreshed = true;
    }
    public volatile Future<Response> delegate;
    volatile boolean delegateRefreshed = false;
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if(this.delegate != null){
            return this.delegate.cancel(mayInterruptIfRunning);
        }
        
        return false;
    }

    @Override
    public boolean isCancelled() {
        if(this.delegate != null){
            return this.delegate.isCancelled();
        }
        return false;
    }

    @Override
    public boolean isDone() {
        if(this.delegate != null){
            return this.delegate.isDone();
        }
        return false;
    }

    /**
     * Returns null instead of blocking while no delegate is set.
     */
    @Override
    public Response get() throws InterruptedException, ExecutionException {
        Response r = null;
        if(this.delegate == null){
            return null;
        }else{
            r = this.delegate.get();
        }
        
        if(this.delegateRefreshed){
            this.delegateRefreshed = false;
            return this.get();
        }
        
        return r;
    }

    /**
     * Each retry starts a fresh timeout: with a 5-second timeout, a wait that returns after 3
     * seconds on the old delegate may wait up to 5 more on the new one.
     */
    @Override
    public Response get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        
        TBSdkLog.i("TAG", "[get]");
        
        Response r = null;
        if(this.delegate == null){
            return null;
        }else{
            r = this.delegate.get(timeout, unit);
        }
        if(this.delegateRefreshed){
            this.delegateRefreshed = false;
            return this.get(timeout, unit);
        }
        return r;
        
    }
    
}
