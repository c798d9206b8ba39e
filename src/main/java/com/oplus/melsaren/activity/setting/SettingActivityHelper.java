/*
 * Declares a public final class with no fields or methods of its own.
 */
package com.oplus.melsaren.activity.setting;

public final class SettingActivityHelper {
}
