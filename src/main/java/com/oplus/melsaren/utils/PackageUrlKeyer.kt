package com.oplus.melsaren.utils

import coil.request.Options
import selection.key

/**
 * The cache key is the item's key, so two PackageUrls for the same item with different sources
 * share one cached icon.
 */
class PackageUrlKeyer : i.b_2<PackageUrl> {
    override fun a(data: PackageUrl, options: Options): String {
        return data.item.key
    }
}
