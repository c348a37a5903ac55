/*
 * Builds a danger-styled card for leaving an identity provider: an icon, a title, a read-only
 * centered description and a full-width danger button that runs the supplied callback. The
 * constructor builds everything, so `cardBtn`, `btnWrapper` and `disabledTip` exist before any
 * other method runs. `setupView` ties the button's disabled state and the tooltip to
 * `managedRestricted`, and `cleanView` removes those ties again, so each `setupView` call should
 * be paired with a `cleanView` call. While the property is true, the button is disabled and the
 * tooltip explaining why is shown on its wrapper.
 */
package io.olvid.windows.messenger.fx.settings.account;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;

import javafx.beans.property.BooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

public class LeaveIdentityProviderView extends VBox {

    public VBox root = new VBox(12);

    /**
     * This starting box is replaced by the card that `createCard` returns inside
     * `configureContent`, before the constructor adds `contentBox` as the view's only child.
     */
    private VBox contentBox = new VBox(16);

    private Button cardBtn;
    /**
     * Holds the button so the tooltip can go on the wrapper instead; a disabled JavaFX node gets
     * none of the mouse events that would show a tooltip.
     */
    private StackPane btnWrapper;

    private Tooltip disabledTip;

    private final Runnable callback;
    private final BooleanProperty managedRestricted;

    public LeaveIdentityProviderView(Runnable callback, BooleanProperty managedRestricted) {
        this.callback = callback;
        this.managedRestricted = managedRestricted;

        configureContent();
        this.getChildren().addAll(contentBox);
    }

    public void setupView() {
        // Binding makes the button follow the property directly; the listener is needed only to
        // add or remove the tooltip.
        cardBtn.disableProperty().bind(managedRestricted);
        managedRestricted.addListener(managedRestrictedListener);

        // A change listener fires only on later changes, so the current value is applied once
        // here; `oldVal` is passed as null because `handleView` reads only `newVal`.
        handleView(managedRestricted, null, managedRestricted.get());
    }

    /**
     * Undoes `setupView` in reverse: it unbinds, stops listening and removes any installed
     * tooltip, so the view no longer follows the shared property.
     */
    public void cleanView() {
        cardBtn.disableProperty().unbind();
        managedRestricted.removeListener(managedRestrictedListener);
        Tooltip.uninstall(btnWrapper, disabledTip);
    }

    private final ChangeListener<Boolean> managedRestrictedListener = (obs, oldVal, newVal) -> handleView(obs, oldVal, newVal);

    private void handleView(ObservableValue<? extends Boolean> obs, Boolean oldVal, Boolean newVal) {
        if(newVal) {
            Tooltip.install(btnWrapper, disabledTip);
        } else {
            Tooltip.uninstall(btnWrapper, disabledTip);
        }
    }

    private void configureContent() {
        String btnLabel = ViewControllerHelper.getString("leave_identity_provider_confirm_button");
        cardBtn = FxButtons
                .create(callback)
                .label(btnLabel)
                .fullWidth()
                .addStyleClasses("c-button", "c-button--danger")
                .sizeWithPadding(ButtonSizeHelper.Size.MD)
                .build();

        btnWrapper = new StackPane(cardBtn);

        disabledTip = new Tooltip(ViewControllerHelper.getString("leave_identity_provider_disabled_reason"));

        Node danger = FxIcons.icon(FxIcons.DANGER(), 56, 56, 56, 56);

        // The action argument is null, so the card gets no button of its own; the wrapped button
        // is appended just below instead, with the same margins `createCard` would have applied.
        contentBox = createCard(danger,
                ViewControllerHelper.getString("leave_identity_provider_title"),
                ViewControllerHelper.getString("leave_identity_provider_description"),
                null);

        // Add button inside card
        contentBox.getChildren().add(btnWrapper);
        // Zero top margin, because the card's spacing of 16 already separates the button from the
        // description; 32 on the sides and bottom keeps it inside the rounded card.
        VBox.setMargin(btnWrapper, new Insets(0, 32, 32, 32));
    }



    /**
     * Returns a centered VBox of icon, title and description spaced 16 apart, with an optional
     * action button appended last when it is not null.
     */
    private VBox createCard(
            Node icon,
            String title,
            String description,
            Button actionBtn
    ) {
        VBox cardContainer = new VBox();

        Label titleLabel = new Label();
        RichStyledArea descriptionArea = new RichStyledArea(RichStyledConfiguration.style());

        titleLabel.setText(title);
        titleLabel.getStyleClass().addAll("u-title-xl");

        descriptionArea.setMaxWidth(553);
        descriptionArea.replaceText(description);
        descriptionArea.setTextAlignment(TextAlignment.CENTER);
        // Read-only, so the rich text area only displays the localized description.
        descriptionArea.setEditable(false);

        cardContainer.getChildren().addAll(icon, titleLabel, descriptionArea);
        if (actionBtn != null) {
            cardContainer.getChildren().add(actionBtn);
            VBox.setMargin(actionBtn, new Insets(0, 32, 32, 32));
        }

        cardContainer.setMaxWidth(Double.MAX_VALUE);
        cardContainer.setMinHeight(266);
        cardContainer.setAlignment(Pos.CENTER);
        cardContainer.setSpacing(16);
        cardContainer.getStyleClass().addAll(
                "o-container",
                "o-container--secondary",
                "o-container--round-sm",
                "o-container--inset-sm"
        );

        // A top margin of 28 on the icon only, and side margins of 32 on the texts, pad the
        // content inside the card.
        VBox.setMargin(icon, new Insets(28, 0, 0, 0));
        VBox.setMargin(titleLabel, new Insets(0, 32, 0, 32));
        VBox.setMargin(descriptionArea, new Insets(0, 32, 0, 32));

        return cardContainer;
    }
}
