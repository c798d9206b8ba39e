/*
 * Exercises the real FileTransferServer. Before each test the server is started with the gateway
 * set to loopback, and after each test it is stopped and the wait lasts until its handler is null
 * and its started flag is cleared. The singleton lives in the static sSockServer, so stop also
 * clears it and the next getInstance builds a new server. One test checks the listening addresses
 * and that a TCP client from the loopback is closed after being accepted. The others run the
 * handshake over MINA's VmPipe with the server's handler and codec, feed SaveFileTask a header and
 * bytes over a loopback channel, and check that a write failure ends the task without a
 * confirmation entry.
 */
package com.oplus.melsaren.file.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oplus.melsaren.connect.WifiAp;
import com.oplus.melsaren.processor.PluginProcessorCache;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.apache.mina.transport.vmpipe.VmPipeAcceptor;
import org.apache.mina.transport.vmpipe.VmPipeAddress;
import org.apache.mina.transport.vmpipe.VmPipeConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The new phone's file server as WifiAp.handleApEnabled starts it: command channel (MINA) on 8939,
 * file channel on 8940, both on the hotspot's gateway address (here the loopback: nothing listens
 * beyond this machine). The server drops peers from the loopback, so the handshake runs the
 * server's own MinaIoHandler and codec over MINA's in-memory pipe, and the file is read by the
 * server's own SaveFileTask from a loopback channel accepted by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferServerTest {
    /**
     * The folder is deleted after each test, so received files never carry over.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileTransferServer server;

    /** Stops the server as the app does when the transfer ends, and forgets the instance. */
    public static void stop() throws InterruptedException {
        // When no server exists, there is nothing to stop.
        FileTransferServer old = FileTransferServer.sSockServer;
        if (old != null) {
            old.destroy();
            long end = System.currentTimeMillis() + 10000;
            // Polls every 20 ms for up to 10 seconds; if the server has not shut down by then, the
            // instance is still forgotten.
            while ((old.handler != null || old.mSocketServerStarted) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // Clearing the singleton makes the next getInstance build a new server instead of
            // reusing the stopped one.
            FileTransferServer.sSockServer = null;
        }
    }

    @Before
    public void startServer() throws Exception {
        // Stops any server left running by an earlier test class before a new one is built.
        stop();
        Context context = RuntimeEnvironment.getApplication();
        // The gateway address is set before the server is built and started, so both channels bind
        // to the loopback.
        WifiAp.getInstance().setGatewayAddress(InetAddress.getLoopbackAddress());
        server = FileTransferServer.getInstance(PluginProcessorCache.getProcessor(context, 1));
        server.startFileServer(false);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 seconds for the server thread to report it is listening.
        while (!server.mSocketServerStarted && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(server.mSocketServerStarted);
    }

    @After
    public void stopServer() throws InterruptedException {
        stop();
    }

    @Test
    public void listensOn8939And8940OfTheGatewayAndDropsLocalPeers() throws Exception {
        // The command channel is bound to the gateway address at port 8939.
        assertEquals(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8939),
                server.mMinaServer.getLocalAddress());
        assertEquals(8940, server.mServerSocket.getLocalPort());
        assertEquals(InetAddress.getLoopbackAddress(), server.mServerSocket.getInetAddress());

        // A client on this machine is not the old phone: the server takes the session and closes
        // it at once (the reset may even reach the client before its connect completes).
        NioSocketConnector connector = new NioSocketConnector();
        connector.setHandler(new IoHandlerAdapter());
        // The connect is awaited but may fail if the reset arrives first.
        ConnectFuture local = connector.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8939))
                .awaitUninterruptibly();
        // Only a session that did connect is waited on, for up to 5 seconds, until the server
        // closes it.
        if (local.isConnected()) {
            assertTrue(local.getSession().getCloseFuture().awaitUninterruptibly(5000));
        }
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 seconds for the server to drop the session from its managed set.
        while (server.mMinaServer.getManagedSessionCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // A cumulative count of 1 shows the server did accept the session before closing it,
        // rather than refusing the connection.
        assertEquals(1, server.mMinaServer.getStatistics().getCumulativeManagedSessionCount());
        assertEquals(0, server.mMinaServer.getManagedSessionCount());
        connector.dispose();
    }

    @Test
    public void answersTheHandshake() throws Exception {
        // A VmPipe address is an in-memory port number, so no socket is opened and the loopback
        // check is not reached.
        VmPipeAddress address = new VmPipeAddress(8939);
        VmPipeAcceptor acceptor = new VmPipeAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory()));
        // The handler is an inner-class instance tied to the server under test, so the handshake
        // changes that server's state.
        acceptor.setHandler(server.new MinaIoHandler());
        acceptor.bind(address);
        BlockingQueue<PacketCommand> received = new LinkedBlockingQueue<>();
        VmPipeConnector connector = new VmPipeConnector();
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory()));
        // Only command packets are queued; any other packet type is ignored.
        connector.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                Packet packet = (Packet) message;
                if (packet.getType() == Packet.TYPE_COMMAND) {
                    received.add((PacketCommand) packet.getBody());
                }
            }
        });
        IoSession oldPhone = connector.connect(address).awaitUninterruptibly().getSession();
        // Command 0 with empty parameters opens the handshake.
        oldPhone.write(new Packet(Packet.TYPE_COMMAND, new PacketCommand(0, "", 0)));

        // apps (1048), plugins (1050), network and account state (1068), then the version (1000)
        Set<Integer> wanted = new HashSet<>(java.util.Arrays.asList(1048, 1050, 1068, 1000));
        String version = null;
        long end = System.currentTimeMillis() + 10000;
        while (!wanted.isEmpty() && System.currentTimeMillis() < end) {
            PacketCommand cmd = received.poll(200, TimeUnit.MILLISECONDS);
            // remove is true only the first time a wanted command arrives, so the version comes
            // from the first 1000 and repeated commands are ignored.
            if (cmd != null && wanted.remove(cmd.getCommand()) && cmd.getCommand() == 1000) {
                version = cmd.getParams();
            }
        }
        assertTrue("not answered: " + wanted, wanted.isEmpty());
        assertNotNull(version);
        assertTrue(version, version.length() > 0);
        // After the handshake the server's connection state is 2.
        assertEquals(2, server.connectionState);
        oldPhone.closeNow();
        connector.dispose();
        acceptor.dispose();
    }

    @Test
    public void savesAFileSentOnTheFileChannel() throws Exception {
        byte[] data = "contacts.vcf: BEGIN:VCARD".getBytes(StandardCharsets.UTF_8);
        File source = tmp.newFile("source.vcf");
        Files.write(source.toPath(), data);
        File target = new File(tmp.getRoot(), "received/Contact/contacts.vcf");

        try (ServerSocketChannel pipe = ServerSocketChannel.open()) {
            // Port 0 makes the system choose a free port on the loopback.
            pipe.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            SocketChannel sender = SocketChannel.open(pipe.getLocalAddress());
            // The connection is already pending from the line above, so accept returns it without
            // blocking for long.
            SocketChannel accepted = pipe.accept();
            // The task reads from the accepted side on its own thread, as the server would for a
            // new file connection.
            FileTransferServer.SaveFileTask task = server.new SaveFileTask(accepted, 1, 1);
            Thread reader = new Thread(task);
            reader.start();

            // the old phone's header (EncodeUtils, as FileClient writes it), then the bytes
            FileInfo info = new FileInfo(target.getAbsolutePath(), source);
            // The header is encoded with the version a file Packet carries and the data length,
            // into a 4096-byte buffer.
            ByteBuffer header = EncodeUtils.encodeFileInfoStreaming(new Packet(Packet.TYPE_FILE, info).getVersion(),
                    Packet.TYPE_FILE, info, data.length, ByteBuffer.allocate(4096), false);
            // A channel write may send only part of the buffer, so the loop writes until the
            // header is consumed.
            while (header.hasRemaining()) {
                sender.write(header);
            }
            sender.write(ByteBuffer.wrap(data));

            long end = System.currentTimeMillis() + 10000;
            // Polls up to 10 seconds until the target exists and has reached the data length.
            while ((!target.exists() || target.length() < data.length) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // Closing the sender ends the stream so the task can finish; join waits up to 5
            // seconds.
            sender.close();
            reader.join(5000);
        }
        assertTrue(target.exists());
        // The saved file must match the sent bytes exactly.
        assertArrayEquals(data, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void aFileThatCannotBeWrittenIsNotConfirmed() throws Exception {
        byte[] data = "contacts.vcf: BEGIN:VCARD".getBytes(StandardCharsets.UTF_8);
        File source = tmp.newFile("source.vcf");
        Files.write(source.toPath(), data);
        // /dev/full opens like a file and fails every write, as a full disk does
        File target = new File("/dev/full");

        try (ServerSocketChannel pipe = ServerSocketChannel.open()) {
            pipe.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
            SocketChannel sender = SocketChannel.open(pipe.getLocalAddress());
            FileTransferServer.SaveFileTask task = server.new SaveFileTask(pipe.accept(), 1, 1);
            Thread reader = new Thread(task);
            reader.start();

            FileInfo info = new FileInfo(target.getAbsolutePath(), source);
            ByteBuffer header = EncodeUtils.encodeFileInfoStreaming(new Packet(Packet.TYPE_FILE, info).getVersion(),
                    Packet.TYPE_FILE, info, data.length, ByteBuffer.allocate(4096), false);
            while (header.hasRemaining()) {
                sender.write(header);
            }
            sender.write(ByteBuffer.wrap(data));

            // the failed file ends the task (the old phone sees the socket close) and is not confirmed
            reader.join(5000);
            // Captured before the sender closes, so an ended task here cannot be due to end of
            // stream and must come from the failed write.
            boolean ended = !reader.isAlive();
            sender.close();
            reader.join(5000);
            assertTrue(ended);
            // The map's contents are the assertion message, so a stray confirmation shows in the
            // failure.
            assertTrue(server.mSocketConfirmMap.toString(), server.mSocketConfirmMap.isEmpty());
        }
    }
}
