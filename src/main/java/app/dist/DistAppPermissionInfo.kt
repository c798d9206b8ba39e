package app.dist

/**
 * type defaults to TYPE_SPECIAL, while group and desc default to empty strings but may still be
 * set to null.
 */
data class DistAppPermissionInfo(
    // 权限组
    var group: String? = "",
    // 描述
    var desc: String? = "",
    // 权限组类型，取值见 TYPE_*
    var type: Int = TYPE_SPECIAL,
) {
    companion object {
        const val TYPE_NORMAL = 1        //普通

        const val TYPE_DANGEROUS = 2      //危险

        const val TYPE_SPECIAL = 3        //特殊
    }
}
