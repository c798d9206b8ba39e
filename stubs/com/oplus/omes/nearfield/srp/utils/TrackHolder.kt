// Stand-in for the near-field SRP SDK's holder of its statistics reporter.
package com.oplus.omes.nearfield.srp.utils

import com.oplus.omes.nearfield.srp.track.TrackReporter

object TrackHolder {
    val reporter = TrackReporter()
}
