/*
 * Base of every feature flag: Gson serializes its mutable value string into the exchanged config
 * JSON.
 */
package com.oplus.melsaren.feature

open class Feature(var value: String)
