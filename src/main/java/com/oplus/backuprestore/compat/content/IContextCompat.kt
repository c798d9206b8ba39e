/*
 * Declares the two context operations that ContextCompat exposes by delegation. The path lookup
 * may return null.
 */
package com.oplus.backuprestore.compat.content

import android.content.Intent
import android.os.Bundle
import android.os.UserHandle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.io.File

interface IContextCompat : ReflectClassNameInstance {

    fun getSharedPreferencesPath(fileName: String): File?

    fun startActivityAsUser(intent: Intent, option: Bundle, userHandle: UserHandle)
}
