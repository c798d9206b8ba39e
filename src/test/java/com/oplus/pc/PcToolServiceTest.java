package com.oplus.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import pcserver.ProcessorFactory;

/**
 * The PC tool starts PcToolService (as `am start-foreground-service` does): the phone waits for the
 * PC (CONNECTING) with its servers listening on this machine; the PC's connect command is answered
 * with the version info and the state becomes CONNECTED.
 */
@RunWith(RobolectricTestRunner.class)
public class PcToolServiceTest {
    private ServiceController<PcToolService> service;

    @Before
    public void startService() {
        service = Robolectric.buildService(PcToolService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopService() {
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePcConnectsAndGetsTheVersionInfo() throws Exception {
        assertEquals(PcStatesManager.PcBRState.CONNECTING, PcStatesManager.getInstance().getState());
        try (PcToolClient pc = new PcToolClient(ProcessorFactory.CMD_PORT)) {
            pc.sendCommand(10001, null, false);
            JSONObject version = pc.awaitCommand(20001, 10000);
            assertNotNull("no version info", version);
            JSONObject extraInfo = new JSONObject(version.getString("extraInfo"));
            assertEquals(1, extraInfo.getInt("commVersion"));
            // no region mark set: the device is of the home region (CN)
            assertFalse(extraInfo.getBoolean("isOversea"));
            assertEquals(PcStatesManager.PcBRState.CONNECTED, PcStatesManager.getInstance().getState());
        }
    }

    @Test
    public void aMalformedMessageIsRefusedAndTheSessionGoesOn() throws Exception {
        try (PcToolClient pc = new PcToolClient(ProcessorFactory.CMD_PORT)) {
            pc.sendCommand(10001, null, false);
            assertNotNull(pc.awaitCommand(20001, 10000));
            // a body that is no JSON, then one that names no command: both are refused, unanswered
            pc.sendFrame(PcToolClient.CMD_TYPE, "{not json");
            pc.sendFrame(PcToolClient.CMD_TYPE, "{\"uuid\":\"x\",\"needAck\":true}");
            String uuid = pc.sendCommand(10002, null, true);
            JSONObject ack = pc.awaitCommand(11000, 10000);
            assertNotNull("the next command is not answered", ack);
            assertEquals(uuid, ack.getString("uuid"));
            assertEquals(PcStatesManager.PcBRState.CONNECTED, PcStatesManager.getInstance().getState());
        }
    }
}
