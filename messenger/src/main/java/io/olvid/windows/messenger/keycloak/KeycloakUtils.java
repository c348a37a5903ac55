/*
 * Talks to a Keycloak (OpenID Connect) server for managed identities. It discovers the server's
 * endpoints and signing keys, builds the PKCE authorization URL, and exchanges and refreshes
 * tokens. It also calls the olvid-rest endpoints for own details, search, key upload, groups,
 * contact keys, revocation tests, transfer proofs and magic-link sessions. Every HTTP request here
 * runs on one background thread fed by blockingQueue through queuedRequest, so requests go one at
 * a time while the calling thread blocks for the result. Results come back as KeycloakCallReturn
 * holding either a value or an RfcError. Authenticated calls go through getFreshTokenIfNeeded,
 * which updates the shared SimpleAuthState in place, persists it through the engine API, and falls
 * back to id-based re-authentication when a refresh fails.
 */
package io.olvid.windows.messenger.keycloak;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.olvid.engine.Logger;
import io.olvid.engine.crypto.PRNGService;
import io.olvid.engine.crypto.Suite;
import io.olvid.engine.datatypes.ObvBase64;
import io.olvid.engine.engine.types.JsonKeycloakUserDetails;
import io.olvid.engine.engine.types.ObvKeycloakIdBasedAuthResult;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.ContactApi;
import io.olvid.windows.messenger.fx.misc.HttpClientHelper;
import io.olvid.windows.messenger.keycloak.pojos.AuthenticationProofResponsePojo;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.keycloak.pojos.GetGroupsQueryPojo;
import io.olvid.windows.messenger.keycloak.pojos.GetGroupsResponsePojo;
import io.olvid.windows.messenger.keycloak.pojos.GetKeyQueryPojo;
import io.olvid.windows.messenger.keycloak.pojos.GetKeyResponsePojo;
import io.olvid.windows.messenger.keycloak.pojos.KeycloakOlvidRestErrorResponsePojo;
import io.olvid.windows.messenger.keycloak.pojos.KeycloakSearchParamsPojo;
import io.olvid.windows.messenger.keycloak.pojos.KeycloakSearchResponsePojo;
import io.olvid.windows.messenger.keycloak.pojos.MagicSessionResponsePojo;
import io.olvid.windows.messenger.keycloak.pojos.MeQueryJson;
import io.olvid.windows.messenger.keycloak.pojos.MeResponseJson;
import io.olvid.windows.messenger.keycloak.pojos.OlvidWellKnownPojo;
import io.olvid.windows.messenger.keycloak.pojos.TokenEndpointResponsePojo;
import io.olvid.windows.messenger.keycloak.pojos.TransferProofRequestPojo;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;
import io.olvid.windows.messenger.start_up.OlvidLinkClassifier;
import io.olvid.windows.messenger.start_up.OlvidLinkType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.UrlEncodedFormEntity;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.CloseableHttpResponse;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.HttpHeaders;
import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.io.entity.EntityUtils;
import org.apache.hc.core5.http.io.entity.StringEntity;
import org.apache.hc.core5.http.message.BasicNameValuePair;
import org.apache.hc.core5.net.URIBuilder;
import org.jetbrains.annotations.VisibleForTesting;
import org.jose4j.jwk.JsonWebKey;
import org.jose4j.jwk.JsonWebKeySet;
import org.jose4j.jwk.VerificationJwkSelector;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwt.consumer.InvalidJwtException;
import org.jose4j.jwt.consumer.JwtConsumer;
import org.jose4j.jwt.consumer.JwtConsumerBuilder;
import org.jose4j.jwt.consumer.JwtContext;
import org.jose4j.keys.resolvers.JwksVerificationKeyResolver;
import org.jose4j.lang.JoseException;

/**
 * Holds only static members; its static initializers start the request thread when the class is
 * first initialized, so first use of any member has that side effect.
 */
public class KeycloakUtils {


    /**
     * Unit of work for the request thread: the loop runs each task unless isKillPill returns true,
     * in which case it stops without running it. Only the task built by stopThread answers true.
     */
    interface UnstackTask extends Runnable {
        default boolean isKillPill() { return false; }
    }

    /**
     * Unbounded FIFO shared by every queuedRequest caller and the request thread. Static fields
     * and blocks initialize in textual order, so this queue exists before the static block below
     * starts the thread that takes from it.
     */
    private static final BlockingQueue<UnstackTask> blockingQueue = new LinkedBlockingDeque<>();

    // region HTTP Consts

    public static final String QUERY_PARAMS_BEGIN = "?";
    public static final String AUTHORIZATION_REQ_PROP = "Authorization";
    /**
     * The trailing space separates the scheme from the token, so a token abc gives the header
     * value "Bearer abc".
     */
    public static final String AUTHORIZATION_BEARER_VALUE = "Bearer ";

    // endregion

    // region REQUEST PARAMS

    public static final String RESPONSE_TYPE_PARAM = "response_type";
    public static final String REDIRECT_URI_PARAM = "redirect_uri";
    public static final String CLIENT_ID_PARAM = "client_id";
    public static final String CLIENT_SECRET_PARAM = "client_secret";
    public static final String REFRESH_TOKEN_PARAM = "refresh_token";
    public static final String SCOPE_PARAM = "scope";
    public static final String GRANT_TYPE_PARAM = "grant_type";
    public static final String CODE_CHALLENGE_PARAM = "code_challenge";
    public static final String CODE_VERIFIER_PARAM = "code_verifier";
    public static final String CODE_CHALLENGE_METHOD_PARAM = "code_challenge_method";
    public static final String USERNAME_PARAM = "username";
    public static final String PASSWORD_PARAM = "password";

    /**
     * Tells the server the challenge is the SHA-256 of the verifier, which is how
     * generateChallenge computes it.
     */
    public static final String CODE_CHALLENGE_METHOD_S256_VALUE = "S256";
    public static final String RESPONSE_TYPE_CODE_VALUE = "code";
    public static final String SCOPE_OPENID_VALUE = "openid";
    public static final String SCOPE_OFFLINE_ACCESS_VALUE = "offline_access";
    public static final String GRANT_TYPE_AUTHORIZATION_CODE_VALUE = "authorization_code";
    public static final String GRANT_TYPE_REFRESH_TOKEN_VALUE = "refresh_token";
    public static final String GRANT_TYPE_PASSWORD = "password";

    // endregion

    // region Prefixes and routes

    public static final String PROTOCOL_PATH = "protocol/openid-connect/";
    /**
     * Appended straight to the realm URL with no separator, so callers must pass a realm URL that
     * ends in "/".
     */
    public static final String WELL_KNOWN_ENDPOINT = ".well-known/openid-configuration";
    /**
     * Olvid discovery document. It may carry {@code support_identity_authentication: true}
     * so the client can opt into the id-based authentication flow.
     */
    public static final String WELL_KNOWN_OLVID_ENDPOINT = ".well-known/olvid";
    public static final String TOKEN_ENDPOINT = "token";
    public static final String KEYCLOAK_REDIRECT_PROTOCOL = "olvid.openid";

    // endregion

    // region Redirect url
    public static String KEYCLOAK_REDIRECT_URL;

    private static String REDIRECT_HOST;

    static {
        // Both the host and the URL end with "/". The URL is sent unchanged in both the
        // authorization and the token requests; its host is the one the link classifier accepts.
        REDIRECT_HOST = OlvidLinkClassifier.KEYCLOAK_REDIRECT_HOST;
        KEYCLOAK_REDIRECT_URL = "https://" + REDIRECT_HOST;
    }
    // endregion

    // region olvid route
    public static final String ME_ENDPOINT = "olvid-rest/me";
    public static final String PUT_KEY_ENDPOINT = "olvid-rest/putKey";
    public static final String GET_KEY_ENDPOINT = "olvid-rest/getKey";
    public static final String SEARCH_ENDPOINT = "olvid-rest/search";
    public static final String REVOCATION_TEST_ENDPOINT = "olvid-rest/revocationTest";
    public static final String GROUPS_ENDPOINT = "olvid-rest/groups";
    /**
     * Used only by getAuthenticationProof.
     */
    private static final String TRANSFER_PROOF = "olvid-rest/transferProof";

    /** Magic link claim endpoint. It accepts anonymous POSTs (no Authorization header)
     *  because the magic link payload serves as the credential. */
    public static final String MAGIC_SESSION_ENDPOINT = "olvid-rest/getMagicSession";

    // endregion

    public static final int RFC_UNKNOWN_ERROR = 0;
    /**
     * Integer codes returned by refreshToken and getFreshTokenIfNeeded alongside HTTP_OK (200).
     * None of them equals 200, so callers test success by comparing with HTTP_OK. Only 0, 2 and 3
     * are produced in this class.
     */
    public static final int RFC_INVALID_AUTH_STATE = 1;
    public static final int RFC_AUTHENTICATION_REQUIRED = 2;
    public static final int RFC_NETWORK_ERROR = 3;
    public static final int RFC_BAD_RESPONSE = 4;
    public static final int RFC_INVALID_SIGNATURE = 5;
    public static final int RFC_SERVER_ERROR = 6;
    public static final int RFC_IDENTITY_NOT_MANAGED = 7;
    public static final int RFC_AUTHENTICATION_CANCELLED = 8;
    public static final int RFC_USER_NOT_AUTHENTICATED = 9;
    public static final int RFC_IDENTITY_ALREADY_UPLOADED = 10;
    public static final int RFC_IDENTITY_REVOKED = 11;


    /**
     * Error numbers inside the error object an olvid-rest endpoint can return with HTTP 200.
     * olvidApiRequest maps these to RfcError values, and any other number ends as
     * RFC_INTERNAL_ERROR.
     */
    public static final int ERROR_CODE_INTERNAL_ERROR = 1;
    public static final int ERROR_CODE_PERMISSION_DENIED = 2;
    public static final int ERROR_CODE_INVALID_REQUEST = 3;
    public static final int ERROR_CODE_IDENTITY_ALREADY_UPLOADED = 4;
    public static final int ERROR_CODE_IDENTITY_WAS_REVOKED = 6;

    /**
     * Number of random bytes behind the PKCE verifier. Base64url without padding turns 64 bytes
     * into 86 characters, inside the 43 to 128 character range PKCE accepts.
     */
    static final int CODE_VERIFIER_LENGTH = 64;

    public static final String PROMPT = "prompt";
    /**
     * Value of the prompt parameter. UrlEncodedFormEntity encodes the space, so the authorization
     * URL carries prompt=login+consent.
     */
    public static final String LOGIN = "login consent";
    /**
     * Carries RedirectType.name() out in buildAuthRequest and back in the redirect URL, where
     * getRedirectTypeFromUrl reads it.
     */
    private static final String STATE_PARAM = "state";

    private static final Thread unstackThread;
    public static final Pattern KEYCLOAK_REDIRECT_PATTERN;
    /**
     * Name of the authorization code both in the redirect query and in the token request form.
     */
    static final String CODE_PARAM = "code";


    /**
     * Failure reasons carried by KeycloakCallReturn. Because they implement
     * ProtocolContext.FailReason, the same values also serve as protocol failure reasons.
     */
    public enum RfcError implements ProtocolContext.FailReason {
        RFC_INTERNAL_ERROR,
        RFC_BAD_REDIRECT_URL,
        RFC_INVALID_AUTH_STATE,
        RFC_AUTHENTICATION_REQUIRED,
        RFC_NETWORK_ERROR,
        RFC_BAD_RESPONSE,
        RFC_SERVER_ERROR,
        RFC_INVALID_DETAILS_SIGNATURE,
        RFC_IDENTITY_ALREADY_UPLOADED,
        RFC_IDENTITY_REVOKED,
        RFC_IDENTITY_NOT_MANAGED,
        /** A blocking Keycloak step was interrupted. */
        RFC_INTERRUPTED,
        /** The configured Keycloak server offers no supported authentication method. */
        RFC_AUTH_NOT_SUPPORTED,
    }

    /**
     * True only when the link classifier labels the URI as a Keycloak redirect; the matching rules
     * live in OlvidLinkClassifier.
     */
    public static boolean isRedirectUri(String uri) {
        return OlvidLinkClassifier.classify(uri) == OlvidLinkType.KEYCLOAK_REDIRECT;
    }

    /**
     * Decodes group 2 of the configuration link pattern with ObvBase64 and reads it as JSON. No
     * match, a decode error or a JSON error all give null, so callers must check for null.
     */
    public static ConfigurationPojo getConfigurationFromUri(String uri) {
        try {
            Matcher m = OlvidLinkClassifier.CONFIGURATION_PATTERN.matcher(uri);
            if (m.find()) {
                return EngineWrapper.getJsonObjectMapper().readValue(ObvBase64.decode(m.group(2)), ConfigurationPojo.class);
            }
        } catch (Exception e) {
            AppLogger.e("KeycloakUtils::getConfigurationFromUri Something went wrong reading configuration ", e);
        }
        return null;
    }

    /**
     * Returns the first query parameter named code, decoded as UTF-8. A URL that does not parse,
     * or one without a code parameter, gives RFC_INTERNAL_ERROR.
     */
    public static KeycloakCallReturn<String> getStringCodeFromRedirectUrl(String url) {
        AppLogger.d("KeycloakUtils::getCodeFromRedirectUrl");
        try {
            URIBuilder uriBuilder = new URIBuilder(new URI(url), StandardCharsets.UTF_8);
            List<NameValuePair> queryParams = uriBuilder.getQueryParams(); // this getter decodes queries
            for (NameValuePair pair : queryParams) {
                if (CODE_PARAM.equals(pair.getName())) {
                    return new KeycloakCallReturn<>(Either.left(pair.getValue()));
                }
            }
        } catch (URISyntaxException e) {
            AppLogger.e("KeycloakUtils::getCodeFromRedirectUrl error parsing redirect uri", e);
        }
        return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
    }

    /**
     * Reads the state parameter that buildAuthRequest set to a RedirectType name and maps it back
     * with valueOf, so the value must match a constant name exactly, case included.
     */
    public static KeycloakCallReturn<KeycloakManager.RedirectType> getRedirectTypeFromUrl(String url) {
        AppLogger.d("KeycloakUtils::getCodeFromRedirectUrl");
        try {
            URIBuilder uriBuilder = new URIBuilder(new URI(url), StandardCharsets.UTF_8);
            List<NameValuePair> queryParams = uriBuilder.getQueryParams(); // this getter decodes queries
            for (NameValuePair pair : queryParams) {
                if (STATE_PARAM.equals(pair.getName())) {
                    return new KeycloakCallReturn<>(Either.left(KeycloakManager.RedirectType.valueOf(pair.getValue())));
                }
            }
        } catch (URISyntaxException e) {
            AppLogger.e("KeycloakUtils::getCodeFromRedirectUrl error parsing redirect uri", e);
        }
        return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
    }


    // region unstacking code

    static {
        // Request loop: take blocks until a task arrives, and tasks run one after another in queue
        // order. The loop ends when it takes the kill pill or sees its interrupt flag set at the
        // top of the loop.
        Runnable task = () -> {
            boolean isAlive = true;
            while (isAlive && !Thread.currentThread().isInterrupted()) {
                try {
                    UnstackTask httpCall = blockingQueue.take();
                    if (httpCall.isKillPill()) {
                        isAlive = false;
                    } else {
                        httpCall.run();
                    }
                } catch (InterruptedException e) {
                    AppLogger.w("The unstacking Keycloak request thread is done");
                }
            }
        };
        // Created and started once, during class initialization; this single thread serves every
        // queued call.
        unstackThread = new Thread(task);
        unstackThread.start();
        KEYCLOAK_REDIRECT_PATTERN = OlvidLinkClassifier.KEYCLOAK_REDIRECT_PATTERN;
    }

    // runs the supplier on the unstacking thread and waits for its result
    private static <T> T queuedRequest(Supplier<T> supplier) {
            // One-shot latch: the caller waits until the worker has stored the supplier's result.
            CountDownLatch latch = new CountDownLatch(1);
            AtomicReference<T> responseRef = new AtomicReference<>();
            // The result is set before countDown, so once await returns the reference holds it; a
            // supplier that returns null yields null.
            UnstackTask task = () -> {
                responseRef.set(supplier.get());
                latch.countDown();
            };
            // With a single worker running tasks in order, a supplier must not call queuedRequest
            // itself, because the worker would wait on a task only it can run. This is why getJwks
            // and readOlvidSupportsIdBasedAuth, which run inside discoverKeycloakServer's
            // supplier, go to the network directly.
            blockingQueue.add(task);
            try {
                latch.await();
            } catch (InterruptedException e) {
                // An interrupted caller stops waiting, but its task stays queued and still runs
                // later, and its result is then dropped.
                throw new RuntimeException(e);
            }
            return responseRef.get();
    }
    // endregion



    // region Keycloak requests


    private static final ObjectMapper jsonObjectMapper;
    static {
        // Shared mapper for the JSON work in this class, also handed out by getJsonObjectMapper.
        // getConfigurationFromUri uses the engine's mapper instead.
        jsonObjectMapper = new ObjectMapper();
        jsonObjectMapper.writerWithDefaultPrettyPrinter();
    }

    /**
     * Runs the whole discovery as one queued task. It fetches openid-configuration, loads the key
     * set from its jwks_uri, reads the authorization and token endpoints, then reads the Olvid
     * well-known flag; the first failing step decides the error. A non-200 discovery response, or
     * one without jwks_uri, falls through to RFC_INTERNAL_ERROR.
     */
    public static KeycloakCallReturn<KeycloakDiscovery> discoverKeycloakServer(String kcServerUrl) {
        return queuedRequest(() -> {
            AppLogger.d("KeycloakUtils::discoverKeycloakServer Discovering keycloak server at " + kcServerUrl);
            // perform get on .well-known/openid-configuration then .well-known/olvid, both on the realm URL
            try (CloseableHttpClient httpClient = HttpClientHelper.getHttpClient()) {
                // Plain concatenation, so kcServerUrl must end with "/" for the path to land under
                // the realm.
                HttpGet httpGet = new HttpGet(kcServerUrl + WELL_KNOWN_ENDPOINT);
                httpGet.addHeader(HttpHeaders.CONTENT_TYPE, "application/json");
                try (CloseableHttpResponse response = httpClient.execute(httpGet)) {
                    AppLogger.d("KeycloakUtils::discoverKeycloakServer Discovering keycloak response code :" + response.getCode());
                    if (response.getCode() == HttpURLConnection.HTTP_OK) {
                        String responseContent = EntityUtils.toString(response.getEntity());
                        // Read as a generic map so the needed keys can be checked one at a time
                        // without a dedicated class.
                        Map<String, Object> wellKnownJsonResponse = jsonObjectMapper.readValue(responseContent, new TypeReference<>() {});
                        if (wellKnownJsonResponse.containsKey("jwks_uri")) {
                            // A failed key set fetch, whether network or other, aborts discovery
                            // with that same error.
                            KeycloakCallReturn<JsonWebKeySet> jwksResult = getJwks((String) wellKnownJsonResponse.get("jwks_uri"));
                            if (!jwksResult.isSuccess()) {
                                return new KeycloakCallReturn<>(Either.right(jwksResult.getError()));
                            }

                            // Read the standard OIDC endpoints the server actually
                            // serves from its discovery document. A malformed document (a
                            // missing authorization_endpoint/token_endpoint) is reported
                            // as a bad response, distinct from a transport failure.
                            KeycloakCallReturn<OidcEndpoints> endpointsResult = resolveOidcEndpoints(wellKnownJsonResponse);
                            if (!endpointsResult.isSuccess()) {
                                AppLogger.e("KeycloakUtils::discoverKeycloakServer discovery document missing authorization_endpoint or token_endpoint");
                                return new KeycloakCallReturn<>(Either.right(endpointsResult.getError()));
                            }
                            OidcEndpoints endpoints = endpointsResult.getResult();

                            // a non-200 or unparseable Olvid document means no id-based auth; network errors fail discovery
                            KeycloakCallReturn<Boolean> olvidResult = readOlvidSupportsIdBasedAuth(kcServerUrl, httpClient);
                            if (!olvidResult.isSuccess()) {
                                return new KeycloakCallReturn<>(Either.right(olvidResult.getError()));
                            }

                            // The result is assembled only after every step has succeeded, so a
                            // KeycloakDiscovery always carries a key set, a flag and both
                            // advertised endpoints.
                            return new KeycloakCallReturn<>(Either.left(new KeycloakDiscovery(
                                    jwksResult.getResult(),
                                    olvidResult.getResult(),
                                    endpoints.authorizationEndpoint(),
                                    endpoints.tokenEndpoint())));
                        }
                    }
                }
            } catch (UnknownHostException | SocketException | SSLException | SocketTimeoutException netException) {
                // unsuccessful connection, mainly because of no access to internet -- unknownHost
                AppLogger.e("KeycloakUtils::discoverKeycloakServer socket exception ", netException);
                // Transport failures map to RFC_NETWORK_ERROR. JSON errors, other I/O errors and
                // unexpected errors below are only logged and end as RFC_INTERNAL_ERROR.
                return new KeycloakCallReturn<>(Either.right(RfcError.RFC_NETWORK_ERROR));
            } catch (JsonProcessingException exception) {
                // unable to read json response
                AppLogger.e("KeycloakUtils::discoverKeycloakServer couldn't deserialize token response ", exception);
            } catch (IOException exception) {
                // unable to execute request
                AppLogger.e("KeycloakUtils::discoverKeycloakServer couldn't execute request ", exception);
            } catch (Exception e) {
                AppLogger.e("KeycloakUtils::discoverKeycloakServer error retrieving fresh token " + e);
            }
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
        });
    }

    /**
     * Queries {@code .well-known/olvid} on the realm to read the
     * {@code support_identity_authentication} flag.
     *
     * <p>Contract:
     * <ul>
     *   <li>network/socket error → failure (propagated); discovery aborts;</li>
     *   <li>200 with a parseable body → flag value from the body;</li>
     *   <li>200 with an unparseable body → {@code false};</li>
     *   <li>any other HTTP status (e.g. 404) → {@code false};</li>
     *   <li>any other read failure → internal error.</li>
     * </ul>
     */
    private static KeycloakCallReturn<Boolean> readOlvidSupportsIdBasedAuth(String kcServerUrl, CloseableHttpClient httpClient) {
        // Reuses the client opened by discoverKeycloakServer, which is still open because this
        // runs inside that method's try-with-resources.
        HttpGet httpGet = new HttpGet(kcServerUrl + WELL_KNOWN_OLVID_ENDPOINT);
        httpGet.addHeader(HttpHeaders.CONTENT_TYPE, "application/json");
        try (CloseableHttpResponse response = httpClient.execute(httpGet)) {
            // The body is read for every status, so a 404 page is consumed before the
            // classification ignores it.
            return classifyOlvidWellKnown(response.getCode(), EntityUtils.toString(response.getEntity()));
        } catch (UnknownHostException | SocketException | SSLException | SocketTimeoutException netException) {
            // Network failure: abort discovery.
            AppLogger.e("KeycloakUtils::readOlvidSupportsIdBasedAuth socket exception ", netException);
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_NETWORK_ERROR));
        } catch (Exception exception) {
            // Any other read failure (I/O, entity consumption) → internal error.
            AppLogger.e("KeycloakUtils::readOlvidSupportsIdBasedAuth couldn't read olvid well-known ", exception);
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
        }
    }

    /**
     * Pure classification of a {@code .well-known/olvid} HTTP response (status +
     * body) into a flag value. Extracted from the I/O path so the contract is unit-testable
     * without a live HTTP client.
     *
     * @param statusCode HTTP status of the response.
     * @param body       response body (the olvid well-known JSON).
     * @return success with the supported flag; {@code false} for a non-200 status or an unparseable body.
     */
    @VisibleForTesting
    public static KeycloakCallReturn<Boolean> classifyOlvidWellKnown(int statusCode, String body) {
        // For example, a 404 gives success(false), not an error, so discovery carries on without
        // id-based auth.
        if (statusCode != HttpURLConnection.HTTP_OK) {
            AppLogger.d("KeycloakUtils::classifyOlvidWellKnown non-200 (" + statusCode + ") -> not supported");
            return new KeycloakCallReturn<>(Either.left(false));
        }
        try {
            OlvidWellKnownPojo wellKnown = jsonObjectMapper.readValue(body, OlvidWellKnownPojo.class);
            // Boolean.TRUE.equals turns a missing or null flag into false; only an explicit true
            // gives true.
            return new KeycloakCallReturn<>(Either.left(Boolean.TRUE.equals(wellKnown.getSupportIdentityAuthentication())));
        } catch (JsonProcessingException parseException) {
            AppLogger.d("KeycloakUtils::classifyOlvidWellKnown 200 but unparseable body -> not supported: " + parseException);
            return new KeycloakCallReturn<>(Either.left(false));
        }
    }

    /** The two standard OIDC endpoints an Olvid client needs, sourced from the server discovery document. */
    public record OidcEndpoints(String authorizationEndpoint, String tokenEndpoint) {}

    /**
     * Extracts the {@code authorization_endpoint} and {@code token_endpoint} URLs the
     * server advertises in its OIDC discovery document. A document missing either one
     * (or holding a blank value) is reported as an {@link RfcError#RFC_BAD_RESPONSE}.
     *
     * <p>Pure and {@code @VisibleForTesting} so the contract can be unit-tested without
     * a live HTTP client, mirroring {@link #classifyOlvidWellKnown(int, String)}.
     *
     * @return success with the two endpoints, or a failure result if either is missing.
     */
    @VisibleForTesting
    public static KeycloakCallReturn<OidcEndpoints> resolveOidcEndpoints(Map<String, Object> discoveryDocument) {
        // Both keys are read before the check. Either one missing, non-string or blank fails the
        // whole result; for example, an authorization_endpoint of "  " gives RFC_BAD_RESPONSE.
        Optional<String> authorizationEndpoint = readEndpoint(discoveryDocument, "authorization_endpoint");
        Optional<String> tokenEndpoint = readEndpoint(discoveryDocument, "token_endpoint");
        if (authorizationEndpoint.isEmpty() || tokenEndpoint.isEmpty()) {
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_BAD_RESPONSE));
        }
        return new KeycloakCallReturn<>(Either.left(new OidcEndpoints(authorizationEndpoint.get(), tokenEndpoint.get())));
    }

    private static Optional<String> readEndpoint(Map<String, Object> wellKnown, String key) {
        Object value = wellKnown.get(key);
        // The pattern match rejects non-string values such as numbers or nested objects, and
        // isBlank rejects empty or whitespace-only strings.
        if (value instanceof String endpoint && !endpoint.isBlank()) {
            return Optional.of(endpoint);
        }
        return Optional.empty();
    }

    /** Builds the OIDC Authorization Code request URL for the given
     *  {@code authorizationEndpoint}, with the form parameters appended as a query. */
    public static KeycloakCallReturn<String> buildAuthRequest(KeycloakManager.RedirectType redirectType,
                                                              String authorizationEndpoint,
                                                              String clientId,
                                                              String codeChallenge) {
        AppLogger.d("KeycloakUtils::resquestAuthorizationCode -> authorization endpoint at " + authorizationEndpoint);
        try {
            // The POST is never sent. It only serves to encode the form parameters, which are
            // appended to the endpoint as a query string and returned as a URL.
            HttpPost httpPost = new HttpPost(authorizationEndpoint);
            httpPost.setHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_FORM_URLENCODED.getMimeType());
            List <NameValuePair> urlParameters = new ArrayList <>();
            urlParameters.add(new BasicNameValuePair(RESPONSE_TYPE_PARAM, RESPONSE_TYPE_CODE_VALUE));
            urlParameters.add(new BasicNameValuePair(CLIENT_ID_PARAM, clientId));
            // Must be the same redirect URL that getAccessToken later sends, because the server
            // matches the two.
            urlParameters.add(new BasicNameValuePair(REDIRECT_URI_PARAM, KEYCLOAK_REDIRECT_URL));
            urlParameters.add(new BasicNameValuePair(SCOPE_PARAM, SCOPE_OPENID_VALUE));
            urlParameters.add(new BasicNameValuePair(PROMPT, LOGIN));
            urlParameters.add(new BasicNameValuePair(CODE_CHALLENGE_METHOD_PARAM, CODE_CHALLENGE_METHOD_S256_VALUE));
            urlParameters.add(new BasicNameValuePair(CODE_CHALLENGE_PARAM, codeChallenge));
            // The redirect type travels as the state value, so getRedirectTypeFromUrl can route
            // the redirect when it comes back.
            urlParameters.add(new BasicNameValuePair(STATE_PARAM, redirectType.name()));
            httpPost.setEntity(new UrlEncodedFormEntity(urlParameters, StandardCharsets.UTF_8));

            AppLogger.d(httpPost.getRequestUri());
            try(ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                httpPost.getEntity().writeTo(baos);
                AppLogger.d(baos.toString(StandardCharsets.UTF_8));
                // The result has the shape endpoint?response_type=code&client_id=...&state=NAME,
                // with parameters in the order added and values URL-encoded.
                return new KeycloakCallReturn<>(Either.left(httpPost.getUri() + QUERY_PARAMS_BEGIN + baos.toString(StandardCharsets.UTF_8)));
            }
        } catch (URISyntaxException | IOException e) {
            AppLogger.e("KeycloakUtils::resquestAuthorizationCode couldn't process uri for request of type : " + redirectType, e);
        }
        return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
    }

    /**
     * Exchanges the authorization code from the redirect for tokens at the given token endpoint.
     * The code verifier must be the one paired with the challenge passed to buildAuthRequest.
     */
    public static KeycloakCallReturn<TokenEndpointResponsePojo> getAccessToken(String tokenEndpoint,
                                                                               String clientId,
                                                                               String clientSecret,
                                                                               String code,
                                                                               String codeVerifier) {
        return queuedRequest(() -> {
            RfcError error = RfcError.RFC_INTERNAL_ERROR;

            try (CloseableHttpClient httpClient = HttpClientHelper.getHttpClient()) {
                HttpPost httpPost = new HttpPost(tokenEndpoint);
                httpPost.setHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_FORM_URLENCODED.getMimeType());
                List <NameValuePair> urlParameters = new ArrayList <>();
                urlParameters.add(new BasicNameValuePair(GRANT_TYPE_PARAM, GRANT_TYPE_AUTHORIZATION_CODE_VALUE));
                urlParameters.add(new BasicNameValuePair(CODE_PARAM, code));
                urlParameters.add(new BasicNameValuePair(CLIENT_ID_PARAM, clientId));
                urlParameters.add(new BasicNameValuePair(CLIENT_SECRET_PARAM, clientSecret));
                urlParameters.add(new BasicNameValuePair(CODE_VERIFIER_PARAM, codeVerifier));
                urlParameters.add(new BasicNameValuePair(REDIRECT_URI_PARAM, KEYCLOAK_REDIRECT_URL));
                httpPost.setEntity(new UrlEncodedFormEntity(urlParameters, StandardCharsets.UTF_8));

                try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                    httpPost.getEntity().writeTo(baos);
                }

                try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
                    AppLogger.d("KeycloakUtils::getAccessToken --> HTTP RESPONSE CODE : " + response.getCode());
                    if (response.getCode() != HttpURLConnection.HTTP_OK) {
                        // A non-200 body is read as a JSON error only for logging. If it is not
                        // JSON the parse throws, and the result becomes RFC_BAD_RESPONSE.
                        HashMap<String, String> kcJsonError = jsonObjectMapper.readValue(EntityUtils.toString(response.getEntity()), new TypeReference<>() {});
                        AppLogger.d("KeycloakUtils::getAccessToken --> HTTP ERROR ERROR : " + kcJsonError.get("error"));
                        AppLogger.d("KeycloakUtils::getAccessToken --> HTTP ERROR DESCRIPTION : " + kcJsonError.get("error_description"));
                    }
                    HttpEntity result = response.getEntity();
                    // Only 200 succeeds. A 400 or 401 gives RFC_INTERNAL_ERROR, and any other
                    // status leaves the switch and also ends as RFC_INTERNAL_ERROR, the initial
                    // value of error.
                    switch (response.getCode()) {
                        case HttpURLConnection.HTTP_OK:
                            TokenEndpointResponsePojo tokenResponse = jsonObjectMapper.readValue(EntityUtils.toString(result), TokenEndpointResponsePojo.class);
                            return new KeycloakCallReturn<>(Either.left(tokenResponse));
                        case HttpURLConnection.HTTP_BAD_REQUEST: // 400 bad request
                        case HttpURLConnection.HTTP_UNAUTHORIZED: { // 401 unauthorized
                            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
                        }
                    }
                } catch (UnknownHostException | SocketException | SSLException | SocketTimeoutException exception) {
                    // unsuccessful connection, mainly because of no access to internet -- unknownHost
                    AppLogger.e("KeycloakUtils::getAccessToken socket exception ", exception);
                    error = RfcError.RFC_NETWORK_ERROR;
                } catch (JsonProcessingException exception) {
                    // general error of authorization code processing
                    AppLogger.e("KeycloakUtils::getAccessToken couldn't deserialize token response", exception);
                    error = RfcError.RFC_BAD_RESPONSE;
                } catch (IOException exception) {
                    error = RfcError.RFC_INTERNAL_ERROR;
                    AppLogger.e("KeycloakUtils::getAccessToken couldn't write or read in socket", exception);
                }
            } catch (Exception exception) {
                AppLogger.e("KeycloakUtils::getAccessToken couldn't create http client", exception);
                error = RfcError.RFC_INTERNAL_ERROR;
            }
            return new KeycloakCallReturn<>(Either.right(error));
        });
    }

    public static ObjectMapper getJsonObjectMapper() {
        return jsonObjectMapper;
    }

    /**
     * PKCE pair: the first element is the code verifier, the second its S256 challenge. The
     * challenge goes to buildAuthRequest and the verifier to getAccessToken's codeVerifier argument.
     * Swapped, the token exchange would not match the challenge.
     */
    public static Pair<String, String> generateChallenge() {
        // Base64url without padding keeps both values free of "+", "/" and "=", since they travel
        // in URL and form parameters.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        PRNGService prngService = Suite.getDefaultPRNGService(0);
        // 64 random bytes give an 86-character verifier.
        byte[] codeVerifierBytes = prngService.bytes(CODE_VERIFIER_LENGTH);
        String codeVerifier = encoder.encodeToString(codeVerifierBytes);
        var sha256 = Suite.getHash("sha-256");
        // The challenge hashes the encoded verifier string, not the raw random bytes. The 32-byte
        // digest encodes to 43 characters.
        byte[] codeChallenge = sha256.digest(codeVerifier.getBytes(StandardCharsets.UTF_8));
        return Pair.of(codeVerifier, encoder.encodeToString(codeChallenge));
    }

    /**
     * Checks a signed details JWT against the single pinned key when signatureKey is given,
     * otherwise against every key in jwks. On success it returns the raw claims JSON together with
     * the key that verified it.
     */
    public static KeycloakCallReturn<Pair<String, JsonWebKey>> verifyDetailsSignature(String signature, JsonWebKeySet jwks, JsonWebKey signatureKey) {
        List<JsonWebKey> jsonWebKeys;
        if (signatureKey == null) {
            jsonWebKeys = jwks.getJsonWebKeys();
        } else {
            jsonWebKeys = Collections.singletonList(signatureKey);
        }
        JwksVerificationKeyResolver jwksResolver = new JwksVerificationKeyResolver(jsonWebKeys);
        // Audience checking is off, so a token without an aud claim passes. The resolver limits
        // verification to the candidate keys chosen above.
        JwtConsumer jwtConsumer = new JwtConsumerBuilder()
                .setExpectedAudience(false)
                .setVerificationKeyResolver(jwksResolver)
                .build();
        try {
            JwtContext context = jwtConsumer.process(signature); // throws InvalidJwtException if signature is invalid
            // After verification succeeds, the selector picks from the same candidate list the key
            // that matches the JWS header, which tells callers which key signed.
            JsonWebKey jsonWebKey = new VerificationJwkSelector().select((JsonWebSignature) context.getJoseObjects().get(0), jsonWebKeys);
            return new KeycloakCallReturn<>(Either.left(new Pair<>(context.getJwtClaims().getRawJson(), jsonWebKey)));
        } catch (InvalidJwtException e) {
            // Only an invalid signature is reported as RFC_INVALID_DETAILS_SIGNATURE; key
            // selection failures and other errors fall through to RFC_INTERNAL_ERROR.
            AppLogger.e("KeycloakUtils::verifySignature couldn't verify signature", e);
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INVALID_DETAILS_SIGNATURE));
        } catch (JoseException e) {
            AppLogger.e("KeycloakUtils::verifySignature couldn't select json web key", e);
        } catch (Exception e) {
            AppLogger.e("KeycloakUtils::verifySignature general error", e);
        }
        return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
    }

    /**
     * A null ownedIdentityBytes skips the token refresh and uses the current access token as it
     * is. Otherwise an expired token is refreshed first, and a failed refresh gives
     * RFC_AUTHENTICATION_REQUIRED.
     */
    public static KeycloakCallReturn<MeResponseJson> getOwnDetails(byte[] ownedIdentityBytes,
                                                                    String keycloakServerUrl,
                                                                    String clientSecret,
                                                                    String clientId,
                                                                    Long latestRevocationListTimestamp,
                                                                    SimpleAuthState simpleAuthState
    ) {
        AppLogger.d("KeycloakUtils::getOwnDetails()");
        if (ownedIdentityBytes != null) {
            int retCode = getFreshTokenIfNeeded(ownedIdentityBytes, keycloakServerUrl, clientId, clientSecret, simpleAuthState);
            if (HttpURLConnection.HTTP_OK != retCode) {
                return new KeycloakCallReturn<>(Either.right(RfcError.RFC_AUTHENTICATION_REQUIRED));
            }
        }
        try {
            final String dataToSend;
            // Without a revocation-list timestamp the request goes out with no body at all.
            if (latestRevocationListTimestamp == null) {
                dataToSend = null;
            } else {
                dataToSend = jsonObjectMapper.writeValueAsString(new MeQueryJson(latestRevocationListTimestamp));
            }
            // accessToken is read after the refresh step because getFreshTokenIfNeeded updates
            // this same SimpleAuthState in place.
            KeycloakCallReturn<byte[]> codeWithResponse = olvidApiRequest(keycloakServerUrl, ME_ENDPOINT, simpleAuthState.accessToken, dataToSend);
            if (codeWithResponse.isSuccess()) {
                MeResponseJson meResponse = jsonObjectMapper.readValue(codeWithResponse.getResult(), MeResponseJson.class);
                return new KeycloakCallReturn<>(Either.left(meResponse));
            } else {
                return new KeycloakCallReturn<>(Either.right(codeWithResponse.getError()));
            }
        } catch (IOException ioException) {
            AppLogger.e("KeycloakUtils::getOwnDetails couldn't deserialize me query json... ", ioException);
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
        }

    }

    static KeycloakCallReturn<KeycloakSearchResponsePojo> search(
            byte[] ownedIdentityBytes,
            String keycloakServerUrl,
            SimpleAuthState simpleAuthState,
            String clientId,
            String clientSecret,
            String searchQuery
    ) {
        AppLogger.d("KeycloakUtils::search()");

        // Unlike in getOwnDetails, the refresh always runs here. A null ownedIdentityBytes only
        // stops the refreshed state from being saved and rules out id-based re-authentication.
        int retCode = getFreshTokenIfNeeded(ownedIdentityBytes, keycloakServerUrl, clientId, clientSecret, simpleAuthState);
        if (HttpURLConnection.HTTP_OK != retCode) {
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_AUTHENTICATION_REQUIRED));
        }
        try {
            KeycloakSearchParamsPojo params = new KeycloakSearchParamsPojo();
            if (searchQuery == null) {
                params.filter = null;
            } else {
                // For example, "  ann  lee " trims to "ann lee" and splits into [ann, lee]. An
                // empty query gives a single empty term, while null sends no filter.
                params.filter = searchQuery.trim().split("\\s+");
            }
            KeycloakCallReturn<byte[]> codeWithResponse = olvidApiRequest(keycloakServerUrl, SEARCH_ENDPOINT, simpleAuthState.getAccessToken(), jsonObjectMapper.writeValueAsString(params));
            if (codeWithResponse.isSuccess()) {
                KeycloakSearchResponsePojo toRet = jsonObjectMapper.readValue(codeWithResponse.getResult(), KeycloakSearchResponsePojo.class);
                return new KeycloakCallReturn<>(Either.left(toRet));
            } else {
                return new KeycloakCallReturn<>(Either.right(codeWithResponse.getError()));
            }
        } catch (IOException ioException) {
            AppLogger.e("KeycloakUtils::search couldn't IO error on http connection... ", ioException);
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
        }

    }

    /**
     * Fetches the contact's signed details from the server and verifies them. The contact is added
     * through the engine only if the signed identity equals bytesContactIdentity; success is the
     * value 0. Unlike the other authenticated calls, this one does not refresh the token first.
     */
    static KeycloakCallReturn<Integer> addContact(String keycloakServerUrl, SimpleAuthState authState, JsonWebKeySet jwks, JsonWebKey signatureKey, byte[] bytesOwnedIdentity, String contactUserId, byte[] bytesContactIdentity) {
        AppLogger.d("KeycloakUtils::addContact Retrieving signed contact details");
        RfcError ret;
        try {
            GetKeyQueryPojo getKeyQueryPojo = new GetKeyQueryPojo();
            getKeyQueryPojo.setUserId(contactUserId);
            KeycloakCallReturn<byte[]> codesWithResponse = olvidApiRequest(keycloakServerUrl, KeycloakUtils.GET_KEY_ENDPOINT, authState.accessToken, jsonObjectMapper.writeValueAsString(getKeyQueryPojo));
            if (codesWithResponse.isSuccess()) {
                GetKeyResponsePojo getKeyResponsePojo = jsonObjectMapper.readValue(codesWithResponse.getResult(), GetKeyResponsePojo.class);
                if (getKeyResponsePojo != null) {
                    // The first check uses the pinned signatureKey, or every key in jwks when it
                    // is null.
                    KeycloakCallReturn<Pair<String, JsonWebKey>> detailsJsonStringAndSignatureKey = verifyDetailsSignature(getKeyResponsePojo.getSignature(), jwks, signatureKey);
                    if (detailsJsonStringAndSignatureKey.isSuccess()) {
                        JsonKeycloakUserDetails userDetails = jsonObjectMapper.readValue(detailsJsonStringAndSignatureKey.getResult().getFirst(), JsonKeycloakUserDetails.class);
                        // A valid signature over a different identity falls through to
                        // RFC_INVALID_DETAILS_SIGNATURE without adding anything.
                        if (Arrays.equals(userDetails.getIdentity(), bytesContactIdentity)) {
                            Api.getKeycloakApi().addKeycloakContact(bytesOwnedIdentity, bytesContactIdentity, getKeyResponsePojo.getSignature());
                            return new KeycloakCallReturn<>(Either.left(0));
                        }
                    } else {
                        // Retries against every key in the set. Success means the details are
                        // genuine but signed by a key other than the pinned one, so the contact is
                        // not added and a sync of the owned identity is forced; the call still
                        // reports RFC_INVALID_DETAILS_SIGNATURE.
                        KeycloakCallReturn<Pair<String, JsonWebKey>> detailsJsonString = verifyDetailsSignature(getKeyResponsePojo.getSignature(), jwks, null);
                        if (detailsJsonString.isSuccess()) {
                            // this signature has actually been signed by another key --> We won't add this contact as the identity does not match what we were expecting.
                            // Instead, we trigger a sync operation
                            KeycloakManager.getInstance().forceSyncManagedIdentity(bytesOwnedIdentity);
                        }
                    }
                }
            }
            // Reached on every path that did not return 0: a failed request, a null response, a
            // bad signature or an identity mismatch. Failed requests therefore also surface as
            // RFC_INVALID_DETAILS_SIGNATURE.
            ret = RfcError.RFC_INVALID_DETAILS_SIGNATURE;
        } catch (IOException e) {
            AppLogger.e("KeycloakUtils::addContact couldn't IO error on http connection... ", e);
            // JSON write and read errors are IOExceptions, so they end here as RFC_NETWORK_ERROR.
            ret = RfcError.RFC_NETWORK_ERROR;
        } catch (Exception e) {
            AppLogger.e("KeycloakUtils::addContact unknown error...", e);
            ret = RfcError.RFC_INTERNAL_ERROR;
        }
        return new KeycloakCallReturn<>(Either.right(ret));
    }

    /**
     * Adds a contact from the signed details the engine already holds, with no server call.
     * Missing details or an engine error are only logged.
     */
    static void addContactWithEngineSignedDetails(byte[] bytesOwnedIdentity, byte[] bytesContactIdentity) {
        try {
            Optional<String> signedDetails = ContactApi.getContactSignedDetails(bytesOwnedIdentity, bytesContactIdentity);
            if (signedDetails.isEmpty()) {
                AppLogger.e("KeycloakManager empty signed details ");
                return;
            }
            Api.getKeycloakApi().addKeycloakContact(bytesOwnedIdentity, bytesContactIdentity, signedDetails.get());
        } catch (Exception e) {
            AppLogger.e("KeycloakManager::addContact couldn't call engine", e);
        }
    }

    /**
     * Uploads the owned identity to the putKey endpoint after a token refresh; success is the
     * value 0.
     */
    public static KeycloakCallReturn<Integer> uploadOwnIdentity
            (String keycloakServerUrl,
             SimpleAuthState simpleAuthState,
             String clientSecret,
             String clientId,
             byte[] bytesOwnedIdentity
            ) {
        AppLogger.d("KeycloakUtils::uploadOwnIdentity Uploading Olvid ID to keycloak");
        try {
            Map<String, Object> input = new HashMap<>();
            // Jackson writes a byte array as a base64 string, so the JSON field holds the encoded
            // identity.
            input.put("identity", bytesOwnedIdentity);

            int retCode = getFreshTokenIfNeeded(bytesOwnedIdentity, keycloakServerUrl,clientId, clientSecret, simpleAuthState);
            if (HttpURLConnection.HTTP_OK != retCode) {
                return new KeycloakCallReturn<>(Either.right(RfcError.RFC_AUTHENTICATION_REQUIRED));
            }
            // Server-side refusals arrive as RfcError values from olvidApiRequest; for example,
            // error number 4 becomes RFC_IDENTITY_ALREADY_UPLOADED.
            KeycloakCallReturn<byte[]> codeWithResponse = olvidApiRequest(keycloakServerUrl, PUT_KEY_ENDPOINT, simpleAuthState.accessToken, jsonObjectMapper.writeValueAsString(input));
            if (codeWithResponse.isSuccess()) {
                return new KeycloakCallReturn<>(Either.left(0));
            } else {
                return new KeycloakCallReturn<>(Either.right(codeWithResponse.getError()));
            }
        } catch (JsonProcessingException e) {
            AppLogger.e("KeycloakUtils::uploadOwnIdentity json processing error ... ", e);
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
        }
    }

    /**
     * Fetches groups from the groups endpoint after a token refresh. latestGetGroupsTimestamp goes
     * into the query object as given, and every failure other than a request error ends as
     * RFC_INTERNAL_ERROR.
     */
    public static KeycloakCallReturn<GetGroupsResponsePojo> getGroups(
            String keycloakServerUrl,
            SimpleAuthState simpleAuthState,
            String clientSecret,
            String clientId,
            byte[] bytesOwnedIdentity,
            Long latestGetGroupsTimestamp) {
        AppLogger.d("KeycloakUtils::getGroups: Fetching keycloak groups");
        GetGroupsQueryPojo request = new GetGroupsQueryPojo(latestGetGroupsTimestamp);

        int retCode = getFreshTokenIfNeeded(bytesOwnedIdentity, keycloakServerUrl, clientId, clientSecret, simpleAuthState);
        if (HttpURLConnection.HTTP_OK != retCode) {
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_AUTHENTICATION_REQUIRED));
        }
        try {
            KeycloakCallReturn<byte[]> codeWithResponse = olvidApiRequest(keycloakServerUrl, GROUPS_ENDPOINT, simpleAuthState.accessToken, jsonObjectMapper.writeValueAsString(request));
            if (codeWithResponse.isSuccess()) {
                GetGroupsResponsePojo getGroupsResponsePojo = getJsonObjectMapper().readValue(codeWithResponse.getResult(), GetGroupsResponsePojo.class);
                return new KeycloakCallReturn<>(Either.left(getGroupsResponsePojo));
            } else {
                return new KeycloakCallReturn<>(Either.right(codeWithResponse.getError()));
            }
        } catch (JsonProcessingException e) {
            AppLogger.e("KeycloakUtils::getGroups cannot serialize json request ", e);
        } catch (IOException e) {
            AppLogger.e("KeycloakUtils::getGroups cannot deserialize server response ", e);
        }
        return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
    }

    /**
     * @param selfRevocationTestNonce nonce of the self revocation test, used to check whether this identity was revoked
     * @return success with {@code true} if the server answered the single byte 1 (revoked), {@code false} otherwise; or an error
     */
    static KeycloakCallReturn<Boolean> selfRevocationTest(String keycloakServerUrl, String selfRevocationTestNonce) {
        // Sent with a null token, so the request carries no Authorization header.
        Logger.d("Checking keycloak for self revocation");
        try {
            Map<String, String> input = new HashMap<>();
            input.put("nonce", selfRevocationTestNonce);
            KeycloakCallReturn<byte[]> codeWithResponse = olvidApiRequest(keycloakServerUrl, REVOCATION_TEST_ENDPOINT, null, jsonObjectMapper.writeValueAsString(input));
            if (codeWithResponse.isSuccess()) {
                // For example, a body holding the single byte 1 gives true, while a byte 0, an
                // empty body or any longer body gives false. A body reaching this point did not
                // parse as the olvid-rest error object.
                return new KeycloakCallReturn<>(Either.left(codeWithResponse.getResult().length == 1 && (codeWithResponse.getResult()[0] == 1)));
            } else {
                return new KeycloakCallReturn<>(Either.right(codeWithResponse.getError()));
            }
        } catch (JsonProcessingException e) {
            AppLogger.e("KeycloakUtils::selfRevocationTest Couldn't deserialize return ...", e);
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
        }
    }

    /**
     * Runs on the request thread when called from discoverKeycloakServer, so it opens its own
     * client and does not queue. The status is only logged, and the body is parsed as a key set
     * whatever the status; a null URI or a body that is not a key set ends as RFC_INTERNAL_ERROR.
     */
    private static KeycloakCallReturn<JsonWebKeySet> getJwks(String jwksUri) {
        if (jwksUri != null) {
            try (CloseableHttpClient httpClient = HttpClientHelper.getHttpClient()) {
                HttpGet httpGet = new HttpGet(jwksUri);
                httpGet.setHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_JSON.getMimeType());
                try (CloseableHttpResponse response = httpClient.execute(httpGet)) {
                    AppLogger.d("KeycloakUtils::getJkws --> HTTP RESPONSE CODE : " + response.getCode());
                    HttpEntity result = response.getEntity();
                    return new KeycloakCallReturn<>(Either.left(new JsonWebKeySet(EntityUtils.toString(result))));
                } catch (UnknownHostException | SocketException | SSLException | SocketTimeoutException exception) {
                    // unsuccessful connection, mainly because of no access to internet -- unknownHost
                    AppLogger.e("KeycloakUtils::getJkws socket exception ", exception);
                    return new KeycloakCallReturn<>(Either.right(RfcError.RFC_NETWORK_ERROR));
                } catch (IOException exception) {
                    AppLogger.e("KeycloakUtils::getJkws couldn't execute request", exception);
                }
            } catch (Exception e) {
                AppLogger.e("KeycloakUtils::getJkws something went wrong...", e);
            }
        }
        return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
    }

    /**
     * Fetch authentication proof
     * @param accessToken may be null, the request is then sent without Authorization header
     */
    public static KeycloakCallReturn<AuthenticationProofResponsePojo> getAuthenticationProof(
            String kcServerUrl,
            String sas,
            String sessionNumber,
            String accessToken
            ) {
        // Posts the session number and SAS to the transfer proof endpoint, then reads the proof
        // from the reply.
        AppLogger.d("KeycloakUtils::getAuthenticationProof Fetching authentication proof");
        try {
            TransferProofRequestPojo request = new TransferProofRequestPojo(sessionNumber, sas);
            KeycloakCallReturn<byte[]> response = olvidApiRequest(kcServerUrl, TRANSFER_PROOF, accessToken, jsonObjectMapper.writeValueAsString(request));
            if (response.isSuccess()) {
                AuthenticationProofResponsePojo output = jsonObjectMapper.readValue(response.getResult(), AuthenticationProofResponsePojo.class);
                return new KeycloakCallReturn<>(Either.left(output));
            } else {
                return new KeycloakCallReturn<>(Either.right(response.getError()));
            }
        } catch (JsonProcessingException jsonProcessingException) {
            AppLogger.e("KeycloakUtils::getAuthenticationProof couldn't serialize request ", jsonProcessingException);
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
        } catch (IOException e) {
            AppLogger.e("KeycloakUtils::getAuthenticationProof couldn't deserialize response : ", e);
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
        }

    }

    /**
     * Claims a session for a magic link at the {@code /olvid-rest/getMagicSession} endpoint.
     *
     * <p>The magic payload is the sole credential (no Authorization header), so this
     * method passes a {@code null} bearer to {@link #olvidApiRequest}.
     *
     * @return success with a populated {@link SimpleAuthState}; failure with the request
     *         error, or {@link RfcError#RFC_BAD_RESPONSE} if the request cannot be
     *         serialized or the response cannot be parsed.
     */
    public static KeycloakCallReturn<SimpleAuthState> useMagicLink(
            String kcServerUrl,
            ConfigurationPojo.KeycloakMagic magic
    ) {
        try {
            String jsonToSend = jsonObjectMapper.writeValueAsString(magic);
            KeycloakCallReturn<byte[]> response = olvidApiRequest(kcServerUrl, MAGIC_SESSION_ENDPOINT, null, jsonToSend);
            if (!response.isSuccess()) {
                return new KeycloakCallReturn<>(Either.right(response.getError()));
            }
            return parseMagicSessionResponse(response.getResult());
        } catch (JsonProcessingException e) {
            AppLogger.e("KeycloakUtils::useMagicLink couldn't serialize magic request", e);
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_BAD_RESPONSE));
        }
    }

    /**
     * Pure deserialise-and-map from the JSON body returned by the
     * {@code /olvid-rest/getMagicSession} endpoint to a populated {@link SimpleAuthState},
     * so it can be unit-tested without network.
     *
     * <p>A missing {@code access_token} is treated as {@link RfcError#RFC_BAD_RESPONSE}. A
     * missing or non-numeric {@code exp} claim falls back to {@code now + 60s} via
     * {@link #parseAccessTokenExpirationTimestamp(String)}.
     *
     * @param body JSON response body bytes.
     * @return success with a fully-populated {@link SimpleAuthState}; failure with
     *         {@link RfcError#RFC_BAD_RESPONSE} if the body cannot be deserialised.
     */
    @VisibleForTesting
    public static KeycloakCallReturn<SimpleAuthState> parseMagicSessionResponse(byte[] body) {
        try {
            MagicSessionResponsePojo magicResponse = jsonObjectMapper.readValue(body, MagicSessionResponsePojo.class);
            // For example, a body with a refresh token but no access_token is rejected, while a
            // missing refresh token is simply kept as null.
            if (magicResponse.getAccessToken() == null) {
                AppLogger.e("KeycloakUtils::parseMagicSessionResponse no access token in magic session response");
                return new KeycloakCallReturn<>(Either.right(RfcError.RFC_BAD_RESPONSE));
            }
            // The expiry is taken from the access token's exp claim, not from other response
            // fields.
            SimpleAuthState simpleAuthState = new SimpleAuthState(
                    magicResponse.getAccessToken(),
                    magicResponse.getRefreshToken(),
                    parseAccessTokenExpirationTimestamp(magicResponse.getAccessToken()));
            return new KeycloakCallReturn<>(Either.left(simpleAuthState));
        } catch (IOException e) {
            AppLogger.e("KeycloakUtils::parseMagicSessionResponse couldn't deserialize magic session payload", e);
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_BAD_RESPONSE));
        }
    }

    /**
     * Extract the {@code exp} claim (seconds since epoch) from a JWT access token and return
     * it as a millisecond-since-epoch timestamp matching {@link SimpleAuthState}'s convention.
     * Returns {@code now + 60s} as a safe fallback when the claim is missing, the token is
     * not a valid JWT, or any decoding step fails.
     */
    @VisibleForTesting
    public static long parseAccessTokenExpirationTimestamp(String accessToken) {
        try {
            // A JWT is header.payload.signature, and the middle part holds the claims. For
            // example, exp 1000 (seconds) gives 1,000,000 ms.
            String[] parts = accessToken.split("\\.");
            if (parts.length >= 2) {
                // The URL decoder matches JWT's base64url alphabet; a bad character throws and
                // leads to the fallback below.
                byte[] payload = Base64.getUrlDecoder().decode(parts[1]);
                com.fasterxml.jackson.databind.JsonNode node = jsonObjectMapper.readTree(payload);
                com.fasterxml.jackson.databind.JsonNode exp = node.get("exp");
                if (exp != null && exp.isNumber()) {
                    // Converts seconds to milliseconds; the value is returned even if it already
                    // lies in the past.
                    return exp.asLong() * 1000L;
                }
            }
        } catch (Exception e) {
            AppLogger.w("KeycloakUtils::parseAccessTokenExpirationTimestamp couldn't parse exp claim: " + e);
        }
        // Fallback of 60 seconds from now. It is reached on a null token, fewer than two parts, an
        // undecodable payload, or a missing or non-numeric exp.
        return System.currentTimeMillis() + 60_000L;
    }

    /**
     * A static method for executing very generic Olvid api requests
     *
     */
    private static KeycloakCallReturn<byte[]> olvidApiRequest(
            String keycloakServer,
            String path,                // rest endpoint path
            String accessToken,
            String jsonToSend
    ) {
        // Every olvid-rest call goes through here, and so through the request thread.
        return queuedRequest(() -> {
            try (CloseableHttpClient httpClient = HttpClientHelper.getHttpClient()) {
                HttpPost httpPost = new HttpPost(keycloakServer + path);
                // A null body sends a POST with no entity, still labelled as JSON.
                if (jsonToSend != null) {
                    StringEntity jsonParam = new StringEntity(jsonToSend, StandardCharsets.UTF_8);
                    httpPost.setEntity(jsonParam);
                }
                httpPost.addHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_JSON.getMimeType());
                // A null token makes an anonymous call with no Authorization header, as the
                // revocation test and magic link calls do.
                if (accessToken != null) {
                    httpPost.addHeader(AUTHORIZATION_REQ_PROP, AUTHORIZATION_BEARER_VALUE + accessToken);
                }
                try (CloseableHttpResponse response = httpClient.execute(httpPost)) {
                    AppLogger.d("KeycloakUtils::olvidApiRequest --> endpoint : " + path);
                    AppLogger.d("KeycloakUtils::olvidApiRequest --> response code: " + response.getCode());
                    HttpEntity result = response.getEntity();
                    // Any non-200 status skips this block and ends as RFC_INTERNAL_ERROR at the
                    // bottom.
                    if (response.getCode() == HttpURLConnection.HTTP_OK) {
                        // The body is read fully once, because it is both tried as an error object
                        // and returned as the result.
                        byte[] outputBytes = result.getContent().readAllBytes();
                        try {
                            // A 200 body counts as an error only if it parses as the error object
                            // with both error and message set; anything else is the result.
                            KeycloakOlvidRestErrorResponsePojo output = jsonObjectMapper.readValue(outputBytes, KeycloakOlvidRestErrorResponsePojo.class);
                            if (output.getError() == null || output.getMessage() == null) {
                                // The body parsed but is not a real error. Throwing a
                                // JsonProcessingException subtype sends it to the same catch as an
                                // unparseable body, which returns the bytes as success.
                                throw new OlvidApiRequestResponseValidationException();
                            } else {
                                AppLogger.e("KeycloakUtils::olvidApiRequest returned an error : " + output.getMessage());
                                // An error number without a case here leaves the switch and ends
                                // as RFC_INTERNAL_ERROR.
                                switch (output.getError()) {
                                    case ERROR_CODE_INTERNAL_ERROR:
                                    case ERROR_CODE_INVALID_REQUEST:
                                        return new KeycloakCallReturn<>(Either.right(RfcError.RFC_SERVER_ERROR));
                                    case ERROR_CODE_PERMISSION_DENIED:
                                        return new KeycloakCallReturn<>(Either.right(RfcError.RFC_AUTHENTICATION_REQUIRED));
                                    case ERROR_CODE_IDENTITY_ALREADY_UPLOADED:
                                        return new KeycloakCallReturn<>(Either.right(RfcError.RFC_IDENTITY_ALREADY_UPLOADED));
                                    case ERROR_CODE_IDENTITY_WAS_REVOKED:
                                        return new KeycloakCallReturn<>(Either.right(RfcError.RFC_IDENTITY_REVOKED));
                                }
                            }
                        } catch (JsonProcessingException e) {
                            // not an error response: the body is the actual result
                            AppLogger.w("KeycloakUtils::olvidApiRequest couldn't  process  error code in response...so everything is ok");
                            return new KeycloakCallReturn<>(Either.left(outputBytes));
                        }
                    }
                } catch (UnknownHostException | SocketException | SSLException | SocketTimeoutException networkException) {
                    // unsuccessful connection, mainly because of no access to internet -- unknownHost
                    AppLogger.e("KeycloakUtils::olvidApiRequest socket exception : " + path, networkException);
                    return new KeycloakCallReturn<>(Either.right(RfcError.RFC_NETWORK_ERROR));
                } catch (IOException exception) {
                    // unable to execute request
                    AppLogger.e("KeycloakUtils::olvidApiRequest couldn't execute request on endpoint : " + path, exception);
                    return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
                }
            } catch (Exception exception) {
                AppLogger.e("KeycloakUtils::olvidApiRequest http client error : " + path, exception);
            }
            return new KeycloakCallReturn<>(Either.right(RfcError.RFC_INTERNAL_ERROR));
        });
    }


    /**
     * @param tokenEndpoint OIDC token endpoint to call
     * @return  Pair of code __AND__ return object
     *             int: HTTP_OK __OR__ RFC_AUTHENTICATION_REQUIRED __OR__ RFC_UNKNOWN_ERROR __OR__ RFC_NETWORK_ERROR
     *             the return object is only set when the code is HTTP_OK, it is null otherwise.
     *             The returned int code must be checked by the caller to know which situation occurred.
     */
    private static Pair<Integer, TokenEndpointResponsePojo> refreshToken(
            String tokenEndpoint,
            String refreshToken,
            String clientId,
            String clientSecret) {
        return queuedRequest(() -> {
            int code;
            try (CloseableHttpClient httpClient = HttpClientHelper.getHttpClient()) {
                HttpPost httpPost = new HttpPost(tokenEndpoint);
                httpPost.setHeader(HttpHeaders.CONTENT_TYPE, ContentType.APPLICATION_FORM_URLENCODED.getMimeType());
                List <NameValuePair> urlParameters = new ArrayList <>();
                urlParameters.add(new BasicNameValuePair(GRANT_TYPE_PARAM, GRANT_TYPE_REFRESH_TOKEN_VALUE));
                urlParameters.add(new BasicNameValuePair(REFRESH_TOKEN_PARAM, refreshToken));
                urlParameters.add(new BasicNameValuePair(CLIENT_ID_PARAM, clientId));
                urlParameters.add(new BasicNameValuePair(CLIENT_SECRET_PARAM, clientSecret));
                httpPost.setEntity(new UrlEncodedFormEntity(urlParameters, StandardCharsets.UTF_8));

                try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                    httpPost.getEntity().writeTo(baos);
                }

                try (CloseableHttpResponse response = httpClient.execute(httpPost);) {
                    AppLogger.d("KeycloakUtils::refreshToken --> HTTP RESPONSE CODE : " + response.getCode());
                    HttpEntity result = response.getEntity();
                    // Any non-200 status, such as a rejected refresh token, is reported as
                    // RFC_AUTHENTICATION_REQUIRED with no pojo. The error body is read only for
                    // the log.
                    if (response.getCode() != HttpURLConnection.HTTP_OK) {
                        // probably the refresh token has expired
                        AppLogger.e("KeycloakUtils::refreshToken keycloak returned error message --> " + EntityUtils.toString(result));
                        // return an authentication required error
                        return new Pair<>(RFC_AUTHENTICATION_REQUIRED, null);

                    } else {
                        // The first element is 200 here, the value getFreshTokenIfNeeded compares
                        // against.
                        return new Pair<>(response.getCode(), jsonObjectMapper.readValue(EntityUtils.toString(result), TokenEndpointResponsePojo.class));
                    }
                } catch (JsonProcessingException exception) {
                    // unable to read json response
                    AppLogger.e("KeycloakUtils::refreshToken couldn't deserialize token response", exception);
                    // JsonProcessingException is caught before IOException because it is a
                    // subclass. An unreadable token JSON gives RFC_UNKNOWN_ERROR, and other I/O
                    // errors give RFC_NETWORK_ERROR.
                    code = RFC_UNKNOWN_ERROR;
                } catch (IOException exception) {
                    // unable to execute request
                    AppLogger.e("KeycloakUtils::refreshToken couldn't execute request", exception);
                    code = RFC_NETWORK_ERROR;
                }
            } catch (Exception exception) {
                AppLogger.e("KeycloakUtils::refreshToken couldn't create http client", exception);
                code = RFC_NETWORK_ERROR;
            }
            return new Pair<>(code, null);
        });
    }

    /**
     * Resolves the token endpoint to call for a given managed identity. Prefers the endpoint
     * stored in the auth state; falls back to the realm-path construction when the auth
     * state has none.
     */
    @VisibleForTesting
    public static String resolveTokenEndpoint(SimpleAuthState simpleAuthState, String kcServerUrl) {
        // A blank stored value counts as none. For example, with no stored endpoint and
        // kcServerUrl ending in "/", the result is kcServerUrl + "protocol/openid-connect/token".
        if (simpleAuthState != null && simpleAuthState.getTokenEndpoint() != null && !simpleAuthState.getTokenEndpoint().isBlank()) {
            return simpleAuthState.getTokenEndpoint();
        }
        return kcServerUrl + PROTOCOL_PATH + TOKEN_ENDPOINT;
    }

    /**
     * Returns HTTP_OK (200) when the state ends up with a usable access token, refreshing or
     * re-authenticating in place if needed. Any other value is one of the RFC_ int codes, which
     * every caller here turns into RFC_AUTHENTICATION_REQUIRED.
     */
    private static int getFreshTokenIfNeeded(
            byte[] ownedIdentityBytes,
            String kcServerUrl,
            String clientId,
            String clientSecret,
            SimpleAuthState simpleAuthState) {

        // A null state reports authentication required without any network call.
        if (simpleAuthState == null) {
            // no auth state: authentication is required
            return RFC_AUTHENTICATION_REQUIRED;
        }
        // A token still considered valid needs no network call.
        if (!simpleAuthState.isAccessTokenValid()) {
            String tokenEndpoint = resolveTokenEndpoint(simpleAuthState, kcServerUrl);
            // token is expired, let's get a new one
            Pair<Integer, TokenEndpointResponsePojo> codeWithResponse
                    = refreshToken(tokenEndpoint, simpleAuthState.refreshToken, clientId, clientSecret);
            if (codeWithResponse .getFirst().equals(HttpURLConnection.HTTP_OK)) {
                    simpleAuthState.setAccessToken(codeWithResponse.getSecond().getAccessToken());
                    simpleAuthState.setRefreshToken(codeWithResponse.getSecond().getRefreshToken());
                    // expires_in is in seconds: 300 gives an expiry of now + 300,000 ms.
                    simpleAuthState.setAccessTokenExpirationTimestamp(System.currentTimeMillis() + codeWithResponse.getSecond().getExpiresIn() * 1000L);
                    // Persists only for an owned identity; with null bytes the refreshed tokens
                    // live only in this SimpleAuthState object. A failed save is logged, and the
                    // call still succeeds.
                    if (ownedIdentityBytes != null) {
                        try {
                            Api.getKeycloakApi().saveKeycloakAuthState(ownedIdentityBytes, jsonObjectMapper.writeValueAsString(simpleAuthState));
                        } catch (JsonProcessingException e) {
                            AppLogger.e("KeycloakUtils::getFreshTokenIfNeeded Couldn't serialize auth state...", e);
                        } catch (Exception e) {
                            AppLogger.e("KeycloakUtils::getFreshTokenIfNeeded Couldn't save new auth state in engine...");
                        }
                    }
                } else {
                    AppLogger.e("KeycloakUtils::getFreshTokenIfNeeded() Couldn't refresh token cancelling operation....");
                    AppLogger.e("KeycloakUtils::getFreshTokenIfNeeded() error code --> " + codeWithResponse .getFirst());
                    // refresh failed: fall back to id-based re-authentication
                    if (ownedIdentityBytes != null && tryIdBasedReAuthentication(ownedIdentityBytes, simpleAuthState)) {
                        // Auth state was updated in place by tryIdBasedReAuthentication; the
                        // outer caller just needs to know we have a fresh access token now.
                        return HttpURLConnection.HTTP_OK;
                    }
                }
            // Gives 200 after a successful refresh. Otherwise it returns the refresh's failure
            // code (2, 0 or 3), because id-based re-authentication was unavailable or failed as
            // well.
            return codeWithResponse .getFirst();
        }
        // all is swell
        return HttpURLConnection.HTTP_OK;
    }

    /**
     * Performs id-based re-authentication for the given identity and returns the resulting
     * auth state. Returns empty when id-based authentication is unavailable or fails; the
     * caller decides how to surface the failure.
     */
    public static Optional<SimpleAuthState> performIdBasedReAuthentication(byte[] ownedIdentityBytes) {
        // Only a SUCCESS status with a non-null access token counts. Any other status, an empty
        // result or an exception gives empty.
        try {
            Optional<ObvKeycloakIdBasedAuthResult> resultOpt = Api.getKeycloakApi().performKeycloakIdBasedAuth(ownedIdentityBytes);
            if (resultOpt.isPresent()) {
                ObvKeycloakIdBasedAuthResult result = resultOpt.get();
                if (result.status == ObvKeycloakIdBasedAuthResult.Status.SUCCESS && result.accessToken != null) {
                    AppLogger.i("KeycloakUtils::performIdBasedReAuthentication id-based re-authentication succeeded");
                    // The new state's expiry comes from the token's exp claim, falling back to one
                    // minute from now.
                    return Optional.of(new SimpleAuthState(
                            result.accessToken,
                            result.refreshToken,
                            parseAccessTokenExpirationTimestamp(result.accessToken)));
                }
            }
            AppLogger.d("KeycloakUtils::performIdBasedReAuthentication id-based re-auth unavailable/failed: "
                    + resultOpt.map(r -> String.valueOf(r.status)).orElse("null"));
        } catch (Exception e) {
            AppLogger.e("KeycloakUtils::performIdBasedReAuthentication error during id-based re-auth", e);
        }
        return Optional.empty();
    }

    // updates simpleAuthState in place and persists it; returns false if re-auth or saving failed
    private static boolean tryIdBasedReAuthentication(byte[] ownedIdentityBytes, SimpleAuthState simpleAuthState) {
        Optional<SimpleAuthState> freshOpt = performIdBasedReAuthentication(ownedIdentityBytes);
        if (freshOpt.isEmpty()) {
            return false;
        }
        SimpleAuthState fresh = freshOpt.get();
        // Fields are copied into the caller's object instead of replacing it, so every holder of
        // this SimpleAuthState sees the new tokens. Fields not copied, such as the token endpoint,
        // keep their values.
        simpleAuthState.setAccessToken(fresh.getAccessToken());
        simpleAuthState.setRefreshToken(fresh.getRefreshToken());
        simpleAuthState.setAccessTokenExpirationTimestamp(fresh.getAccessTokenExpirationTimestamp());
        try {
            // Returns false when persisting fails, even though the in-memory state was already
            // updated above.
            Api.getKeycloakApi().saveKeycloakAuthState(ownedIdentityBytes, jsonObjectMapper.writeValueAsString(simpleAuthState));
            return true;
        } catch (Exception e) {
            AppLogger.e("KeycloakUtils::tryIdBasedReAuthentication couldn't persist refreshed auth state", e);
            return false;
        }
    }

    // endregion

    public static void stopThread() {
        // The pill goes to the back of the queue, so tasks queued before it still run. Tasks
        // queued after it are never taken, and their callers stay blocked in queuedRequest.
        blockingQueue.add(new UnstackTask() {
            @Override
            public void run() {
            }

            @Override
            public boolean isKillPill() {
                return true;
            }
        });
    }

    /**
     * A JsonProcessingException subtype, so olvidApiRequest's parse-failure catch also handles a
     * 200 body that parsed without both error fields.
     */
    private static class OlvidApiRequestResponseValidationException extends JsonProcessingException {
        protected OlvidApiRequestResponseValidationException() {
            super("KeycloakUtils::olvidApiRequest : Validation exception");
        }
    }
}
