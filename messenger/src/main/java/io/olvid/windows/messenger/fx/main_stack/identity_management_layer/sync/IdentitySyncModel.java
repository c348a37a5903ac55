/*
 * Holds the shared state of the identity transfer screens, for both the source flow (SYNC_SOURCE)
 * and the target flow (SYNC_TARGET). The constructor subscribes to transfer-step notifications.
 * Each notification stores its step, dialog UUID, owned identity bytes and encoded elements, then
 * a switch on the step kind fills display properties and pushes the next flow state. Controllers
 * bind to these properties and pass the stored step data back to the transfer API, so their calls
 * need a notification first. reset stops any Keycloak proof and aborts the transfer, then clears
 * every field; it does nothing while no step is stored.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync;

import io.olvid.engine.encoder.Encoded;
import io.olvid.windows.messenger.database.sync.EngineAppSyncCoordinator;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.TransferApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.owned_identities.DeviceInfo;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * This class is a model shared between the identity sync views
 */
public class IdentitySyncModel {
    final AppLogger logger = new AppLogger(IdentitySyncModel.class);

    /**
     * Set to true by the controllers and by ONGOING_PROTOCOL, and set back to false by most step
     * handlers and by reset.
     */
    final BooleanProperty validationInProgress = new SimpleBooleanProperty();
    /**
     * Drives the error label's visibility: true after a failure or a rejected code, false when a
     * fresh code screen is pushed or on reset.
     */
    final BooleanProperty validationError = new SimpleBooleanProperty();

    //session number of the current transfer
    final StringProperty sessionNumber = new SimpleStringProperty(null);

    //sas is shown on the target device, correct sas is checked on the source device
    final StringProperty sas = new SimpleStringProperty(null);
    final StringProperty correctSas = new SimpleStringProperty(null);
    final StringProperty deviceName = new SimpleStringProperty(null);

    //Keycloak credentials requested by the target device
    public final StringProperty keycloakServerUrl = new SimpleStringProperty(null);
    public final StringProperty keycloakClientId = new SimpleStringProperty(null);
    public final StringProperty keycloakClientSecret = new SimpleStringProperty(null);

    //targetDeviceName shown on the source device
    final StringProperty targetDeviceName = new SimpleStringProperty(null);
    /**
     * Localized message shown by the error label; some branches write it inside smartUIUpdate.
     */
    final StringProperty errorDescription = new SimpleStringProperty(null);
    /**
     * These four echo the last notification and are handed back unchanged to
     * setTransferSessionNumber and abortTransfer; all are non-null after a notification and null
     * after reset.
     */
    final ObjectProperty<TransferApi.Step> step = new SimpleObjectProperty<>(null);
    final ObjectProperty<UUID> dialogUUID = new SimpleObjectProperty<>(null);
    final ObjectProperty<byte[]> bytesOwnedIdentity = new SimpleObjectProperty<>(null);
    final ObjectProperty<Encoded> encodedElements = new SimpleObjectProperty<>(null);

    final BooleanProperty multiDevice = new SimpleBooleanProperty();
    final ObjectProperty<DeviceInfo> deviceToKeepActive = new SimpleObjectProperty<>(null);

    //transferRestricted is true when the transfer of the owned identity is restricted by keycloak
    final BooleanProperty transferRestricted = new SimpleBooleanProperty(false);
    /**
     * Kept in a field so the registered listener is one fixed instance belonging to this model.
     */
    final NotificationListener<UtilityNC.TransferNotification> transfertNotificationListener = this::transfertNotificationListener;
    final FlowStackContext<IdentityManagementFlow> context;

    /**
     * Builds a new IdentitySyncModel and subscribe to engine notifications to get notified of the current transfer step
     */
    public IdentitySyncModel(FlowStackContext<IdentityManagementFlow> context) {
        // From here on every IDENTITY_TRANSFERT_STEP notification updates this model and may push
        // flow states.
        NCRegistry
                .getUtilityNC()
                .subscribe(UtilityNC.UtilityNotificationEnumType.IDENTITY_TRANSFERT_STEP, transfertNotificationListener);

        this.context = context;
    }

    private void transfertNotificationListener(UtilityNC.TransferNotification transferNotification) {
        // A notification lacking any of the four values throws here, before any field of the model
        // changes.
        Objects.requireNonNull(transferNotification.step());
        Objects.requireNonNull(transferNotification.uuid());
        Objects.requireNonNull(transferNotification.bytesOwnedIdentity());
        Objects.requireNonNull(transferNotification.encodedElements());

        TransferApi.Step step = transferNotification.step();

        // Stored before the switch so the handlers and any later API call or reset use this newest
        // step.
        this.step.set(step);
        dialogUUID.set(transferNotification.uuid());
        bytesOwnedIdentity.set(transferNotification.bytesOwnedIdentity());
        encodedElements.set(transferNotification.encodedElements());

        switch (step.getKind()) {
            // The whole failure branch runs as one UI update; a failure reason outside the three
            // listed keeps the previous errorDescription but still raises the error flag.
            case FAIL -> ViewControllerHelper.smartUIUpdate(() -> {

                TransferApi.Fail fail = (TransferApi.Fail) step;

                switch (fail.e()) {
                    case NETWORK_ERROR -> this.errorDescription.set(ViewControllerHelper.getString("onboarding_transfer_network_error_code_label"));
                    case TRANSFERRED_IDENTITY_ALREADY_EXISTS -> this.errorDescription.set(ViewControllerHelper.getString("onboarding_transfer_known_profile_error_code_label"));
                    case INVALID_RESPONSE -> this.errorDescription.set(ViewControllerHelper.getString("onboarding_transfer_invalid_response_error_code_label"));
                    default -> { }
                }

                this.validationError.set(true);
                validationInProgress.set(false);
            });
            case SOURCE_WAIT_FOR_SESSION_NUMBER -> {
                // A source whose profile transfer is restricted by Keycloak sees a disclaimer
                // state instead of going straight to the code screen.
                if(KeycloakManager.getInstance().isOwnedIdentityTransferRestricted(BytesKey.of(bytesOwnedIdentity.get()))){
                    context.pushState(IdentityManagementFlow.SYNC_SOURCE, IdentityManagementFlow.SyncSourceState.SHOW_TRANSFER_RESTRICTED_DISCLAIMER);
                } else {
                    context.pushState(IdentityManagementFlow.SYNC_SOURCE, IdentityManagementFlow.SyncSourceState.SHOW_CODE);
                }
            }
            // Only marks the protocol busy; no screen changes.
            case ONGOING_PROTOCOL -> validationInProgress.set(true);
            case SOURCE_DISPLAY_SESSION_NUMBER -> {

                TransferApi.SourceDisplaySessionNumber sourceDisplaySessionNumber = (TransferApi.SourceDisplaySessionNumber) step;

                // The source now shows the generated number, and the restriction flag is
                // recomputed for this profile.
                validationInProgress.set(false);
                this.sessionNumber.set(sourceDisplaySessionNumber.value());
                transferRestricted.set(KeycloakManager.getInstance().isOwnedIdentityTransferRestricted(BytesKey.of(bytesOwnedIdentity.get())));
            }
            case SOURCE_SAS_INPUT -> {

                TransferApi.SourceSasInput sourceSasInput = (TransferApi.SourceSasInput) step;

                // The target name and expected SAS are stored before the source flow moves to its
                // own code-entry state, where the typed SAS is compared.
                validationInProgress.set(false);
                this.targetDeviceName.set(sourceSasInput.targetDeviceName());
                this.correctSas.set(sourceSasInput.correctSas());

                context.pushState(IdentityManagementFlow.SYNC_SOURCE, IdentityManagementFlow.SyncSourceState.ENTER_CODE);


            }
            case TARGET_SESSION_NUMBER_INPUT -> {
                var currentState = context.getCurrentState();

                // With no current state there is no screen to update, so the notification only
                // leaves its step data stored.
                if(currentState == null){
                    return;
                }
                // already on the code entry screen: the entered code was rejected
                if(currentState.equals(IdentityManagementFlow.SyncTargetState.ENTER_CODE)){
                    ViewControllerHelper.smartUIUpdate(() ->  this.errorDescription.set(ViewControllerHelper.getString("onboarding_transfer_incorrect_code_or_network_error_code_label")));
                    this.validationError.set(true);
                    validationInProgress.set(false);
                    return;
                }
                // First arrival: any earlier error is hidden and the target's code-entry screen is
                // pushed.
                validationError.set(false);
                context.pushState(IdentityManagementFlow.SYNC_TARGET, IdentityManagementFlow.SyncTargetState.ENTER_CODE);
            }
            case SOURCE_SNAPSHOT_SENT -> {
                // The flow stack is emptied, onboarding pushed and the main layer shown; reset
                // then aborts with the step just stored and clears all fields.
                context.clearContext();
                context.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.ON_BOARDING);
                MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.MAIN));

                reset();
            }
            case TARGET_SHOW_SAS -> {

                TransferApi.TargetShowSas targetShowSas = (TransferApi.TargetShowSas) step;

                validationInProgress.set(false);
                // An earlier error message is cleared once the SAS can be shown.
                ViewControllerHelper.smartUIUpdate(() -> this.errorDescription.set(null));
                sas.set(targetShowSas.sas());
                context.pushState(IdentityManagementFlow.SYNC_TARGET, IdentityManagementFlow.SyncTargetState.SHOW_CODE);
            }
            case TARGET_SNAPSHOT_RECEIVED -> {
                validationInProgress.set(false);
                // the transferred profile, its contacts and groups enter the app database
                EngineAppSyncCoordinator.getInstance().requestManualSync();
                context.pushState(IdentityManagementFlow.SYNC_TARGET, IdentityManagementFlow.SyncTargetState.SUCCESS);


            }
            case TARGET_REQUESTS_KEYCLOAK_AUTHENTICATION_PROOF -> {
                AppLogger.d(TransferApi.Kind.TARGET_REQUESTS_KEYCLOAK_AUTHENTICATION_PROOF.name());

                TransferApi.TargetRequestKeycloakAuthenticationProof targetRequestKeycloakAuthenticationProof = (TransferApi.TargetRequestKeycloakAuthenticationProof) step;
                // Keycloak proof request: the full SAS and the numeric session number (turned into
                // text) are kept for the authentication screen.
                sas.set(targetRequestKeycloakAuthenticationProof.fullSas());
                sessionNumber.set(String.valueOf(targetRequestKeycloakAuthenticationProof.sessionNumber()));

                keycloakServerUrl.set(targetRequestKeycloakAuthenticationProof.keycloakServerUrl());
                keycloakClientId.set(targetRequestKeycloakAuthenticationProof.clientId());
                keycloakClientSecret.set(targetRequestKeycloakAuthenticationProof.clientSecret());

                // Forced to true because the target is asking for Keycloak proof.
                transferRestricted.set(true);

                context.pushState(IdentityManagementFlow.SYNC_TARGET, IdentityManagementFlow.SyncTargetState.AUTHENTICATION_REQUIRED);
            }
            default -> { }
        }
    }

    /**
     * Matches on byte content with Arrays.equals, not on reference; the result is empty when the
     * cache list is empty, no identity is stored, or none matches.
     */
    public Optional<OwnedIdentityInfo> getOwnedIdentityInfo(){
        List<OwnedIdentityInfo> ownedIdentities = DbCache.getInstance().ownedIdentitiesInfo.getValue();
        if (!ownedIdentities.isEmpty() && this.bytesOwnedIdentity.get() != null) {
            return ownedIdentities.stream().filter((it) -> Arrays.equals(it.bytesOwnedIdentity(), this.bytesOwnedIdentity.get())).findFirst();
        }
        return Optional.empty();
    }

    public void reset() {
        // Without a stored step there is no transfer to abort, so a second call right after a
        // reset returns here.
        if(this.step.get() == null) {
            return;
        }
        // The Keycloak proof is stopped first, then the engine transfer is aborted with the stored
        // step data.
        KeycloakManager.getInstance().stopTransferAuthenticationProtocol();
        this.validationError.set(false);
        Objects.requireNonNull(dialogUUID.get());
        Objects.requireNonNull(bytesOwnedIdentity.get());
        Objects.requireNonNull(encodedElements.get());
        Api.getTransferApi().abortTransfer(step.get(), dialogUUID.get(), bytesOwnedIdentity.get(), encodedElements.get());

        // sessionNumber may still be bound to a text field and JavaFX refuses to set a bound
        // property, so unbinding must come before the null writes below.
        sessionNumber.unbind();
        sas.unbind();
        sas.set(null);
        sessionNumber.set(null);
        this.correctSas.set(null);
        this.targetDeviceName.set(null);
        this.deviceName.set(null);

        this.errorDescription.set(null);
        this.keycloakServerUrl.set(null);
        this.keycloakClientId.set(null);
        this.keycloakClientSecret.set(null);

        this.transferRestricted.set(false);

        bytesOwnedIdentity.set(null);
        dialogUUID.set(null);
        encodedElements.set(null);
        this.validationInProgress.set(false);
        // Cleared last; the next call then sees null and returns early.
        this.step.set(null);
    }
}
