package role.compat;

import android.app.role.RoleManager;
import android.content.Context;
import android.os.Build;
import android.os.UserHandle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;

import com.oplus.compat.annotation.HookApi;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.tingle.ipc.TingleServiceManager;

import java.util.concurrent.Executor;
import java.util.function.Consumer;

public class RoleHolderHelper {

    /**
     * Add a role holder to the list of role holders of a certain role.
     *
     * @param context the context used to get system service
     * @param roleName the name of the role
     * @param packageName the package name of the role holder to set as role holder
     * @param flags optional behavior flags
     * @param user the user of the role holder
     * @param executor the executor for the callback
     * @param callback the callback executed when the operation is complete
     *
     * @throws UnSupportedApiVersionException If the version of OS is before Q
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    @HookApi
    public static void addRoleHolder(Context context, @NonNull String roleName,
                                     @NonNull String packageName, int flags,
                                     @NonNull UserHandle user,
                                     @NonNull Executor executor,
                                     @NonNull Consumer<Boolean> callback) throws UnSupportedApiVersionException {
        // The OS check runs in order: after Q the manager comes from TingleServiceManager.getSystemService, on Q itself from
        // getSystemService, and anything older throws before any role call is made.
        if(SdkVersionUtils.isAndroid11OrLater()) {
            // Both branches ask for the "role" service, and the cast assumes what comes back is a
            // RoleManager.
            RoleManager manager = (RoleManager)TingleServiceManager.getSystemService(context, "role");
            manager.addRoleHolderAsUser(roleName, packageName, flags, user, executor, callback);
        }else if(SdkVersionUtils.isAndroid10OrLater()) {
            // On Q the platform service is taken straight from the context.
            RoleManager manager = (RoleManager) context.getSystemService("role");
            manager.addRoleHolderAsUser(roleName, packageName, flags, user, executor, callback);
        } else {
            // Callers on versions older than Q must catch this, because no callback is ever
            // delivered to them.
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
    }

    /**
     * Remove a role holder from the list of role holders of a certain role.
     *
     * @param context the context used to get system service
     * @param roleName the name of the role
     * @param packageName the package name of the role holder to remove
     * @param flags optional behavior flags
     * @param user the user of the role holder
     * @param executor the executor for the callback
     * @param callback the callback executed when the operation is complete
     *
     * @throws UnSupportedApiVersionException If the version of OS is before Q
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    @HookApi
    public static void removeRoleHolder(Context context, @NonNull String roleName,
                                        @NonNull String packageName, int flags,
                                        @NonNull UserHandle user,
                                        @NonNull Executor executor,
                                        @NonNull Consumer<Boolean> callback) throws UnSupportedApiVersionException{
        // Same version order as addRoleHolder, so both methods pick their RoleManager source the
        // same way.
        if(SdkVersionUtils.isAndroid11OrLater()) {
            RoleManager manager = (RoleManager)TingleServiceManager.getSystemService(context, "role");
            manager.removeRoleHolderAsUser(roleName, packageName, flags, user, executor, callback);
        }else if(SdkVersionUtils.isAndroid10OrLater()) {
            RoleManager manager = (RoleManager) context.getSystemService("role");
            manager.removeRoleHolderAsUser(roleName, packageName, flags, user, executor, callback);
        }else {
            // The callback never runs here; the failure reaches the caller only as this exception.
            throw new UnSupportedApiVersionException("Not supported before Q");
        }
    }
}
