/*
 * Keeps keyed byte data in one append-only file with an index in memory. open creates the
 * instance, and load rebuilds the index by scanning the records. After that, read, write, remove
 * and clear change the index and the file together under the instance lock. Each record holds the
 * key, category, a heat counter, then the data and description as length-prefixed arrays. The
 * index stores each live record's offset, length and heat position, so reads can seek straight to
 * it. close releases the file handle.
 */
package com.taobao.cache;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 单文件缓存：按key与分类保存数据和描述，文件大小受容量限制。
 * <p/>
 * Each write appends a record to the file; a replaced or removed record is marked dead in place,
 * and the file is rewritten with the live records once the dead ones take more room than the
 * live ones. When the live records pass the capacity, the least recently read entries are dropped,
 * or the oldest written ones in FIFO mode. Each read raises the entry's heat by one.
 */
public class ChocolateCache {

    /**
     * 缓存值：数据、描述和热度（读取次数）。
     */
    public static class CacheObject implements Parcelable {
        /**
         * mData and mDescription are null when write was given null; mHeated is the heat after the
         * read that produced this object.
         */
        public byte[] mData;
        public byte[] mDescription;
        public int mHeated;

        public CacheObject() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here must match createFromParcel: data, description, then heat.
            dest.writeByteArray(mData);
            dest.writeByteArray(mDescription);
            dest.writeInt(mHeated);
        }

        public static final Parcelable.Creator<CacheObject> CREATOR = new Parcelable.Creator<CacheObject>() {
            @Override
            public CacheObject createFromParcel(Parcel source) {
                CacheObject o = new CacheObject();
                o.mData = source.createByteArray();
                o.mDescription = source.createByteArray();
                o.mHeated = source.readInt();
                return o;
            }

            @Override
            public CacheObject[] newArray(int size) {
                return new CacheObject[size];
            }
        };
    }

    /** Record head: a live flag byte and the length of the body that follows. */
    private static final int HEAD = 5;

    /**
     * Index record: offset is where the record starts, length counts the 5-byte head plus the
     * body, and heatPos is the heat field's distance from offset.
     */
    private static class Entry {
        String key;
        int category;
        long offset;
        int length;
        int heat;
        int heatPos;
    }

    private final File mFile;
    private final int mCapacity;
    private RandomAccessFile mRaf;
    /**
     * Keyed by id. Iteration order is the eviction order, oldest first; read moves an entry to the
     * end unless FIFO mode is on.
     */
    private final LinkedHashMap<String, Entry> mEntries = new LinkedHashMap<String, Entry>();
    /**
     * Sum of length over indexed records; file length minus this value is the dead space that
     * triggers compaction.
     */
    private long mLiveBytes;
    private boolean mFifo;
    private ICacheStatisticsCallBack mStatistics;

    private ChocolateCache(File file, int capacity) {
        mFile = file;
        mCapacity = capacity;
    }

    /**
     * 打开（不存在时创建）缓存文件。
     *
     * @return 失败时返回null
     */
    public static ChocolateCache open(String path, int capacity) {
        File file = new File(path);
        File dir = file.getParentFile();
        // Fails without creating the file when the parent folder is missing and cannot be made.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        ChocolateCache cache = new ChocolateCache(file, capacity);
        try {
            cache.load();
        } catch (IOException e) {
            // A failed scan closes any handle already opened before returning null.
            cache.close();
            return null;
        }
        return cache;
    }

    private void load() throws IOException {
        mRaf = new RandomAccessFile(mFile, "rw");
        long size = mRaf.length();
        long pos = 0;
        while (pos + HEAD <= size) {
            mRaf.seek(pos);
            boolean live = mRaf.readByte() == 1;
            int length = mRaf.readInt();
            // Example: in a 40-byte file, a record at 30 claiming a 20-byte body needs 30 + 5 + 20
            // = 55 bytes, so the scan stops at 30 and the file is cut to 30 bytes.
            if (length < 0 || pos + HEAD + length > size) {
                break;
            }
            if (live) {
                Entry e = new Entry();
                e.offset = pos;
                e.length = HEAD + length;
                e.key = mRaf.readUTF();
                e.category = mRaf.readInt();
                // Measured after reading the UTF key and the category, so heatPos varies with key
                // length.
                e.heatPos = (int) (mRaf.getFilePointer() - pos);
                e.heat = mRaf.readInt();
                mEntries.put(id(e.key, e.category), e);
                mLiveBytes += e.length;
            }
            pos += HEAD + length;
        }
        // A record cut short by an interrupted write is dropped.
        if (pos < size) {
            mRaf.setLength(pos);
        }
    }

    /**
     * Category first, then a colon, so category 3 with key "a:b" gives "3:a:b"; the first colon
     * always ends the integer, so different categories never collide.
     */
    private static String id(String key, int category) {
        return category + ":" + key;
    }

    /**
     * Affects later reads only: in FIFO mode read stops reordering, so eviction follows write
     * order.
     */
    public void set2FIFO(boolean fifo) {
        mFifo = fifo;
    }

    public void setStatistics(ICacheStatisticsCallBack statistics) {
        mStatistics = statistics;
    }

    /**
     * Returns null both for an unknown key and for an I/O failure; a successful read also writes
     * to the file.
     */
    public synchronized CacheObject read(String key, int category) {
        Entry e = mEntries.get(id(key, category));
        if (e == null) {
            return null;
        }
        try {
            // The body is read in one piece and parsed from memory, skipping the key, category and
            // stored heat to reach the two arrays.
            byte[] record = new byte[e.length - HEAD];
            mRaf.seek(e.offset + HEAD);
            mRaf.readFully(record);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
            in.readUTF();
            in.readInt();
            in.readInt();
            CacheObject o = new CacheObject();
            o.mData = readBytes(in);
            o.mDescription = readBytes(in);
            // Heat is raised in memory and rewritten in place at offset + heatPos, so the count
            // survives reopening.
            e.heat++;
            mRaf.seek(e.offset + e.heatPos);
            mRaf.writeInt(e.heat);
            o.mHeated = e.heat;
            if (!mFifo) {
                // Least recently read entries are dropped first.
                mEntries.remove(id(key, category));
                mEntries.put(id(key, category), e);
            }
            return o;
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * A length of -1 stands for null, as writeBytes writes it; any other negative length also
     * gives null.
     */
    private static byte[] readBytes(DataInputStream in) throws IOException {
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return b;
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b == null ? -1 : b.length);
        if (b != null) {
            out.write(b);
        }
    }

    public synchronized boolean write(String key, int category, byte[] data, byte[] description) {
        if (key == null) {
            return false;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The head is written with a zero length placeholder, which is patched into bytes 1 to
            // 4 once the body size is known.
            out.writeByte(1);
            out.writeInt(0);
            out.writeUTF(key);
            out.writeInt(category);
            Entry e = new Entry();
            // DataOutputStream.size counts from the record start, head included, which is exactly
            // what heatPos must be.
            e.heatPos = out.size();
            out.writeInt(0);
            writeBytes(out, data);
            writeBytes(out, description);
            byte[] record = bytes.toByteArray();
            // A single record larger than the whole capacity is refused before anything is
            // removed, so the old value stays.
            if (record.length > mCapacity) {
                return false;
            }
            int body = record.length - HEAD;
            // Big-endian, as readInt expects in load; for example, a body of 300 gives the bytes
            // 0, 0, 1, 44.
            record[1] = (byte) (body >>> 24);
            record[2] = (byte) (body >>> 16);
            record[3] = (byte) (body >>> 8);
            record[4] = (byte) body;
            // The earlier value of the same key and category is marked dead before the new record
            // is appended at the end of the file.
            remove(key, category);
            e.key = key;
            e.category = category;
            e.offset = mRaf.length();
            e.length = record.length;
            mRaf.seek(e.offset);
            mRaf.write(record);
            mEntries.put(id(key, category), e);
            mLiveBytes += e.length;
            // Eviction walks from the oldest entry. Example: with capacity 100, live records of 40
            // and 40 plus a new 30 make 110, so the first 40 is killed, leaving 70. The new entry
            // sits last and never exceeds capacity, so the loop stops before reaching it.
            Iterator<Entry> it = mEntries.values().iterator();
            while (mLiveBytes > mCapacity && it.hasNext()) {
                Entry old = it.next();
                it.remove();
                kill(old);
            }
            // Compacts once dead bytes exceed live ones; for example, a 250-byte file with 100
            // live bytes has 150 dead and is rewritten to 100 bytes.
            if (mRaf.length() - mLiveBytes > mLiveBytes) {
                compact();
            }
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Only the flag byte changes: the record stays in the file until compaction, and load skips it
     * because its flag is 0.
     */
    private void kill(Entry e) throws IOException {
        mRaf.seek(e.offset);
        mRaf.writeByte(0);
        mLiveBytes -= e.length;
    }

    /**
     * Copies live records in index order into a ".tmp" file, setting each offset to its new
     * position, then renames the copy over the cache file and reopens it. heatPos needs no update
     * because it is relative to the record start.
     */
    private void compact() throws IOException {
        File tmp = new File(mFile.getPath() + ".tmp");
        RandomAccessFile out = new RandomAccessFile(tmp, "rw");
        try {
            out.setLength(0);
            for (Entry e : mEntries.values()) {
                byte[] record = new byte[e.length];
                mRaf.seek(e.offset);
                mRaf.readFully(record);
                e.offset = out.getFilePointer();
                out.write(record);
            }
        } finally {
            out.close();
        }
        mRaf.close();
        if (!tmp.renameTo(mFile)) {
            throw new IOException("rename " + tmp);
        }
        mRaf = new RandomAccessFile(mFile, "rw");
    }

    public synchronized boolean hasCache(String key, int category) {
        // Answers from the index alone, without reading the file and without changing heat or
        // eviction order.
        return mEntries.containsKey(id(key, category));
    }

    /**
     * @return key所在的分类，不存在时为null
     */
    public synchronized int[] hasCategorys(String key) {
        // Scans every indexed entry; categories come back in index order.
        List<Integer> found = new ArrayList<Integer>();
        for (Entry e : mEntries.values()) {
            if (e.key.equals(key)) {
                found.add(e.category);
            }
        }
        if (found.isEmpty()) {
            return null;
        }
        int[] categorys = new int[found.size()];
        for (int i = 0; i < categorys.length; i++) {
            categorys[i] = found.get(i);
        }
        return categorys;
    }

    public synchronized boolean remove(String key, int category) {
        // The entry leaves the index first; false means either that no such entry existed or that
        // the flag write failed.
        Entry e = mEntries.remove(id(key, category));
        if (e == null) {
            return false;
        }
        try {
            kill(e);
            return true;
        } catch (IOException ex) {
            return false;
        }
    }

    public synchronized boolean clear() {
        // Empties the index and truncates the file to zero bytes, so the next write starts at
        // offset 0.
        mEntries.clear();
        mLiveBytes = 0;
        try {
            mRaf.setLength(0);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * @return 有效记录占用的字节数
     */
    public synchronized long getCacheSize() {
        return mLiveBytes;
    }

    public synchronized void close() {
        // An IOException on close is ignored; mRaf is never reopened, so the instance must not be
        // used afterwards.
        try {
            if (mRaf != null) {
                mRaf.close();
            }
        } catch (IOException e) {
        }
    }
}
