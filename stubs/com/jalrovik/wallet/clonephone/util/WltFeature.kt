// Stand-in for the wallet SDK's feature names (older API).
package com.jalrovik.wallet.clonephone.util

enum class WltFeature {
    SHIFT_NFC
}
