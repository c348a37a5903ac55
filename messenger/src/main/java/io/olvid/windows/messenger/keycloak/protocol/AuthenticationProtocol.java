/*
 * Drives an OpenID-style sign-in by building an AuthenticationProtocolContext and handing it to a
 * StepsExecutor that starts at DiscoverStep. The executor calls back into this class, and each
 * callback fires a notification on that same context, which the steps also read and fill. The
 * callbacks arrive in a fixed order: notifyProtocolStarted first, then postStepNotification after
 * each successful step, and finally either protocolSucceeded or stepFailed. The nested enum and
 * sealed records are the notification payloads, and each record maps to its own enum constant.
 */
package io.olvid.windows.messenger.keycloak.protocol;

import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.keycloak.protocol.authentication.AuthenticationProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.authentication.steps.BuildAuthenticationURLStep;
import io.olvid.windows.messenger.keycloak.protocol.authentication.steps.DiscoverStep;
import io.olvid.windows.messenger.keycloak.protocol.authentication.steps.HandleRedirectStep;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;

import java.util.Optional;

/**
 * Starts at DiscoverStep; the executor calls back into this class, which turns step progress into
 * authentication notifications.
 */
public final class AuthenticationProtocol extends AbstractProtocol<AuthenticationProtocolContext, KeycloakUtils.RfcError> implements KeycloakProtocol, NotificationDelegate<AuthenticationProtocolContext, KeycloakUtils.RfcError> {

	/**
	 * The constructor is private so callers go through of. It assigns the inherited context and
	 * stepsExecutor fields, and nothing starts running here.
	 */
	private AuthenticationProtocol(String serverUrl, String clientId, Optional<String> clientSecret, Optional<ConfigurationPojo.KeycloakMagic> magic, KeycloakManager.RedirectType redirectType, Optional<BytesKey> bytesKeyOpt, Either<KeycloakProtocolNC, NotificationListener<KeycloakAuthenticationNotification>> centerOrListener) {
		super();

		this.context = AuthenticationProtocolContext.of(serverUrl, clientId, clientSecret, magic, redirectType, bytesKeyOpt, centerOrListener);
		// The context is built first because the executor keeps the exact reference passed here,
		// and steps and callbacks share it.
		this.stepsExecutor = new StepsExecutor<>(this.context, new DiscoverStep(), this);
	}


	/**
	 * Only delegates to the constructor; each call builds a fresh context and executor, since the
	 * executor is a Thread and can run only once.
	 */
	public static AuthenticationProtocol of(String serverUrl, String clientId, Optional<String> clientSecret, Optional<ConfigurationPojo.KeycloakMagic> magic, KeycloakManager.RedirectType redirectType, Optional<BytesKey> bytesKeyOpt, Either<KeycloakProtocolNC, NotificationListener<KeycloakAuthenticationNotification>> centerOrListener) {
		return new AuthenticationProtocol(serverUrl, clientId, clientSecret, magic, redirectType, bytesKeyOpt, centerOrListener);
	}


	@Override
	public void notifyProtocolStarted() {
		// The executor calls this once, before the first step executes, so DISCOVERING is always
		// the first notification a listener sees.
		this.context.fireDiscoveringStateNotification();
	}

	@Override
	public void postStepNotification(AbstractStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> step) {
		// Only these two steps produce a progress notification; other successful steps pass
		// silently.
		if (step instanceof BuildAuthenticationURLStep) {
			// Runs after BuildAuthenticationURLStep succeeded, so the URL is read from the context
			// that step filled.
			this.context.fireWaitingForRedirectNotification(context.getAuthenticationUrl());
		}

		else if (step instanceof HandleRedirectStep) {
			// No payload is attached here; the code is read from the redirect, so the remaining
			// wait is only for the token exchange.
			this.context.fireWaitingForAccessToken();
		}
	}

	@Override
	public void protocolSucceeded() {
		// The executor reaches this only when the loop ended with no failed step and no stop
		// request; a stop makes it call protocolInterrupted instead.
		this.context.fireAuthenticationSuccess();
	}

	@Override
	public void stepFailed(AbstractStep<AuthenticationProtocolContext, KeycloakUtils.RfcError> step) {
		// A step may fail without setting a reason; RFC_INTERNAL_ERROR is used then, so listeners
		// always get a non-null reason.
		KeycloakUtils.RfcError reason = step.getFailReason() != null ? step.getFailReason() : KeycloakUtils.RfcError.RFC_INTERNAL_ERROR;
		// The executor calls this at most once, after the loop has stopped on the failed step, and
		// skips it when an interruption was requested.
		this.context.fireAuthenticationFailedNotification(reason);
	}


	/*
	 * Notifications
	 */
	public enum KeycloakAuthenticationProtocolNotification implements NotificationType.NotificationEnumType { 
		/**
		 * There are five constants, and each record's getNotificationType returns a different one,
		 * so listeners here can filter on the enum alone.
		 */
		DISCOVERING, 
		WAITING_FOR_AUTHORIZATION_CODE, 
		WAITING_FOR_ACCESS_TOKEN, 
		AUTHENTICATION_SUCCEED, 
		AUTHENTICATION_FAILED,
	}

	/**
	 * Sealed so listeners can switch over every authentication notification exhaustively.
	 */
	public sealed interface KeycloakAuthenticationNotification extends NotificationType permits
		DiscoveringNotification, 
		WaitingForAuthorizationCodeNotification, 
		WaitingForAccessTokenNotification, 
		AuthenticationSuccessNotification, 
		AuthenticationProtocolFailed {
	}

	/**
	 * Has no components, so all instances compare equal and the factory just returns a new empty
	 * record.
	 */
	public record DiscoveringNotification() implements KeycloakAuthenticationNotification {

		public static DiscoveringNotification of() {
			return new DiscoveringNotification();
		}
		
		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakAuthenticationProtocolNotification.DISCOVERING;
		}
	}

	/**
	 * Carries the URL that the user must open; it is the only progress record with a string
	 * payload.
	 */
	public record WaitingForAuthorizationCodeNotification(String authenticationUrl) implements KeycloakAuthenticationNotification {

		public static WaitingForAuthorizationCodeNotification of(String authenticationUrl) {
			return new WaitingForAuthorizationCodeNotification(authenticationUrl);
		}
		
		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakAuthenticationProtocolNotification.WAITING_FOR_AUTHORIZATION_CODE;
		}
	}

	public record WaitingForAccessTokenNotification() implements KeycloakAuthenticationNotification {

		public static WaitingForAccessTokenNotification of() {
			return new WaitingForAccessTokenNotification();
		}
		
		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakAuthenticationProtocolNotification.WAITING_FOR_ACCESS_TOKEN;
		}
	}

	/**
	 * The serialized auth state is optional, so listeners must handle the empty case.
	 */
	public record AuthenticationSuccessNotification(Optional<String> serializedAuthState) implements KeycloakAuthenticationNotification {

		public static AuthenticationSuccessNotification of(Optional<String> serializedAuthState) {
			return new AuthenticationSuccessNotification(serializedAuthState);
		}
		
		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakAuthenticationProtocolNotification.AUTHENTICATION_SUCCEED;
		}
	}

	/**
	 * The component is named failMessage while the factory parameter is failReason; both hold the
	 * same RfcError value.
	 */
	public record AuthenticationProtocolFailed(KeycloakUtils.RfcError failMessage) implements KeycloakAuthenticationNotification {

		public static AuthenticationProtocolFailed of(KeycloakUtils.RfcError failReason) {
			return new AuthenticationProtocolFailed(failReason);
		}

		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakAuthenticationProtocolNotification.AUTHENTICATION_FAILED;
		}
	}
	
}
