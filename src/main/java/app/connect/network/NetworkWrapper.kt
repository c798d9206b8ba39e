/*
 * Bundles an Android network's NetworkInfo, LinkProperties and Network handle, each nullable, into
 * the single value that NetworkListener.acceptNetwork receives. The nested builder collects the
 * three parts through chained with-calls, and build copies them into a new wrapper.
 */
package app.connect.network

import android.net.LinkProperties
import android.net.Network
import android.net.NetworkInfo

data class NetworkWrapper(
    var networkInfo: NetworkInfo?,
    var linkProperties: LinkProperties?,
    var network: Network?
) {
    class NetworkWrapperBuilder {
        private var networkInfo: NetworkInfo? = null
        private var linkProperties: LinkProperties? = null
        private var network: Network? = null

        fun withNetworkInfo(networkInfo: NetworkInfo?): NetworkWrapperBuilder {
            this.networkInfo = networkInfo
            return this
        }

        fun withLinkProperties(linkProperties: LinkProperties?): NetworkWrapperBuilder {
            this.linkProperties = linkProperties
            return this
        }

        fun withNetwork(network: Network?): NetworkWrapperBuilder {
            this.network = network
            return this
        }

        /**
         * Any part never set stays null, so building from a fresh builder yields a wrapper with
         * all three fields null.
         */
        fun build(): NetworkWrapper {
            return NetworkWrapper(
                networkInfo = this.networkInfo,
                linkProperties = this.linkProperties,
                network = this.network
            )
        }
    }
}
