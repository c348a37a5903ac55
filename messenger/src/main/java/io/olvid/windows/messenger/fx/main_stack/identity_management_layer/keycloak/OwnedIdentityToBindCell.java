/*
 * A list cell that shows an owned identity with a radio button or a spinner on its right, used to
 * pick the identity to bind. A primary mouse press on the radio button selects the row's item
 * through the inherited selectModel, but only for compatible rows. Compatibility is worked out per
 * item in updateItem from disabledReasonProvider, which also dims rows that are not compatible and
 * gives them a tooltip with the reason. The shared clicked flag, once true, turns the selected
 * row's radio button into a spinner.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.keycloak;

import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.owned_identities.IdentityListCell;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.Optional;
import java.util.function.Function;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.Event;
import javafx.geometry.Pos;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

public class OwnedIdentityToBindCell extends IdentityListCell {
    final StackPane borderRightContainer = new StackPane();
    final StackPane ringContainer = new StackPane();
    final RingProgressIndicator ringProgressIndicator = new RingProgressIndicator();
    BooleanProperty loading = new SimpleBooleanProperty(false);
    final BooleanProperty compatible = new SimpleBooleanProperty(true);
    RadioButton radioButton = new RadioButton();
    final ObjectProperty<OwnedIdentityInfo> ownedIdentityInfoObjectProperty = new SimpleObjectProperty<>();
    private final Function<OwnedIdentityInfo, Optional<String>> disabledReasonProvider;


    public OwnedIdentityToBindCell(BooleanProperty clicked, Function<OwnedIdentityInfo, Optional<String>> disabledReasonProvider) {
        super(Optional.empty());
        this.disabledReasonProvider = disabledReasonProvider;

        radioButton.getStyleClass().add("black-radio-button");
        radioButton.setFocusTraversable(false);

        ringProgressIndicator.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        ringProgressIndicator.setProgress(-1);
        ringProgressIndicator.setInnerCircleRadius(8);
        ringProgressIndicator.setRingWidth(2);
        ringContainer.getChildren().add(ringProgressIndicator);

        borderRightContainer.getChildren().addAll(radioButton, ringContainer);
        borderRightContainer.setAlignment(Pos.CENTER);

        // The three cases are: loading shows only the spinner; not loading and compatible shows
        // the radio button; not loading and incompatible shows neither.
        radioButton.visibleProperty().bind(loading.not().and(compatible));
        ringContainer.visibleProperty().bind(loading);

        ownedIdentityDisplayView.setRight(borderRightContainer);

        // The radio's selected state follows the cell's selection one way, so it cannot toggle
        // itself; selection happens only through the event filter below.
        radioButton.selectedProperty().bind(selectProperty());


        // Every event type reaching the radio button is consumed, so the control never handles
        // input on its own. Any mouse event with the primary button down, such as a press or a
        // drag, selects the current item, but only when the row is compatible.
        radioButton.addEventFilter(Event.ANY, event -> {
            if (event instanceof MouseEvent mouseEvent) {
                if (mouseEvent.isPrimaryButtonDown() && compatible.get()) {
                    selectModel.selectItem(ownedIdentityInfoObjectProperty.get());
                }
            }
            event.consume();
        });

        // Only clicked is a dependency, so the value is recomputed when clicked changes and
        // reflects this cell's selection at that moment. For example, clicked turning true while
        // this row is selected gives loading true and swaps the radio for the spinner.
        loading.bind(Bindings.createBooleanBinding(() -> {
            if (clicked.get()) {
                return selectProperty().get();
            }
            return false;
        }, clicked));
    }
    @Override
    protected void updateItem(OwnedIdentityInfo ownedIdentity, boolean empty) {
        super.updateItem(ownedIdentity, empty);

        if (!empty && ownedIdentity != null) {
            ownedIdentityInfoObjectProperty.set(ownedIdentity);

            // A null provider means every identity counts as compatible; any present reason marks
            // the row as disabled.
            Optional<String> disabledReason = disabledReasonProvider == null ? Optional.empty() : disabledReasonProvider.apply(ownedIdentity);
            boolean isCompatible = disabledReason.isEmpty();

            compatible.set(isCompatible);
            ownedIdentityDisplayView.setOpacity(isCompatible ? 1.0 : 0.4);

            if (isCompatible) {
                this.setTooltip(null);
            } else {
                // get() cannot fail here, since this branch runs only when a reason is present;
                // the tooltip appears after 200 ms and stays for 20 seconds.
                Tooltip tooltip = new Tooltip(disabledReason.get());
                tooltip.setShowDelay(Duration.millis(200));
                tooltip.setShowDuration(Duration.seconds(20));
                this.setTooltip(tooltip);
            }
        } else {
            // Empty or null rows drop their graphic, tooltip and item, so the filter would pass
            // null rather than the identity this cell showed before.
            setGraphic(null);
            setTooltip(null);
            ownedIdentityInfoObjectProperty.set(null);
        }
    }
}
