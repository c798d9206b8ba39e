/*
 * Exposes the note plugin through the SDK's BRPluginService and adds no behavior of its own.
 */
package com.oplus.melsaren.thirdPlugin.note

import com.oplus.backup.sdk.v2.component.BRPluginService

class ThirdNotePluginService : BRPluginService()
