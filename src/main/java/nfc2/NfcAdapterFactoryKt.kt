/*
 * Returns a new NFC adapter compat instance on every call: NfcAdapterCompatVU when
 * SdkVersionUtils.isAndroid14OrLater() is true, otherwise NfcAdapterCompatVL.
 */
package nfc2

import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.nfc.INfcAdapterCompat
import com.oplus.backuprestore.compat.nfc.NfcAdapterCompatVL
import com.oplus.backuprestore.compat.nfc.NfcAdapterCompatVU

/**
 * NFC 适配器工厂。
 */
fun createNfcAdapterCompat(): INfcAdapterCompat {
    // 根据系统版本切换独立的 NFC 适配器实现类。
    return if (SdkVersionUtils.isAndroid14OrLater()) {
        NfcAdapterCompatVU()
    } else {
        NfcAdapterCompatVL()
    }
}
