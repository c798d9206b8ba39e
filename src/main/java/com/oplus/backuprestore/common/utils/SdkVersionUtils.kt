/*
 * Wraps comparisons of Build.VERSION.SDK_INT in named checks, one per Android release from 5 to
 * 16, each comparing the running level against a constant defined here with >=. Every check goes
 * through getSdkInt, so the level is read from the platform on each call and nothing is cached.
 * The ChecksSdkIntAtLeast annotations let lint treat a true result as proof that the matching API
 * level is available, which clears NewApi warnings inside the guarded branch. isSdkSupported is
 * only an alias for the Android 11 check.
 */
package com.oplus.backuprestore.common.utils

import android.os.Build
import androidx.annotation.ChecksSdkIntAtLeast

object SdkVersionUtils {

    /**
     * Each constant is a compile-time const taken from Build.VERSION_CODES, so its value is
     * inlined into callers. The values rise strictly from ANDROID_5 upward, which the >= checks
     * rely on to make every later check imply the earlier ones.
     */
    const val ANDROID_5 = Build.VERSION_CODES.LOLLIPOP
    const val ANDROID_5_1 = Build.VERSION_CODES.LOLLIPOP_MR1
    const val ANDROID_6 = Build.VERSION_CODES.M
    const val ANDROID_7 = Build.VERSION_CODES.N
    const val ANDROID_7_1 = Build.VERSION_CODES.N_MR1
    const val ANDROID_8 = Build.VERSION_CODES.O
    const val ANDROID_8_1 = Build.VERSION_CODES.O_MR1
    const val ANDROID_9 = Build.VERSION_CODES.P
    const val ANDROID_10 = Build.VERSION_CODES.Q
    /**
     * ANDROID_11 is also the threshold behind isSdkSupported, so changing it moves that check as
     * well.
     */
    const val ANDROID_11 = Build.VERSION_CODES.R
    const val ANDROID_12 = Build.VERSION_CODES.S
    /**
     * ANDROID_13 is 33, so a device at SDK 33 passes isAndroid13OrLater and every earlier check
     * but fails isAndroid14OrLater, whose constant is 34.
     */
    const val ANDROID_13 = Build.VERSION_CODES.TIRAMISU
    const val ANDROID_14 = Build.VERSION_CODES.UPSIDE_DOWN_CAKE
    /**
     * The annotation on isAndroid16OrLater takes ANDROID_16 as its argument, which is allowed only
     * because these are const val; an ordinary val cannot appear in an annotation argument.
     */
    const val ANDROID_15 = Build.VERSION_CODES.VANILLA_ICE_CREAM
    // Build.VERSION_CODES.BAKLAVA, which SDK 35 stubs lack
    const val ANDROID_16 = 36

    /**
     * 获取当前 SDK 版本
     */
    @JvmStatic
    fun getSdkInt(): Int = Build.VERSION.SDK_INT

    /**
     * 是否为 Android 5.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP)
    fun isAndroid5OrLater(): Boolean = getSdkInt() >= ANDROID_5

    /**
     * 是否为 Android 5.1 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    fun isAndroid5_1OrLater(): Boolean = getSdkInt() >= ANDROID_5_1

    /**
     * 是否为 Android 6.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.M)
    fun isAndroid6OrLater(): Boolean = getSdkInt() >= ANDROID_6

    /**
     * 是否为 Android 7.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.N)
    fun isAndroid7OrLater(): Boolean = getSdkInt() >= ANDROID_7

    /**
     * 是否为 Android 7.1 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.N_MR1)
    fun isAndroid7_1OrLater(): Boolean = getSdkInt() >= ANDROID_7_1

    /**
     * 是否为 Android 8.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O)
    fun isAndroid8OrLater(): Boolean = getSdkInt() >= ANDROID_8

    /**
     * 是否为 Android 8.1 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O_MR1)
    fun isAndroid8_1OrLater(): Boolean = getSdkInt() >= ANDROID_8_1

    /**
     * 是否为 Android 9.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.P)
    fun isAndroid9OrLater(): Boolean = getSdkInt() >= ANDROID_9

    /**
     * 是否为 Android 10.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.Q)
    fun isAndroid10OrLater(): Boolean = getSdkInt() >= ANDROID_10

    /**
     * 是否为 Android 11.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.R)
    fun isAndroid11OrLater(): Boolean = getSdkInt() >= ANDROID_11

    /** SDK level from which app data (e.g. WeChat) is restored through the scoped-storage path: Android 11. */
    @JvmStatic
    fun isSdkSupported(): Boolean = isAndroid11OrLater()

    /**
     * 是否为 Android 12.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.S)
    fun isAndroid12OrLater(): Boolean = getSdkInt() >= ANDROID_12

    /**
     * 是否为 Android 13.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.TIRAMISU)
    fun isAndroid13OrLater(): Boolean = getSdkInt() >= ANDROID_13

    /**
     * 是否为 Android 14.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
    fun isAndroid14OrLater(): Boolean = getSdkInt() >= ANDROID_14

    /**
     * 是否为 Android 15.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = Build.VERSION_CODES.VANILLA_ICE_CREAM)
    fun isAndroid15OrLater(): Boolean = getSdkInt() >= ANDROID_15

    /**
     * 是否为 Android 16.0 及以上
     */
    @JvmStatic
    @ChecksSdkIntAtLeast(api = ANDROID_16)
    fun isAndroid16OrLater(): Boolean = getSdkInt() >= ANDROID_16
}
