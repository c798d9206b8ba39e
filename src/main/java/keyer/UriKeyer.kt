package keyer

import android.content.ContentResolver
import android.net.Uri
import coil.request.Options
import coil.util.i_2

/**
 * uri缓存key
 *
 */
class UriKeyer : Keyer<Uri> {

    override fun key(data: Uri, options: Options): String {
        // Only android.resource URIs add a suffix computed from the current resources
        // configuration; other schemes key on the URI string alone.
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            data.toString() + '-' + i_2.s(options.context.resources.configuration)
        } else {
            data.toString()
        }
    }
}
