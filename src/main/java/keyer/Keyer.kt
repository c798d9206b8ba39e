package keyer

import coil.request.Options

/**
 * 图片缓存key
 *
 */
fun interface Keyer<T : Any> {
    /**
     * 根据用户数据，生成缓存key用于缓存
     */
    fun key(data: T, options: Options): String?
}
