package anetwork.network.cache;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 缓存的RPC响应：响应头、响应体，以及读取时由响应头得出的新鲜度。
 */
public class RpcCache implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum CacheStatus {
        /** 已过期 */
        TIMEOUT,
        /** 仍新鲜，可直接使用 */
        FRESH,
        /** 已过期但允许离线使用，需要更新 */
        NEED_UPDATE
    }

    public Map<String, List<String>> header;
    public byte[] body;
    public CacheStatus cacheStatus;
    public String lastModified;
    /** Last-Modified，以秒计 */
    public long cacheCreateTime;
    /** Cache-Control的max-age，以秒计 */
    public long maxAge;
    public String etag;
}
