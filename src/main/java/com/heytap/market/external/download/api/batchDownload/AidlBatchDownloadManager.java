/*
 * Defines the Binder interface for starting a batch download in two forms: startBatch takes a
 * BatchDownloadRequest and startBatchCompat takes a BatchDownloadRequestCompat. Both also take an
 * AidlBatchDownloadCallback through which results are delivered. On the caller's side Proxy writes
 * the request with a presence flag and the callback as a binder, then waits in transact. On the
 * service side Stub reads them back in the same order, turns the binder into a callback Proxy and
 * calls the method a subclass implements. NoOpManager accepts both calls and does nothing, and
 * ParcelHelper holds the flagged read and write used for the request.
 */
package com.heytap.market.external.download.api.batchDownload;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 批量下载
 */
public interface AidlBatchDownloadManager extends IInterface {
    
    String DESCRIPTOR = "com.heytap.market.external.download.api.batchDownload.AidlBatchDownloadManager";
    
    /**
     * @param request  下载请求参数
     * @param callback 回调
     * @throws RemoteException
     */
    void startBatch(BatchDownloadRequest request, AidlBatchDownloadCallback callback) throws RemoteException;
    
    /**
     * @param request  下载请求参数
     * @param callback 回调
     * @throws RemoteException
     */
    void startBatchCompat(BatchDownloadRequestCompat request, AidlBatchDownloadCallback callback) throws RemoteException;
    
    abstract class Stub extends Binder implements AidlBatchDownloadManager {
        
        /**
         * startBatch uses the first call code and startBatchCompat the next; Proxy and onTransact
         * must use the same mapping.
         */
        static final int TRANSACTION_startBatch = IBinder.FIRST_CALL_TRANSACTION + 0;
        
        static final int TRANSACTION_startBatchCompat = IBinder.FIRST_CALL_TRANSACTION + 1;
        
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Null stays null; a binder owned by this process yields the local Stub; any other binder
         * is wrapped in a Proxy that sends calls across processes.
         */
        public static AidlBatchDownloadManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof AidlBatchDownloadManager) {
                return ((AidlBatchDownloadManager)iin);
            }
            return new Stub.Proxy(obj);
        }
        
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only application call codes carry the interface token, so system codes such as
            // INTERFACE_TRANSACTION skip the check.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    
                    return true;
                }
                case TRANSACTION_startBatch: {
                    // Reads the presence flag and then the request; a 0 flag gives a null request,
                    // which is passed to startBatch as is.
                    BatchDownloadRequest val1 = (BatchDownloadRequest) ParcelHelper.readObject(data, BatchDownloadRequest.CREATOR);
                    // A binder from another process becomes an AidlBatchDownloadCallback.Proxy, so
                    // results sent through it travel back to the caller; a null binder gives a
                    // null callback.
                    AidlBatchDownloadCallback val2 = AidlBatchDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    this.startBatch(val1, val2);
                    // 告诉客户端还一直等着的客户端这边已经执行完
                    reply.writeNoException();
                    
                    return true;
                }
                case TRANSACTION_startBatchCompat: {
                    // Same layout as startBatch, but parsed with the compat CREATOR, which must
                    // match the type Proxy wrote for this code.
                    BatchDownloadRequestCompat val1 = (BatchDownloadRequestCompat) ParcelHelper.readObject(data, BatchDownloadRequestCompat.CREATOR);
                    AidlBatchDownloadCallback val2 = AidlBatchDownloadCallback.Stub.asInterface(data.readStrongBinder());
                    this.startBatchCompat(val1, val2);
                    // 告诉客户端还一直等着的客户端这边已经执行完
                    reply.writeNoException();
                    
                    return true;
                }
            }
            
            // Codes not handled above, including system ones, fall to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
        public static class Proxy implements AidlBatchDownloadManager {
            
            private IBinder remote;
            
            public Proxy(IBinder remote) {
                this.remote = remote;
            }
            
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            
            @Override
            public IBinder asBinder() {
                return this.remote;
            }
            
            @Override
            public void startBatch(BatchDownloadRequest request, AidlBatchDownloadCallback callback) throws RemoteException {
                // 它会从线程的公池中检索一个Parcel对象
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes flag 1 and then the request's own fields, or only 0 when the request
                    // is null, which is the form readObject expects.
                    ParcelHelper.writeObject(_data, request, 0);
                    // Sends the callback as a binder; a null callback, or one whose asBinder
                    // returns null such as NoOpCallback, reaches the service as null.
                    _data.writeStrongInterface(callback);
                    
                    // Uses the startBatch code so the Stub reads the data as a
                    // BatchDownloadRequest; flags 0 makes it a two-way call.
                    this.remote.transact(TRANSACTION_startBatch, _data, _reply, 0);
                    // 阻塞等待服务端执行完
                    _reply.readException();
                } finally {
                    // 重置一个parcel对象的状态，并将它返回到这个池
                    _reply.recycle();
                    _data.recycle();
                }
            }
            
            @Override
            public void startBatchCompat(BatchDownloadRequestCompat request, AidlBatchDownloadCallback callback) throws RemoteException {
                // 它会从线程的公池中检索一个Parcel对象
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Same flagged form as startBatch, so the Stub's compat branch can read it
                    // with readObject.
                    ParcelHelper.writeObject(_data, request, 0);
                    _data.writeStrongInterface(callback);
                    
                    // Uses the compat code so the Stub parses the request with
                    // BatchDownloadRequestCompat.CREATOR.
                    this.remote.transact(TRANSACTION_startBatchCompat, _data, _reply, 0);
                    // 阻塞等待服务端执行完
                    _reply.readException();
                } finally {
                    // 重置一个parcel对象的状态，并将它返回到这个池
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    
    /**
     * Accepts both calls, never calls the callback and has no binder of its own.
     */
    class NoOpManager implements AidlBatchDownloadManager {
        
        @Override
        public IBinder asBinder() {
            return null;
        }
        
        @Override
        public void startBatch(BatchDownloadRequest request, AidlBatchDownloadCallback callback) throws RemoteException {
        }
        
        @Override
        public void startBatchCompat(BatchDownloadRequestCompat request, AidlBatchDownloadCallback callback) throws RemoteException {
        }
    }
    
    class ParcelHelper {
        
        /**
         * Reads an int flag; a nonzero flag makes the creator parse the object from the bytes that
         * follow, and 0 gives null.
         */
        public static <T> T readParcelable(Parcel in, Parcelable.Creator<T> c) {
            final int has = in.readInt();
            if (has != 0) {
                return c.createFromParcel(in);
            }
            return null;
        }
        
        public static <T extends android.os.Parcelable> void writeParcelable(Parcel out, T value, int flags) {
            if (value != null) {
                out.writeInt(1);
                value.writeToParcel(out, flags);
            } else {
                out.writeInt(0);
            }
        }
        
        /**
         * The raw Creator yields a plain Object, so callers cast it to the request type; the
         * creator must match the type that was written.
         */
        public static Object readObject(Parcel in, Parcelable.Creator c) {
            return readParcelable(in, c);
        }
        
        /**
         * Delegates to writeParcelable so requests always carry the 1 or 0 presence flag.
         */
        public static <T extends android.os.Parcelable> void writeObject(Parcel out, T value, int flags) {
            writeParcelable(out, value, flags);
        }
    }
    
}
