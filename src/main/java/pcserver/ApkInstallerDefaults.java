package pcserver;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.pc.transfer.message.MessageManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The PC tool's file server: accepts the PC's file sockets on this device's loopback and hands
 * each to MessageManager, which sends backup files or saves restored ones over it.
 */
public class ApkInstallerDefaults {
    public static final String TAG = "PcDataServer";
    public static final int DATA_PORT = 28102;

    public ServerSocket serverSocket;
    public Thread acceptThread;

    public synchronized void start() {
        // start() does nothing while a server socket is open, so a second call never binds the
        // port twice.
        if (serverSocket != null) {
            return;
        }
        try {
            serverSocket = new ServerSocket();
            // Set before bind so a restart can take the port again while old connections to it
            // still linger.
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), DATA_PORT));
        } catch (IOException e) {
            BackupLogger.e(TAG, "start, bind failed: " + e);
            // stop() drops the half-made socket, so a later start() tries the bind again.
            stop();
            return;
        }
        // The thread keeps its own reference, because stop() sets the field to null while the loop
        // still runs.
        final ServerSocket server = serverSocket;
        acceptThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends only once stop() has closed this socket; a failed accept on an
                // open socket is logged and the loop waits again.
                while (!server.isClosed()) {
                    try {
                        Socket socket = server.accept();
                        BackupLogger.d(TAG, "accepted " + socket);
                        MessageManager.getInstance().onSocketAccepted(socket);
                    } catch (IOException e) {
                        BackupLogger.d(TAG, "accept ended: " + e);
                    }
                }
            }
        }, TAG);
        acceptThread.start();
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                BackupLogger.w(TAG, "stop: " + e);
            }
            serverSocket = null;
        }
        // The thread is not joined; it ends by itself when the closed socket makes accept throw.
        acceptThread = null;
    }
}
