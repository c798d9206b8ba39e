/*
 * Declares an empty final class with no members or behavior.
 */
package com.oplus.melsaren.activity.newphone.fragment;

public final class NewPhoneFragmentHolder {
}
