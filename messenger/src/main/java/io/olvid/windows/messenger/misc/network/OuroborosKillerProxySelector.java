package io.olvid.windows.messenger.misc.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * Installed as the JVM-wide proxy selector: it asks the system selector it wraps, but never sends
 * a connection through a proxy that would loop back on itself. Connections to this machine go
 * direct, a proxy whose address is the target itself is dropped, and wrapping another instance
 * of this class wraps its delegate instead, so repeated installs do not chain.
 */
public class OuroborosKillerProxySelector extends ProxySelector {
    private static final List<Proxy> DIRECT = List.of(Proxy.NO_PROXY);

    private final ProxySelector delegate;

    public OuroborosKillerProxySelector(ProxySelector delegate) {
        this.delegate = delegate instanceof OuroborosKillerProxySelector other ? other.delegate : delegate;
    }

    @Override
    public List<Proxy> select(URI uri) {
        if (uri == null) {
            throw new IllegalArgumentException("uri is null");
        }
        String host = uri.getHost();
        if (delegate == null || host == null || isLoopback(host)) {
            return DIRECT;
        }
        List<Proxy> proxies = delegate.select(uri);
        if (proxies == null) {
            return DIRECT;
        }
        List<Proxy> usable = proxies.stream().filter(proxy -> !pointsTo(proxy, host, uri.getPort())).toList();
        return usable.isEmpty() ? DIRECT : usable;
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException exception) {
        if (delegate != null) {
            delegate.connectFailed(uri, address, exception);
        }
    }

    private static boolean isLoopback(String host) {
        if (host.equalsIgnoreCase("localhost")) {
            return true;
        }
        // only literal addresses are parsed: no name lookup happens here
        try {
            return InetAddress.ofLiteral(host.replace("[", "").replace("]", "")).isLoopbackAddress();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static boolean pointsTo(Proxy proxy, String host, int port) {
        if (proxy.type() == Proxy.Type.DIRECT || !(proxy.address() instanceof InetSocketAddress proxyAddress)) {
            return false;
        }
        return proxyAddress.getHostString().equalsIgnoreCase(host) && (port == -1 || proxyAddress.getPort() == port);
    }
}
