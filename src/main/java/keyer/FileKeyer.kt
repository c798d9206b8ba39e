/*
 * Builds an image cache key from a file path; with addLastModified, editing the file changes its
 * key.
 */
package keyer

import coil.request.Options
import java.io.File

/**
 * 文件缓存key
 *
 */
class FileKeyer(
    private val addLastModified: Boolean
) : Keyer<File> {

    override fun key(data: File, options: Options): String {
        return if (addLastModified) data.path + ":" + data.lastModified() else data.path
    }
}
