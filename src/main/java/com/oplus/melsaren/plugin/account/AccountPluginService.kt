/*
 * Adds nothing to BRPluginService; all behaviour is inherited from the base class.
 */
package com.oplus.melsaren.plugin.account

import com.oplus.backup.sdk.v2.component.BRPluginService

class AccountPluginService : BRPluginService() {
}
