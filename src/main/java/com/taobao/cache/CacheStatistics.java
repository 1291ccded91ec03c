package com.taobao.cache;

/**
 * 缓存监控：{@link Cache#setStatistics(CacheStatistics)}的参数。子类实现
 * {@link #hitProportion(boolean)}，每次读取收到一次命中或未命中；作为binder，也可交给另一进程中的缓存服务。
 */
public abstract class CacheStatistics extends ICacheStatisticsCallBack.Stub {
}
