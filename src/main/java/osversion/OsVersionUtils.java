package osversion;

import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplusx.sysapi.utils.exception.UnSupportedOsVersionException;

/**
 * Checks the device OS version code (11.3 = 22, 12 = 23, ...) before a system API call, as the
 * {@code RequiresOsVersion} marks of the callers state it.
 */
public class OsVersionUtils {

    /**
     * Throws when the OS version is below {@code minVersion}.
     */
    public static void checkOsVersion(int minVersion) throws UnSupportedOsVersionException {
        int osVersion = OSVersionCompat.getInstance().getOsVersion();
        if (osVersion < minVersion) {
            throw new UnSupportedOsVersionException("not supported before os version " + minVersion + ", current " + osVersion);
        }
    }

    /**
     * Throws when the OS version is below {@code minVersion} or at or above {@code deprecatedVersion},
     * from which the API is gone.
     */
    public static void checkOsVersion(int minVersion, int deprecatedVersion) throws UnSupportedOsVersionException {
        // The lower bound is checked first, so an OS that is too old gets that message rather than
        // the deprecated one.
        checkOsVersion(minVersion);
        int osVersion = OSVersionCompat.getInstance().getOsVersion();
        // The deprecated version itself already throws: with deprecatedVersion 23, version 22
        // passes and 23 fails.
        if (osVersion >= deprecatedVersion) {
            throw new UnSupportedOsVersionException("deprecated since os version " + deprecatedVersion + ", current " + osVersion);
        }
    }
}
