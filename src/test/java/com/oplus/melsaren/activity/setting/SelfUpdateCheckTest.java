package com.oplus.melsaren.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.oplus.backuprestore.common.base.ReflectClassNameInstance;
import com.oplus.backuprestore.domestic.update_self.update.PackageItem;
import com.oplus.backuprestore.domestic.update_self.update.RSURequest;
import com.oplus.backuprestore.domestic.update_self.update.RSUResponse;
import com.oplus.backuprestore.domestic.update_self.update.VersionInfoHelper;
import com.oplus.melsaren.update.DownloadInfo2;
import com.oplus.melsaren.update.ISelfUpdateManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import okio.ByteString;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * "Check for updates" in a domestic build: the self-update manager the app loads by name asks the update
 * server (address from the system property) for the app's newest package. The server here is a stand-in
 * on this machine that answers with the packages the test gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateCheckTest {
    private HttpServer server;
    /**
     * The handler runs on the server's own thread, so the request is passed back to the test
     * thread through an atomic reference.
     */
    private final AtomicReference<RSURequest> asked = new AtomicReference<>();

    @After
    public void stopServer() {
        if (server != null) {
            // Stops at once, with no grace period for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void serverOfferingNothingLeavesNoUpdate() throws Exception {
        DownloadInfo2 info = check(Collections.emptyList());
        assertNull(info);
        // The request must name the backup app's package.
        assertEquals("com.coloros.backuprestore", asked.get().getPackageName());
    }

    @Test
    public void serverOfferingANewerPackageGivesItsDownload() throws Exception {
        // The offered version code "900" must come back as 900L, and the size 4096 and the URL
        // must come back unchanged.
        PackageItem newer = new PackageItem(1, "900", "9.0.0", "Fixes", "abc", 4096, "com.coloros.backuprestore",
                "http://127.0.0.1/app.apk", null, null, null, null);
        DownloadInfo2 info = check(Collections.singletonList(newer));
        assertNotNull(info);
        assertEquals(900L, info.getAppVersionCode());
        assertEquals("http://127.0.0.1/app.apk", info.getDownloadUrl());
        assertEquals(4096L, info.getAppSize());
    }

    @Test
    public void noServerSetAsksNobody() throws Exception {
        // Loaded by class name, the same way the app loads its domestic manager.
        ISelfUpdateManager manager = ReflectClassNameInstance.Companion.createInstance(
                "com.oplus.backuprestore.domestic.update_self.SelfUpdateManagerProxy");
        // runBlocking lets Java call the suspending checkUpdate and wait for it to finish.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> manager.checkUpdate(cont));
        // KEY_RSU_URL is not set in this test, so no server is asked and no download info exists.
        assertNull(manager.getDownloadInfo());
    }

    private DownloadInfo2 check(List<PackageItem> offered) throws Exception {
        // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the system
        // default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/rsu/check", exchange -> {
            asked.set(RSURequest.Companion.getADAPTER().decode(exchange.getRequestBody()));
            byte[] body = RSUResponse.Companion.getADAPTER().encode(new RSUResponse(null, offered, ByteString.EMPTY));
            // An empty offer can encode to zero bytes. A length of -1 tells HttpServer there is no
            // body, whereas 0 would mean a chunked body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Points the manager at this server before checkUpdate reads the address.
        ShadowSystemProperties.override(VersionInfoHelper.KEY_RSU_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/rsu/check");

        ISelfUpdateManager manager = ReflectClassNameInstance.Companion.createInstance(
                "com.oplus.backuprestore.domestic.update_self.SelfUpdateManagerProxy");
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> manager.checkUpdate(cont));
        // Proves the request reached the server before the result is read.
        assertNotNull(asked.get());
        return manager.getDownloadInfo();
    }
}
