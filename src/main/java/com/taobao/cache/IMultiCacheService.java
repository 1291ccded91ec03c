/*
 * Defines the binder contract for a cache service addressed by cache name, with Stub on the
 * service side and Proxy on the caller side. Each Proxy method writes the interface token and its
 * arguments into a Parcel in a fixed order and sends it with a transaction code. It then reads the
 * result that follows the exception header. Stub.onTransact reads the same fields in the same
 * order, calls the implementation and writes the result back. Both sides must agree on every code
 * and every field order, so a change to one side needs the same change on the other.
 */
package com.taobao.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 多进程缓存服务的binder接口：按缓存名对缓存进行读写等操作。
 * {@link com.taobao.cache.service.ChocolateCacheService}实现{@link Stub}，{@link MultiCache}经{@link Stub#asInterface}调用。
 */
public interface IMultiCacheService extends IInterface {

    void setSdcardFactor(String cacheName, float factor) throws RemoteException;

    void setAppCacheFactor(String cacheName, float factor) throws RemoteException;

    /**
     * A null result travels as a single 0 int, so the caller also gets null.
     */
    ChocolateCache.CacheObject read(String cacheName, String key, int category) throws RemoteException;

    /**
     * The array goes through writeIntArray and createIntArray, so a null array from the service
     * arrives as null.
     */
    int[] hasCategorys(String cacheName, String key) throws RemoteException;

    boolean remove(String cacheName, String key, int category, int cacheType) throws RemoteException;

    /**
     * value and description travel as byte arrays, and a null array arrives as null on the service
     * side.
     */
    boolean write(String cacheName, String key, int category, byte[] value, byte[] description,
                  int cacheType) throws RemoteException;

    boolean clear(String cacheName) throws RemoteException;

    boolean clearAll() throws RemoteException;

    long getCacheSize(String cacheName) throws RemoteException;

    long getAllCacheSize() throws RemoteException;

    void close(String cacheName) throws RemoteException;

    void closeAll() throws RemoteException;

    /**
     * A null callback is sent as a null binder and reaches the service implementation as null.
     */
    void registerCallBack(ICacheStatisticsCallBack cb) throws RemoteException;

    boolean uninstall() throws RemoteException;

    abstract class Stub extends Binder implements IMultiCacheService {
        private static final String DESCRIPTOR = "com.taobao.cache.IMultiCacheService";
        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION. onTransact relies on this to test
         * the whole range at once and to treat the last code as its default case. A new method
         * must therefore take the number after TRANSACTION_uninstall, and the range test must be
         * widened to include it.
         */
        static final int TRANSACTION_setSdcardFactor = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_setAppCacheFactor = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_read = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_hasCategorys = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_remove = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_write = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_clear = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_clearAll = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_getCacheSize = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_getAllCacheSize = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_close = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_closeAll = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_registerCallBack = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_uninstall = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMultiCacheService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMultiCacheService) {
                return (IMultiCacheService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside the range, such as the binder's own INTERFACE_TRANSACTION, go to
            // Binder and never reach the interface-token check below.
            if (code < TRANSACTION_setSdcardFactor || code > TRANSACTION_uninstall) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check covers every code in the range. A parcel written for a different
            // interface makes enforceInterface throw before any argument is read.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_setSdcardFactor: {
                    // Reads follow the write order of Proxy.setSdcardFactor: the name first, then
                    // the factor.
                    String name = data.readString();
                    setSdcardFactor(name, data.readFloat());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_setAppCacheFactor: {
                    String name = data.readString();
                    setAppCacheFactor(name, data.readFloat());
                    reply.writeNoException();
                    break;
                }
                case TRANSACTION_read: {
                    String name = data.readString();
                    String key = data.readString();
                    // The read order is name, key, category, mirroring Proxy.read.
                    ChocolateCache.CacheObject result = read(name, key, data.readInt());
                    reply.writeNoException();
                    // A presence flag of 1 is followed by the parceled object, and 0 stands alone.
                    // Proxy.read checks this int before calling CREATOR.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    break;
                }
                case TRANSACTION_hasCategorys: {
                    String name = data.readString();
                    int[] result = hasCategorys(name, data.readString());
                    reply.writeNoException();
                    // writeIntArray accepts null and marks it, so a missing array needs no
                    // separate flag here.
                    reply.writeIntArray(result);
                    break;
                }
                case TRANSACTION_remove: {
                    String name = data.readString();
                    String key = data.readString();
                    int category = data.readInt();
                    // category is read before cacheType. Both are ints, so swapping the two writes
                    // in Proxy.remove would silently swap their values rather than fail.
                    boolean result = remove(name, key, category, data.readInt());
                    reply.writeNoException();
                    // Booleans go back as 1 or 0, and callBoolean in Proxy treats any nonzero int
                    // as true.
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_write: {
                    String name = data.readString();
                    String key = data.readString();
                    int category = data.readInt();
                    // createByteArray returns null when the sender wrote a null array, so the
                    // write implementation may receive a null value or description.
                    byte[] value = data.createByteArray();
                    byte[] description = data.createByteArray();
                    boolean result = write(name, key, category, value, description, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_clear: {
                    boolean result = clear(data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_clearAll: {
                    boolean result = clearAll();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
                case TRANSACTION_getCacheSize: {
                    long result = getCacheSize(data.readString());
                    reply.writeNoException();
                    // Sizes are returned as a long, which Proxy reads with callLong.
                    reply.writeLong(result);
                    break;
                }
                case TRANSACTION_getAllCacheSize: {
                    long result = getAllCacheSize();
                    reply.writeNoException();
                    reply.writeLong(result);
                    break;
                }
                case TRANSACTION_close:
                    close(data.readString());
                    reply.writeNoException();
                    break;
                case TRANSACTION_closeAll:
                    closeAll();
                    reply.writeNoException();
                    break;
                case TRANSACTION_registerCallBack:
                    // The binder is wrapped with ICacheStatisticsCallBack.Stub.asInterface. A
                    // callback from this process therefore comes back as the original object, one
                    // from another process comes back as a Proxy, and a null binder gives null.
                    registerCallBack(ICacheStatisticsCallBack.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                // After the range check, only TRANSACTION_uninstall is left, so the default branch
                // handles it.
                default: {
                    boolean result = uninstall();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    break;
                }
            }
            // Every code inside the range is reported as handled.
            return true;
        }

        private static class Proxy implements IMultiCacheService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Every request starts with the interface token that onTransact enforces. The caller
             * owns the returned parcel until call recycles it.
             */
            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Sends the request and returns the reply, positioned after the exception header; the
             * caller reads the result and recycles it.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // call always recycles data, whether or not the transaction succeeds. The reply is
                // recycled here only on failure; otherwise it goes to the caller, which must
                // recycle it after reading the result.
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // readException rethrows an exception the service reported, and the catch
                    // below recycles the reply before passing that exception on.
                    reply.readException();
                    return reply;
                } catch (RemoteException | RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            private boolean callBoolean(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                boolean result = reply.readInt() != 0;
                reply.recycle();
                return result;
            }

            private long callLong(int code, Parcel data) throws RemoteException {
                Parcel reply = call(code, data);
                long result = reply.readLong();
                reply.recycle();
                return result;
            }

            @Override
            public void setSdcardFactor(String cacheName, float factor) throws RemoteException {
                Parcel data = request();
                data.writeString(cacheName);
                data.writeFloat(factor);
                // Void calls still wait for the reply, so a remote exception surfaces here. The
                // reply carries nothing else and is recycled at once.
                call(TRANSACTION_setSdcardFactor, data).recycle();
            }

            @Override
            public void setAppCacheFactor(String cacheName, float factor) throws RemoteException {
                Parcel data = request();
                data.writeString(cacheName);
                data.writeFloat(factor);
                call(TRANSACTION_setAppCacheFactor, data).recycle();
            }

            @Override
            public ChocolateCache.CacheObject read(String cacheName, String key, int category) throws RemoteException {
                Parcel data = request();
                data.writeString(cacheName);
                data.writeString(key);
                data.writeInt(category);
                Parcel reply = call(TRANSACTION_read, data);
                ChocolateCache.CacheObject result = null;
                // Object data follows only a nonzero presence flag. Reading without this check
                // would parse an empty reply as an object.
                if (reply.readInt() != 0) {
                    result = ChocolateCache.CacheObject.CREATOR.createFromParcel(reply);
                }
                reply.recycle();
                return result;
            }

            @Override
            public int[] hasCategorys(String cacheName, String key) throws RemoteException {
                Parcel data = request();
                data.writeString(cacheName);
                data.writeString(key);
                Parcel reply = call(TRANSACTION_hasCategorys, data);
                int[] result = reply.createIntArray();
                reply.recycle();
                return result;
            }

            @Override
            public boolean remove(String cacheName, String key, int category, int cacheType) throws RemoteException {
                Parcel data = request();
                data.writeString(cacheName);
                data.writeString(key);
                data.writeInt(category);
                data.writeInt(cacheType);
                return callBoolean(TRANSACTION_remove, data);
            }

            @Override
            public boolean write(String cacheName, String key, int category, byte[] value, byte[] description,
                                 int cacheType) throws RemoteException {
                Parcel data = request();
                data.writeString(cacheName);
                data.writeString(key);
                data.writeInt(category);
                // The field order is name, key, category, value, description, cacheType, and it
                // must match the reads in onTransact exactly.
                data.writeByteArray(value);
                data.writeByteArray(description);
                data.writeInt(cacheType);
                return callBoolean(TRANSACTION_write, data);
            }

            @Override
            public boolean clear(String cacheName) throws RemoteException {
                Parcel data = request();
                data.writeString(cacheName);
                return callBoolean(TRANSACTION_clear, data);
            }

            @Override
            public boolean clearAll() throws RemoteException {
                // clearAll takes no arguments, so the request carries only the token from
                // request().
                return callBoolean(TRANSACTION_clearAll, request());
            }

            @Override
            public long getCacheSize(String cacheName) throws RemoteException {
                Parcel data = request();
                data.writeString(cacheName);
                return callLong(TRANSACTION_getCacheSize, data);
            }

            @Override
            public long getAllCacheSize() throws RemoteException {
                return callLong(TRANSACTION_getAllCacheSize, request());
            }

            @Override
            public void close(String cacheName) throws RemoteException {
                Parcel data = request();
                data.writeString(cacheName);
                call(TRANSACTION_close, data).recycle();
            }

            @Override
            public void closeAll() throws RemoteException {
                call(TRANSACTION_closeAll, request()).recycle();
            }

            @Override
            public void registerCallBack(ICacheStatisticsCallBack cb) throws RemoteException {
                Parcel data = request();
                // A null callback is sent as a null binder, and the service side's asInterface
                // then yields null.
                data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                call(TRANSACTION_registerCallBack, data).recycle();
            }

            @Override
            public boolean uninstall() throws RemoteException {
                return callBoolean(TRANSACTION_uninstall, request());
            }
        }
    }
}
