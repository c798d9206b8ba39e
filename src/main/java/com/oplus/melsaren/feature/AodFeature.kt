/*
 * Feature singleton whose value is "1"; if passed to addFeature, it is keyed as "AodFeature".
 */
package com.oplus.melsaren.feature

object AodFeature : Feature("1")
