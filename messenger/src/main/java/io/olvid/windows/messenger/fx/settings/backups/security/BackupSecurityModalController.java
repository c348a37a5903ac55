/*
 * Builds a fixed-size modal with three actions on the device backup key: show it, report it
 * compromised, or reset it. Each button only pushes a state onto the modal's own
 * SecurityViewContext. While the layout is attached, a listener on that context's current-state
 * live data reacts to each new state by posting a follow-up modal (key display or reset
 * confirmation) to the UI action notification center. The confirmation modal gets the same context
 * and model, so its outcome comes back here as a MainState, and a successful reset closes this
 * modal.
 */
package io.olvid.windows.messenger.fx.settings.backups.security;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.fx.settings.backups.BackupSettingsViewModel;
import io.olvid.windows.messenger.fx.settings.backups.KeyDisplayController;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

/**
 * Root layout from top to bottom: a header with a centred title and a close icon, a grouped pair
 * of buttons (show key, compromised key), a separate reset button, and a red disclaimer under it.
 */
public class BackupSecurityModalController extends BaseModalController {

    public final VBox rootContainer = new VBox();

    public final HBox header = new HBox();
    public final Label title = new Label(ViewControllerHelper.getString("backup_security_button_label"));
    public final Region sep = new Region();
    public final StackPane closeIconContainer = new StackPane();

    public final Region headerVSep = new Region();

    public final Button showKeyButton;
    public final Button compromisedKeyButton;

    public final VBox upperSecurityButtonsContainer = new VBox();

    public final Button resetButton;
    public final Label eraseDisclaimerLabel = new Label(ViewControllerHelper.getString("backup_key_deletion_disclaimer"));

    /**
     * Owned by this controller and handed to every ResetKeyConfirmationModalController it opens,
     * so those modals can report their result back through the same context.
     */
    private final SecurityViewContext context = new SecurityViewContext();
    /**
     * Kept in a field so that the same listener object goes to both addListener and
     * removeListener; a fresh method reference at each call would be a different object.
     */
    final LiveDataListener<ISecurityViewState> contextLdListener = this::SecurityViewContextListener;

    final BackupSettingsViewModel model;


    public BackupSecurityModalController(BackupSettingsViewModel model) {
        this.model = model;
        title.getStyleClass().addAll("u-title-xl");

        title.setAlignment(Pos.CENTER);
        title.setTextAlignment(TextAlignment.CENTER);

        Region rightSep = new Region();

        Region leftSep = new Region();

        // Both spacers grow equally, so the title is centred in the width left of the close icon
        // rather than across the whole header.
        HBox.setHgrow(rightSep, Priority.ALWAYS);
        HBox.setHgrow(leftSep, Priority.ALWAYS);

        Node closeIcon = FxIcons.icon(FxIcons.CLOSE(), 12, 12);

        closeIconContainer.getChildren().addAll(closeIcon);
        closeIconContainer.setAlignment(Pos.CENTER);
        closeIconContainer.getStyleClass().addAll("c-button", "c-button--circle-sm");

        ButtonSizeHelper.applySquareWithPadding(closeIconContainer, ButtonSizeHelper.Size.SM);

        // The click closes the modal at once, without pushing any state onto the context.
        closeIconContainer.setOnMouseClicked(event -> closeModalDelegate.run());

        header.getChildren().addAll(leftSep, title, rightSep, closeIconContainer);
        header.setPadding(new Insets(16,8,8,8));

        setSize(ModalConfiguration.ModalSize.SELF_SIZE);


        // A one-unit-high line that separates the show-key and compromised-key buttons. The max
        // height stops the VBox from stretching it.
        headerVSep.setMaxHeight(1d);
        headerVSep.setPrefHeight(1);
        headerVSep.getStyleClass().addAll("u-line", "u-line--primary");

        // The three buttons are built the same way and differ only in label, corner style class
        // and the state they push.
        showKeyButton = FxButtons.create()
                .label(ViewControllerHelper.getString("backup_button_show_key_label"))
                .chevron(true)
                .fullWidth()
                .addStyleClasses("c-surface-button",
                        "c-surface-button--secondary",
                        "u-cr--t-sm")
                .addLabelStyleClasses("u-title-lg")
                .size(ButtonSizeHelper.Size.LG)
                .padding(new Insets(0, 12, 0, 12))
                .onClick(() -> {
                    // Passes the seedProperty itself, not its current string, so the key display
                    // reads whatever value the property holds.
                    context.pushState(SecurityViewContext.ShowKeyState.of(model.seedProperty));
                })
                .build();
        resetButton = FxButtons.create()
                .label(ViewControllerHelper.getString("backup_key_reset_button_label"))
                .chevron(true)
                .fullWidth()
                .addStyleClasses("c-surface-button",
                        "c-surface-button--secondary",
                        "u-cr--sm")
                .addLabelStyleClasses("u-title-lg")
                .size(ButtonSizeHelper.Size.LG)
                .padding(new Insets(0, 12, 0, 12))
                .onClick(() -> {
                    context.pushState(SecurityViewContext.ResetState.of());
                })
                .build();
        compromisedKeyButton = FxButtons.create()
                .label(ViewControllerHelper.getString("backup_button_compromised_key_label"))
                .chevron(true)
                .fullWidth()
                .addStyleClasses("c-surface-button",
                        "c-surface-button--secondary",
                        "u-cr--b-sm")
                .addLabelStyleClasses("u-title-lg")
                .size(ButtonSizeHelper.Size.LG)
                .padding(new Insets(0, 12, 0, 12))
                .onClick(() -> {
                    context.pushState(SecurityViewContext.CompromisedState.of());
                })
                .build();

        // Only the show-key and compromised-key buttons share this container with the separator.
        // The reset button is added straight to the root, so the root's 24-unit spacing sets it
        // apart.
        upperSecurityButtonsContainer.getChildren().addAll(showKeyButton,
                headerVSep,
                compromisedKeyButton);


        eraseDisclaimerLabel.getStyleClass().addAll("u-body", "u-text-danger");
        eraseDisclaimerLabel.setTextAlignment(TextAlignment.LEFT);
        eraseDisclaimerLabel.setAlignment(Pos.CENTER_LEFT);
        eraseDisclaimerLabel.setWrapText(true);

        HBox securityLabelContainer = new HBox(eraseDisclaimerLabel);
        securityLabelContainer.setAlignment(Pos.CENTER_LEFT);
        // The top padding of -24 cancels the root's 24-unit spacing, so the disclaimer sits
        // directly under the reset button instead of one gap below it.
        securityLabelContainer.setPadding(new Insets(-1 * 24, 0.0, 0d, 4d));


        resetButton.setPadding(new Insets(0,24,0,24));
        rootContainer.setPadding(new Insets(0,12,0,12));
        // Min, pref and max pin the width at 350. The min and max calls that follow pin the height
        // at 400.
        rootContainer.setPrefWidth(350d);
        rootContainer.setMinWidth(350d);
        rootContainer.setMaxWidth(350d);
        rootContainer.setMaxHeight(400d);
        rootContainer.setMinHeight(400d);
        rootContainer.setMaxHeight(400d);
        rootContainer.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md");
        // This spacing applies between all four root children: header, button group, reset button
        // and disclaimer container.
        rootContainer.setSpacing(24d);
        rootContainer.setAlignment(Pos.TOP_CENTER);

        rootContainer.getChildren().addAll(header,
                upperSecurityButtonsContainer,
                resetButton,
                securityLabelContainer);


        // Called only after every child is created and added to rootContainer.
        bindLifecycle();
    }


// Context Listener ──────────────────────────────────────────────────────────────────────
    private void SecurityViewContextListener(
            final ISecurityViewState newValue,
            final ISecurityViewState oldValue
    ) {
        // A null state triggers no modal and closes nothing.
        if (newValue == null) {
            return;
        }

        // The pattern switch has no default case and relies on ISecurityViewState being sealed. A
        // new permitted state record therefore will not compile until it has a case here.
        switch (newValue) {
            // Compromised and reset open the same confirmation modal. The boolean selects
            // compromised mode, in which the seed is deleted and then regenerated.
            case SecurityViewContext.CompromisedState ignored -> {
                NCRegistry.getUIActionNC().postNotification(ModalNotification.of(
                        new ResetKeyConfirmationModalController(true, model, context),
                        false));
            }
            case SecurityViewContext.ResetState ignored -> {
                NCRegistry.getUIActionNC().postNotification(ModalNotification.of(
                        new ResetKeyConfirmationModalController(false, model, context),
                        false));
            }
            // The confirmation modal pushes this state. reset is true only when the delete or
            // regeneration reported success, and then this modal closes too. A cancel or a failure
            // pushes false, which leaves this modal open.
            case SecurityViewContext.MainState ms -> {
                if (ms.reset()) {
                    closeModalDelegate.run();
                }
            }
            // The key display receives the live StringProperty taken from the ShowKeyState pushed
            // by the show-key button.
            case SecurityViewContext.ShowKeyState showKeyState ->
                    NCRegistry.getUIActionNC().postNotification(ModalNotification.of(
                            new KeyDisplayController(showKeyState.key()), false));
        }
    }


// Overridden Lifecycle Methods ────────────────────────────────────────────────────────
    @Override
    public void onLayoutAttached() {
        super.onLayoutAttached();
        // The listener is active only while the layout is attached, so states pushed outside that
        // window open no modal from here.
        context.getCurrentStateLiveData().addListener(contextLdListener);
    }

    @Override
    public void onLayoutDetached() {
        super.onLayoutDetached();
        // Removes the same instance added in onLayoutAttached, so a detached modal no longer
        // reacts to context changes.
        context.getCurrentStateLiveData().removeListener(contextLdListener);
    }

    @Override
    public Region getLayout() {
        return rootContainer;
    }
}
