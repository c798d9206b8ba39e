// Stand-in for the wallet SDK's configuration: the wallet app's provider, clone types and features.
package com.jalrovik.wallet.clonephone.config

import android.net.Uri

object CloneConfig {
    private const val PACKAGE_NAME = "com.jalrovik.wallet"
    private const val AUTHORITY = "com.jalrovik.wallet.clonephone.provider"

    fun packageName(): String = PACKAGE_NAME

    fun authority(): String = AUTHORITY

    fun contentUri(): Uri = Uri.parse("content://$AUTHORITY")
}

enum class CloneType(private val typeValue: Int) {
    Default(0),
    Alternate(1);

    fun value(): Int = typeValue
}

class CloneFeature(private val featureName: String, private val featureVersion: Int) {
    fun name(): String = featureName

    fun version(): Int = featureVersion
}
