/*
 * Builds, when the class is loaded, one pooled connection manager with TLS and plain socket
 * factories, and hands out Apache HttpClient clients that all share it. Each client is built
 * through getBuilder, which attaches the shared pool, reads JVM system properties and applies a
 * configured user agent if one is present. Clients mark the manager as shared, so closing a client
 * leaves the pool open for the others. If the default SSL context cannot be obtained, the static
 * initializer throws and the class cannot be used.
 */
package io.olvid.windows.messenger.fx.misc;

import io.olvid.windows.messenger.configuration.AppConfiguration;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.network.CustomSSLSocketFactory;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.apache.hc.client5.http.config.ConnectionConfig;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClientBuilder;
import org.apache.hc.client5.http.impl.io.PoolingHttpClientConnectionManager;
import org.apache.hc.client5.http.socket.ConnectionSocketFactory;
import org.apache.hc.client5.http.socket.PlainConnectionSocketFactory;
import org.apache.hc.client5.http.ssl.DefaultHostnameVerifier;
import org.apache.hc.client5.http.ssl.SSLConnectionSocketFactory;
import org.apache.hc.core5.http.config.Registry;
import org.apache.hc.core5.http.config.RegistryBuilder;
import org.apache.hc.core5.util.TimeValue;

public class HttpClientHelper {

    /**
     * Static state, assigned only in the static initializer and then reused by every builder.
     */
    static CustomSSLSocketFactory sslSocketFactory;
    static SSLConnectionSocketFactory sslsf;
    static org.apache.hc.core5.http.config.Registry<ConnectionSocketFactory>  socketFactoryRegistry;
    static PoolingHttpClientConnectionManager connectionManager;
    static HttpClientBuilder httpClientBuilder;

    public final static int HTTP_200_OK = 200;
    public final static int HTTP_BAD_REQUEST = 400;
    public final static int HTTP_UNAUTHORIZED = 401;

    public final static String HTTP_CONTENT_TYPE = "Content-Type";
    public final static String HTTP_CONTENT_TYPE_APP_FORM_URL_ENCODED_VALUE = "application/x-www-form-urlencoded";
    public final static String HTTP_CONTENT_TYPE_APP_JSON_VALUE = "application/json";

    static {
        try {
            // Wraps the JVM default SSL socket factory in the app's CustomSSLSocketFactory.
            sslSocketFactory = new CustomSSLSocketFactory(SSLContext.getDefault().getSocketFactory());
        } catch (NoSuchAlgorithmException e) {
            AppLogger.e("HttpClientHelper::init couldn't create ssl factory", e);
            // Throwing from the static initializer makes class initialization fail, so no client
            // is ever built without TLS.
            throw new IllegalStateException();
        }

        // HTTPS connections are limited to the protocols and cipher suites listed in
        // CustomSSLSocketFactory, and hostnames are checked against certificates.
        sslsf = new SSLConnectionSocketFactory(sslSocketFactory, CustomSSLSocketFactory.ENABLED_PROTOCOLS, CustomSSLSocketFactory.ENABLED_CIPHER_SUITES, new DefaultHostnameVerifier());

        // Maps the https and http schemes to their socket factories; other schemes have no factory
        // registered.
        socketFactoryRegistry  = RegistryBuilder.<ConnectionSocketFactory> create()
                .register("https", sslsf)
                .register("http", new PlainConnectionSocketFactory())
                .build();

        // The pooling manager serves several connections at once, shared by every client from
        // this helper.
        connectionManager = new PoolingHttpClientConnectionManager(socketFactoryRegistry);
        // The 5-second connect and socket timeouts are the pool default, so they apply to every
        // client from this helper.
        ConnectionConfig config = ConnectionConfig.custom()
                .setConnectTimeout(5000, TimeUnit.MILLISECONDS)
                .setSocketTimeout(5000, TimeUnit.MILLISECONDS)
                .build();
        connectionManager.setDefaultConnectionConfig(config);
        connectionManager.closeIdle(TimeValue.of(10L, TimeUnit.SECONDS));
    }

    public static CloseableHttpClient getHttpClient() {
        HttpClientBuilder httpClientBuilder = getBuilder();
        return httpClientBuilder.build();
    }


    /**
     * getBuilder has already set any configured user agent; this later call overrides it with the
     * given one, and cookies are not kept.
     */
    public static CloseableHttpClient getHttpClient(String userAgent) {
        HttpClientBuilder httpClientBuilder = getBuilder();
        httpClientBuilder.setUserAgent(userAgent);
        httpClientBuilder.disableCookieManagement();
        return httpClientBuilder.build();
    }


    private static HttpClientBuilder getBuilder() {
        HttpClientBuilder httpClientBuilder = HttpClientBuilder.create();
        httpClientBuilder.setConnectionManager(connectionManager);
        // Shared means a client's close does not shut down the static pool that other clients
        // still use.
        httpClientBuilder.setConnectionManagerShared(true);
        // The builder also honours standard JVM networking system properties, such as proxy
        // settings.
        httpClientBuilder.useSystemProperties();
        AppConfiguration.getInstance().getHttpUserAgentProperty()
                .ifPresent(httpClientBuilder::setUserAgent);
        return httpClientBuilder;
    }

}
