/*
 * Defines the binder contract for a remote app-data service, together with the client and server
 * plumbing that carries calls across processes. A caller gets an implementation through
 * Stub.asInterface, which returns the Stub subclass itself when it lives in the caller's process
 * and otherwise wraps the binder in a Proxy2. Proxy2 writes each call's arguments into a Parcel,
 * sends it under a fixed transaction code and reads the reply. Stub.onTransact reads the same
 * arguments in the same order, calls the abstract method, then writes a no-exception header
 * followed by the result. ParcelHelper encodes nullable parcelable results, and DefaultImpl
 * returns null, zero or false from every method.
 */
package com.coloros.exsystemservice.appdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Every method can throw RemoteException because a proxy call may fail in transport;
 * implementations inside Stub receive the already unpacked arguments and their return value is
 * sent back unchanged.
 */
public interface IOppoAppDataService extends IInterface {
   /**
    * Sent as the interface token at the front of every proxy request and checked by the stub, so
    * both sides must hold the identical string; it is also the key under which Stub registers
    * itself for local lookup.
    */
   String DESCRIPTOR = "com.coloros.exsystemservice.appdata.IOppoAppDataService";

   /**
    * The int results of these methods are opaque here: neither Stub nor Proxy2 interprets them, so
    * their meaning is set entirely by the service implementation.
    */
   int backup(String packageName, String outputFilePath) throws RemoteException;

   int deleteFileOrFolder(String filePath) throws RemoteException;

   List<FileWrapper> getAppDataFileList(String appDataFileName) throws RemoteException;

   ParcelFileDescriptor openAppDataFile(String appDataFileName) throws RemoteException;

   int rename(String oldName, String newName) throws RemoteException;

   int restore(String packageName, String inputFilePath) throws RemoteException;

   int setFilePermission(String filePath, int uid, int gid, int dirModes) throws RemoteException;

   int setFilePermissionWithModePath(String filePath, String modePath, int uid, int gid) throws RemoteException;

   int start() throws RemoteException;

   boolean stop() throws RemoteException;

   int tar(String tarFilePath, String sourceDirPath, boolean ignoreRoot, String[] filterNames) throws RemoteException;

   int unTar(String tarFilePath, String outputDirPath, boolean ignoreRoot, String[] entryNames) throws RemoteException;

   /**
    * Static helpers that give parcelable values a leading int marker, so that null can cross the
    * binder and be told apart from a real object on the reading side.
    */
   public static class ParcelHelper {
      /**
       * Unchecked wrapper over readTypedObject; callers cast the result, as Proxy2 does for
       * ParcelFileDescriptor.
       */
      public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
         return readTypedObject(parcel, creator);
      }

      public static void writeParcelableList(Parcel parcel, List list, int flags) {
         writeTypedList(parcel, list, flags);
      }

      public static void writeParcelable(Parcel parcel, Parcelable parcelable, int flags) {
         writeTypedObject(parcel, parcelable, flags);
      }

      /**
       * Reads the marker written by writeTypedObject; a zero marker yields null without consuming
       * any object data, so the read position stays aligned for whatever follows.
       */
      public static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
         T result = null;
         if (parcel.readInt() != 0) {
            result = creator.createFromParcel(parcel);
         }

         return result;
      }

      // A null list is written as a size of -1.
      public static <T extends Parcelable> void writeTypedList(Parcel parcel, List<T> list, int flags) {
         if (list == null) {
            parcel.writeInt(-1);
         } else {
            int size = list.size();
            parcel.writeInt(size);

            for(int index = 0; index < size; ++index) {
               writeTypedObject(parcel, list.get(index), flags);
            }
         }

      }

      // Each object is preceded by a presence marker (1 present, 0 null).
      public static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int flags) {
         if (parcelable != null) {
            parcel.writeInt(1);
            parcelable.writeToParcel(parcel, flags);
         } else {
            parcel.writeInt(0);
         }

      }
   }

   /**
    * Server-side base: a service extends this and implements the interface methods, and the binder
    * driver delivers incoming calls to onTransact.
    */
   public abstract static class Stub extends Binder implements IOppoAppDataService {
      /**
       * Wire codes shared by Stub and Proxy2; the stub compares them against
       * FIRST_CALL_TRANSACTION (1) and LAST_CALL_TRANSACTION, so 1 through 12 are all treated as
       * user calls, and changing any value breaks clients built against the old numbering.
       */
      static final int TRANSACTION_backup = 4;
      static final int TRANSACTION_deleteFileOrFolder = 10;
      static final int TRANSACTION_getAppDataFileList = 2;
      static final int TRANSACTION_openAppDataFile = 1;
      static final int TRANSACTION_rename = 3;
      static final int TRANSACTION_restore = 5;
      static final int TRANSACTION_setFilePermission = 11;
      static final int TRANSACTION_setFilePermissionWithModePath = 12;
      static final int TRANSACTION_start = 9;
      static final int TRANSACTION_stop = 8;
      static final int TRANSACTION_tar = 6;
      static final int TRANSACTION_unTar = 7;

      /**
       * Registering this object under the descriptor is what lets queryLocalInterface in
       * asInterface return it directly for callers in the same process.
       */
      public Stub() {
         this.attachInterface(this, "com.coloros.exsystemservice.appdata.IOppoAppDataService");
      }

      /**
       * A null binder yields null rather than a proxy.
       */
      public static IOppoAppDataService asInterface(IBinder binder) {
         if (binder == null) {
            return null;
         } else {
            IInterface localInterface = binder.queryLocalInterface("com.coloros.exsystemservice.appdata.IOppoAppDataService");
            // If the binder belongs to this process the local object is used, so calls run as
            // plain method calls with no parceling; otherwise a new Proxy2 is created on each
            // call.
            return localInterface != null && localInterface instanceof IOppoAppDataService ? (IOppoAppDataService)localInterface : new IOppoAppDataService.Stub.Proxy2(binder);
         }
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         boolean flag = false;
         String first;
         String second;
         String modePath;
         String[] names;
         boolean stopped;
         int value;
         // The interface check applies only to user call codes; system codes such as
         // INTERFACE_TRANSACTION fall outside that range and skip it.
         if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.coloros.exsystemservice.appdata.IOppoAppDataService");
         }

         int result;
         // Answers a descriptor query by writing the interface name; no token is read first.
         if (code == INTERFACE_TRANSACTION) {
            reply.writeString("com.coloros.exsystemservice.appdata.IOppoAppDataService");
            return true;
         } else {
            switch(code) {
            case TRANSACTION_openAppDataFile:
               ParcelFileDescriptor descriptor = this.openAppDataFile(data.readString());
               reply.writeNoException();
               // Flag 1 is the return-value write flag, with which ParcelFileDescriptor closes its
               // own descriptor after writing; a null descriptor is sent as a 0 marker and read
               // back as null by the proxy.
               IOppoAppDataService.ParcelHelper.writeParcelable(reply, descriptor, 1);
               return true;
            case TRANSACTION_getAppDataFileList:
               List<FileWrapper> fileList = this.getAppDataFileList(data.readString());
               reply.writeNoException();
               // Written as a size followed by a marker and body for each element, with -1 for a
               // null list, which is the layout Parcel.createTypedArrayList in Proxy2 reads back.
               IOppoAppDataService.ParcelHelper.writeParcelableList(reply, fileList, 1);
               return true;
            case TRANSACTION_rename:
               first = data.readString();
               second = data.readString();
               result = this.rename(first, second);
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            case TRANSACTION_backup:
               first = data.readString();
               second = data.readString();
               result = this.backup(first, second);
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            case TRANSACTION_restore:
               first = data.readString();
               second = data.readString();
               result = this.restore(first, second);
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            case TRANSACTION_tar:
               first = data.readString();
               second = data.readString();
               // The boolean arrives as an int: any nonzero value means true, so a proxy call with
               // ignoreRoot true writes 1 and flag becomes true here; flag starts false and only
               // one case runs per call.
               if (data.readInt() != 0) {
                  flag = true;
               }

               // createStringArray returns null when the proxy wrote a null array, so the
               // implementation may receive a null filter list.
               names = data.createStringArray();
               result = this.tar(first, second, flag, names);
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            case TRANSACTION_unTar:
               first = data.readString();
               second = data.readString();
               if (data.readInt() != 0) {
                  flag = true;
               }

               names = data.createStringArray();
               result = this.unTar(first, second, flag, names);
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            case TRANSACTION_stop:
               stopped = this.stop();
               reply.writeNoException();
               // The boolean is sent as 1 or 0 and the proxy turns any nonzero value back into
               // true.
               reply.writeInt(stopped ? 1 : 0);
               return true;
            case TRANSACTION_start:
               value = this.start();
               reply.writeNoException();
               reply.writeInt(value);
               return true;
            case TRANSACTION_deleteFileOrFolder:
               value = this.deleteFileOrFolder(data.readString());
               reply.writeNoException();
               reply.writeInt(value);
               return true;
            // Reads the path and then uid, gid and dirModes in that order; the local variables are
            // reused as slots, so the call passes path, uid, gid and dirModes positionally.
            case TRANSACTION_setFilePermission:
               first = data.readString();
               value = data.readInt();
               result = data.readInt();
               code = data.readInt();
               value = this.setFilePermission(first, value, result, code);
               reply.writeNoException();
               reply.writeInt(value);
               return true;
            // Reads the path, mode path, uid and gid in the proxy's write order; result and value
            // hold uid and gid before result is reused for the return code.
            case TRANSACTION_setFilePermissionWithModePath:
               first = data.readString();
               modePath = data.readString();
               result = data.readInt();
               value = data.readInt();
               result = this.setFilePermissionWithModePath(first, modePath, result, value);
               reply.writeNoException();
               reply.writeInt(result);
               return true;
            default:
               // Unknown codes go to Binder's default handling, which covers the other system
               // transactions.
               return super.onTransact(code, data, reply, flags);
            }
         }
      }

      public static class Proxy2 implements IOppoAppDataService {
         /**
          * The remote service's binder; every transaction goes through it and asBinder returns it.
          */
         public IBinder remote;

         public Proxy2(IBinder remote) {
            this.remote = remote;
         }

         public String getInterfaceDescriptor() {
            return "com.coloros.exsystemservice.appdata.IOppoAppDataService";
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         @Override
         public ParcelFileDescriptor openAppDataFile(String appDataFileName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            ParcelFileDescriptor result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               data.writeString(appDataFileName);
               // Flag 0 makes the call synchronous, so the reply parcel is filled before transact
               // returns.
               this.remote.transact(TRANSACTION_openAppDataFile, data, reply, 0);
               // Rethrows any exception the service reported in place of the no-exception header;
               // it must come before any result is read because the header precedes the result.
               reply.readException();
               // Reads the presence marker the stub wrote; a 0 marker gives null, otherwise the
               // descriptor is rebuilt from the reply.
               result = (ParcelFileDescriptor)IOppoAppDataService.ParcelHelper.readParcelable(reply, ParcelFileDescriptor.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public List<FileWrapper> getAppDataFileList(String appDataFileName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            List<FileWrapper> result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               data.writeString(appDataFileName);
               this.remote.transact(TRANSACTION_getAppDataFileList, data, reply, 0);
               reply.readException();
               // Reads a size and then each element behind its marker; a size of -1 yields a null
               // list rather than an empty one.
               result = reply.createTypedArrayList(FileWrapper.CREATOR);
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public int rename(String oldName, String newName) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               data.writeString(oldName);
               data.writeString(newName);
               this.remote.transact(TRANSACTION_rename, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public int backup(String packageName, String outputFilePath) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               data.writeString(packageName);
               data.writeString(outputFilePath);
               this.remote.transact(TRANSACTION_backup, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public int restore(String packageName, String inputFilePath) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               data.writeString(packageName);
               data.writeString(inputFilePath);
               this.remote.transact(TRANSACTION_restore, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public int tar(String tarFilePath, String sourceDirPath, boolean ignoreRoot, String[] filterNames) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               data.writeString(tarFilePath);
               data.writeString(sourceDirPath);
               // The boolean is encoded as 1 or 0 to match the stub's nonzero test.
               data.writeInt(ignoreRoot ? 1 : 0);
               // writeStringArray records a null array distinctly, so the stub sees null rather
               // than an empty array.
               data.writeStringArray(filterNames);
               this.remote.transact(TRANSACTION_tar, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public int unTar(String tarFilePath, String outputDirPath, boolean ignoreRoot, String[] entryNames) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               data.writeString(tarFilePath);
               data.writeString(outputDirPath);
               data.writeInt(ignoreRoot ? 1 : 0);
               data.writeStringArray(entryNames);
               this.remote.transact(TRANSACTION_unTar, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public boolean stop() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            boolean result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               this.remote.transact(TRANSACTION_stop, data, reply, 0);
               reply.readException();
               // Any nonzero reply counts as true, matching the 1 or 0 the stub writes.
               result = reply.readInt() != 0;
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public int start() throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               this.remote.transact(TRANSACTION_start, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public int deleteFileOrFolder(String filePath) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               data.writeString(filePath);
               this.remote.transact(TRANSACTION_deleteFileOrFolder, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         /**
          * The three ints are written in the order the stub reads them: uid, gid, dirModes.
          */
         @Override
         public int setFilePermission(String filePath, int uid, int gid, int dirModes) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               data.writeString(filePath);
               data.writeInt(uid);
               data.writeInt(gid);
               data.writeInt(dirModes);
               this.remote.transact(TRANSACTION_setFilePermission, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }

         @Override
         public int setFilePermissionWithModePath(String filePath, String modePath, int uid, int gid) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            int result;
            try {
               data.writeInterfaceToken("com.coloros.exsystemservice.appdata.IOppoAppDataService");
               data.writeString(filePath);
               data.writeString(modePath);
               data.writeInt(uid);
               data.writeInt(gid);
               this.remote.transact(TRANSACTION_setFilePermissionWithModePath, data, reply, 0);
               reply.readException();
               result = reply.readInt();
            } finally {
               reply.recycle();
               data.recycle();
            }

            return result;
         }
      }
   }

   /**
    * Inert implementation that returns null, zero or false from every method without doing
    * anything.
    */
   public static class DefaultImpl implements IOppoAppDataService {
      @Override
      public ParcelFileDescriptor openAppDataFile(String appDataFileName) throws RemoteException {
         return null;
      }

      @Override
      public List<FileWrapper> getAppDataFileList(String appDataFileName) throws RemoteException {
         return null;
      }

      @Override
      public int rename(String oldName, String newName) throws RemoteException {
         return 0;
      }

      @Override
      public int backup(String packageName, String outputFilePath) throws RemoteException {
         return 0;
      }

      @Override
      public int restore(String packageName, String inputFilePath) throws RemoteException {
         return 0;
      }

      @Override
      public int tar(String tarFilePath, String sourceDirPath, boolean ignoreRoot, String[] filterNames) throws RemoteException {
         return 0;
      }

      @Override
      public int unTar(String tarFilePath, String outputDirPath, boolean ignoreRoot, String[] entryNames) throws RemoteException {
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
      public int deleteFileOrFolder(String filePath) throws RemoteException {
         return 0;
      }

      @Override
      public int setFilePermission(String filePath, int uid, int gid, int dirModes) throws RemoteException {
         return 0;
      }

      @Override
      public int setFilePermissionWithModePath(String filePath, String modePath, int uid, int gid) throws RemoteException {
         return 0;
      }

      @Override
      public IBinder asBinder() {
         return null;
      }
   }
}
