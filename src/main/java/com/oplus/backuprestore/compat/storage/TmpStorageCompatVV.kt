/*
 * Mounts and unmounts temporary storage through reflection on the class named in
 * OPLUS_STORAGE_MANAGER_CLASS. Both calls first check a boolean system property, which is read
 * once and cached. If it is false they return 0 or false without reflecting. Otherwise each call
 * loads the class, takes the object returned by its static getInstance, and invokes the named
 * method with the given arguments. A result of the wrong type and any thrown error both collapse
 * to that same 0 or false.
 */
package com.oplus.backuprestore.compat.storage

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ReflectUtils2
import com.oplus.backuprestore.compat.os.SystemPropertiesCompat

class TmpStorageCompatVV : ITmpStorageManagerCompat {

    companion object {
        const val TAG = "TmpStorageCompatVV"
        const val OPLUS_STORAGE_MANAGER_CLASS = "android.os.storage.OplusStorageManager"
        const val GET_INSTANCE_METHOD = "getInstance"
        const val MOUNT_METHOD = "mountTmpStor"
        const val UNMOUNT_METHOD = "unmountTmpStor"
        const val TMPSTOR_FEATURE_PROP = "storage.feature.tmpstor"
    }

    /**
     * Read on first use only, so later changes to the property are not seen by this instance.
     */
    private val supportedLazy by lazy {
        SystemPropertiesCompat.getInstance().getBoolean(TMPSTOR_FEATURE_PROP, false)
    }

    fun checkSupported(): Boolean {
        return supportedLazy
    }

    /**
     * The third parameter is named fileDescriptor here but flags in the interface. It is passed
     * through unchanged as the third int argument.
     */
    override fun mountTmpStor(mountPoint: String, userId: Int, fileDescriptor: Int): Int {
        if (!checkSupported()) {
            BackupLogger.debug(TAG, "mountTmpStor not supportStorage")
            return 0
        }
        try {
            val classOplus = Class.forName(OPLUS_STORAGE_MANAGER_CLASS)
            val methodInstance = classOplus.getMethod(GET_INSTANCE_METHOD)
            val instance = methodInstance.invoke(null)
            val objectClass: Class<Any> = instance.javaClass
            val mountResult = ReflectUtils2.invokeMethodWithParams(
                instance,
                objectClass,
                MOUNT_METHOD,
                arrayOf(String::class.java, Int::class.java, Int::class.java),
                arrayOf(mountPoint, userId, fileDescriptor))
            BackupLogger.debug(TAG, "mountTmpStor = $mountResult")
            // A non-Int result, including null, becomes 0. That is the same value as the
            // unsupported and failure paths, so callers cannot tell these cases apart.
            return (mountResult as? Int) ?: 0
        } catch (throwable: Throwable) {
            BackupLogger.error(TAG, "mountTmpStor $throwable")
            return 0
        }
    }

    override fun unmountTmpStor(mountPoint: String, userId: Int): Boolean {
        if (!checkSupported()) {
            BackupLogger.debug(TAG, "unmountTmpStor not supportStorage")
            return false
        }
        try {
            val classOplus = Class.forName(OPLUS_STORAGE_MANAGER_CLASS)
            val methodInstance = classOplus.getMethod(GET_INSTANCE_METHOD)
            val instance = methodInstance.invoke(null)
            val objectClass: Class<Any> = instance.javaClass
            val unMountResult = ReflectUtils2.invokeMethodWithParams(
                instance,
                objectClass,
                UNMOUNT_METHOD,
                arrayOf(String::class.java, Int::class.java),
                arrayOf(mountPoint, userId))
            BackupLogger.debug(TAG, "unmountTmpStor = $unMountResult")
            return (unMountResult as? Boolean) ?: false
        } catch (throwable: Throwable) {
            BackupLogger.error(TAG, "unmountTmpStor $throwable")
            return false
        }
    }

    override fun isSupported(): Boolean {
        return checkSupported()
    }
}
