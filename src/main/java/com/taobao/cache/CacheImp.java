/*
 * Keeps a three-tier on-disk cache behind one read/write/remove interface: a FIFO traveler tier,
 * an inhabitant tier and an optional storehouse tier, each a ChocolateCache file. Every public
 * operation first calls the synchronized init. init picks external storage or the app cache
 * directory, sizes the tiers from that volume's capacity and opens the files; later calls reuse
 * them until close clears the flag. Reads search storehouse, then inhabitant, then traveler, copy
 * hot inhabitant entries into the storehouse, and report each hit or miss to an optional
 * statistics callback. The setters are only read by init, so they matter for the next time init
 * opens the files.
 */
package com.taobao.cache;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 本地缓存组件 {@link CacheImp}，由旅客、居住者和仓库三级缓存组成。
 * <p/>
 * {@link CacheImp}提供本地数据缓存功能，功能包括增、删、取、重置等。
 * 根据key和{@link ChocolateCache.CacheObject}中的信息帮助我们管理缓存数据，提高缓存到本地的效率。
 */
@SuppressLint("NewApi")
public class CacheImp {
    /**
     * TRAVELERS_CACHE缓存类型，分配20%的空间，采用FIFO存储策略； 一般建议缓存为浏览器类型缓存使用
     */
    public static final int TRAVELERS_CACHE = 0X00001;

    /**
     * INHABITANTS_CACHE缓存类型，分配60%空间； 一般建议缓存为存储本地数据使用
     */
    public static final int INHABITANTS_CACHE = 0X00002;

    private static final String TAG = "Cache";

    /*-----------------------------------------------常量设定-----------------------------------------------------------*/
    /**
     * 默认在sd下使用的结构名称"/chocolate".
     */
    private static final String DEFAULT_DIR = "chocolate";

    /**
     * TRAVELER_FILE,INHABITANT_FILE,PERMANENT_FILE默认文件名,设置id后会加上id后缀.
     */
    private String TMP_TRAVELER_FILE = "chocolate4traveler.cache";
    private static final String TRAVELER_FILE = "chocolate4traveler.cache";
    /**
     * The TMP_ names are reassigned by reconstructFileName at the start of each init attempt,
     * before any file is opened, so their initial values never reach the file paths.
     */
    private String TMP_INHABITANT_FILE = "chocolate4inhabitan.cache";
    private static final String INHABITANT_FILE = "chocolate4inhabitan.cache";
    private String TMP_PERMANENT_FILE = "chocolate4inhabitan.cache";
    private static final String PERMANENT_FILE = "chocolate4permanent.cache";

    /**
     * 旅游者cache占整个空间的比例默认20：100。
     */
    private static final float TRAVELER_PROPORTION = 0.2f;

    /**
     * 居住者cache占整个空间的比例默认60：100。
     */
    private static final float INHABITANT_PROPORTION = 0.6f;

    /**
     * 仓库cache占整个空间的比例默认20：100。
     */
    private static final float PERMANENT_PROPORTION = 0.2f;
    //应用缓存空间按总容量的1/512计算
    private static final int APPCACHE_PROPORTION = 512;
    //最小占用内存为5M
    private static final int MIN_APPCACHE_CAPACITY = 5 * 1024 * 1024;

    //SD卡缓存空间按总容量的1/204计算
    private static final int SDCARD_PROPORTION = 200 + 4;
    //最小占用SD卡的大小为20M
    private static final int MIN_SDCARD_CAPACITY = 20 * 1024 * 1024;

    /**
     * 缓存升格活跃度门限。
     */
    private static final int UPGRADE_THRESHOLD = 20;

    /**
     * 缓存目录
     */
    private String sCacheDir = null;
    /**
     * The cache directory that init chose (before the id subdirectory); uninstall deletes it.
     */
    private File sCacheRoot = null;
    /**
     * Optional id. When set, init opens the tier files in a subdirectory named after it, and
     * reconstructFileName adds it as a suffix to each file name, so caches with different ids
     * under one root keep separate files.
     */
    private String sId = null;
    /**
     * 应用上下文
     */
    private Context sContext;

    /**
     * 档案室（旅客缓存）Cache，先进先出（FIFO）。
     */
    private ChocolateCache sTravelerCache;

    /**
     * 居住者cache。
     */
    private ChocolateCache sInhabitantCache;

    /**
     * 仓库（固定缓存）cache。
     */
    private ChocolateCache sStorehouse;

    /**
     * 初始化标记。
     */
    private boolean sInited = false;
    /**
     * SDcard缓存占用比例
     **/
    private float sSdcardFactor = 1.0f;
    /**
     * 应用缓存占用比例
     **/
    private float sAppCacheFactor = 1.0f;


    /**
     * Hit-rate callback. read calls hitProportion on it and init hands it to each tier; its calls
     * can throw RemoteException, which read catches and prints.
     */
    private ICacheStatisticsCallBack mStatistics;

    /**
     * Leaves the directory and id null, so init uses DEFAULT_DIR with no id subdirectory.
     */
    public CacheImp() {
    }

    /**
     * 指定缓存目录
     *
     * @param cacheDir 缓存文件夹
     */
    public CacheImp(String cacheDir) {
        sCacheDir = cacheDir;
    }

    /**
     * Sets both the directory name and the id; see sId for how the id shapes the paths.
     */
    public CacheImp(String id, String cacheDir) {
        sCacheDir = cacheDir;
        sId = id;
    }

    /**
     * 建议开发者在调用{@link CacheImp#init()}方法之前调用，如果您没有设置
     * 默认目录为根目录下的chocolate目录！
     *
     * @param pCacheDir 默认缓存目录
     */
    public void setCacheDir(String pCacheDir) {
        // Only init reads this. A change after a successful init applies only once close has
        // cleared the flag and init runs again.
        sCacheDir = pCacheDir;
    }

    public String getCacheDir() {
        return sCacheDir;
    }

    public Context getContext() {
        return sContext;
    }

    /**
     * 设置是否支持多进程缓存
     *
     * @param context set context to create cache in another process
     */
    public void supportMultiProcess(Context context) {
        // The application context is the only route to the app cache directory. Without it, init
        // fails whenever external storage is unmounted or the SD factor is 0.
        this.sContext = context.getApplicationContext();
    }

    /**
     * 设置SD卡占用比例
     *
     * @param factor 占用比例
     */
    public void setSdcardFactor(float factor) {
        // Scales the share of external storage: init multiplies total capacity by this factor and
        // divides by SDCARD_PROPORTION. A value of 0 makes init skip external storage altogether.
        sSdcardFactor = factor;
    }

    /**
     * 设置应用占用空间比例
     *
     * @param factor 占用比例
     */
    public void setAppCacheFactor(float factor) {
        // Scales the app cache capacity the same way against APPCACHE_PROPORTION; 0 makes the
        // app-cache route open nothing, so init fails there.
        sAppCacheFactor = factor;
    }

    /**
     * 设置缓存监控回调属性。
     *
     * @param pStatistics 监控对象
     */
    public synchronized void setStatistics(ICacheStatisticsCallBack pStatistics) {
        // Ignored while initialized, because init is where the tiers receive the callback; set it
        // before the first operation, or after close.
        if (!sInited) {
            mStatistics = pStatistics;
        }
    }

    /**
     * 读取缓存,有两段数据，key对应的value&lt;VerifyValue&gt; vv = read(key)； <br/>
     * vv.mData对应读取到的数据。vv.mDescription可能是描述信息，例如类型。
     *
     * @param key 缓存key
     * @return 成功读取返回{@link ChocolateCache.CacheObject}，否则可能为null.
     */
    public ChocolateCache.CacheObject read(String key) {
        // Category 0 is the default used by every overload here that takes no explicit category.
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
    public ChocolateCache.CacheObject read(String key, int category) {
        // These returns come before the try block, so an init failure or an empty key is not
        // reported to the statistics callback.
        if (!init()) {
            return null;
        }
        // 空key值直接返回。
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        ChocolateCache.CacheObject vVerify = null;
        // Lookup order is storehouse, inhabitant, traveler, and the first tier holding the key and
        // category wins, so a promoted entry is served from the storehouse afterwards.
        try {
            // 先在固定表中查找，存在直接返回。
            if (sStorehouse != null) {
                vVerify = sStorehouse.read(key, category);
            }
            // 不存在尝试在居住者中查找，
            if (vVerify == null) {
                vVerify = sInhabitantCache.read(key, category);
                if (vVerify != null) {
                    // 热度达到升格门限时，复制到固定表中。
                    if (vVerify.mHeated >= UPGRADE_THRESHOLD) {
                        if (sStorehouse != null) {
                            sStorehouse.write(key, category, vVerify.mData,
                                    vVerify.mDescription);
                        }
                    }
                    // This early return still passes through the finally block, so the hit is
                    // recorded.
                    return vVerify;
                } else {// 尝试在游客表中查找
                    vVerify = sTravelerCache.read(key, category);
                }
            }
        } finally {
            // Runs even when a tier call throws. A throw from a read leaves vVerify null, so it is
            // counted as a miss before the exception propagates.
            if (mStatistics != null) {
                if (vVerify != null) {
                    try {
                        mStatistics.hitProportion(true);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        mStatistics.hitProportion(false);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return vVerify;
    }

    /**
     * 检测key对应的数据是否在缓存中存在。
     *
     * @param key 缓存key
     * @return 各级缓存中key所在的分类合并后的数组，不存在时为null
     */
    public int[] hasCategorys(String key) {
        // Unlike read, a null or empty key is passed straight to each tier.
        if (!init()) {
            return null;
        }

        int[] tTravelerCategorys = sTravelerCache.hasCategorys(key);
        int[] tInhabitantCategorys = sInhabitantCache.hasCategorys(key);
        int[] tStorehouseCategorys = null;
        if (sStorehouse != null) {
            tStorehouseCategorys = sStorehouse.hasCategorys(key);
        }
        // Results are concatenated in traveler, inhabitant, storehouse order without removing
        // duplicates: traveler {1}, inhabitant null and storehouse {0, 1} give {1, 0, 1}.
        int tLong = 0;
        if (tTravelerCategorys != null) {
            tLong += tTravelerCategorys.length;
        }
        if (tInhabitantCategorys != null) {
            tLong += tInhabitantCategorys.length;
        }
        if (tStorehouseCategorys != null) {
            tLong += tStorehouseCategorys.length;
        }
        // A total of zero, whether the tiers returned null or empty arrays, yields null rather
        // than a zero-length array.
        if (tLong != 0) {
            int[] tCategorys = new int[tLong];
            int m = 0;
            if (tTravelerCategorys != null) {
                System.arraycopy(tTravelerCategorys, 0, tCategorys, m,
                        tTravelerCategorys.length);
                m += tTravelerCategorys.length;
            }
            if (tInhabitantCategorys != null) {
                System.arraycopy(tInhabitantCategorys, 0, tCategorys, m,
                        tInhabitantCategorys.length);
                m += tInhabitantCategorys.length;
            }
            if (tStorehouseCategorys != null) {
                System.arraycopy(tStorehouseCategorys, 0, tCategorys, m,
                        tStorehouseCategorys.length);
                m += tStorehouseCategorys.length;
            }
            return tCategorys;
        }
        return null;
    }

    /**
     * 移除索引
     *
     * @param key       缓存key
     * @param cacheType 缓存类型
     * @return 移除成功返回true
     */
    public boolean remove(String key, int cacheType) {
        return remove(key, 0, cacheType);
    }

    /**
     * 移除索引
     *
     * @param key       缓存key
     * @param cacheType 缓存类型
     * @return 移除成功返回true
     */
    public boolean remove(String key, int category, int cacheType) {
        // Any cacheType other than TRAVELERS_CACHE, including INHABITANTS_CACHE and unknown
        // values, goes to the storehouse and inhabitant tiers; a traveler removal never touches
        // them.
        boolean retVal = false;
        if (init()) {
            if (cacheType == TRAVELERS_CACHE) {
                retVal = sTravelerCache.remove(key, category);
            } else {
                retVal = false;
                if (sStorehouse != null) {
                    retVal = sStorehouse.remove(key,category);
                }
                // The inhabitant tier is always tried too, so after a promotion the inhabitant
                // copy goes with the storehouse one.
                if (retVal) {
                    sInhabitantCache.remove(key, category);
                } else {
                    // With no storehouse removal, the result is the inhabitant tier's own.
                    retVal = sInhabitantCache.remove(key, category);
                }
            }
        }
        return retVal;
    }

    /**
     * Returns true whenever the deletion walk finishes without IOException, including when no root
     * was ever chosen; a File.delete call that fails does not change the result.
     */
    public boolean uninstall() {
        // init picks the directory; closing then releases the cache files and clears sInited before
        // the directory contents are deleted.
        init();
        close();
        boolean sucess = false;
        try {
            if (sCacheRoot != null) {
                // sCacheRoot is the directory above any id subdirectory, so caches with other ids
                // under the same root are deleted too.
                del(sCacheRoot.getAbsolutePath());
            }
            sucess = true;
        } catch (IOException e) {
        }
        return sucess;
    }

    /**
     * Recursively empties a directory: each child directory is emptied by a nested call, then
     * every child is deleted. The directory passed in is deleted only if it is already empty; a
     * missing path or a plain file is left alone.
     */
    private void del(String filepath) throws IOException {
        File f = new File(filepath);// 定义文件路径
        if (f.exists() && f.isDirectory()) {// 判断是文件还是目录
            if (f.listFiles().length == 0) {// 若目录下没有文件则直接删除
                f.delete();
            } else {// 若有则把文件放进数组，并判断是否有下级目录
                File delFile[] = f.listFiles();
                int i = delFile.length;
                for (int j = 0; j < i; j++) {
                    if (delFile[j].isDirectory()) {
                        del(delFile[j].getAbsolutePath());// 递归调用del方法并取得子目录路径
                    }
                    delFile[j].delete();// 删除文件
                }
            }
        }
    }

    /**
     * 写缓存
     *
     * @param key         缓存key
     * @param value       对应关系
     * @param description 说明类域信息
     * @param cacheType   缓存类型
     * @return true 写入成功
     */
    public boolean write(String key, byte[] value, byte[] description,
                         int cacheType) {
        return write(key, 0, value, description, cacheType);
    }

    /**
     * 写缓存
     *
     * @param key       缓存key
     * @param value     对应关系
     * @param cacheType 写入的数据缓存类型
     * @return true 写入成功
     */
    public boolean write(String key, byte[] value, int cacheType) {
        return write(key, 0, value, null, cacheType);
    }

    /**
     * 写缓存
     *
     * @param key         缓存key
     * @param category    category
     * @param value       value
     * @param description key 描述信息
     * @param cacheType   写入的数据缓存类型
     * @return true 写入成功
     */
    public boolean write(String key, int category, byte[] value,
                         byte[] description, int cacheType) {
        // Fails without writing when init cannot open the tiers.
        if (!init()) {
            return false;
        }
        boolean retVal = true;
        // A write lands in one tier only. TRAVELERS_CACHE goes to the FIFO traveler tier; any
        // other type goes to the storehouse when it already holds this key and category, otherwise
        // to the inhabitant tier.
        if (cacheType == TRAVELERS_CACHE) {
            retVal = retVal
                    && sTravelerCache.write(key, category, value, description);
        } else {
            // New entries never enter the storehouse here; they reach it only through promotion in
            // read. After promotion, updates go to the storehouse copy and leave the inhabitant
            // copy unchanged.
            boolean hasFixedCache = false;
            if (sStorehouse != null) {
                hasFixedCache = sStorehouse.hasCache(key, category);
            }
            retVal = retVal
                    && (hasFixedCache ? sStorehouse.write(key, category, value,
                    description) : sInhabitantCache.write(key, category,
                    value, description));
        }
        return retVal;
    }

    /**
     * 清除所有缓存
     * <p/>
     * 清除缓存路径下的所有文件
     *
     * @return 调用成功返回true
     */
    public boolean clear() {
        // Clears storehouse, traveler, then inhabitant. The && stops at the first false, so tiers
        // after a failed clear stay as they are and false is returned.
        boolean retVal = false;
        if (init()) {
            retVal = true;
            if (sStorehouse != null) {
                retVal = retVal && sStorehouse.clear();
            }
            retVal = retVal && sTravelerCache.clear();
            retVal = retVal && sInhabitantCache.clear();
        }
        return retVal;
    }

    /**
     * 获取缓存数据容量
     *
     * @return 缓存中数据容量（以Byte计）
     */
    public long getCacheSize() {
        // An init failure returns 0, the same as an empty cache.
        if (!init()) {
            return 0;
        }

        long size = 0;
        if (sStorehouse != null) {
            size += sStorehouse.getCacheSize();
        }
        size += sTravelerCache.getCacheSize();
        size += sInhabitantCache.getCacheSize();

        return size;
    }


    /**
     * 供其他组件调用，检测缓存组件是否已经被初始化。该方法对调用者透明，不建议其他组件直接引用该方法。 <br/>
     * 该方法可能引发初始化、读写文件等操作，建议异步。<br/>
     * 缓存器的默认存放路径是：/sdcard/chocolate
     *
     * @return 初始化成功返回true
     */
    @SuppressLint("NewApi")
    private synchronized boolean init() {
        // Synchronized with close, so concurrent first calls open the files only once. A failed
        // attempt leaves sInited false, and the next operation retries from scratch.
        if (sInited) {
            return sInited;
        } else {

            // The chosen name is always joined onto the selected volume root, on either route.
            String tCacheDir = DEFAULT_DIR;
            if (sCacheDir != null) {
                tCacheDir = sCacheDir;
            }

            // Runs on every attempt so the TMP_ names match the current sId before the files are
            // built.
            reconstructFileName();
            File tDirFile = null;
            File tFile4Travelers = null;
            File tFile4Inhabitants = null;
            File tStorehouse = null;
            String state = Environment.getExternalStorageState();
            // 优先在sdcard上创建缓存目录。
            if (state == null || !state.equals(Environment.MEDIA_MOUNTED) || sSdcardFactor == 0) {
                //如果没有SD卡或者SD卡占用比例为0则在App的缓存路径中创建
                if(sContext != null && sAppCacheFactor != 0 && sContext.getCacheDir()!=null) {
                    // Fallback route: the app-private cache directory, sized from the total space
                    // of the filesystem that holds it.
                    String cachePath = sContext.getCacheDir().getAbsolutePath();
                    StatFs sfs = new StatFs(cachePath);
                    long capacity;
                    // API 18 added the long-returning getters. On older versions the int block
                    // size is widened before multiplying, so the product does not overflow int.
                    if (Build.VERSION.SDK_INT >= 18) {
                        capacity = sfs.getBlockSizeLong() * sfs.getBlockCountLong();
                    } else {
                        capacity = (long) sfs.getBlockSize() * sfs.getBlockCount();
                    }
                    // Example: a 4 GiB volume with factor 1 gives 4294967296 / 512 = 8388608
                    // bytes, above the 5 MiB floor. That splits into 1677721 traveler, 5033165
                    // inhabitant and 1677721 storehouse bytes.
                    capacity = (long) (capacity * sAppCacheFactor / APPCACHE_PROPORTION);
                    if (capacity < MIN_APPCACHE_CAPACITY) {
                        capacity = MIN_APPCACHE_CAPACITY;
                    }
                    long tSize = (long) (capacity * TRAVELER_PROPORTION);
                    long tOneSize = (long) (capacity * INHABITANT_PROPORTION);
                    long tZeroSize = (long) (capacity * PERMANENT_PROPORTION);

                    // sCacheRoot records the directory before the id is appended; that is the
                    // directory uninstall deletes.
                    tDirFile = new File(cachePath, tCacheDir);
                    sCacheRoot = tDirFile;
                    //创建分区文件夹
                    String dirFileName = tDirFile.getAbsolutePath();
                    tDirFile = sId == null ? new File(dirFileName) : new File(dirFileName, sId);
                    tFile4Travelers = new File(tDirFile, TMP_TRAVELER_FILE);
                    tFile4Inhabitants = new File(tDirFile, TMP_INHABITANT_FILE);
                    tStorehouse = new File(tDirFile, TMP_PERMANENT_FILE);
                    sInhabitantCache = ChocolateCache.open(tFile4Inhabitants.getAbsolutePath(), (int) tOneSize);
                    sTravelerCache = ChocolateCache.open(tFile4Travelers.getAbsolutePath(), (int) tSize);
                    sStorehouse = ChocolateCache.open(tStorehouse.getAbsolutePath(), (int) tZeroSize);

                    if (sTravelerCache != null) {
                        // FIFO eviction is switched on for the traveler tier only, and each opened
                        // tier gets the statistics callback.
                        sTravelerCache.set2FIFO(true);
                        sTravelerCache.setStatistics(mStatistics);
                    }
                    if (sInhabitantCache != null) {
                        sInhabitantCache.setStatistics(mStatistics);
                    }
                    if (sStorehouse != null) {
                        sStorehouse.setStatistics(mStatistics);
                    }
                    // Only the inhabitant and traveler tiers must open for init to succeed. A null
                    // storehouse is tolerated, which is why the other methods check sStorehouse
                    // for null.
                    if (sInhabitantCache != null && sTravelerCache != null) {
                        sInited = true;
                    }
                }
            }else{
                // Preferred route when external storage is mounted and the SD factor is non-zero.
                // It uses the same sizing and layout, but from the external storage root and with
                // a 20 MiB floor.
                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                StatFs sfs = new StatFs(sdcardPath);
                long capacity;
                if (Build.VERSION.SDK_INT >= 18) {
                    capacity = sfs.getBlockSizeLong() * sfs.getBlockCountLong();
                } else {
                    capacity = (long) sfs.getBlockSize() * sfs.getBlockCount();
                }
                // Example: a 2 GiB volume with factor 1 gives about 10.5 million bytes, below the
                // floor, so capacity becomes 20971520. The tiers then get 4194304, 12582912 and
                // 4194304 bytes.
                capacity = (long) (capacity * sSdcardFactor / SDCARD_PROPORTION);
                if (capacity < MIN_SDCARD_CAPACITY) {
                    capacity = MIN_SDCARD_CAPACITY;
                }

                long tSize = (long) (capacity * TRAVELER_PROPORTION);
                long tOneSize = (long) (capacity * INHABITANT_PROPORTION);
                long tZeroSize = (long) (capacity * PERMANENT_PROPORTION);

                tDirFile = new File(sdcardPath, tCacheDir);
                sCacheRoot = tDirFile;
                //创建分区文件夹
                if (sId != null) tDirFile = new File(tDirFile, sId);
                tFile4Travelers = new File(tDirFile, TMP_TRAVELER_FILE);
                tFile4Inhabitants = new File(tDirFile, TMP_INHABITANT_FILE);
                tStorehouse = new File(tDirFile, TMP_PERMANENT_FILE);
                sInhabitantCache = ChocolateCache.open(
                        tFile4Inhabitants.getAbsolutePath(), (int) tOneSize);
                sTravelerCache = ChocolateCache.open(
                        tFile4Travelers.getAbsolutePath(), (int) tSize);
                sStorehouse = ChocolateCache.open(tStorehouse.getAbsolutePath(),
                        (int) tZeroSize);

                if (sTravelerCache != null) {
                    sTravelerCache.set2FIFO(true);
                    sTravelerCache.setStatistics(mStatistics);
                }
                if (sInhabitantCache != null) {
                    sInhabitantCache.setStatistics(mStatistics);
                }
                if (sStorehouse != null) {
                    sStorehouse.setStatistics(mStatistics);
                }

                // Same success rule as the app-cache route.
                if (sInhabitantCache != null && sTravelerCache != null) {
                    sInited = true;
                }
            }

            return sInited;
        }
    }


    /**
     * 退出多级缓存，调用此方法之后只有再次调{@link CacheImp#init()}之后，才能对其缓存进行其他操作 调用close之后，现场的所有操作都不可用.
     */
    public synchronized void close() {
        // The flag is cleared first, so the next operation reopens every tier through init; the
        // tier references are kept, but each one is closed.
        sInited = false;
        if (sStorehouse != null)
            sStorehouse.close();
        if (sTravelerCache != null)
            sTravelerCache.close();
        if (sInhabitantCache != null)
            sInhabitantCache.close();
    }

    private void reconstructFileName() {
        // The id goes before the first '.', so "chocolate4permanent.cache" with id "7" becomes
        // "chocolate4permanent_7.cache". Without an id, the TMP_ names are the base names.
        if (sId != null) {
            String prompt = TRAVELER_FILE.substring(0,
                    TRAVELER_FILE.indexOf("."));
            TMP_TRAVELER_FILE = prompt + "_" + sId
                    + TRAVELER_FILE.substring(TRAVELER_FILE.indexOf("."),
                    TRAVELER_FILE.length());
            prompt = INHABITANT_FILE.substring(0,
                    INHABITANT_FILE.indexOf("."));
            TMP_INHABITANT_FILE = prompt + "_" + sId
                    + INHABITANT_FILE.substring(INHABITANT_FILE.indexOf("."),
                    INHABITANT_FILE.length());
            prompt = PERMANENT_FILE.substring(0,
                    PERMANENT_FILE.indexOf("."));
            TMP_PERMANENT_FILE = prompt + "_" + sId
                    + PERMANENT_FILE.substring(PERMANENT_FILE.indexOf("."),
                    PERMANENT_FILE.length());
        } else {
            TMP_TRAVELER_FILE = TRAVELER_FILE;
            TMP_INHABITANT_FILE = INHABITANT_FILE;
            TMP_PERMANENT_FILE = PERMANENT_FILE;
        }
    }

    /**
     * Finds this process's name by matching its pid against the running app processes; returns
     * null when no entry matches.
     */
    private String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
