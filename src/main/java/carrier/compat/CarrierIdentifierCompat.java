/*
 * Creates a CarrierIdentifier on Android 10 by calling its nine-argument constructor through
 * reflection. createCarrierIdentifier checks the SDK level first. It throws
 * UnSupportedApiVersionException on Android 11 and later, or before Android 10, and uses the
 * constructor held by CarrierIdentifierRef only in between.
 */
package carrier.compat;

import android.os.Build;
import android.service.carrier.CarrierIdentifier;

import androidx.annotation.RequiresApi;

import com.oplus.backuprestore.common.utils.SdkVersionUtils;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.utils.reflect.MethodName;
import com.oplus.utils.reflect.RefClass;
import com.oplus.utils.reflect.RefConstructor;

public class CarrierIdentifierCompat {
    @RequiresApi(api = Build.VERSION_CODES.Q)
    @Deprecated
    public static CarrierIdentifier createCarrierIdentifier(String mcc, String mnc, String spn, String imsi, String gid1, String gid2,
                                                            String iccid, int carrierIdType, int carrierId) throws UnSupportedApiVersionException {
        // Android 11 is tested first, so a newer device gets the blacklist message before the
        // Android 10 check is reached.
        if (SdkVersionUtils.isAndroid11OrLater()) {
            throw new UnSupportedApiVersionException("Not supported in R because of blacklist");
        } else if (!SdkVersionUtils.isAndroid10OrLater()) {
            throw new UnSupportedApiVersionException("Not supported before Q");
        } else {
            // Arguments must follow the MethodName params order: seven strings, then the carrier
            // id type and the carrier id as ints.
            return (CarrierIdentifier) CarrierIdentifierRef.getConstructor().newInstance(mcc, mnc, spn, imsi, gid1, gid2, iccid, carrierIdType, carrierId);
        }
    }

    /**
     * Binds the CarrierIdentifier constructor by reflection.
     */
    public static class CarrierIdentifierRef {
        static {
            // Runs when the class is first initialized, which happens before getConstructor can
            // return sConstructor.
            RefClass.load(CarrierIdentifierRef.class, CarrierIdentifier.class);
        }

        @MethodName(params = {String.class, String.class, String.class, String.class, String.class, String.class,
                String.class, int.class, int.class})
        private static RefConstructor<CarrierIdentifier> sConstructor;

        public static RefConstructor getConstructor() {
            return sConstructor;
        }
    }
}
