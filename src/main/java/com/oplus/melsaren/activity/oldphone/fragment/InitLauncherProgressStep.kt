package com.oplus.melsaren.activity.oldphone.fragment

internal class InitLauncherProgressStep(
    private val fragment: MelsaRenPrepareDataFragment,
) {
    /*
        RUN THE FRAGMENT'S START PROGRESS HANDLER.
     */
    suspend fun run() {
        // Suspends until the fragment's handler returns, so the next step waits for it.
        fragment.onStartProgressRequested()
    }
}
