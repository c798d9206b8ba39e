/*
 * Delivers a batch of install-ability results across a Binder boundary as a map from string keys
 * to MarketInstInstallInfo, alongside an int code and a message. The caller's Proxy.onResponse
 * writes the code, the message, a count and the key/value pairs into a Parcel and transacts it.
 * The Stub's onTransact reads them back in the same order, rebuilds the map and calls its own
 * onResponse. asInterface decides between the local object and a Proxy, ParcelHelper adds presence
 * flags so null values can cross, and DefaultInstInstallBatchCallback is a no-op with no binder.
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

public interface AidlInstInstallBatchQueryCallback extends IInterface {
    /**
     * Written as the interface token by the Proxy and enforced by the Stub, so a mismatch on
     * either side makes the call fail with a SecurityException.
     */
    public static final String DESCRIPTOR = "com.heytap.market.external.download.api.AidlInstInstallBatchQueryCallback";

    void onResponse(int code, String msg, Map<String, MarketInstInstallInfo> map) throws RemoteException;

    public static abstract class Stub extends Binder implements AidlInstInstallBatchQueryCallback {
        /**
         * Shared with Proxy.onResponse; codes other than this and INTERFACE_TRANSACTION go to
         * Binder's default handling.
         */
        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            // Attaching under DESCRIPTOR makes this object discoverable through
            // queryLocalInterface in its own process.
            attachInterface(this, AidlInstInstallBatchQueryCallback.DESCRIPTOR);
        }

        public static AidlInstInstallBatchQueryCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // When the binder is local the object itself is returned and no parcelling happens;
            // otherwise calls go through a Proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(AidlInstInstallBatchQueryCallback.DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof AidlInstInstallBatchQueryCallback)) {
                return (AidlInstInstallBatchQueryCallback) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        private static void readEntry(Parcel parcel, Map<String, MarketInstInstallInfo> map, int i) {
            // Reads one pair in the layout Proxy.writeEntry produces: the key string, then a
            // presence flag, then the MarketInstInstallInfo payload when the flag is non-zero.
            map.put(parcel.readString(), (MarketInstInstallInfo) ParcelHelper.readParcelable(parcel, MarketInstInstallInfo.CREATOR));
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Map<String, MarketInstInstallInfo> installInfos;
            // The token is checked only for call transactions; the descriptor query below carries
            // none.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(AidlInstInstallBatchQueryCallback.DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(AidlInstInstallBatchQueryCallback.DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_onResponse) {
                return super.onTransact(code, data, reply, flags);
            } else {
                int responseCode = data.readInt();
                String msg = data.readString();
                int count = data.readInt();
                // A count of -1 from the Proxy means the sender passed null, and an empty map
                // arrives as count 0, so the two cases stay distinct on the receiving side.
                if (count < 0) {
                    installInfos = null;
                } else {
                    installInfos = new HashMap<>();
                }
                // installInfos is assigned in two branches and cannot be captured directly by the
                // lambda, so this effectively final copy is used instead. A negative count makes
                // the range empty, so the null map is never written to; a count of 3 reads three
                // pairs.
                final Map<String, MarketInstInstallInfo> entries = installInfos;
                IntStream.range(0, count).forEach(index -> readEntry(data, entries, index));
                onResponse(responseCode, msg, installInfos);
                // Reached only when onResponse did not throw, so the sender's readException
                // returns normally.
                reply.writeNoException();
                return true;
            }
        }

        public static class Proxy implements AidlInstInstallBatchQueryCallback {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public static void writeEntry(Parcel parcel, String key, MarketInstInstallInfo marketInstInstallInfo) {
                parcel.writeString(key);
                ParcelHelper.writeParcelable(parcel, marketInstInstallInfo, 0);
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return AidlInstInstallBatchQueryCallback.DESCRIPTOR;
            }

            @Override
            public void onResponse(int code, String msg, Map<String, MarketInstInstallInfo> map) throws RemoteException {
                // Pooled parcels are returned in finally whether or not transact or readException
                // throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AidlInstInstallBatchQueryCallback.DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(msg);
                    // -1 encodes a null map; otherwise the size comes first so the Stub knows how
                    // many pairs follow, each written by writeEntry.
                    if (map == null) {
                        data.writeInt(-1);
                    } else {
                        data.writeInt(map.size());
                        map.forEach((key, info) -> writeEntry(data, key, info));
                    }
                    // With flags 0 the call blocks until the Stub replies, and readException then
                    // surfaces any exception the Stub recorded.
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
     * Has no binder and ignores every response.
     */
    public static class DefaultInstInstallBatchCallback implements AidlInstInstallBatchQueryCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResponse(int code, String msg, Map<String, MarketInstInstallInfo> map) throws RemoteException {
        }
    }

    public static class ParcelHelper {
        public static <T> T readParcelableOrNull(Parcel parcel, Parcelable.Creator<T> creator) {
            // A non-zero flag means an object follows; writeParcelableOrNull writes 1 before a
            // present object and 0 alone for null.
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
