/*
 * Names each check and action a start flow can be in. The constants carry no data, so callers tell
 * them apart only by identity, name or declaration order. Existing comments give the meaning of
 * each one.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

enum class StartState {
    /**
     * 初始化空闲状态
     */
    CHECK_IDLE,

    /**
     * 检测是否已经执行数据覆盖
     */
    CHECK_DATA_COVER,

    /**
     * 检测是否需要进行手机锁屏校验
     */
    CHECK_VERIFY_SCREEN_LOCK,

    /**
     * 选择要迁移的数据后检测备份是否join
     */
    CHECK_SELECT_SIZE,

    /**
     * 检测新机的设备版本是否低版本，如果是则提示需要升级新机
     */
    CHECK_HIGHER_VERSION,

    /**
     * 检测是否同意了隐私声明，如果没有还需要提示用户
     */

    CHECK_PRIVACY,
    /**
     * 检测是否弹过解锁密码才能进行加密还原的密码设置
     */
    CHECK_LOCAL_VERIFY_CODE,

    /**
     * 准备备份数据
     */
    PREPARE_DATA_TO_BACKUP,

    /**
     * 第3方的继续恢复
     */
    CONTINUE_BACKUP,

    /**
     * 用户选择取消恢复
     */
    CANCEL_RESUME,

    /**
     * 校验账户是否支持互传
     */
    CHECK_ACCOUNT_TRANSFER,

    /**
     * 监控折叠屏显示
     */
    CHECK_FOLD_DISPLAY
}
