package com.oplus.backuprestore.compat.storage

import com.oplus.backuprestore.common.utils.SdkVersionUtils

/**
 * Defaults to the factory's choice, so the reflective no-arg construction picks the variant for
 * this device.
 */
class TmpStorageCompatProxy(compat: ITmpStorageManagerCompat = createTmpStorageCompat()) :
    ITmpStorageManagerCompat by compat

/** Android 15 and later use the OplusStorageManager tmp-storage calls; older releases the VL path. */
fun createTmpStorageCompat(): ITmpStorageManagerCompat =
    if (SdkVersionUtils.isAndroid15OrLater()) TmpStorageCompatVV() else TmpStorageCompatVL()
