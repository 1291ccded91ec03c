package anetwork.channel;

/**
 * The common type of the callbacks of NetworkCallBack, which a listener implements as it needs.
 */
public interface NetworkListener {
}
