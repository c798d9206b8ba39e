package com.oplus.backuprestore.common.utils

enum class NavigationState {
    /**
     * Listed in order of increasing transparency.
     */
    NORMAL, //正常状态.

    TRANSPARENT, //底部栏透明化.

    TRANSPARENT_ALL, //导航栏完全透明.
}
