package com.oplus.melsaren.utils

import android.widget.ImageView
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest

/**
 * Uses the shared IconBindingHelper loader unless one is passed; the builder block runs after data
 * and target are set, so it can override either.
 */
fun ImageView.load(
    data: Any,
    imageLoader: ImageLoader = IconBindingHelper.getImageLoader(),
    builder: ImageRequest.Builder.() -> Unit = {}
): Disposable = ImageRequest.Builder(context).data(data).target(this).apply(builder).build().let {
    imageLoader.enqueue(it)
}
