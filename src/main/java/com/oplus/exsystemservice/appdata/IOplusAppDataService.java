/*
 * Defines a Binder IPC contract for path-based file operations and implements both ends of it by
 * hand. A caller holding an IBinder goes through Stub.asInterface, which returns the Stub subclass
 * itself when it lives in the same process and a Proxy2 otherwise. Each Proxy2 method writes the
 * interface token and its arguments into a Parcel, sends one of the fourteen transaction codes and
 * reads back an exception slot and a result. On the receiving side, Stub.onTransact checks the
 * token, reads the arguments in the same order, calls the abstract method and writes the reply.
 * ParcelableHelper encodes nullable parcelables and typed lists in the layout the proxy's reads
 * expect.
 */
package com.oplus.exsystemservice.appdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IOplusAppDataService extends android.os.IInterface {
    /**
     * Every proxy call writes this token first, and onTransact checks it; both processes must use
     * the identical string or enforceInterface rejects the call with a SecurityException.
     */
    String DESCRIPTOR = "com.oplus.exsystemservice.appdata.IOplusAppDataService";

    /**
     * On the wire a null result is sent as a single 0 int and a non-null one as 1 followed by the
     * descriptor, which lets the proxy return null.
     */
    ParcelFileDescriptor openAppDataFile(String strPath) throws RemoteException;

    /**
     * A null list is sent as count -1 and reaches the caller as null, while an empty list reaches
     * it as an empty list.
     */
    List<OPlusFileWrapper> getAppDataFileList(String strPath) throws RemoteException;

    int rename(String sourcePath, String targetPath) throws RemoteException;

    int backup(String sourcePath, String targetPath) throws RemoteException;

    int restore(String sourcePath, String targetPath) throws RemoteException;

    /**
     * compress travels as an int. A null exclude array is written with length -1 and read back by
     * createStringArray as null.
     */
    int tar(String sourcePath, String targetPath, boolean compress, String[] exclude) throws RemoteException;

    int unTar(String sourcePath, String targetPath, boolean compress, String[] exclude) throws RemoteException;

    /**
     * The boolean crosses the binder as an int, 1 for true and 0 for false, and the proxy maps any
     * non-zero value back to true.
     */
    boolean stop() throws RemoteException;

    int start() throws RemoteException;

    int deleteFileOrFolder(String sourcePath) throws RemoteException;

    int setFilePermission(String sourcePath, int uid, int gid, int octal) throws RemoteException;

    int setFilePermissionWithModePath(String sourcePath, String modePath, int uid, int gid) throws RemoteException;

    List<FileWrapperContainTime> getAppDataFileListContainLastModified(String strPath) throws RemoteException;

    int updateSelinuxContext(String strPath) throws RemoteException;

    /**
     * Returns null, 0 or false from every call and null from asBinder, so it does no work and has
     * no binder to hand to another process.
     */
    class DefaultImpl implements IOplusAppDataService {
        @Override
        public ParcelFileDescriptor openAppDataFile(String strPath) throws RemoteException {
            return null;
        }

        @Override
        public List<OPlusFileWrapper> getAppDataFileList(String strPath) throws RemoteException {
            return null;
        }

        @Override
        public int rename(String sourcePath, String targetPath) throws RemoteException {
            return 0;
        }

        @Override
        public int backup(String sourcePath, String targetPath) throws RemoteException {
            return 0;
        }

        @Override
        public int restore(String sourcePath, String targetPath) throws RemoteException {
            return 0;
        }

        @Override
        public int tar(String sourcePath, String targetPath, boolean compress, String[] exclude) throws RemoteException {
            return 0;
        }

        @Override
        public int unTar(String sourcePath, String targetPath, boolean compress, String[] exclude) throws RemoteException {
            return 0;
        }

        @Override
        public boolean stop() throws RemoteException {
            return false;
        }

        @Override
        public int start() throws RemoteException {
            return 0;
        }

        @Override
        public int deleteFileOrFolder(String sourcePath) throws RemoteException {
            return 0;
        }

        @Override
        public int setFilePermission(String sourcePath, int uid, int gid, int octal) throws RemoteException {
            return 0;
        }

        @Override
        public int setFilePermissionWithModePath(String sourcePath, String modePath, int uid, int gid) throws RemoteException {
            return 0;
        }

        @Override
        public List<FileWrapperContainTime> getAppDataFileListContainLastModified(String strPath) throws RemoteException {
            return null;
        }

        @Override
        public int updateSelinuxContext(String strPath) throws RemoteException {
            return 0;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Subclasses supply the real method bodies, and the Stub turns incoming transactions into
     * calls on them; because it extends Binder, an instance can be passed to other processes
     * directly.
     */
    abstract class Stub extends Binder implements IOplusAppDataService {
        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION, which is 1, so
         * openAppDataFile is 1 and updateSelinuxContext is 14. Stub and Proxy2 share these
         * constants, and a renumbering must reach the builds of both processes at once or calls
         * land on the wrong method.
         */
        static final int TRANSACTION_openAppDataFile = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getAppDataFileList = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_rename = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_backup = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_restore = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_tar = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_unTar = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_deleteFileOrFolder = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_setFilePermission = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_setFilePermissionWithModePath = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_getAppDataFileListContainLastModified = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_updateSelinuxContext = (IBinder.FIRST_CALL_TRANSACTION + 13);

        /**
         * Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
         * find it when caller and service share a process.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IOplusAppDataService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A local hit means the caller is in the same process, so calls go straight to the
            // Stub's methods without parceling. Any other result, including an object of another
            // type registered under the same descriptor, is wrapped in a Proxy2 that transacts
            // over the binder.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (iInterface == null || !(iInterface instanceof IOplusAppDataService)) ? new Proxy2(binder) : (IOplusAppDataService) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes must carry the token. System codes such as
            // INTERFACE_TRANSACTION lie outside FIRST..LAST_CALL_TRANSACTION and skip the check,
            // so the descriptor query below answers even a caller that sent no token.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) data.enforceInterface(DESCRIPTOR);
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            } else {
                switch (code) {
                    case TRANSACTION_openAppDataFile:
                        // readString yields null if the caller sent a null path, and that null
                        // passes straight into the implementation.
                        ParcelFileDescriptor result0 = openAppDataFile(data.readString());
                        reply.writeNoException();
                        // Flag 1 is the value of Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which
                        // tells a ParcelFileDescriptor that it is a return value and may close its
                        // own descriptor once written.
                        ParcelableHelper.writeParcelable(reply, result0, 1);
                        return true;
                    case TRANSACTION_getAppDataFileList:
                        List<OPlusFileWrapper> result1 = getAppDataFileList(data.readString());
                        reply.writeNoException();
                        ParcelableHelper.writeTypedList(reply, result1, 1);
                        return true;
                    case TRANSACTION_rename:
                        // Java evaluates arguments left to right, so the first readString is the
                        // source and the second the target, matching the write order in
                        // Proxy2.rename.
                        int result = rename(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_backup:
                        int backupResult = backup(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(backupResult);
                        return true;
                    case TRANSACTION_restore:
                        int restoreResult = restore(data.readString(), data.readString());
                        reply.writeNoException();
                        reply.writeInt(restoreResult);
                        return true;
                    case TRANSACTION_tar:
                        // Reads mirror Proxy2.tar's writes: source, target, the compress int (any
                        // non-zero is true) and then the exclude array. Reordering either side
                        // shifts every later field.
                        int tarResult = tar(data.readString(), data.readString(), data.readInt() != 0 ? true : false, data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(tarResult);
                        return true;
                    case TRANSACTION_unTar:
                        int unTarResult = unTar(data.readString(), data.readString(), data.readInt() != 0 ? true : false, data.createStringArray());
                        reply.writeNoException();
                        reply.writeInt(unTarResult);
                        return true;
                    case TRANSACTION_stop:
                        // result is the int declared in the rename case, since switch cases share
                        // one scope; it is assigned before each use here. true is sent as 1 and
                        // false as 0.
                        boolean stopped = stop();
                        reply.writeNoException();
                        if (stopped) {
                            result = 1;
                        } else {
                            result = 0;
                        }
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_start:
                        result = start();
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_deleteFileOrFolder:
                        result = deleteFileOrFolder(data.readString());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case TRANSACTION_setFilePermission:
                        // Arguments come off as uid, gid, octal, matching
                        // Proxy2.setFilePermission's write order; swapping any two would pass an
                        // id as a mode or the reverse.
                        int permissionResult = setFilePermission(data.readString(), data.readInt(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(permissionResult);
                        return true;
                    case TRANSACTION_setFilePermissionWithModePath:
                        // modePath is the second string, read before both ints, mirroring
                        // Proxy2.setFilePermissionWithModePath.
                        int modePathPermissionResult = setFilePermissionWithModePath(data.readString(), data.readString(), data.readInt(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(modePathPermissionResult);
                        return true;
                    case TRANSACTION_getAppDataFileListContainLastModified:
                        List<FileWrapperContainTime> result11 = getAppDataFileListContainLastModified(data.readString());
                        reply.writeNoException();
                        // Encoded as count then a 0/1 marker per element, the layout that
                        // createTypedArrayList on the proxy side reads.
                        ParcelableHelper.writeTypedList(reply, result11, 1);
                        return true;
                    case TRANSACTION_updateSelinuxContext:
                        int selinuxContextResult = updateSelinuxContext(data.readString());
                        reply.writeNoException();
                        reply.writeInt(selinuxContextResult);
                        return true;
                    default:
                        // Codes not listed here fall to Binder.onTransact, which handles the
                        // framework's own codes and returns false for the rest.
                        return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client half of the contract: each method serializes its arguments, performs a blocking
         * transact and decodes the reply in the layout onTransact writes.
         */
        public static class Proxy2 implements IOplusAppDataService {
            /**
             * The binder every call is sent to; asBinder hands it back so the proxy can be passed
             * on or compared.
             */
            public IBinder remote;

            public Proxy2(IBinder remote) {
                this.remote = remote;
            }

            public String getInterfaceDescriptor() {
                return IOplusAppDataService.DESCRIPTOR;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public ParcelFileDescriptor openAppDataFile(String strPath) throws RemoteException {
                // Parcels come from a shared pool and are returned in the finally block even when
                // transact or readException throws; neither may be touched after recycle.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written before any argument, since enforceInterface on the
                    // other side reads it first.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strPath);
                    // Flags 0 makes this a two-way call: the thread blocks until the service has
                    // written the reply, and a dead service shows up as a RemoteException.
                    this.remote.transact(Stub.TRANSACTION_openAppDataFile, _data, _reply, 0);
                    // readException consumes the status written by writeNoException, or rethrows
                    // an exception the service wrote there, so it must run before the result is
                    // read.
                    _reply.readException();
                    // Reads the 0/1 marker written by writeNullableParcelable and only then the
                    // descriptor, returning null for 0.
                    return (ParcelFileDescriptor) ParcelableHelper.readParcelableWithCreator(_reply, ParcelFileDescriptor.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<OPlusFileWrapper> getAppDataFileList(String strPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strPath);
                    this.remote.transact(Stub.TRANSACTION_getAppDataFileList, _data, _reply, 0);
                    _reply.readException();
                    // createTypedArrayList reads the count and then a 0/1 marker per item,
                    // matching writeTypedListItems, and a count of -1 yields null. Example: two
                    // items with the second null arrive as 2, 1, item, 0 and come back as a
                    // two-element list ending in null.
                    return _reply.createTypedArrayList(OPlusFileWrapper.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int rename(String sourcePath, String targetPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePath);
                    _data.writeString(targetPath);
                    this.remote.transact(Stub.TRANSACTION_rename, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int backup(String sourcePath, String targetPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePath);
                    _data.writeString(targetPath);
                    this.remote.transact(Stub.TRANSACTION_backup, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int restore(String sourcePath, String targetPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePath);
                    _data.writeString(targetPath);
                    this.remote.transact(Stub.TRANSACTION_restore, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int tar(String sourcePath, String targetPath, boolean compress, String[] exclude) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePath);
                    _data.writeString(targetPath);
                    // Packed as 1 or 0 because onTransact reads this slot with readInt.
                    _data.writeInt(compress ? 1 : 0);
                    _data.writeStringArray(exclude);
                    this.remote.transact(Stub.TRANSACTION_tar, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int unTar(String sourcePath, String targetPath, boolean compress, String[] exclude) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePath);
                    _data.writeString(targetPath);
                    _data.writeInt(compress ? 1 : 0);
                    _data.writeStringArray(exclude);
                    this.remote.transact(Stub.TRANSACTION_unTar, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean stop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero reply counts as true, matching the 1 or 0 the Stub writes.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int start() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    this.remote.transact(Stub.TRANSACTION_start, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int deleteFileOrFolder(String sourcePath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePath);
                    this.remote.transact(Stub.TRANSACTION_deleteFileOrFolder, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setFilePermission(String sourcePath, int uid, int gid, int octal) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePath);
                    _data.writeInt(uid);
                    _data.writeInt(gid);
                    // octal is passed through as a plain int, with no base conversion on either
                    // side of the call.
                    _data.writeInt(octal);
                    this.remote.transact(Stub.TRANSACTION_setFilePermission, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int setFilePermissionWithModePath(String sourcePath, String modePath, int uid, int gid) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(sourcePath);
                    // modePath goes right after sourcePath and ahead of both ids, mirroring the
                    // Stub's two readString calls followed by two readInt calls.
                    _data.writeString(modePath);
                    _data.writeInt(uid);
                    _data.writeInt(gid);
                    this.remote.transact(Stub.TRANSACTION_setFilePermissionWithModePath, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<FileWrapperContainTime> getAppDataFileListContainLastModified(String strPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strPath);
                    this.remote.transact(Stub.TRANSACTION_getAppDataFileListContainLastModified, _data, _reply, 0);
                    _reply.readException();
                    // Same count-and-marker decoding as getAppDataFileList, built with this
                    // element type's creator.
                    return _reply.createTypedArrayList(FileWrapperContainTime.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateSelinuxContext(String strPath) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(strPath);
                    this.remote.transact(Stub.TRANSACTION_updateSelinuxContext, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Static codec helpers the Stub uses when writing replies; the layouts they produce are the
     * ones Parcel's typed-list reader and readNullableParcelable expect.
     */
    class ParcelableHelper {
        /**
         * Delegates to readNullableParcelable through a raw Creator, so the result is an Object
         * the caller must cast, as the proxy does to ParcelFileDescriptor.
         */
        public static Object readParcelableWithCreator(Parcel in, Parcelable.Creator creator) {
            return readNullableParcelable(in, creator);
        }

        /**
         * Takes a raw List and passes it to the generic writer unchecked; each element must be a
         * Parcelable or writeToParcel cannot be called on it.
         */
        public static void writeTypedList(Parcel out, List value, int flags) {
            writeTypedListItems(out, value, flags);
        }

        public static void writeParcelable(Parcel out, Parcelable parcelable, int parcelableFlags) {
            writeNullableParcelable(out, parcelable, parcelableFlags);
        }

        public static <T> T readNullableParcelable(Parcel in, Parcelable.Creator<T> c) {
            // Reads one int marker: non-zero means an object follows and the creator builds it,
            // while 0 means null was sent and nothing more is read for this slot.
            return in.readInt() != 0 ? c.createFromParcel(in) : null;
        }

        public static <T extends Parcelable> void writeTypedListItems(Parcel out, List<T> list, int parcelableFlags) {
            // A null list is encoded as count -1, distinct from 0 for an empty list, so the reader
            // can return null rather than an empty list.
            if (list == null) {
                out.writeInt(-1);
                return;
            }
            // Example: a list of three with the middle element null writes 3, then 1 and the item,
            // then 0, then 1 and the item; each element carries its own marker, so null elements
            // survive the trip.
            int size = list.size();
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                writeNullableParcelable(out, list.get(i), parcelableFlags);
            }
        }

        /**
         * Writes 1 and then the object's own fields, or only 0 for null, so a reader must check
         * the marker before calling a creator.
         */
        public static <T extends Parcelable> void writeNullableParcelable(Parcel out, T parcelable, int parcelableFlags) {
            if (parcelable != null) {
                out.writeInt(1);
                parcelable.writeToParcel(out, parcelableFlags);
                return;
            }
            out.writeInt(0);
        }
    }
}
