// Stand-in for the near-field SRP SDK's authentication callback (no members are called in the build).
package com.oplus.omes.nearfield.srp.callback

interface AuthCallback
