/*
 * Declares a public final class that has no fields or methods of its own.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel;

public final class OldPhoneViewModelConstants {
}
