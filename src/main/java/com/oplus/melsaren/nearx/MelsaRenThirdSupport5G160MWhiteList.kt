/*
 * Holds a fixed list of device model strings and answers whether a given model appears in it. The
 * list is a public mutable property, so callers can read or replace it at run time.
 * isSupport5G160M looks the model up in the list, logs the model and result, and returns true when
 * it is found.
 */
package com.oplus.melsaren.nearx

import com.oplus.backuprestore.common.utils.BackupLogger

import kotlin.jvm.JvmStatic

object MelsaRenThirdSupport5G160MWhiteList {
    private const val TAG = "PhoneCloneThirdSupport5G160MWhiteList"

    /**
     * Entries are matched exactly against the model string passed to isSupport5G160M; a repeated
     * entry has no effect on the result.
     */
    var sSupport5G160MWhiteList: ArrayList<String>? = arrayListOf(
        "V2241A",
        "V2241HA",
        "V2242A",
        "V2227A",
        "V2217A",
        "V2218A",
        "2201123C",
        "2201122C",
        "2206123SC",
        "2206122SC",
        "2203121C",
        "2211133C",
        "2210132C",
        "2304FPN6DC",
        "23127PN0CC",
        "23116PN5BC",
        "23078RKD5C",
        "CET-AL00",
        "DCO-AL00",
        "DCO-AL00",
        "BRA-AL00",
        "ALN-AL00",
        "ALN-AL80",
        "ALN-AL10",
        "PGT-AN00",
        "PGT-AN10",
        "PGT-AN20",
        "SM-S9010",
        "SM-S9060",
        "SM-S9080",
        "SM-S9110",
        "SM-S9160",
        "SM-S9180",
        "SM-S7110",
        "2311BPN23C",
        "24031PN0DC",
        "24053PY09C",
        "V2309A",
        "V2324A",
        "V2243A",
        "V2254A",
        "V2304A",
        "BVL-AN00",
        "BVL-AN16",
        "BVL-AN20",
        "MAA-AN10",
        "SM-S9210",
        "SM-S9260",
        "SM-S9280",
        "LNA-AL00",
        "MNA-AL00",
        "24129PN74C",
        "2410DPN6CC",
        "25019PNF3C",
        "25010PN30C",
        "23117RK66C",
        "24122RKC7C",
        "24127RK2CC",
        "V2366GA",
        "V2366HA",
        "V2415A",
        "V2405A",
        "V2405DA",
        "V2419A",
        "V2458A",
        "V2344A",
        "V2364A",
        "V2454A",
        "V2454DA",
        "PTP-AN00",
        "PTP-AN60",
        "PTP-AN10",
        "PTP-AN70",
        "PTP-AN20",
        "ELP-AN00",
        "SM-S9310",
        "SM-S9360",
        "SM-S9370",
        "SM-S9380",
        "CLS-AL00",
        "CLS-AL30",
        "PLR-AL00",
        "PLR-AL30",
        "PLR-AL50",
        "PLA-AL10",
        "PLU-AL10",
        "ADY-AL00",
        "ADY-AL10",
        "HBN-AL00",
        "HBN-AL10",
        "HBN-AL80",
        "HBP-AL00",
        "ADA-AL00U",
        "ADA-AL10U",
    )

    /**
     * Exposes the method to Java as a static method on the class.
     */
    @JvmStatic
    fun isSupport5G160M(model: String): Boolean {
        // indexOf compares with equals, so matching is exact and case-sensitive: "V2241A" gives
        // true, while "v2241a" or "V2241" gives false.
        val result = sSupport5G160MWhiteList?.indexOf(model) != -1
        BackupLogger.d(TAG, "isSupport5G160M model:$model result:$result")
        return result
    }
}
