package app.compat.oplus;

import com.calvofen.inner.os.EnvironmentWrapper;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefMethod;

import java.io.File;

public class EnvironmentCompat2 {

    // Fields are bound by name to the static methods of android.os.OppoBaseEnvironment.
    public static class OppoDirectories {

        private static RefMethod<File> getOppoCustomDirectory;

        private static RefMethod<File> getOppoEngineerDirectory;

        private static RefMethod<File> getOppoProductDirectory;

        private static RefMethod<File> getOppoVersionDirectory;

        static {
            // Binds each RefMethod field by its own name, so renaming a field breaks the lookup
            // for that method.
            RefClass.load(OppoDirectories.class, "android.os.OppoBaseEnvironment");
        }
    }

    public static Object getExternalStorageDirectory(Object userEnvironment) {
        // The argument must be an EnvironmentWrapper.UserEnvironmentWrapper, such as the value
        // from createUserEnvironment; anything else throws ClassCastException.
        return ((EnvironmentWrapper.UserEnvironmentWrapper) userEnvironment).getExternalStorageDirectory();
    }

    /**
     * @return the result of android.os.OppoBaseEnvironment#getOppoCustomDirectory()
     */

    public static Object getOppoCustomDirectory() {
        // Passing null as the receiver invokes the bound method statically; the same holds for the
        // other directory getters below.
        return OppoDirectories.getOppoCustomDirectory.call(null);
    }

    /**
     * @return the result of android.os.OppoBaseEnvironment#getOppoEngineerDirectory()
     */

    public static Object getOppoEngineerDirectory() {
        return OppoDirectories.getOppoEngineerDirectory.call(null);
    }

    /**
     * @return the result of android.os.OppoBaseEnvironment#getOppoProductDirectory()
     */

    public static Object getOppoProductDirectory() {
        return OppoDirectories.getOppoProductDirectory.call(null);
    }

    /**
     * @return the result of android.os.OppoBaseEnvironment#getOppoVersionDirectory()
     */

    public static Object getOppoVersionDirectory() {
        return OppoDirectories.getOppoVersionDirectory.call(null);
    }

    /**
     * The returned object is the argument that getExternalStorageDirectory expects.
     */
    public static Object createUserEnvironment(int userId) {
        return new EnvironmentWrapper.UserEnvironmentWrapper(userId);
    }

    /**
     * @return the result of com.calvofen.inner.os.EnvironmentWrapper#getVendorDirectory()
     */
    public static Object getVendorDirectory() {
        return EnvironmentWrapper.getVendorDirectory();
    }
}
