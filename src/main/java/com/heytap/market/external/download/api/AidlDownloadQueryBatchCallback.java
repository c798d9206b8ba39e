/*
 * Carries a batch download-status reply across a Binder boundary. A caller holding a Proxy invokes
 * onResponse, which flattens the result code, the message and a map from string keys to
 * MarketDownloadInfo into a Parcel and transacts it. On the receiving side, the Stub rebuilds the
 * map in onTransact and passes it to its own onResponse. asInterface chooses between the
 * in-process object and a Proxy, so instances should be obtained through it. ParcelHelper adds the
 * presence flag that lets null values cross, and DefaultBatchCallback is a no-op implementation
 * with no binder.
 */
package com.heytap.market.external.download.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.IntStream;

public interface AidlDownloadQueryBatchCallback extends IInterface {
    /**
     * The Proxy writes this as the interface token and the Stub checks it with enforceInterface,
     * so both sides must carry the same string or the call fails with a SecurityException.
     */
    public static final String DESCRIPTOR = "com.heytap.market.external.download.api.AidlDownloadQueryBatchCallback";

    void onResponse(int code, String msg, Map<String, MarketDownloadInfo> map) throws RemoteException;

    public static abstract class Stub extends Binder implements AidlDownloadQueryBatchCallback {
        /**
         * This is the only call code the Stub dispatches, and Proxy.onResponse sends the same
         * value; any other code falls through to Binder's default handling.
         */
        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface returns it, which
            // is what lets asInterface skip the Proxy inside one process.
            attachInterface(this, AidlDownloadQueryBatchCallback.DESCRIPTOR);
        }

        public static AidlDownloadQueryBatchCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A non-null match means the binder lives in this process, so the object is returned
            // directly and calls bypass parcelling; otherwise a Proxy wraps the remote binder.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(AidlDownloadQueryBatchCallback.DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof AidlDownloadQueryBatchCallback)) {
                return (AidlDownloadQueryBatchCallback) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        private static void readEntry(Parcel parcel, Map<String, MarketDownloadInfo> map, int i) {
            // Each entry is a key string, then a presence flag, then the MarketDownloadInfo
            // payload when the flag is non-zero; this order must match Proxy.writeEntry.
            map.put(parcel.readString(), (MarketDownloadInfo) ParcelHelper.readParcelable(parcel, MarketDownloadInfo.CREATOR));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Map<String, MarketDownloadInfo> downloadInfos;
            // Only call transactions carry the interface token; INTERFACE_TRANSACTION lies outside
            // this range and is answered below with the descriptor alone.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(AidlDownloadQueryBatchCallback.DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(AidlDownloadQueryBatchCallback.DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_onResponse) {
                return super.onTransact(code, data, reply, flags);
            } else {
                int responseCode = data.readInt();
                String msg = data.readString();
                int count = data.readInt();
                // The Proxy writes -1 for a null map, which keeps null and empty apart: -1 yields
                // null, while 0 yields an empty HashMap.
                if (count < 0) {
                    downloadInfos = null;
                } else {
                    downloadInfos = new HashMap<>();
                }
                // downloadInfos is assigned in two branches and so is not effectively final, and
                // this copy lets the lambda capture it. For count -1, IntStream.range(0, -1) is
                // empty, so the null map is never touched; for count 2, two key/value pairs are
                // read in sequence.
                final Map<String, MarketDownloadInfo> entries = downloadInfos;
                IntStream.range(0, count).forEach(index -> readEntry(data, entries, index));
                onResponse(responseCode, msg, downloadInfos);
                // Runs only after onResponse returns normally, and tells the Proxy's readException
                // that no exception occurred.
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements AidlDownloadQueryBatchCallback {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public static void writeEntry(Parcel parcel, String key, MarketDownloadInfo marketDownloadInfo) {
                parcel.writeString(key);
                ParcelHelper.writeParcelable(parcel, marketDownloadInfo, 0);
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return AidlDownloadQueryBatchCallback.DESCRIPTOR;
            }

            @Override
            public void onResponse(int code, String msg, Map<String, MarketDownloadInfo> map) throws RemoteException {
                // Both parcels come from the platform pool and are returned in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AidlDownloadQueryBatchCallback.DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(msg);
                    // -1 marks a null map; otherwise the size comes before the entries, so the
                    // Stub knows how many pairs to read.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach((key, info) -> writeEntry(data, key, info));
                    }
                    // Flags 0 make this a blocking call that waits for the Stub to finish;
                    // readException then rethrows any exception the Stub wrote into the reply.
                    this.remote.transact(TRANSACTION_onResponse, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns no binder and discards every response.
     */
    public static class DefaultBatchCallback implements AidlDownloadQueryBatchCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResponse(int code, String msg, Map<String, MarketDownloadInfo> map) throws RemoteException {
        }
    }

    public static class ParcelHelper {
        public static <T> T readParcelableOrNull(Parcel parcel, Parcelable.Creator<T> creator) {
            // Any non-zero flag counts as present; writeParcelableOrNull writes 1 for a present
            // object and 0 for null.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        public static <T extends Parcelable> void writeParcelableOrNull(Parcel parcel, T t, int i) {
            if (t != null) {
                parcel.writeInt(1);
                t.writeToParcel(parcel, i);
                return;
            }
            parcel.writeInt(0);
        }

        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readParcelableOrNull(parcel, creator);
        }

        public static void writeParcelable(Parcel parcel, Parcelable parcelable, int i) {
            writeParcelableOrNull(parcel, parcelable, i);
        }
    }
}
