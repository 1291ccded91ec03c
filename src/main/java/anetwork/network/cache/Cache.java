package anetwork.network.cache;

/**
 * RPC响应缓存：按缓存key和缓存块名存取{@link RpcCache}。
 */
public interface Cache {

    RpcCache get(String cacheKey, String cacheBlockName);

    boolean put(String cacheKey, String cacheBlockName, RpcCache cacheRequest);

    long getHitCount();

    long getRequestCount();

    long getNetworkCount();
}
