/*
 * Defines the Binder callback through which batch download results come back: onResponse delivers
 * AppInfo items and onResponseCompat delivers AppInfoCompat items, each with a code and a message.
 * Stub is the receiving side: onTransact decodes each transaction and calls the method a subclass
 * implements. Proxy is the sending side: it packs the same arguments into a Parcel and makes a
 * two-way transact call. Both sides must agree on the transaction codes and on the order int,
 * string, list. NoOpCallback ignores every call, and ParcelHelper writes lists in the layout that
 * createTypedArrayList reads.
 */
package com.heytap.market.external.download.api.batchDownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface AidlBatchDownloadCallback extends IInterface {
    
    void onResponse(int code, String msg, List<AppInfo> appInfoList) throws RemoteException;
    
    void onResponseCompat(int code, String msg, List<AppInfoCompat> appInfoCompatList) throws RemoteException;
    
    String DESCRIPTOR = "com.heytap.market.external.download.api.batchDownload.AidlBatchDownloadCallback";
    
    abstract class Stub extends Binder implements AidlBatchDownloadCallback {
        
        /**
         * Codes are positional: onResponse uses the first call code and onResponseCompat the next,
         * and Proxy and onTransact must map them the same way.
         */
        static final int TRANSACTION_onResponse = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onResponseCompat = IBinder.FIRST_CALL_TRANSACTION + 1;
        
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on this binder in the
            // same process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * A null binder gives null; a binder owned by this process gives the local Stub, so no
         * parceling happens; any other binder is wrapped in a Proxy.
         */
        public static AidlBatchDownloadCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof AidlBatchDownloadCallback) {
                return (AidlBatchDownloadCallback)iin;
            }
            return new Proxy(obj);
        }
        
        @Override
        public IBinder asBinder() {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION are answered without checking it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                
                case TRANSACTION_onResponse:
                    int code1 = data.readInt();
                    String msg1 = data.readString();
                    // Reads the count, where -1 gives a null list, then each element as flag 1
                    // plus its fields or flag 0 for a null element, matching
                    // ParcelHelper.writeTypedList.
                    List<AppInfo> appList = data.createTypedArrayList(AppInfo.CREATOR);
                    this.onResponse(code1, msg1, appList);
                    // Writes the empty exception header that Proxy's readException consumes before
                    // returning to its caller.
                    reply.writeNoException();
                    return true;
                
                case TRANSACTION_onResponseCompat:
                    int code2 = data.readInt();
                    String msg2 = data.readString();
                    List<AppInfoCompat> appCompatList = data.createTypedArrayList(AppInfoCompat.CREATOR);
                    this.onResponseCompat(code2, msg2, appCompatList);
                    reply.writeNoException();
                    return true;
                
                default:
                    // Codes not handled above, including system ones, go to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
        
        public static class Proxy implements AidlBatchDownloadCallback {
            private IBinder remote;
            
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            
            @Override
            public IBinder asBinder() {
                return remote;
            }
            
            @Override
            public void onResponse(int code, String msg, List<AppInfo> appInfoList) throws RemoteException {
                // Both Parcels come from the shared pool and are returned in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Token first, then int, string and list, in the same order onTransact reads
                    // them.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(msg);
                    ParcelHelper.writeList(_data, appInfoList, 0);
                    // Flags 0 makes this a two-way call, so the reply carries the receiver's
                    // exception header.
                    remote.transact(TRANSACTION_onResponse, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void onResponseCompat(int code, String msg, List<AppInfoCompat> appInfoCompatList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(msg);
                    ParcelHelper.writeList(_data, appInfoCompatList, 0);
                    remote.transact(TRANSACTION_onResponseCompat, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    
    /**
     * Does nothing on either call and has no binder; if it is passed to the manager Proxy,
     * writeStrongInterface sends a null binder, so the service receives a null callback.
     */
    class NoOpCallback implements AidlBatchDownloadCallback {
        
        @Override
        public IBinder asBinder() {
            return null;
        }
        
        @Override
        public void onResponse(int code, String msg, List<AppInfo> appInfoList) throws RemoteException {
        }
        
        @Override
        public void onResponseCompat(int code, String msg, List<AppInfoCompat> appInfoCompatList) throws RemoteException {
        }
    }
    
    // ======================= ParcelHelper 工具类 =======================
    
    class ParcelHelper {
        
        /**
         * Reads the presence flag written by writeParcelable; 0 gives null without calling the
         * creator.
         */
        public static <T> T readParcelable(Parcel in, Parcelable.Creator<T> creator) {
            final int has = in.readInt();
            if (has != 0) {
                return creator.createFromParcel(in);
            }
            return null;
        }
        
        public static <T extends Parcelable> void writeParcelable(Parcel out, T value, int flags) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
        
        /**
         * Wire layout is the element count, or -1 for a null list, then for each element a 1
         * followed by its fields, or 0 for a null element; for example [a, null] is written as 2,
         * 1, a's fields, 0.
         */
        public static <T extends Parcelable> void writeList(Parcel out, List<T> list, int flags) {
            writeTypedList(out, list, flags);
        }
        
        public static <T extends Parcelable> void writeTypedList(Parcel out, List<T> list, int flags) {
            if (list == null) {
                out.writeInt(-1);
            } else {
                final int N = list.size();
                out.writeInt(N);
                for (int i = 0; i < N; i++) {
                    writeParcelable(out, list.get(i), flags);
                }
            }
        }
    }
}
