package anetwork.channel.anet;

import anetwork.channel.NetworkListener;

/**
 * A listener that is asked whether a failed SPDY request should be sent again over HTTP.
 */
public interface DegradableListener extends NetworkListener {

    boolean onDegrade();
}
