/*
 * Keys by item id and path joined by an underscore, so source doesn't affect caching.
 */
package com.oplus.melsaren.utils

import coil.key.Keyer
import coil.request.Options

class PackageUrlKeyer : Keyer<PackageUrl> {
    override fun key(data: PackageUrl, options: Options): String {
        return data.item.id + "_" + data.item.path
    }
}
