/*
 * Wraps another SSLSocketFactory so that every socket it hands out is narrowed to TLS 1.3 and 1.2,
 * and to those listed suites that the wrapped factory supports. The constructor computes that
 * intersection once. Each createSocket overload forwards to the delegate and passes the result
 * through restrict, and both suite getters report the same intersection.
 */
package io.olvid.windows.messenger.misc.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Delegating socket factory that restricts TLS to versions 1.2 and 1.3 with forward-secret AEAD
 * cipher suites.
 */
public class CustomSSLSocketFactory extends SSLSocketFactory {
    public static final String[] ENABLED_PROTOCOLS = {"TLSv1.3", "TLSv1.2"};
    /**
     * These are standard JSSE names: the first three are TLS 1.3 suites and the rest are ECDHE
     * suites for TLS 1.2. Entries the runtime lacks are dropped by the constructor.
     */
    public static final String[] ENABLED_CIPHER_SUITES = {
            "TLS_AES_256_GCM_SHA384",
            "TLS_AES_128_GCM_SHA256",
            "TLS_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256",
            "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
            "TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256",
    };

    private final SSLSocketFactory delegate;
    private final String[] cipherSuites;

    public CustomSSLSocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
        // only the listed suites this runtime supports
        List<String> supported = Arrays.asList(delegate.getSupportedCipherSuites());
        // Keeps the listed order; for example, a runtime without the two ECDHE CHACHA20_POLY1305
        // suites yields seven entries. Filtering here matters because setEnabledCipherSuites
        // rejects any unsupported name with IllegalArgumentException.
        this.cipherSuites = Arrays.stream(ENABLED_CIPHER_SUITES).filter(supported::contains).toArray(String[]::new);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Returns a copy, so a caller can't alter the array that restrict hands to every socket.
        return cipherSuites.clone();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return cipherSuites.clone();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return restrict(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return restrict(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return restrict(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return restrict(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return restrict(delegate.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket() throws IOException {
        // An unconnected socket is narrowed before any connect, so its later handshake already
        // uses the restriction.
        return restrict(delegate.createSocket());
    }

    private Socket restrict(Socket socket) {
        // Sockets that are not SSLSockets come back unchanged.
        if (socket instanceof SSLSocket sslSocket) {
            sslSocket.setEnabledProtocols(ENABLED_PROTOCOLS);
            sslSocket.setEnabledCipherSuites(cipherSuites);
        }
        return socket;
    }
}
