/*
 * Wraps the camera2 SessionConfiguration constructor in a static factory, passing all four
 * arguments through unchanged.
 */
package com.oplus.cameras.core;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Factory for SessionConfiguration.
 */
public final class SessionConfigs {

    public static SessionConfiguration createSessionConfiguration(int sessionType,
            List<OutputConfiguration> outputsConfig, Executor executor,
            CameraCaptureSession.StateCallback stateCallback) {
        // The state callback is invoked on the given executor when the capture session is
        // configured or fails to configure.
        return new SessionConfiguration(sessionType, outputsConfig,
                executor, stateCallback);
    }
}
