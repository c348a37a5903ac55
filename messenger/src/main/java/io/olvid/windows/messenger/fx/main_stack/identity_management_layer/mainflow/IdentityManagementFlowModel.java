/*
 * Holds the shared state of the identity management flow and reacts to keycloak enrollment
 * notifications. The state covers the text properties the views bind to, the identity detail
 * fields, the keycloak configuration and binding server URL, and the invitation-link data.
 * onReceived maps each enrollment notification to updates of the KeycloakModel properties, wrapped
 * in ViewControllerHelper.smartUIUpdate. It also pushes states onto the FlowStackContext to move
 * the flow forward. reset clears this model's per-attempt fields and also resets the keycloak,
 * backup restoration, identity sync and licence activation sub-models. The keycloak configuration
 * must first be given a URL through setAndLoadConfiguration; after that, loadConfiguration can
 * fetch it again.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow;

import io.olvid.engine.engine.types.identities.ObvUrlIdentity;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak.KeycloakModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation.LicenceActivationModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.IdentitySyncModel;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.keycloak.KeycloakUtils;
import io.olvid.windows.messenger.keycloak.pojos.ConfigurationPojo;
import io.olvid.windows.messenger.keycloak.protocol.EnrollementProtocol;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * The instance gets keycloak enrollment protocol notifications through onReceived, which drives
 * both the keycloak view properties and the flow's state stack.
 */
public class IdentityManagementFlowModel implements NotificationListener<EnrollementProtocol.KeycloakEnrollementOutputNotification> {

    /**
     * Starts as null; setSubTextParam stores the array reference it is given, so a caller that
     * later changes that array also changes what this property holds.
     */
    private final ObjectProperty<Object[]> subTextParam = new SimpleObjectProperty<>(null);

    private final StringProperty title = new SimpleStringProperty();

    private final StringProperty helpPrompt = new SimpleStringProperty();
    private final StringProperty hyperlinkText = new SimpleStringProperty();

    private final StringProperty hyperlinkUri = new SimpleStringProperty();

    private final StringProperty subText = new SimpleStringProperty();

    private final AppLogger logger = new AppLogger(getClass());

    public final IdentitySyncModel identitySyncModel;

    //region common
    private final StringProperty identityFirstName;
    private final StringProperty identityLastName;
    private final StringProperty identityPosition;
    private final StringProperty identityCompany;
    //endregion
    //region empty identity creation
    private final BooleanProperty emptyOwnedIdentities;

    /**
     * This is the same LiveData object held by the DbCache singleton, not a copy, so it follows
     * whatever the cache publishes.
     */
    private final LiveData<List<OwnedIdentityInfo>> ownedIdentities;
    //endregion
    //region keycloak
    private ConfigurationPojo configurationPojo;
    /**
     * Only setAndLoadConfiguration assigns this field, and only with a non-null, non-empty string;
     * loadConfiguration reads it.
     */
    private String keycloakConfigurationUrl;

    /**
     * Stays empty until a WaitingIdentityToBind notification supplies the server URL; reset puts
     * it back to empty.
     */
    private Optional<String> keycloakBindingServerUrl = Optional.empty();
    //endregion
    //region invitation link
    private ObvUrlIdentity invitationLinkIdentity;
    private String invitationLinkUrl;
    /**
     * setInvitationLink and reset clear this selection, so an identity chosen for an earlier link
     * does not carry over to a new one.
     */
    private final ObjectProperty<OwnedIdentityInfo> invitationLinkSelectedIdentity = new SimpleObjectProperty<>();
    private boolean returnToInvitationAfterCreation = false;
    //endregion

    private final FlowStackContext<IdentityManagementFlow> context;

    /**
     * The KeycloakModel receives this before the constructor body runs, so context,
     * ownedIdentities, the identity properties and identitySyncModel are still null at that point.
     * Anything KeycloakModel reads from this model during its own construction sees those nulls.
     */
    private final KeycloakModel keycloakModel = new KeycloakModel(this);


    private final LicenceActivationModel licenceActivationModel = new LicenceActivationModel();

    private final BackupRestorationViewModel backupRestorationViewModel;

    /**
     * identitySyncModel and the identity properties are created before backupRestorationViewModel.
     * The backup model gets the owned-identity emptiness as a plain boolean, read from the API
     * once at construction, so it does not follow later changes.
     */
    public IdentityManagementFlowModel(
            FlowStackContext<IdentityManagementFlow> context) {
        this.ownedIdentities = DbCache.getInstance().ownedIdentitiesInfo;

        this.context = context;

        this.identitySyncModel = new IdentitySyncModel(context);
        this.identityCompany = new SimpleStringProperty();
        this.identityFirstName = new SimpleStringProperty();
        this.identityLastName = new SimpleStringProperty();
        this.identityPosition = new SimpleStringProperty();
        this.emptyOwnedIdentities = new SimpleBooleanProperty();

        this.backupRestorationViewModel = new BackupRestorationViewModel(context, isEmptyOwnedIdentities());

        isEmptyOwnedIdentities();
    }

    /**
     * Asks the owned-identity API on every call instead of caching the answer, so it returns true
     * exactly when no owned identity exists at that moment.
     */
    public boolean isEmptyOwnedIdentities() {
        return !Api.getOwnedIdentityApi().hasOwnedIdentities();

    }

    /**
     * A null or empty url leaves the stored URL and the last configuration untouched and returns
     * null. For example, passing "" after a successful load still leaves
     * keycloakConfigurationUrl() returning the earlier URL. Any other value replaces the stored
     * URL before the fetch, even if the fetch then fails.
     */
    public ConfigurationPojo setAndLoadConfiguration(String url) {
        if (url != null && !url.isEmpty()) {
            this.keycloakConfigurationUrl = url;
            return loadConfiguration();
        }
        return null;
    }

    /**
     * Fetches the configuration again from the stored URL through KeycloakUtils. The result always
     * overwrites configurationPojo, so a failed fetch replaces an earlier good configuration with
     * null and logs a warning. When no URL has been stored, nothing is fetched, configurationPojo
     * keeps its value, and the method returns null.
     */
    public ConfigurationPojo loadConfiguration() {
        if (keycloakConfigurationUrl != null && !keycloakConfigurationUrl.isEmpty()) {
            configurationPojo = KeycloakUtils.getConfigurationFromUri(keycloakConfigurationUrl);
            if (configurationPojo != null) {
                return configurationPojo;
            } else {
                logger.warning("loadConfiguration couldn't load configuration from url : " + keycloakConfigurationUrl);
            }
        }
        return null;
    }


    public LiveData<List<OwnedIdentityInfo>> getOwnedIdentities() {
        return ownedIdentities;
    }

    public ObvUrlIdentity getInvitationLinkIdentity() {
        return invitationLinkIdentity;
    }

    public boolean isReturnToInvitationAfterCreation() {
        return returnToInvitationAfterCreation;
    }

    public void setReturnToInvitationAfterCreation(boolean returnToInvitationAfterCreation) {
        this.returnToInvitationAfterCreation = returnToInvitationAfterCreation;
    }

    /**
     * Stores the raw link and its parsed identity together, and clears any identity selected for a
     * previous link.
     */
    public void setInvitationLink(String uri, ObvUrlIdentity invitationUrlIdentity) {
        this.invitationLinkUrl = uri;
        this.invitationLinkIdentity = invitationUrlIdentity;
        this.invitationLinkSelectedIdentity.set(null);
    }

    public String getInvitationLinkUrl() {
        return invitationLinkUrl;
    }

    public ObjectProperty<OwnedIdentityInfo> invitationLinkSelectedIdentityProperty() {
        return invitationLinkSelectedIdentity;
    }

    //reset all properties
    public void reset() {
        identityFirstName.setValue("");
        identityLastName.setValue("");
        identityPosition.setValue("");
        identityCompany.setValue("");
        invitationLinkIdentity = null;
        invitationLinkUrl = null;
        invitationLinkSelectedIdentity.set(null);
        returnToInvitationAfterCreation = false;
        keycloakBindingServerUrl = Optional.empty();
        licenceActivationModel.setReturnToLicenceAfterCreation(false);
        keycloakModel.reset();
        backupRestorationViewModel.reset();
        identitySyncModel.reset();
    }

    public StringProperty identityFirstNameProperty() {
        return identityFirstName;
    }

    public StringProperty identityLastNameProperty() {
        return identityLastName;
    }

    public StringProperty identityPositionProperty() {
        return identityPosition;
    }

    public StringProperty identityCompanyProperty() {
        return identityCompany;
    }

    /**
     * Returns the last URL accepted by setAndLoadConfiguration, or null if none has been accepted.
     */
    public String keycloakConfigurationUrl() {
        return keycloakConfigurationUrl;
    }

    /**
     * Holds a value only after a WaitingIdentityToBind notification and until the next reset.
     */
    public Optional<String> getKeycloakBindingServerUrl() {
        return keycloakBindingServerUrl;
    }


    public KeycloakModel getKeycloakModel() {
        return keycloakModel;
    }

    public LicenceActivationModel getLicenceActivationModel() {
        return licenceActivationModel;
    }

    public BackupRestorationViewModel getBackupRestorationViewModel() {
        return backupRestorationViewModel;
    }

    public String getTitle() {
        return title.get();
    }

    public StringProperty titleProperty() {
        return title;
    }

    public void setTitle(String title) {
        this.title.set(title);
    }

    public StringProperty helpPromptProperty() {
        return helpPrompt;
    }

    public void setHelpPrompt(String helpPrompt) {
        this.helpPrompt.set(helpPrompt);
    }

    public StringProperty hyperlinkTextProperty() {
        return hyperlinkText;
    }

    public void setHyperlinkText(String hyperlinkText) {
        this.hyperlinkText.set(hyperlinkText);
    }

    public String getHyperlinkUri() {
        return hyperlinkUri.get();
    }

    public StringProperty hyperlinkUriProperty() {
        return hyperlinkUri;
    }

    public void setHyperlinkUri(String hyperlinkUri) {
        this.hyperlinkUri.set(hyperlinkUri);
    }

    public StringProperty subTextProperty() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText.setValue(subText);
    }

    public FlowStackContext<IdentityManagementFlow> getFlowContext() {
        return context;
    }

    /**
     * Uses a switch with type patterns over the notification subtype. Changes to view properties
     * go through smartUIUpdate, while flow state pushes and field assignments outside those
     * lambdas run on the thread that delivered the notification.
     */
    @Override
    public void onReceived(EnrollementProtocol.KeycloakEnrollementOutputNotification enrollementNotification) {
        logger.debug("IdentityManagementFlowModel::onReceived received enrollement notification : %s", enrollementNotification.getNotificationType());
        switch (enrollementNotification) {
            // Puts the keycloak view back into an in-progress state for a new attempt: it clears
            // the previous error, failure flag and redirect input and disables manual redirect
            // entry. In the magic-link case the label is left empty instead of showing the waiting
            // text.
            case EnrollementProtocol.WaitingForAuthenticationUrl waitingForAuthenticationUrl -> ViewControllerHelper.smartUIUpdate(() -> {
                keycloakModel.errorCodeLabel.setValue("");
                keycloakModel.authenticationInProgress.set(true);
                keycloakModel.manualRedirectInputEnabled.set(false);
                keycloakModel.failed.set(false);
                keycloakModel.redirectUserInput.set(null);
                keycloakModel.keycloakProtocolStateLabel.setValue(keycloakModel.isMagicLink() ? "" : ViewControllerHelper.getString("waiting_for_url_label"));
            });

            case EnrollementProtocol.WaitingUserForAuthentication waitingUserForAuthentication -> {
                ViewControllerHelper.smartUIUpdate(() -> {
                    keycloakModel.errorCodeLabel.setValue("");
                    keycloakModel.keycloakProtocolStateLabel.setValue(ViewControllerHelper.getString("waiting_for_user_authentication_label"));
                });

                // The URL is stored first so getAuthenticationUrl returns it to the browser launch
                // and to any later reader. KEYCLOAK_AUTHENTICATION_IN_PROGRESS is pushed only when
                // launchBrowser does not throw. On an IOException the error is logged and the flow
                // stays on its current state.
                keycloakModel.setAuthenticationUrl(waitingUserForAuthentication.authUrl());
                try {
                    AppRuntimeHelper.launchBrowser(keycloakModel.getAuthenticationUrl());
                    context.pushState(IdentityManagementFlow.KEYCLOAK, IdentityManagementFlow.KeycloakState.KEYCLOAK_AUTHENTICATION_IN_PROGRESS);
                } catch (IOException ioException) {
                    logger.error("IdentityManagementFlowModel::KeycloakProtocolNotificationListener Couldn't start browser....", ioException);
                }

            }
            case EnrollementProtocol.WaitingForOwnedDetails waitingForOwnedDetails -> ViewControllerHelper.smartUIUpdate(() -> {
                keycloakModel.errorCodeLabel.setValue("");
                keycloakModel.keycloakProtocolStateLabel.setValue(ViewControllerHelper.getString("fetching_owned_identity_details_label"));
            });

            case EnrollementProtocol.Binding binding -> ViewControllerHelper.smartUIUpdate(() -> {
                keycloakModel.errorCodeLabel.setValue("");
                keycloakModel.keycloakProtocolStateLabel.setValue(ViewControllerHelper.getString("binding_identity_label"));
            });

            case EnrollementProtocol.WaitingIdentityToBind waitingIdentityToBind -> {

                // This is assigned directly, before KEYCLOAK_SHOW_DETAILS is pushed, so the URL is
                // already in place when that state is entered. The name, company and position
                // fields go through smartUIUpdate.
                keycloakBindingServerUrl = waitingIdentityToBind.olvidServerUrl();
                ViewControllerHelper.smartUIUpdate(() -> {
                    identityFirstName.set(waitingIdentityToBind.firstName());
                    identityLastName.set(waitingIdentityToBind.lastName());
                    identityCompany.set(waitingIdentityToBind.company());
                    identityPosition.set(waitingIdentityToBind.position());
                    keycloakModel.keycloakProtocolStateLabel.setValue(null);
                });
                context.pushState(IdentityManagementFlow.KEYCLOAK, IdentityManagementFlow.KeycloakState.KEYCLOAK_SHOW_DETAILS);

            }

            // Makes the enrolled identity the current one and switches the main stack to the MAIN
            // layer. It clears the flow context before pushing ON_BOARDING, so the flow stack does
            // not keep the keycloak states. The reset itself is scheduled through smartUIUpdate.
            case EnrollementProtocol.EnrollementSuccess success -> {

                SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(success.ownedIdentity());

                ViewControllerHelper.smartUIUpdate(this::reset);
                MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.MAIN));
                context.clearContext();
                context.pushState(IdentityManagementFlow.IDENTITY_CREATION, IdentityManagementFlow.IdentityCreationState.ON_BOARDING);
                Toast.success(ViewControllerHelper.getString("keycloak_toast_bind_success_title"), ViewControllerHelper.getString("keycloak_toast_bind_success_message"));
            }
            // Every failure ends authentication-in-progress, sets failed and shows the generic
            // failure label. The reason then picks the error text; five protocol and server-side
            // reasons share the internal-error label.
            case EnrollementProtocol.EnrollementFailed failed -> ViewControllerHelper.smartUIUpdate(() -> {

                keycloakModel.keycloakProtocolStateLabel.setValue(ViewControllerHelper.getString("keycloak_protocol_failed_label"));
                keycloakModel.authenticationInProgress.set(false);
                keycloakModel.failed.set(true);

                switch (failed.reason()) {
                    case RFC_AUTHENTICATION_REQUIRED,
                         RFC_INVALID_AUTH_STATE,
                         RFC_INVALID_DETAILS_SIGNATURE,
                         RFC_IDENTITY_NOT_MANAGED,
                         RFC_INTERNAL_ERROR -> keycloakModel.errorCodeLabel.setValue(ViewControllerHelper.getString("keycloak_identity_internal_error_label"));

                    case RFC_BAD_REDIRECT_URL -> keycloakModel.errorCodeLabel.setValue(ViewControllerHelper.getString("keycloak_authentication_failed_bad_redirect"));
                    case RFC_NETWORK_ERROR -> keycloakModel.errorCodeLabel.setValue(ViewControllerHelper.getString("keycloak_network_error_label"));
                    // The label key depends on isMagicLink. For example, a magic link with
                    // RFC_SERVER_ERROR shows "keycloak_magic_link_invalid_label" and also raises
                    // an error toast, while a non-magic-link attempt with the same reason shows
                    // "keycloak_bad_response_label" and no toast.
                    case RFC_BAD_RESPONSE, RFC_SERVER_ERROR -> {
                        keycloakModel.errorCodeLabel.setValue(ViewControllerHelper.getString(keycloakModel.isMagicLink() ? "keycloak_magic_link_invalid_label" : "keycloak_bad_response_label"));
                        if (keycloakModel.isMagicLink())
                            Toast.error(ViewControllerHelper.getString("keycloak_toast_magic_link_failed_title"), ViewControllerHelper.getString("keycloak_magic_link_invalid_label"));
                    }
                    case RFC_IDENTITY_ALREADY_UPLOADED ->
                            keycloakModel.errorCodeLabel.setValue(ViewControllerHelper.getString("on_boarding_flow_keycloak_already_uploaded"));
                    case RFC_IDENTITY_REVOKED ->
                            keycloakModel.errorCodeLabel.setValue(ViewControllerHelper.getString("keycloak_binding_error_identity_revoked_text_label"));
                    // An interruption is only logged: errorCodeLabel keeps whatever it held
                    // before, even though failed was already set to true above.
                    case RFC_INTERRUPTED -> logger.debug("IdentityManagementFlowModel::onReceived  protocol interrupted (prolly by user)");
                }
            });
        }

    }


    /**
     * Returns the property itself, so callers can bind to or listen on the array reference.
     */
    public ObjectProperty<Object[]> getSubTextParam() {
        return subTextParam;
    }

    public void setSubTextParam(Object[] params) {
        subTextParam.set(params);
    }
}
