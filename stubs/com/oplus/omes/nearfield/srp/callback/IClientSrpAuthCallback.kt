// Stand-in for the near-field SRP SDK's step-completion callback.
package com.oplus.omes.nearfield.srp.callback

interface IClientSrpAuthCallback {
    fun onComplete()
}
