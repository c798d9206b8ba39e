/*
 * Declares a public final class that has no members of its own.
 */
package com.oplus.melsaren.activity.rest;

public final class RestActivityHelper {
}
