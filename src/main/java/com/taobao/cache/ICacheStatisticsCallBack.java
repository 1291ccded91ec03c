/*
 * Defines a binder callback through which a cache reports each read as a hit or a miss, possibly
 * from another process. Stub is the receiving side: asInterface returns the object itself when the
 * binder lives in this process, and otherwise wraps it in Proxy. Proxy writes the interface token
 * and the boolean as an int. onTransact checks that token, turns the int back into a boolean and
 * calls hitProportion on the implementation.
 */
package com.taobao.cache;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 缓存命中统计回调，可跨进程传给缓存服务（binder接口）。
 */
public interface ICacheStatisticsCallBack extends IInterface {

    /**
     * 每次读取报告一次：命中为true，未命中为false。
     */
    void hitProportion(boolean hit) throws RemoteException;

    abstract class Stub extends Binder implements ICacheStatisticsCallBack {
        /**
         * Proxy writes this as the interface token and onTransact checks it. Both sides must use
         * the same string, or enforceInterface throws a SecurityException before hitProportion
         * runs.
         */
        private static final String DESCRIPTOR = "com.taobao.cache.ICacheStatisticsCallBack";
        /**
         * This is the only transaction code, so any other code falls through to Binder.onTransact.
         */
        static final int TRANSACTION_hitProportion = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICacheStatisticsCallBack asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICacheStatisticsCallBack) {
                return (ICacheStatisticsCallBack) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_hitProportion) {
                data.enforceInterface(DESCRIPTOR);
                // Any nonzero int counts as a hit, matching the 1 or 0 that Proxy writes.
                hitProportion(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICacheStatisticsCallBack {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void hitProportion(boolean hit) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hit ? 1 : 0);
                    // Flags 0 makes the call synchronous, so the caller blocks until the remote
                    // hitProportion returns. readException then rethrows any exception the remote
                    // side reported.
                    mRemote.transact(TRANSACTION_hitProportion, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
