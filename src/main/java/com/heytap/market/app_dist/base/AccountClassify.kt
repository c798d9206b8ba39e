/*
 * Age-group categories for an account, each storing its own name as its type.
 */
package com.heytap.market.app_dist.base

/**
 * 用户账户分类
 */
enum class AccountClassify(val type: String) {
    CHILD("CHILD"),
    TEEN("TEEN"),
    ADULT("ADULT"),
    UNKNOWN("UNKNOWN");
}
