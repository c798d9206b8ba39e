/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.oplus.melsaren.file.scan.apploader

class EmptyMarker
