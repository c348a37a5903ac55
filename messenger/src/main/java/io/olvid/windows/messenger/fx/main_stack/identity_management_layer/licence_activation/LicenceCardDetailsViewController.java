/*
 * Builds a JavaFX licence card with a title, an expiration line, a list of permission rows and a
 * row of action buttons, all created once in the constructor. While the layout is attached, a
 * listener on the licence LiveData fills in the expiration text and shows or hides the call and
 * multi-device rows. Until the first non-null value arrives, a spinner stands in for the content
 * area, driven by the infoLoading flag. Optional server and API key properties add an info icon
 * whose tooltip text is bound on attach and unbound on detach, and an optional loading flag swaps
 * the buttons for a second spinner.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation;

import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.OwnedIdentityGenerated;
import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Circle;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

/// Generic card controller displaying licence details with a title, an expiration
/// and permissions section, and an actions row with primary/secondary buttons.
public class LicenceCardDetailsViewController extends BaseViewController {
    /// One button shown in the actions row of the card.
    public record LicenceCardAction(String label, boolean primary, Runnable action, ObservableBooleanValue visible, ObservableBooleanValue disabled) {
        /**
         * Null visible and disabled leave the button always shown and enabled, since the
         * constructor binds those properties only when they are non-null.
         */
        public LicenceCardAction(String label, boolean primary, Runnable action) {
            this(label, primary, action, null, null);
        }
        /**
         * The visible value is bound to both visibility and managed state, so a hidden button also
         * gives up its space in the row.
         */
        public LicenceCardAction(String label, boolean primary, Runnable action, ObservableBooleanValue visible) {
            this(label, primary, action, visible, null);
        }
    }

    private final LiveData<LicenceInfo> licenceInfoLD;
    /**
     * Kept in a field so that the very instance added in onLayoutAttached is the one removed in
     * onLayoutDetached.
     */
    private final LiveDataListener<LicenceInfo> licenceInfoListener = this::onLicenceInfoChanged;

    /**
     * May be null, and then no info icon or tooltip is built; apikeyProperty is read only inside
     * that tooltip binding.
     */
    private final StringProperty serverProperty;
    private final StringProperty apikeyProperty;

    /**
     * Starts true and is set back to true on every attach, so the spinner shows until the listener
     * handles a non-null LicenceInfo.
     */
    private final SimpleBooleanProperty infoLoading = new SimpleBooleanProperty(true);

    private final VBox root;
    private final Label expirationLabel;
    private final HBox callPermissionRow;
    private final HBox multiDevicePermissionRow;
    /**
     * Null exactly when serverProperty was null, so the lifecycle methods test this field before
     * touching the tooltip.
     */
    private final Tooltip serverInfoTooltip;
    private final VBox contentArea;
    private final RingProgressIndicator infoContentSpinner;

    public LicenceCardDetailsViewController(String title,
                                            LiveData<LicenceInfo> licenceInfoLD,
                                            List<LicenceCardAction> actions) {
        // No server info and no external loading flag: a plain centred title and action buttons
        // that never give way to a spinner.
        this(title, licenceInfoLD, actions, null, null, null);
    }

    public LicenceCardDetailsViewController(String title,
                                            LiveData<LicenceInfo> licenceInfoLD,
                                            List<LicenceCardAction> actions,
                                            StringProperty serverProperty,
                                            StringProperty apikeyProperty) {
        // Adds the server info tooltip but keeps the action buttons permanently in place.
        this(title, licenceInfoLD, actions, serverProperty, apikeyProperty, null);
    }

    /**
     * Only builds nodes; the listener and the spinner and tooltip bindings wait for
     * onLayoutAttached. actions is iterated directly and licenceInfoLD is used without a check, so
     * neither may be null.
     */
    public LicenceCardDetailsViewController(String title,
                                            LiveData<LicenceInfo> licenceInfoLD,
                                            List<LicenceCardAction> actions,
                                            StringProperty serverProperty,
                                            StringProperty apikeyProperty,
                                            ObservableBooleanValue loading) {
        this.licenceInfoLD = licenceInfoLD;
        this.serverProperty = serverProperty;
        this.apikeyProperty = apikeyProperty;

        // Title
        boolean hasServerInfo = serverProperty != null;
        Label titleLabel = new Label(title);
        titleLabel.getStyleClass().add("u-title-xl");

        Tooltip infoTooltip = null;
        Node titleRow;
        // The title and a right-aligned icon box share one StackPane, so the title stays centred
        // across the full width whatever the icon's size.
        if (hasServerInfo) {
            Node infoIcon = FxIcons.icon(FxIcons.INFO(), 20, 20, 20, 20);
            infoIcon.getStyleClass().addAll("fx-icon", "fx-icon--secondary");
            StackPane infoWrapper = new StackPane(infoIcon);
            // Picking on bounds lets hovering anywhere in the wrapper's rectangle trigger the
            // tooltip, not only the painted parts of the icon.
            infoWrapper.setPickOnBounds(true);

            infoTooltip = new Tooltip();
            infoTooltip.setShowDelay(Duration.millis(100));
            infoTooltip.setWrapText(true);
            infoTooltip.setMaxWidth(400);
            Tooltip.install(infoWrapper, infoTooltip);

            HBox iconBox = new HBox(infoWrapper);
            iconBox.setAlignment(Pos.CENTER_RIGHT);
            StackPane titleStack = new StackPane(titleLabel, iconBox);
            StackPane.setAlignment(titleLabel, Pos.CENTER);
            titleRow = titleStack;
        } else {
            HBox simpleRow = new HBox(titleLabel);
            simpleRow.setAlignment(Pos.CENTER);
            titleRow = simpleRow;
        }
        // Assigned after the branch because the final field can be set only once and is null in
        // the plain-title case.
        this.serverInfoTooltip = infoTooltip;

        // Info content (expiration + permissions)
        expirationLabel = new Label();
        expirationLabel.getStyleClass().add("u-caption");
        expirationLabel.setMaxWidth(Double.MAX_VALUE);
        expirationLabel.setAlignment(Pos.CENTER);
        expirationLabel.setTextAlignment(TextAlignment.CENTER);

        Region separator = new Region();
        separator.getStyleClass().add("o-divider");
        VBox.setMargin(separator, new Insets(4, 0, 4, 0));

        HBox messagesRow = buildPermissionRow(FxIcons.MESSSAGE_BADGE(), 20, "c-shape--licence-messages", ViewControllerHelper.getString("licence_permission_messages"));
        HBox groupsRow = buildPermissionRow(FxIcons.GROUPS(), 20, "c-shape--licence-groups", ViewControllerHelper.getString("licence_permission_groups"));
        HBox receiveCallsRow = buildPermissionRow(FxIcons.PHONE_RECEIVED(), 24, "c-shape--licence-received-calls", ViewControllerHelper.getString("licence_permission_receive_calls"));
        callPermissionRow = buildPermissionRow(FxIcons.PHONE_CALL(), 20, "c-shape--licence-calls", ViewControllerHelper.getString("licence_permission_call"));
        // Hide call permission row by default until CALL permission is confirmed
        callPermissionRow.setVisible(false);
        // Not managed as well as not visible, so the hidden row leaves no gap in the permissions
        // VBox.
        callPermissionRow.setManaged(false);
        multiDevicePermissionRow = buildPermissionRow(FxIcons.MONITOR(), 24, "c-shape--licence-multi-device", ViewControllerHelper.getString("licence_permission_multi_device"));
        // Shown only once the permissions contain MULTI_DEVICE; the messages, groups and
        // received-calls rows are always shown.
        multiDevicePermissionRow.setVisible(false);
        multiDevicePermissionRow.setManaged(false);

        VBox permissionsContainer = new VBox(10, messagesRow, groupsRow, receiveCallsRow, callPermissionRow, multiDevicePermissionRow);

        contentArea = new VBox(12, expirationLabel, separator, permissionsContainer);

        infoContentSpinner = buildSpinner();
        // Which of the two children shows is decided by the infoLoading bindings made on attach;
        // before that, both are visible and managed.
        StackPane infoAreaOrSpinner = new StackPane(contentArea, infoContentSpinner);
        // The info area takes any extra height of the root, which has a 400 minimum, so the
        // actions row stays at the bottom.
        VBox.setVgrow(infoAreaOrSpinner, Priority.ALWAYS);

        // Actions row
        HBox actionsContainer = new HBox(8);
        actionsContainer.setAlignment(Pos.CENTER);
        for (LicenceCardAction cardAction : actions) {
            Button btn = new Button(cardAction.label());
            btn.getStyleClass().addAll("c-button",
                    cardAction.primary() ? "c-button--primary" : "c-button--secondary-outline",
                    "c-button--md",
                    "c-button--round-md");
            ButtonSizeHelper.applyWithPadding(btn, ButtonSizeHelper.Size.MD);
            // The runnable is fetched from the record on each click, so a null action fails only
            // when the button is pressed.
            btn.setOnAction(event -> cardAction.action().run());
            // Horizontal grow plus an unbounded maximum width let the buttons stretch to fill the
            // row instead of keeping their preferred width.
            HBox.setHgrow(btn, Priority.ALWAYS);
            btn.setMaxWidth(Double.MAX_VALUE);
            if (cardAction.visible() != null) {
                btn.visibleProperty().bind(cardAction.visible());
                btn.managedProperty().bind(cardAction.visible());
            }
            if (cardAction.disabled() != null) {
                btn.disableProperty().bind(cardAction.disabled());
            }
            actionsContainer.getChildren().add(btn);
        }

        // A second spinner is needed because a JavaFX node can have only one parent; without a
        // loading flag it stays hidden and unmanaged.
        RingProgressIndicator progressIndicator = buildSpinner();
        progressIndicator.setVisible(false);
        progressIndicator.setManaged(false);
        StackPane actionsOrSpinner = new StackPane(actionsContainer, progressIndicator);

        if (loading != null) {
            // Visibility and managed state are bound together and inverted against the spinner, so
            // exactly one of buttons or spinner occupies the stack.
            actionsContainer.visibleProperty().bind(Bindings.not(loading));
            actionsContainer.managedProperty().bind(Bindings.not(loading));
            progressIndicator.visibleProperty().bind(loading);
            progressIndicator.managedProperty().bind(loading);
        }

        root = new VBox(12, titleRow, infoAreaOrSpinner, actionsOrSpinner);
        root.getStyleClass().addAll("o-container", "o-container--secondary", "o-container--round-md");
        root.setPadding(new Insets(16));
        root.setMaxWidth(Double.MAX_VALUE);
        root.setMinHeight(400);
        root.setMinWidth(250);

        bindLifecycle();
    }

    /**
     * Each call returns a new indeterminate ring, styled and sized the same, for use in a separate
     * parent.
     */
    private static RingProgressIndicator buildSpinner() {
        RingProgressIndicator spinner = new RingProgressIndicator();
        spinner.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        spinner.setProgress(-1);
        spinner.setInnerCircleRadius(13);
        spinner.setRingWidth(3);
        return spinner;
    }

    /**
     * Each row layers the icon over a radius-16 circle whose colour comes from the given style
     * class; viewBoxSize is passed straight to FxIcons.icon, 20 or 24 depending on the icon.
     */
    private HBox buildPermissionRow(FxIcons.IconDef iconDef, double viewBoxSize, String circleStyleClass, String text) {
        Circle circle = new Circle(16);
        circle.getStyleClass().addAll("c-shape", circleStyleClass);
        Node icon = FxIcons.icon(iconDef, 16, viewBoxSize);
        icon.getStyleClass().addAll("fx-icon", "fx-icon--on-secondary");
        StackPane iconWrapper = new StackPane(circle, icon);

        Label label = new Label(text);
        label.getStyleClass().add("u-title-md");
        // Wrapping plus horizontal grow lets long localized text break over lines in the remaining
        // width.
        label.setWrapText(true);
        HBox.setHgrow(label, Priority.ALWAYS);

        HBox row = new HBox(12, iconWrapper, label);
        row.setAlignment(Pos.CENTER_LEFT);
        return row;
    }

    private void onLicenceInfoChanged(LicenceInfo info, LicenceInfo previous) {
        // Null values are ignored, leaving the previous content, or the spinner if nothing has
        // arrived yet.
        if (info == null) return;
        ViewControllerHelper.smartUIUpdate(() -> {
            Optional<Long> exp = info.expirationTimestamp();
            if (exp.isPresent()) {
                // The epoch milliseconds become a date in the system default zone, so the shown
                // day depends on the zone: a timestamp of 0 is 1 January 1970 in UTC but 31
                // December 1969 west of UTC.
                LocalDate date = java.time.Instant.ofEpochMilli(exp.get())
                        .atZone(ZoneId.systemDefault()).toLocalDate();
                String formatted = date.format(DateTimeFormatter
                        .ofLocalizedDate(FormatStyle.MEDIUM)
                        .withLocale(Locale.getDefault()));
                // Uses the same rule as isLicenceExpired, so an EXPIRED status marks the date as
                // passed even when it lies in the future.
                boolean isExpired = isLicenceExpired(info.status(), exp);
                expirationLabel.setText(ViewControllerHelper.getString(isExpired ? "licence_expired_on" : "licence_expiration", formatted));
                if (isExpired) {
                    // The contains check keeps the style class list from holding the class twice,
                    // which matters because remove deletes only one occurrence.
                    if (!expirationLabel.getStyleClass().contains("u-text-danger")) {
                        expirationLabel.getStyleClass().add("u-text-danger");
                    }
                } else {
                    expirationLabel.getStyleClass().remove("u-text-danger");
                }
            } else {
                expirationLabel.setText(ViewControllerHelper.getString("licence_no_expiration"));
            }
            var permissions = info.permissions();
            logger.info("Licence permissions updated: %s", permissions);
            boolean hasCall = permissions.contains(OwnedIdentity.ApiKeyPermission.CALL);
            callPermissionRow.setVisible(hasCall);
            callPermissionRow.setManaged(hasCall);
            boolean hasMultiDevice = permissions.contains(OwnedIdentity.ApiKeyPermission.MULTI_DEVICE);
            multiDevicePermissionRow.setVisible(hasMultiDevice);
            multiDevicePermissionRow.setManaged(hasMultiDevice);

            // Cleared only after the labels and rows are filled, so the spinner gives way to
            // finished content.
            infoLoading.set(false);
        });
    }

    /**
     * Either expired status wins at once; otherwise the expiration date, taken in the system zone,
     * must be strictly before today's local date. A licence ending on day D counts as valid all of
     * day D and as expired from D+1, and an empty timestamp with any other status is never
     * expired.
     */
    public static boolean isLicenceExpired(OwnedIdentityGenerated.ApiKeyStatus status, Optional<Long> expirationTimestamp) {
        if (status == OwnedIdentityGenerated.ApiKeyStatus.EXPIRED || status == OwnedIdentityGenerated.ApiKeyStatus.FREE_TRIAL_KEY_EXPIRED) {
            return true;
        }
        if (expirationTimestamp.isPresent()) {
            LocalDate expirationDate = java.time.Instant.ofEpochMilli(expirationTimestamp.get())
                    .atZone(ZoneId.systemDefault()).toLocalDate();
            return expirationDate.isBefore(LocalDate.now());
        }
        return false;
    }

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
        if (serverInfoTooltip != null) {
            // The binding depends on both properties, so a change to either rebuilds the text as
            // server prefix, space, server, newline, key prefix, space, key.
            serverInfoTooltip.textProperty().bind(Bindings.createStringBinding(
                    () -> ViewControllerHelper.getString("licence_server_prefix") + " " + serverProperty.get() + "\n" +
                            ViewControllerHelper.getString("licence_apikey_prefix") + " " + apikeyProperty.get(),
                    serverProperty, apikeyProperty));
        }
        // Reset on every attach, so a reattached card shows the spinner again until the listener
        // delivers the next value.
        infoLoading.set(true);
        contentArea.visibleProperty().bind(Bindings.not(infoLoading));
        contentArea.managedProperty().bind(Bindings.not(infoLoading));
        infoContentSpinner.visibleProperty().bind(infoLoading);
        infoContentSpinner.managedProperty().bind(infoLoading);
        // Added after the bindings exist, so any update it triggers lands on nodes that are
        // already bound.
        licenceInfoLD.addListener(licenceInfoListener);
    }

    @Override
    public void onLayoutDetached() {
        // Removed first so no update reaches the card once detaching starts; after unbinding, the
        // nodes keep their last visible and managed values.
        licenceInfoLD.removeListener(licenceInfoListener);
        if (serverInfoTooltip != null) {
            serverInfoTooltip.textProperty().unbind();
        }
        contentArea.visibleProperty().unbind();
        contentArea.managedProperty().unbind();
        infoContentSpinner.visibleProperty().unbind();
        infoContentSpinner.managedProperty().unbind();
    }
}
