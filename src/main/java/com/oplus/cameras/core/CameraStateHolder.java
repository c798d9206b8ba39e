/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.oplus.cameras.core;

public final class CameraStateHolder {
}
