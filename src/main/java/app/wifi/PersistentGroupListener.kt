/*
 * Gives the platform's AddPersistentGroupListenerNative interface a local name and adds no
 * members.
 */
package app.wifi

import com.oplus.compat.net.wifi.p2p.WifiP2pManagerNative

interface PersistentGroupListener : WifiP2pManagerNative.AddPersistentGroupListenerNative
