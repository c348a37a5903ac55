/*
 * Runs Keycloak enrollment as a sequence of steps on a StepsExecutor thread, starting with the
 * authentication step. Executor callbacks are turned into output notifications, which are fired
 * through the shared context. The nested records are the messages exchanged with the protocol:
 * output records report progress, success or failure, and the single input record carries an
 * optional identity into the running protocol. Each record reports an enum constant through
 * getNotificationType. Construct it, then call start only once, since the executor is a Thread;
 * stop interrupts the run.
 */
package io.olvid.windows.messenger.keycloak.protocol;

import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.keycloak.protocol.enrollement.EnrollementProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.enrollement.steps.AuthenticationChildProtocolStep;
import io.olvid.windows.messenger.keycloak.protocol.enrollement.steps.GetOwnedDetailsStep;
import io.olvid.windows.messenger.keycloak.protocol.enrollement.steps.RegisterIdentityToEngineStep;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;

import java.util.Optional;

public final class EnrollementProtocol extends AbstractProtocol<EnrollementProtocolContext, KeycloakUtils.RfcError> implements KeycloakProtocol {

	/**
	 * The context is built first because the executor takes it. A null clientSecret becomes an
	 * empty Optional, and the redirect type is fixed to enrollment. The executor gets this object
	 * as its delegate, so the callbacks below run on the executor thread.
	 */
	public EnrollementProtocol(String keycloakServerUrl, String clientId, String clientSecret, Optional<ConfigurationPojo.KeycloakMagic> magic, NotificationListener<KeycloakEnrollementOutputNotification> notificationListener) {
		super();

		this.context = new EnrollementProtocolContext(keycloakServerUrl, clientId, Optional.ofNullable(clientSecret), magic, KeycloakManager.RedirectType.ENROLLEMENT, notificationListener);
		this.stepsExecutor = new StepsExecutor<>(this.context, new AuthenticationChildProtocolStep(), this);
	}

	/**
	 * Keys for output notifications. One key can be reported by more than one record: for example,
	 * Binding and WaitingIdentityToBind both report WAITING_FOR_ID_BINDING.
	 */
	public enum KeycloakEnrollementProtocolNotification implements NotificationType.NotificationEnumType {
		WAITING_AUTHENTICATION_URL,
		WAITING_FOR_AUTHENTICATION_RESULT,
		WAITING_FOR_OWNED_DETAILS, 
		WAITING_FOR_IDENTITY_TO_BIND,
		WAITING_FOR_ID_BINDING,
		BIND_ID_TO_KC, SUCCESS, FAILURE, 
	}

	/**
	 * Keys for notifications sent into the protocol rather than out of it.
	 */
	public enum KeycloakEnrollementProtocolUserInputNotification implements NotificationType.NotificationEnumType {
		SHARE_IDENTITY_TO_BIND,
	}
	
	/**
	 * Sealed so that only the listed records can reach the enrollment listener given to the
	 * constructor.
	 */
	public sealed interface KeycloakEnrollementOutputNotification extends NotificationType permits 
		WaitingUserForAuthentication, WaitingForAuthenticationUrl,
		WaitingForOwnedDetails, Binding, WaitingIdentityToBind, EnrollementSuccess, EnrollementFailed {}

	/**
	 * Only one record is permitted as a message into the protocol.
	 */
	public sealed interface KeycloakEnrollementInputNotification extends NotificationType permits 
		ShareIdentityToBindInputNotification {}

	/**
	 * Final output on success, carrying the owned identity.
	 */
	public record EnrollementSuccess(OwnedIdentity ownedIdentity) implements KeycloakEnrollementOutputNotification {

		public static EnrollementSuccess of(OwnedIdentity ownedIdentity) {
			return new EnrollementSuccess(ownedIdentity);
		}

		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakEnrollementProtocolNotification.SUCCESS;
		}
	}

	/**
	 * Final output on failure. When built by stepFailed, the reason is never null, because a
	 * missing reason is replaced with an internal error.
	 */
	public record EnrollementFailed(KeycloakUtils.RfcError reason) implements KeycloakEnrollementOutputNotification {

		public static EnrollementFailed of(KeycloakUtils.RfcError rfcError) {
			return new EnrollementFailed(rfcError);
		}

		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakEnrollementProtocolNotification.FAILURE;
		}

	}

	public record Binding() implements KeycloakEnrollementOutputNotification {

		public static Binding of() {
			return new Binding();
		}

		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakEnrollementProtocolNotification.WAITING_FOR_ID_BINDING;
		}
		
	}

	/**
	 * Carries profile details for the binding stage; olvidServerUrl may be empty.
	 */
	public record WaitingIdentityToBind(String firstName, String lastName, String company, String position, Optional<String> olvidServerUrl) implements KeycloakEnrollementOutputNotification {

		public static WaitingIdentityToBind of(String firstName, String lastName, String company, String position, Optional<String> olvidServerUrl) {
			return new WaitingIdentityToBind(firstName, lastName, company, position, olvidServerUrl);
		}

		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakEnrollementProtocolNotification.WAITING_FOR_ID_BINDING;
		}
	}

	public record WaitingForOwnedDetails() implements KeycloakEnrollementOutputNotification {

		public static WaitingForOwnedDetails of() {
			return new WaitingForOwnedDetails();
		}

		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakEnrollementProtocolNotification.WAITING_FOR_OWNED_DETAILS;
		}
	}

	/**
	 * Input message. An empty Optional is a legal value and is posted unchanged by
	 * fireShareIdentityToBindNotification.
	 */
	public record ShareIdentityToBindInputNotification(Optional<BytesKey> ownedIdentity) implements KeycloakEnrollementInputNotification {

		public static ShareIdentityToBindInputNotification of(Optional<BytesKey> ownedIdentity) {
			return new ShareIdentityToBindInputNotification(ownedIdentity);
		}

		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakEnrollementProtocolUserInputNotification.SHARE_IDENTITY_TO_BIND;
		}
	}

	public record WaitingForAuthenticationUrl() implements KeycloakEnrollementOutputNotification {

		public static WaitingForAuthenticationUrl of() {
			return new WaitingForAuthenticationUrl();
		}

		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakEnrollementProtocolNotification.WAITING_AUTHENTICATION_URL;
		}
	}

	/**
	 * Carries the URL to authenticate at. It reports the same key as WaitingForAuthenticationUrl,
	 * so the two differ only by record type.
	 */
	public record WaitingUserForAuthentication(String authUrl) implements KeycloakEnrollementOutputNotification {

		public static WaitingUserForAuthentication of(String authUrl) {
			return new WaitingUserForAuthentication(authUrl);
		}

		@Override
		public NotificationType.NotificationEnumType getNotificationType() {
			return KeycloakEnrollementProtocolNotification.WAITING_AUTHENTICATION_URL;
		}

	}


	/*
	 * Callbacks
	 */

	@Override
	public void notifyProtocolStarted() {
		// Runs on the executor thread before the first step executes.
		context.fireWaitingForAuthenticationUrl();
	}

	@Override
	public void postStepNotification(AbstractStep<EnrollementProtocolContext, KeycloakUtils.RfcError> step) {

		// Only these two step types produce progress notifications; any other step that succeeds
		// posts nothing here.
		if (step instanceof GetOwnedDetailsStep getOwnedDetailsStep) {
			context.fireWaitingForOwnedIdentityToBind();
		} 
		
		else if (step instanceof RegisterIdentityToEngineStep registerIdentityToEngineStep) {
			context.fireBindingNotification();
		} 
		
	}

	@Override
	public void protocolSucceeded() {
		// The executor calls this only when no step failed or threw and no stop was requested.
		context.fireEnrollementSuccessNotification();
	}

	@Override
	public void stepFailed(AbstractStep<EnrollementProtocolContext, KeycloakUtils.RfcError> step) {
		// A step that threw is marked failed by the executor and may have no reason set, so a null
		// reason falls back to RFC_INTERNAL_ERROR.
		KeycloakUtils.RfcError reason = step.getFailReason() != null ? step.getFailReason() : KeycloakUtils.RfcError.RFC_INTERNAL_ERROR;
		context.fireEnrollementFailedNotification(reason);
	}

	
	/**
	 * Posts on the context's notification center instead of the output listener, so the message
	 * goes into the protocol.
	 */
	public void fireShareIdentityToBindNotification(Optional<BytesKey> ownedIdentityBytes) {
		this.context.notificationCenter.postNotification(ShareIdentityToBindInputNotification.of(ownedIdentityBytes));
	}

}
