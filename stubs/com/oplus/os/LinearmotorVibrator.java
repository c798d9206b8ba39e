// Stand-in for the device OS's linear-motor vibrator service; a stock phone has no such service, so nothing hands one out.
package com.oplus.os;

public class LinearmotorVibrator {
    private LinearmotorVibrator() {
    }

    public void vibrate(WaveformEffect effect) {
    }
}
