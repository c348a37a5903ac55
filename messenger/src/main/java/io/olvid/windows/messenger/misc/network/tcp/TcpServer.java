package io.olvid.windows.messenger.misc.network.tcp;

import io.olvid.windows.messenger.logger.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.Consumer;

/**
 * Loopback-only server through which a second launch of the app hands its link over to the
 * running instance. Each connection carries one message: everything the client writes until it
 * closes the connection is passed to the consumer, on the server's own thread.
 */
public class TcpServer {
    private static final int MAX_MESSAGE_SIZE = 64 * 1024;
    private static final int READ_TIMEOUT_MS = 5_000;

    private final AppLogger logger = new AppLogger(TcpServer.class);
    private final Consumer<byte[]> onBytesReceived;
    private ServerSocket serverSocket;

    public TcpServer(Consumer<byte[]> onBytesReceived) {
        this.onBytesReceived = onBytesReceived;
    }

    /**
     * Listens on a free port of the loopback interface. True when listening (also when already
     * started).
     */
    public synchronized boolean startServer() {
        if (serverSocket != null) {
            return true;
        }
        try {
            ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            serverSocket = server;
            Thread thread = new Thread(() -> acceptLoop(server), "App-TcpServer");
            thread.setDaemon(true);
            thread.start();
            return true;
        } catch (IOException e) {
            logger.error("TcpServer: couldn't listen on the loopback interface", e);
            return false;
        }
    }

    public synchronized void stopServer() {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } catch (IOException e) {
            logger.warning("TcpServer: couldn't close the server socket: %s", e.getMessage());
        }
        serverSocket = null;
    }

    /**
     * The listening port, or -1 when the server is not started.
     */
    public synchronized int getPort() {
        return serverSocket == null ? -1 : serverSocket.getLocalPort();
    }

    private void acceptLoop(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                client.setSoTimeout(READ_TIMEOUT_MS);
                InputStream inputStream = client.getInputStream();
                byte[] bytes = inputStream.readNBytes(MAX_MESSAGE_SIZE + 1);
                if (bytes.length > MAX_MESSAGE_SIZE) {
                    logger.warning("TcpServer: message too long, dropped");
                } else if (bytes.length > 0) {
                    onBytesReceived.accept(bytes);
                }
            } catch (IOException e) {
                if (!server.isClosed()) {
                    logger.warning("TcpServer: connection failed: %s", e.getMessage());
                }
            } catch (RuntimeException e) {
                logger.error("TcpServer: message handling failed", e);
            }
        }
    }
}
