// Stand-in for the near-field SRP SDK's auth-prepare step (only its log tag is read in the build).
package com.oplus.omes.nearfield.srp.impl

class ClientSrpAuthPrepareImpl {
    val tag = "ClientSrpAuthPrepareImpl"
}
