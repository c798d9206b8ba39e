/*
 * Wraps the OutputConfiguration constructor in a static factory, tying one camera output to the
 * given Surface.
 */
package com.oplus.cameras.core;

import android.hardware.camera2.params.OutputConfiguration;
import android.view.Surface;

/**
 * Factory for OutputConfiguration.
 */
public final class OutputConfigs {

    public static OutputConfiguration createOutputConfiguration(Surface surface) {
        return new OutputConfiguration(surface);
    }
}
