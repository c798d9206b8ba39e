/*
 * Mutable device version record; SDK and OS version numbers default to 0.
 */
package data

data class VersionInfo(
    var id : Int,
    var model : String?,
    var osVersion :String?,
    var androidVersion : String?,
    var androidSdkInt : Int = 0,  // api level
    var osVersionInt :Int = 0
)
