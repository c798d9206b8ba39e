// Stand-in for the near-field SRP SDK's client: a stock phone has no near-field SRP service, so it is never supported.
package com.oplus.omes.nearfield.srp

import android.content.Context

object NearFieldSrpClient {
    fun isSupported(context: Context): Boolean = false
}
