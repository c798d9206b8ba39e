/*
 * Holds one authentication tracking record in mutable fields with defaults. toMap flattens the
 * record into a string map with snake_case keys for reporting.
 */
package com.oplus.omes.nearfield.srp.base

class AuthTrackInfo(
    var type: Int = -1,
    var sessionId: String = "",
    var appPackageName: String = "",
    var appVersion: String? = "",
    var version: String? = "",
    var clientRequestTime: Long = 0,
    var multiProcessTime: Long = 0,
    var serverResponseTime: Long = 0,
    var clientResponseTime: Long = 0,
    var callSuccess: Int = 0,
    var spendTime: Long = 0,
    var lockTime: Long = 0,
    var serverCode: Int = 0
) {

    /**
     * Builds a new map on each call holding all thirteen fields as strings. A null appVersion or
     * version becomes an empty string, and numbers go through toString, so the default type -1
     * becomes "-1".
     */
    fun toMap() : Map<String,String> {
        val map = mutableMapOf<String,String>()
        map["type"] = type.toString()
        map["session_id"] = sessionId
        map["app_package_name"] = appPackageName
        map["app_version"] = appVersion ?: ""
        map["version"] = version ?: ""
        map["client_request_time"] = clientRequestTime.toString()
        map["multi_process_time"] = multiProcessTime.toString()
        map["server_response_time"] = serverResponseTime.toString()
        map["client_response_time"] = clientResponseTime.toString()
        map["call_success"] = callSuccess.toString()
        map["spend_time"] = spendTime.toString()
        map["lock_time"] = lockTime.toString()
        map["server_code"] = serverCode.toString()

        return map
    }
}
