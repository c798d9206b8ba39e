package com.oplus.backuprestore.compat.storage

/**
 * Defaults to the factory's choice, so the reflective no-arg construction picks the variant for
 * this device.
 */
class TmpStorageCompatProxy(compat: ITmpStorageManagerCompat = TmpStorageDalroRia.getInstance()) :
    ITmpStorageManagerCompat by compat
