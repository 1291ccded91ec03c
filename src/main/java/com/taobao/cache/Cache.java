package com.taobao.cache;

import android.content.Context;

/**
 * 本地缓存组件 {@link Cache}，所有操作委托给{@link MultiCache}。
 * <p/>
 * {@link Cache}提供本地数据缓存功能，功能包括增、删、取、重置等。
 * 根据key和{@link ChocolateCache.CacheObject}中的信息帮助我们管理缓存数据，提高缓存到本地的效率。
 */
public class Cache {
    /**
     * TRAVELERS_CACHE缓存类型，分配20%的空间，采用FIFO存储策略； 一般建议缓存为浏览器类型缓存使用
     */
    public static final int TRAVELERS_CACHE = 0X00001;

    /**
     * INHABITANTS_CACHE缓存类型，分配60%空间； 一般建议缓存为存储本地数据使用
     */
    public static final int INHABITANTS_CACHE = 0X00002;

    private static final String TAG = "Cache";
    private static String mCacheDir;
    private static Context mContext;

    /**
     * 建议开发者在调用{@link Cache#init()}方法之前调用，如果您没有设置
     * 默认目录为根目录下的chocolate目录！
     *
     * @param pCacheDir 默认缓存目录
     */
    public static void setCacheDir(String pCacheDir) {
        mCacheDir = pCacheDir;
        // Settings are passed to MultiCache only while it reports not initialized, so calling this
        // after init stores the directory here but does not change where MultiCache writes.
        if (!MultiCache.isInited()) {
            MultiCache.setCacheDirs(pCacheDir);
        }
    }

    /**
     * 设置是否支持多进程缓存
     *
     * @param context set context to create cache in another process
     */
    public static void supportMultiProcess(Context context) {
        // The application context is kept instead of the one passed in, so this static field does
        // not hold a short-lived component such as an Activity.
        mContext = context.getApplicationContext();
        // As with the directory, the context reaches MultiCache only before it is initialized.
        if (!MultiCache.isInited()) {
            MultiCache.setContext(context);
        }
    }

    /**
     * 设置缓存监控回调属性。
     *
     * @param pStatistics 监控对象
     */
    public synchronized static void setStatistics(CacheStatistics pStatistics) {
        MultiCache.setStatistics(null, pStatistics);
    }
    
    /**
     * 供其他组件调用，检测缓存组件是否已经被初始化。该方法对调用者透明，不建议其他组件直接引用该方法。 <br/>
     * 该方法可能引发初始化、读写文件等操作，建议异步。<br/>
     * 缓存器的默认存放路径是：/sdcard/chocolate
     *
     * @return 初始化成功返回true
     */
    public static boolean init() {
        return MultiCache.init();
    }

    /**
     * 设置SD卡占用比例
     *
     * @param factor
     *            占用比例
     */
    public static void setSdcardFactor(float factor) {
        MultiCache.setSdcardFactor(null, factor);
    }

    /**
     * 设置应用占用空间比例
     *
     * @param factor
     *            占用比例
     */
    public static void setAppCacheFactor(float factor) {
        MultiCache.setAppCacheFactor(null, factor);
    }

    

    /**
     * 读取缓存,有两段数据，key对应的value&lt;VerifyValue&gt; vv = read(key)； <br/>
     * vv.mData对应读取到的数据。vv.mDescription可能是描述信息，例如类型。
     *
     * @param key 缓存key
     *
     * @return 成功读取返回{@link ChocolateCache.CacheObject}，否则可能为null.
     */
    public static ChocolateCache.CacheObject read(String key) {
        // Category 0 is the default category used by every overload that takes no category.
        return read(key, 0);
    }

    /**
     * 读取缓存,有两段数据，key, category, VerifyValue&lt;VerifyValue&gt; vv = read(key,
     * category)；<br/>
     * vv.mData对应读取到的数据。vv.mDescription可能是描述信息，例如类型。
     *
     * @param key 缓存key
     * @return 返回{@link ChocolateCache.CacheObject}
     */
    public static ChocolateCache.CacheObject read(String key,
                                                  int category) {
        return MultiCache.read(null, key, category);
    }

    /**
     * 检测key对应的数据是否在缓存中存在。
     *
     * @param key 缓存key
     * @return key所在的分类数组，不存在时可能为null
     */
    public static int[] hasCategorys(String key) {
        return MultiCache.hasCategorys(null, key);
    }

    /**
     * Removes from category 0; cacheType TRAVELERS_CACHE targets only the traveler tier, and any
     * other value targets the other tiers.
     */
    public static boolean remove(String key, int cacheType) {
        return remove(key,0,cacheType);
    }
    /**
     * 移除索引
     *
     * @param key       缓存key
     * @param cacheType 缓存类型
     * @return 移除成功返回true
     */
    public static boolean remove(String key, int category, int cacheType) {
        return MultiCache.remove(null, key, category, cacheType);
    }


    /**
     * 写缓存
     *
     * @param key         缓存词条
     * @param value       对应缓存值
     * @param description 说明类域信息
     * @param cacheType   缓存类型
     * @return true 写入成功
     */
    public static boolean write(String key, byte[] value, byte[] description,
                                int cacheType) {
        // Writes to category 0.
        return write(key, 0, value, description, cacheType);
    }

    /**
     * 写缓存
     *
     * @param key       缓存key
     * @param value       对应关系
     * @param cacheType
     * @return true 写入成功
     */
    public static boolean write(String key, byte[] value, int cacheType) {
        // Writes to category 0 with a null description.
        return write(key, 0, value, null, cacheType);
    }
    
    /**
     * 写缓存
     *
     * @param key       缓存key
     * @param category  值分类
     * @param value       value
     * @param description 值描述
     * @param cacheType 缓存类型
     * @return true 写入成功
     */
    public static boolean write(String key, int category, byte[] value,
                                byte[] description, int cacheType) {
        return MultiCache
                .write(null, key, category, value, description, cacheType);
    }

    /**
     * 清除所有缓存
     * <p/>
     * 清除缓存路径下的所有文件
     *
     * @return 调用成功返回true
     */
    public static boolean clear() {
        return MultiCache.clear(null);
    }

    /**
     * 获取缓存数据容量
     *
     * @return 缓存中数据容量（以Byte计）
     */
    public static long getCacheSize() {
        return MultiCache.getCacheSize(null);
    }

    /**
     * 退出多级缓存，调用此方法之后只有再次调{@link MultiCache#init()}之后，才能对其缓存进行其他操作 调用close之后，现场的所有操作都不可用.
     */
    public synchronized static void close() {
        MultiCache.close(null);
    }

}
