package app.clone.notice

import com.oplus.backuprestore.R

/*
 * Resource mapping utilities for converting notice types to UI resources.
 */

/**
 * Maps notice type to icon drawable resource.
 */
val ICON_RES_MAP: Map<Int, Int> = mapOf(
    UserNoticeItem.NoticeType.TYPE_1 to R.drawable.icon_not_support_categorie_app,
    UserNoticeItem.NoticeType.TYPE_2 to R.drawable.icon_not_support_account,
    UserNoticeItem.NoticeType.TYPE_3 to R.drawable.icon_not_support_privacy,
    UserNoticeItem.NoticeType.TYPE_4 to R.drawable.icon_not_support_copyright,
    UserNoticeItem.NoticeType.TYPE_5 to R.drawable.icon_not_support_wallpaper,
    UserNoticeItem.NoticeType.TYPE_6 to R.drawable.icon_not_support_bluetooth,
    UserNoticeItem.NoticeType.TYPE_7 to R.drawable.icon_not_support_system_clone,
    UserNoticeItem.NoticeType.TYPE_8 to R.drawable.icon_not_support_app_clone,
    UserNoticeItem.NoticeType.TYPE_9 to R.drawable.icon_not_support_cloud_storage,
    UserNoticeItem.NoticeType.TYPE_100 to R.drawable.icon_notice,
    UserNoticeItem.NoticeType.TYPE_101 to R.drawable.phone_clone_downgrade_icon
)

/**
 * Maps notice type to title string resource.
 */
val TITLE_RES_MAP: Map<Int, Int> = mapOf(
    UserNoticeItem.NoticeType.TYPE_1 to R.string.phone_clone_not_support_specific_app_title,
    UserNoticeItem.NoticeType.TYPE_2 to R.string.account_data,
    UserNoticeItem.NoticeType.TYPE_3 to R.string.phone_clone_not_support_security_title,
    UserNoticeItem.NoticeType.TYPE_4 to R.string.phone_clone_not_support_copyright_title,
    UserNoticeItem.NoticeType.TYPE_5 to R.string.phone_clone_not_support_wallpaper_title,
    UserNoticeItem.NoticeType.TYPE_6 to R.string.phone_clone_not_support_bluetooth_title,
    UserNoticeItem.NoticeType.TYPE_7 to R.string.phone_clone_not_support_clone_system_title,
    UserNoticeItem.NoticeType.TYPE_8 to R.string.phone_clone_not_support_clone_app_title,
    UserNoticeItem.NoticeType.TYPE_9 to R.string.phone_clone_not_support_cloud_title,
    UserNoticeItem.NoticeType.TYPE_100 to R.string.phone_clone_wallet_item_title,
    UserNoticeItem.NoticeType.TYPE_101 to R.string.phone_clone_user_tips_downgrade_title
)

/**
 * Maps notice type to tip string resource (detailed summary).
 */
val TIP_RES_MAP: Map<Int, Int> = mapOf(
    UserNoticeItem.NoticeType.TYPE_1 to R.string.phone_clone_not_support_specific_app_tips,
    UserNoticeItem.NoticeType.TYPE_2 to R.string.account_different_warns,
    UserNoticeItem.NoticeType.TYPE_3 to R.string.phone_clone_not_support_security_tips,
    UserNoticeItem.NoticeType.TYPE_4 to R.string.phone_clone_not_support_copyright_tips_new,
    UserNoticeItem.NoticeType.TYPE_5 to R.string.phone_clone_not_support_wallpaper_tips,
    UserNoticeItem.NoticeType.TYPE_6 to R.string.phone_clone_not_support_bluetooth_tips_new,
    UserNoticeItem.NoticeType.TYPE_7 to R.string.phone_clone_not_support_clone_system_tips,
    UserNoticeItem.NoticeType.TYPE_8 to R.string.phone_clone_not_support_clone_app_tips,
    UserNoticeItem.NoticeType.TYPE_9 to R.string.phone_clone_not_support_cloud_tips,
    UserNoticeItem.NoticeType.TYPE_100 to R.string.phone_clone_wallet_wlan,
    UserNoticeItem.NoticeType.TYPE_101 to R.string.phone_clone_report_downgrade_tips
)
