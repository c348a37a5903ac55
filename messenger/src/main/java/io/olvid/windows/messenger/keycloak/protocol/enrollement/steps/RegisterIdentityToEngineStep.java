/*
 * Waits for the user's choice of identity to bind, then creates a new identity from the fetched
 * details or loads an existing one, and registers it as a managed identity. execute subscribes
 * this step only to the share-identity-to-bind input on the context's notification center, blocks
 * until onReceived has handled it, and unsubscribes in a finally block. onReceived stores the
 * identity in the context, marks whether it was newly created, builds the list of supported auth
 * types and sets the outcome flags and stopWait. The next step is BindIdentityStep.
 */
package io.olvid.windows.messenger.keycloak.protocol.enrollement.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.engine.types.identities.ObvKeycloakAuthType;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.protocol.EnrollementProtocol;
import io.olvid.windows.messenger.keycloak.protocol.enrollement.EnrollementProtocolContext;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.keycloak.protocol.step.WaitingStep;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RegisterIdentityToEngineStep extends WaitingStep<EnrollementProtocolContext, KeycloakUtils.RfcError> implements NotificationListener<EnrollementProtocol.KeycloakEnrollementInputNotification> {

    private final AppLogger logger = new AppLogger(RegisterIdentityToEngineStep.class);
    private EnrollementProtocolContext context;

    /**
     * Set from onReceived and read by the wait predicate in execute, hence atomic.
     */
    private final AtomicBoolean subTaskFailed = new AtomicBoolean(false);
    private final AtomicBoolean succeeded = new AtomicBoolean(false);


    @Override
    public Result execute(EnrollementProtocolContext protocolContext) {
        this.context = protocolContext;

        // Only this input type is subscribed, so other notifications posted on the shared center
        // do not reach this step.
        context.notificationCenter.subscribe(EnrollementProtocol.KeycloakEnrollementProtocolUserInputNotification.SHARE_IDENTITY_TO_BIND, this);

        try {
            // Wait stays active until onReceived sets either flag, so execute returns only after
            // one input has been fully handled.
            executeWait(() -> !succeeded.get() && !subTaskFailed.get());
        }finally {
            // Removing the subscription in finally keeps a later input from running this step's
            // handler after execute has returned.
            context.notificationCenter.unSubscribe(EnrollementProtocol.KeycloakEnrollementProtocolUserInputNotification.SHARE_IDENTITY_TO_BIND, this);
        }
        // SUCCESS only when registration went through; every other end of the wait reports FAILED.
        return succeeded.get() ? Result.SUCCESS : Result.FAILED;
    }

    @Override
    public AbstractStep<EnrollementProtocolContext, KeycloakUtils.RfcError> getNextStep() {
        // whatever the result, the next step on success is to bind to keycloak
        return new BindIdentityStep();
    }

    @Override
    public void onReceived(EnrollementProtocol.KeycloakEnrollementInputNotification keycloakEnrollementInputNotification) {

        logger.debug("RegisterIdentityToEngineStep::onReceived KeycloakEnrollementInputNotification --> %s", keycloakEnrollementInputNotification.getNotificationType());


        switch (keycloakEnrollementInputNotification) {
            case EnrollementProtocol.ShareIdentityToBindInputNotification shareIdentityToBindInputNotification -> {

                Optional<BytesKey> ownedIdBytesOpt = shareIdentityToBindInputNotification.ownedIdentity();

                OwnedIdentity ownedIdentityToSave;

                // An empty Optional means no existing identity was chosen, so a new one is created
                // from the details.
                if (ownedIdBytesOpt.isEmpty()) {
                    // Create a new engine owned identity from the retrieved details
                    OwnedIdentity ownedidentity = OwnedIdentityApi.createIdentitySync(context.getOlvidServerUrl().orElse(null), null, context.getFirstName(), context.getLastName(), context.getCompany(), context.getPosition(), null);

                    if (ownedidentity == null) {
                        logger.error("RegisterIdentityToEngineStep::onReceived couldn't create owned identity");
                        // On creation failure the wait is released and the failure recorded, and
                        // the method returns before anything is registered.
                        this.stopWait.set(true);
                        this.subTaskFailed.set(true);
                        this.failReasonOpt = KeycloakUtils.RfcError.RFC_INTERNAL_ERROR;
                        return;
                    } else {
                        ownedIdentityToSave = ownedidentity;
                        // Marking the identity as created lets BindIdentityStep delete it if the
                        // later upload fails.
                        context.setOwnedIdentityCreated();
                    }
                } else {
                    // An existing identity is loaded by its bytes; the created flag stays false,
                    // so BindIdentityStep will not delete it.
                    ownedIdentityToSave = DbManager.getInstance().getOwnedIdentityDao().get(ownedIdBytesOpt.get().bytes);
                }

                context.setOwnedIdentity(ownedIdentityToSave);

                try {
                    // Check supported auth types of keycloak server
                    List<ObvKeycloakAuthType> supportedAuthTypes = new ArrayList<>();

                    if (context.authenticationProtocol.context.clientId != null) {
                        supportedAuthTypes.add(new ObvKeycloakAuthType.OpenIdConnect(context.authenticationProtocol.context.clientId, context.authenticationProtocol.context.clientSecret.orElse(null)));
                    }

                    if (context.authenticationProtocol.context.supportsIdBasedAuth()) {
                        supportedAuthTypes.add(new ObvKeycloakAuthType.IdBased());
                    }

                    // Connect Keycloak Manager

                    var success = KeycloakManager.getInstance().registerKeycloakManagedIdentity(ownedIdentityToSave.getBytesOwnedIdentity(),
                            context.authenticationProtocol.context.serverUrl,
                            supportedAuthTypes,
                            context.authenticationProtocol.context.getJsonWebKeySet(),
                            context.getSignatureKey(),
                            KeycloakUtils.getJsonObjectMapper().writeValueAsString(context.authenticationProtocol.context.getSimpleAuthState()),
                            null,
                            0L,
                            true,
                            context.getTransferRestricted());
                    // A false return marks failure but does not release the wait here; stopWait is
                    // set below for both outcomes.
                    if (!success) {
                        subTaskFailed.set(true);
                        this.failReasonOpt = KeycloakUtils.RfcError.RFC_INTERNAL_ERROR;
                    }

                } catch (JsonProcessingException e) {
                    // If the auth state cannot be serialized, the identity is not registered and
                    // the step fails as an internal error.
                    subTaskFailed.set(true);
                    this.failReasonOpt = KeycloakUtils.RfcError.RFC_INTERNAL_ERROR;
                }

                // succeeded is set only when neither registration nor serialization failed.
                if (!subTaskFailed.get())
                    succeeded.set(true);

                // Releases executeWait after both success and failure so execute can return its
                // result.
                stopWait.set(true);
            }
        }


    }
}
