/*
 * Builds the account settings pane. It holds a list of two option buttons, a
 * leave-identity-provider pane and a delete-identity pane, and shows only one of the three at a
 * time. The buttons push records onto an AccountViewContext, and its listener picks the pane, sets
 * the title and back action, and hides the other panes. A view model mirrors the owned identity
 * being shown and runs the leave and delete actions once the user confirms them in a modal.
 * Listeners, bindings and the subtitle subscription are created in onLayoutAttached and released
 * in onLayoutDetached, so these two calls must come in pairs.
 */
package io.olvid.windows.messenger.fx.settings.account;

import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.main_stack.MainStackManager;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentitiesManagementFlowController;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController.ConfirmationAction;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Subscription;

import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.getString;
import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.smartUIUpdate;

public class AccountSettingViewController extends BaseViewController {
    private final VBox root = new VBox(12);
    private final AccountSettingViewModel viewModel;
    private final AccountViewContext context = new AccountViewContext();
    /**
     * Kept as a field so that onLayoutDetached removes the same listener instance it registered; a
     * fresh method reference would be a different object.
     */
    private final LiveDataListener<IAccountViewState> contextLdListener = this::accountViewContextListener;
    private final HBox accountSettingsOptionsBox = new HBox(16);
    private final Label subSectionLabel = new Label();
    private final DeleteIdentityView deleteIdentityView;
    /**
     * Holds the same three regions as the root children, in the same order. showOnly walks this
     * list, so a new pane must be added here as well as to root, or it will never be hidden.
     */
    private List<Region> sections;
    private LeaveIdentityProviderView leaveIdentityView;
    private final SimpleStringProperty titleCategoryProperty;
    private final SimpleStringProperty subTitleCategoryProperty;
    private final ObjectProperty<Runnable> backAction;
    private Button leaveIdentityProviderBtn;
    private Runnable closeModalDelegate;
    private Subscription ownedIdentitySubscription;

    public AccountSettingViewController(Runnable closeModalDelegate, LiveData<OwnedIdentityInfo> ownedIdentityLiveData, SimpleStringProperty titleCategoryProperty, SimpleStringProperty subTitleProperty, ObjectProperty<Runnable> backAction) {
        this.titleCategoryProperty = titleCategoryProperty;
        this.subTitleCategoryProperty = subTitleProperty;
        this.backAction = backAction;
        this.closeModalDelegate = closeModalDelegate;
        // The view model is built first because the leave pane below receives its
        // managedRestricted property. This is the same instance that onOwnedIdentityChanged later
        // updates, so the pane sees those changes.
        this.viewModel = new AccountSettingViewModel(ownedIdentityLiveData);

        // create all sub sections
        leaveIdentityView = new LeaveIdentityProviderView(this::handleLeaveIdentityProvider, viewModel.managedRestricted);
        deleteIdentityView = new DeleteIdentityView(this::handleDeleteIdentity);

        sections = new ArrayList<>();
        sections.addAll(List.of(accountSettingsOptionsBox, deleteIdentityView, leaveIdentityView));

        configureRoot();
        configureAccountSettingsOptions();
        root.getChildren().addAll(accountSettingsOptionsBox, deleteIdentityView, leaveIdentityView);

        // push initial state MainState
        context.pushState(AccountViewContext.MainState.of(false));

        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        // The listener is registered before MainState(true) is pushed below. That push then
        // reaches accountViewContextListener, which resets the pane to the options list and sets
        // its title on every attach.
        context.getCurrentStateLiveData().addListener(contextLdListener);
        viewModel.onAttach();

        // The builder set the button's visibility only once, from the value at construction time.
        // Binding here keeps it in step with later isIdentityManaged changes, and tying managed to
        // visible stops a hidden button from taking space in the list.
        leaveIdentityProviderBtn.visibleProperty().bind(viewModel.isIdentityManaged);
        leaveIdentityProviderBtn.managedProperty().bind(leaveIdentityProviderBtn.visibleProperty());

        leaveIdentityView.setupView();

        context.pushState(AccountViewContext.MainState.of(true));

        // subscribe calls the lambda at once with the current value and again on each change, so
        // the subtitle is filled on attach. A null identity clears the subtitle; otherwise it
        // shows the display name in first-last format inside parentheses.
        ownedIdentitySubscription = viewModel.ownedIdentityInfoProperty.subscribe(ownedIdentityInfo -> smartUIUpdate(() -> {
            if (ownedIdentityInfo == null) {
                subTitleCategoryProperty.set("");
                return;
            }

            subTitleCategoryProperty.set("(" + ownedIdentityInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST) + ")");
        }));
    }

    @Override
    public void onLayoutDetached() {
        // Teardown mirrors onLayoutAttached. The bindings are released so the next attach can bind
        // again, and the subscription is set to null so a second detach leaves it alone.
        context.getCurrentStateLiveData().removeListener(contextLdListener);
        viewModel.onDetach();
        if (ownedIdentitySubscription != null) {
            ownedIdentitySubscription.unsubscribe();
            ownedIdentitySubscription = null;
        }

        leaveIdentityProviderBtn.visibleProperty().unbind();
        leaveIdentityProviderBtn.managedProperty().unbind();

        leaveIdentityView.cleanView();

        // Pushed after the listener is removed, so the panes are not touched now, but the context
        // is back in the main state before the next attach.
        context.pushState(AccountViewContext.MainState.of(false));
    }

    /**
     * Builds the options column. The leave button is kept in a field because onLayoutAttached
     * binds its visibility, while the delete button is always shown.
     */
    private void configureAccountSettingsOptions() {
        VBox list = new VBox(8);
        list.setFillWidth(true);
        list.setMaxWidth(Double.MAX_VALUE);

        // Leave Identity Provider
        leaveIdentityProviderBtn = FxButtons.create(() -> context.pushState(AccountViewContext.LeaveIdentityProviderState.of()))
                .label(getString("leave_identity_provider_option"))
                .chevron(true)
                .fullWidth()
                .addStyleClasses("c-surface-button",
                        "c-surface-button--round-md",
                        "c-surface-button--secondary")
                .addLabelStyleClasses("u-text-danger")
                .size(ButtonSizeHelper.Size.LG)
                .padding(new Insets(0, 12, 0, 12))
                .visible(viewModel.isIdentityManaged.get())
                .managed(viewModel.isIdentityManaged.get())
                .build();
        list.getChildren().add(leaveIdentityProviderBtn);

        // Delete Identity
        Button deleteIdentity = FxButtons.create(() -> context.pushState(AccountViewContext.DeleteIdentity.of()))
                .label(getString("delete_profile_option"))
                .chevron(true)
                .fullWidth()
                .addStyleClasses("c-surface-button",
                        "c-surface-button--round-md",
                        "c-surface-button--secondary")
                .addLabelStyleClasses("u-text-danger")
                .size(ButtonSizeHelper.Size.LG)
                .padding(new Insets(0, 12, 0, 12))
                .build();

        list.getChildren().add(deleteIdentity);

        // setAll replaces any earlier content. The grow settings let the column fill the box's
        // width and let the box take the root's spare height.
        accountSettingsOptionsBox.getChildren().setAll(list);
        accountSettingsOptionsBox.setAlignment(Pos.CENTER_LEFT);
        accountSettingsOptionsBox.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(list, Priority.ALWAYS);
        VBox.setVgrow(accountSettingsOptionsBox, Priority.ALWAYS);
    }

    /**
     * Switches back to the options list first, then has the view model unregister and unbind the
     * identity held in ownedIdentityInfoProperty from Keycloak.
     */
    private void onValidLeaveIdentityProvider() {
        context.pushState(AccountViewContext.MainState.of(true));
        viewModel.leaveIdentityProvider();
    }

    /**
     * The view model deletes the identity on the calling thread, and the UI work is then handed to
     * smartUIUpdate. It closes the modal and shows a toast. If no identity remains, it resets the
     * onboarding flow and shows the identity management layer; otherwise it makes the identity
     * returned by the view model the selected one.
     */
    private void deleteOwnedIdentity(boolean deleteEverywhere) {
        context.pushState(AccountViewContext.MainState.of(true));
        var nextOpt = viewModel.deleteOwnedIdentity(deleteEverywhere);

        smartUIUpdate(() -> {
            closeModalDelegate.run();
            Toast.success(getString("toast_profile_deleted_title"), getString("toast_profile_deleted_message"));

            if (nextOpt.isEmpty()) {
                IdentitiesManagementFlowController.resetFlowToOnBoarding();
                MainStackManager.displayedLayerState.pushState(MainStackManager.DisplayedLayerWrapper.of(MainStackManager.DisplayedLayer.OWNED_IDENTITY_MANAGEMENT));
            } else {
                SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(nextOpt.get());
            }
        });
    }

    /**
     * Hidden sections are also set unmanaged so they take no layout space in the root VBox. When
     * only is one of the sections, exactly that one stays visible.
     */
    private void showOnly(Region only) {
        for (var node : sections) {
            var on = node == only;
            node.setVisible(on);
            node.setManaged(on);
        }
    }

    /**
     * Null states are ignored. The switch is exhaustive because IAccountViewState is sealed to
     * these three records, so target is always assigned, and any new state record needs its own
     * case here.
     */
    private void accountViewContextListener(IAccountViewState newValue, IAccountViewState oldValue) {
        if (newValue == null) return;

        smartUIUpdate(() -> {
            Region target;
            switch (newValue) {
                case AccountViewContext.MainState ignored -> {
                    target = accountSettingsOptionsBox;
                    titleCategoryProperty.set(getString("account_settings_button_text"));
                }
                case AccountViewContext.LeaveIdentityProviderState ignored -> {
                    target = leaveIdentityView;
                    subSectionLabel.setText(getString("leave_identity_provider_option"));
                    titleCategoryProperty.set(getString("leave_identity_provider_option"));
                }
                case AccountViewContext.DeleteIdentity ignored -> {
                    titleCategoryProperty.set(getString("delete_profile_option"));
                    subSectionLabel.setText(getString("delete_profile_option"));
                    target = deleteIdentityView;
                }
            }

            // The back action is cleared when the target is an HBox, as accountSettingsOptionsBox
            // is; otherwise it is set to push MainState. deleteIdentityView is a VBox, so it gets
            // a back action.
            var visible = !(target instanceof HBox);
            backAction.set(visible ? () -> context.pushState(AccountViewContext.MainState.of(true)) : null);

            showOnly(target);
        });
    }

    private void configureRoot() {
        root.setPadding(new Insets(10, 16, 10, 16));
        root.setFillWidth(true);
    }

    /**
     * Opens a confirmation modal with a danger badge. Only the default button runs
     * onValidLeaveIdentityProvider; the cancel button runs an empty action.
     */
    private void handleLeaveIdentityProvider() {
        var confirmModal = new ConfirmModalController(450);

        String titleLAbel = getString("leave_identity_provide_confirm_model_title");
        String descriptionLabel = getString("leave_identity_provide_confirm_model_description");
        String validBtnLabel = getString("leave_identity_provide_confirm_model_confirm_btn");
        String cancelBtnLabel = getString("modal.cancel");
        List<ConfirmationAction> actions = List.of(
                ConfirmationAction.of(validBtnLabel, List.of("c-button", "c-button--danger-outline", "u-title-lg"), this::onValidLeaveIdentityProvider).withSize(ButtonSizeHelper.Size.MD).asDefault(),
                ConfirmationAction.of(cancelBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), () -> {
                }).withSize(ButtonSizeHelper.Size.MD).asCancel()
        );
        confirmModal.configure(titleLAbel, descriptionLabel, createTrashIcon(), actions);
        confirmModal.setBadgeKind(ConfirmModalController.BadgeKind.DANGER);

        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(confirmModal, false));
    }

    /**
     * Offers two destructive choices, both routed through deleteOwnedIdentity: the default deletes
     * the identity from all devices, and the second deletes it from this device only. This modal
     * is given no description text.
     */
    private void handleDeleteIdentity() {
        var confirmModal = new ConfirmModalController(450);

        String titleLAbel = getString("delete_identity_confirm_modal_title");
        String validAllBtnLabel = getString("delete_identity_confirm_modal_button_all");
        String validBtnLabel = getString("delete_identity_confirm_modal_button_this_device");
        String cancelBtnLabel = getString("modal.cancel");
        List<ConfirmationAction> actions = List.of(
                ConfirmationAction.of(validAllBtnLabel, List.of("c-button", "c-button--danger-outline", "u-title-lg", "u-text-danger"), this::onValidDeleteFromAllDevices).withSize(ButtonSizeHelper.Size.MD).asDefault(),
                ConfirmationAction.of(validBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), this::onValidDeleteFromThisDevice).withSize(ButtonSizeHelper.Size.MD),
                ConfirmationAction.of(cancelBtnLabel, List.of("c-button", "c-button--secondary-outline", "u-title-lg"), () -> {
                }).withSize(ButtonSizeHelper.Size.MD).asCancel());
        confirmModal.configure(titleLAbel, null, createTrashIcon(), actions);
        confirmModal.setBadgeKind(ConfirmModalController.BadgeKind.DANGER);
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(confirmModal, false));
    }

    /**
     * A new icon node is built for each modal because a JavaFX node can have only one parent at a
     * time.
     */
    private Node createTrashIcon() {
        var trashIcon = FxIcons.icon(FxIcons.TRASH(), 20, 20, 20, 20);
        trashIcon.getStyleClass().addAll("fx-icon--danger");
        return trashIcon;
    }

    private void onValidDeleteFromThisDevice() {
        deleteOwnedIdentity(false);
    }

    private void onValidDeleteFromAllDevices() {
        deleteOwnedIdentity(true);
    }
}
