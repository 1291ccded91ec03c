package mtopsdk.mtop.cache;

import mtopsdk.mtop.common.MtopListener;

/**
 * Marks a listener that takes cached and network answers apart; such calls may use the gateway's
 * cache.
 */
public interface CacheResponseSplitListener extends MtopListener {
}
