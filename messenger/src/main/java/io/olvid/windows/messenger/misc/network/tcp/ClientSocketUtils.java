package io.olvid.windows.messenger.misc.network.tcp;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Client side of the loopback hand-over to a running instance (see TcpServer).
 */
public final class ClientSocketUtils {
    private static final int CONNECT_TIMEOUT_MS = 3_000;

    private ClientSocketUtils() {
    }

    /**
     * A socket connected to host:port. The port is read as unsigned, since it is stored in two
     * bytes as a signed short.
     */
    public static Socket getBindedTcpSocket(String host, short port) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, Short.toUnsignedInt(port)), CONNECT_TIMEOUT_MS);
            return socket;
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }
}
