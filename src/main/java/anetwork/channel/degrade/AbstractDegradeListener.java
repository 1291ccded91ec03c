/*
 * Abstract DegradableListener that leaves onDegrade for subclasses to implement and adds no state.
 */
package anetwork.channel.degrade;

import anetwork.channel.anet.DegradableListener;

public abstract class AbstractDegradeListener implements DegradableListener{
    /**
     * true:执行降级 false:不降级
     */
    public abstract boolean onDegrade();
}
