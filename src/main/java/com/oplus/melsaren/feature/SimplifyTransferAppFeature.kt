/*
 * Feature singleton with an empty value; hasFeature only checks that its key is present in both
 * maps.
 */
package com.oplus.melsaren.feature

object SimplifyTransferAppFeature : Feature("")
