package com.heytap.market.external.download.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder contract for a single query result: a status int, a string and one nullable
 * MarketDownloadInfo.
 */
public interface AidlDownloadQueryCallback extends IInterface {
    public static final String DESCRIPTOR = "com.heytap.market.external.download.api.AidlDownloadQueryCallback";

    void onResponse(int i, String str, MarketDownloadInfo marketDownloadInfo) throws RemoteException;

    public static abstract class Stub extends Binder implements AidlDownloadQueryCallback {
        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            attachInterface(this, AidlDownloadQueryCallback.DESCRIPTOR);
        }

        /**
         * Same-process binders return the local object directly; remote ones get a Proxy. A null
         * binder gives null.
         */
        public static AidlDownloadQueryCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(AidlDownloadQueryCallback.DESCRIPTOR);
            if (queryLocalInterface != null && (queryLocalInterface instanceof AidlDownloadQueryCallback)) {
                return (AidlDownloadQueryCallback) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            // Only codes from 1 to 16777215 are checked for the interface token; the descriptor
            // query code is exempt.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(AidlDownloadQueryCallback.DESCRIPTOR);
            }
            // 1598968902 is the interface descriptor transaction
            if (i == 1598968902) {
                parcel2.writeString(AidlDownloadQueryCallback.DESCRIPTOR);
                return true;
            } else if (i != 1) {
                return super.onTransact(i, parcel, parcel2, i2);
            } else {
                // Arguments are evaluated left to right, which matches the write order int,
                // string, flagged info. Reordering these reads would break that match.
                onResponse(parcel.readInt(), parcel.readString(), (MarketDownloadInfo) ParcelHelper.readParcelable(parcel, MarketDownloadInfo.CREATOR));
                parcel2.writeNoException();
                return true;
            }
        }

        public static class Proxy implements AidlDownloadQueryCallback {
            public IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            public String getInterfaceDescriptor() {
                return AidlDownloadQueryCallback.DESCRIPTOR;
            }

            @Override
            public void onResponse(int i, String str, MarketDownloadInfo marketDownloadInfo) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(AidlDownloadQueryCallback.DESCRIPTOR);
                    obtain.writeInt(i);
                    obtain.writeString(str);
                    ParcelHelper.writeParcelable(obtain, marketDownloadInfo, 0);
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }

    /**
     * No-op callback; asBinder returns null, so it is only usable in-process.
     */
    public static class DefaultCallback implements AidlDownloadQueryCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResponse(int i, String str, MarketDownloadInfo marketDownloadInfo) throws RemoteException {
        }
    }

    /**
     * Null-flag encoding for a Parcelable: an int of 1 plus the body, or just 0 for null.
     */
    public static class ParcelHelper {
        public static <T> T readParcelableOrNull(Parcel parcel, Parcelable.Creator<T> creator) {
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
