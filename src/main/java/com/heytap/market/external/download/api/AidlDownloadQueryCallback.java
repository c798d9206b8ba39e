/*
 * Sends a single download-status reply across a Binder boundary. Proxy.onResponse writes the
 * result code, the message and one optional MarketDownloadInfo into a Parcel and transacts it. The
 * receiving Stub reads them back in the same order in onTransact before calling its own
 * onResponse. asInterface returns the local object when the binder is in this process and a Proxy
 * otherwise. ParcelHelper puts a presence flag before the payload so a null info survives the
 * trip, and DefaultCallback does nothing and has no binder.
 */
package com.heytap.market.external.download.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface AidlDownloadQueryCallback extends IInterface {
    /**
     * Must be identical on both sides, because the Proxy writes it as the interface token and
     * Stub.onTransact enforces it.
     */
    public static final String DESCRIPTOR = "com.heytap.market.external.download.api.AidlDownloadQueryCallback";

    void onResponse(int code, String msg, MarketDownloadInfo marketDownloadInfo) throws RemoteException;

    public static abstract class Stub extends Binder implements AidlDownloadQueryCallback {
        /**
         * Proxy.onResponse sends this same code, and the Stub dispatches no other call code.
         */
        static final int TRANSACTION_onResponse = 1;

        public Stub() {
            // Registering under DESCRIPTOR is what lets queryLocalInterface, and so asInterface,
            // find this object in-process.
            attachInterface(this, AidlDownloadQueryCallback.DESCRIPTOR);
        }

        public static AidlDownloadQueryCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // A local match is returned as is, avoiding parcelling; a remote binder gets a Proxy.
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
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only call transactions carry a token to check; INTERFACE_TRANSACTION skips this and
            // is answered with the descriptor.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(AidlDownloadQueryCallback.DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(AidlDownloadQueryCallback.DESCRIPTOR);
                return true;
            } else if (code != TRANSACTION_onResponse) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Arguments are read in the order Proxy.onResponse wrote them: int code, string
                // message, then the flag-prefixed info, which arrives as null when its flag is 0.
                onResponse(data.readInt(), data.readString(), (MarketDownloadInfo) ParcelHelper.readParcelable(data, MarketDownloadInfo.CREATOR));
                // Runs only if onResponse returned normally, so the Proxy's readException sees no
                // exception.
                reply.writeNoException();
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
            public void onResponse(int code, String msg, MarketDownloadInfo marketDownloadInfo) throws RemoteException {
                // Pooled parcels are recycled in finally even if the transaction throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(AidlDownloadQueryCallback.DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(msg);
                    // A null info goes out as a lone 0 flag; otherwise a 1 flag is followed by the
                    // object's own parcel form.
                    ParcelHelper.writeParcelable(data, marketDownloadInfo, 0);
                    // Flags 0 make this call synchronous; readException rethrows any exception the
                    // Stub recorded in the reply.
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
     * Returns no binder and ignores every response.
     */
    public static class DefaultCallback implements AidlDownloadQueryCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onResponse(int code, String msg, MarketDownloadInfo marketDownloadInfo) throws RemoteException {
        }
    }

    public static class ParcelHelper {
        public static <T> T readParcelableOrNull(Parcel parcel, Parcelable.Creator<T> creator) {
            // Any non-zero flag means an object follows and is built by the creator; 0 yields
            // null.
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
