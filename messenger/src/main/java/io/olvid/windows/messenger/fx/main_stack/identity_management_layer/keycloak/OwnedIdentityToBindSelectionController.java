/*
 * Shows the owned identities in a single-selection list above a validate button, and on click
 * hands the selected identity to KeycloakManager.shareIdentityToBind on a background task. When
 * the flow model has a non-blank keycloak binding server URL, onLayoutAttached prefetches each
 * identity's server into identityServerCache off the FX thread and then refreshes the list. Cells
 * call bindDisabledReason, which compares the cached server with the binding server after
 * stripping trailing slashes. The clicked flag is shared with every cell and set once a bind
 * starts; onLayoutDetached resets it and clears the selection.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlowModel;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.BytesKey;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class OwnedIdentityToBindSelectionController extends BaseViewController {

    public static final DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "select_an_identity_to_bind_title_label",
            null,
            "selected_identity_details_warning_label",
            null,
            null
    );

    // region FX Controls

    public final StackPane rootContainer = new StackPane();
    public final VBox mainVbox = new VBox();

    public final Button validateButton= new Button();

    public final VBox ownedIdentitiesListViewContainer = new VBox();

    // endregion

    // region Instance vars

    private final StandardPanelListController<OwnedIdentityInfo> ownedIdentityListViewController;
    /**
     * Passed to each OwnedIdentityToBindCell; set to true when a bind is submitted and back to
     * false when the layout is detached.
     */
    private final BooleanProperty clicked = new SimpleBooleanProperty(false);

    private final IdentityManagementFlowModel identityManagementFlowModel;
    /**
     * Written by the prefetch task on a worker thread and read by cells on the FX thread, hence
     * the concurrent map. An identity with no entry is treated as bindable.
     */
    private final Map<BytesKey, String> identityServerCache = new ConcurrentHashMap<>();

    // endregion

    // region Constructor
    public OwnedIdentityToBindSelectionController(FlowStackContext<IdentityManagementFlow> identityCreationFlowContext, IdentityManagementFlowModel identityManagementFlowModel) {
        this.identityManagementFlowModel = identityManagementFlowModel;

        // setup owned identity list view
        this.ownedIdentityListViewController = StandardPanelListController.<OwnedIdentityInfo>builder()
                .withLiveData(identityManagementFlowModel.getOwnedIdentities())
                .withDataClass(OwnedIdentityInfo.class)
                .withCellFactory(listView -> new OwnedIdentityToBindCell(clicked, this::bindDisabledReason))
                .withoutBottomMargin()
                .defaultComparator()
                .noFilter()
                .withoutSearch()
                .withSingleSelection()
                .withDisableUnselect(true)
                .withoutButton()
                .build();

        ownedIdentitiesListViewContainer.getChildren().add(this.ownedIdentityListViewController.getLayout());

        ViewControllerHelper.smartUIUpdate(() -> {
            // Cells are given a fixed height of 70.
            ownedIdentityListViewController.getListView().setFixedCellSize(70);
        });

        validateButton.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(validateButton, ButtonSizeHelper.Size.MD);
        validateButton.minWidthProperty().bind(rootContainer.minWidthProperty());
        validateButton.setAlignment(Pos.CENTER);
        validateButton.setOnMouseClicked(this::bindButtonHandler);
        validateButton.setText(ViewControllerHelper.getString("on_boarding_flow_keycloak_binding_existing"));

        // The button tracks only whether something is selected, not whether the server matches, so
        // bindButtonHandler checks the server again itself.
        validateButton.disableProperty().bind(this.ownedIdentityListViewController.getSelectionModel().hasSelectedItemsProperty().not());

        // setup own layout
        this.mainVbox.getChildren().addAll(
                ownedIdentitiesListViewContainer,
                validateButton
        );
        this.mainVbox.setAlignment(Pos.CENTER);
        this.mainVbox.setSpacing(24);

        this.rootContainer.getChildren().add(this.mainVbox);
        rootContainer.setMinWidth(450);
        // Pins the root to exactly its 450 min width, and validateButton's min width is bound to
        // that same value.
        rootContainer.maxWidthProperty().bind(rootContainer.minWidthProperty());

        bindLifecycle();
    }

    // endregion

    private void bindButtonHandler(MouseEvent mouseEvent) {

        Optional<OwnedIdentityInfo> identityToBind =ownedIdentityListViewController.getSelectionModel().getSelectedItems().stream().findFirst();
        // A selected identity whose cached server differs from the binding server is silently
        // ignored here, even though the button is enabled.
        if (identityToBind.isEmpty() || bindDisabledReason(identityToBind.get()).isPresent())
            return;

        // Set on the FX thread before the task is queued, so cells see the bind as started before
        // shareIdentityToBind runs.
        clicked.set(true);

        AsyncTaskExecutor.submitTask(() -> {
            // Runs off the FX thread, wrapping the identity bytes in a BytesKey.
            KeycloakManager.getInstance().shareIdentityToBind(Optional.of(BytesKey.of(identityToBind.get().bytesOwnedIdentity())));
        });
    }

    /**
     * Returns an explanation tooltip when the cached server of the identity
     * differs from the keycloak binding server of the flow.
     * Empty means the identity is bindable (or the check does not apply).
     */
    private Optional<String> bindDisabledReason(OwnedIdentityInfo ownedIdentityInfo) {
        Optional<String> keycloakServerOpt = identityManagementFlowModel.getKeycloakBindingServerUrl();
        // With no binding server, or a blank one, there is nothing to compare against, so every
        // identity is allowed.
        if (keycloakServerOpt.isEmpty() || keycloakServerOpt.get().isBlank()) {
            return Optional.empty();
        }

        String keycloakServer = keycloakServerOpt.get();
        String identityServer = this.identityServerCache.get(BytesKey.of(ownedIdentityInfo.bytesOwnedIdentity()));
        // Only a known, differing server blocks the bind. For example "a/b//" and "a/b" both
        // normalize to "a/b" and match, while an identity missing from the cache is never blocked.
        if (identityServer != null && !normalizeServer(identityServer).equals(normalizeServer(keycloakServer))) {
            return Optional.of(ViewControllerHelper.getString("keycloak_bind_wrong_server_tooltip", identityServer, keycloakServer));
        }

        return Optional.empty();
    }

    /**
     * Pre-fetches the server of each owned identity, off the FX thread, so
     * {@link #bindDisabledReason(OwnedIdentityInfo)} can be answered
     * synchronously when cells are rendered.
     */
    private void prefetchIdentityServers() {
        Optional<String> keycloakServerOpt = identityManagementFlowModel.getKeycloakBindingServerUrl();
        if (keycloakServerOpt.isEmpty() || keycloakServerOpt.get().isBlank()) {
            return;
        }

        // Reads the list's current value once, when the layout is attached. Identities that appear
        // later are only looked up on the next attach.
        List<OwnedIdentityInfo> identities = identityManagementFlowModel.getOwnedIdentities().getValue();
        if (identities == null || identities.isEmpty()) {
            return;
        }

        AsyncTaskExecutor.submitTask(() -> {
            for (OwnedIdentityInfo ownedIdentityInfo : identities) {
                BytesKey key = BytesKey.of(ownedIdentityInfo.bytesOwnedIdentity());
                // Already-cached identities are skipped. A null server is not stored, so that
                // lookup is tried again on a later attach.
                if (!this.identityServerCache.containsKey(key)) {
                    String server = Api.getLicenceApi().getServerOfIdentity(ownedIdentityInfo.bytesOwnedIdentity());
                    if (server != null) {
                        this.identityServerCache.put(key, server);
                    }
                }
            }

            // Refreshes once, after the whole loop, so cells ask bindDisabledReason again now that
            // the cache is filled.
            ViewControllerHelper.smartUIUpdate(() -> this.ownedIdentityListViewController.getListView().refresh());
        });
    }

    /**
     * Removes only trailing slashes, for example "x//" becomes "x" and "/" becomes "". Differences
     * in case or scheme still count as different servers.
     */
    private static String normalizeServer(String server) {
        int end = server.length();
        while (end > 0 && server.charAt(end - 1) == '/') {
            end--;
        }
        return server.substring(0, end);
    }

    @Override
    public Region getLayout() {
        return rootContainer;
    }

    @Override
    public void onLayoutAttached() {
        prefetchIdentityServers();
    }

    @Override
    public void onLayoutDetached() {
        // Clears state from a finished or abandoned attempt, so a later attach starts with no
        // selection, and therefore a disabled button, and no clicked state.
        clicked.setValue(false);
        ownedIdentityListViewController.getSelectionModel().clearSelection();
    }
}
