package io.olvid.windows.messenger.fx.owned_identities;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.BubbleAndDescription;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableSet;
import javafx.geometry.Insets;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

public class OwnedIdentityDisplayController extends BubbleAndDescription {

    private final SimpleObjectProperty<Id<OwnedIdentity>> ownedId = new SimpleObjectProperty<>(null);
    private final Label inactiveLabel = new Label();

    public OwnedIdentityDisplayController(ObservableSet<Id<OwnedIdentity>> unreadLiveData) {
        this();

        bubble.bindUnreadVisibility(Bindings.createBooleanBinding(() -> unreadLiveData.contains(ownedId.get()),  unreadLiveData, ownedId));

        BorderPane.setMargin(bubble, new Insets(0, 12, 0, 4));
        rightVBox.maxHeightProperty().bind(Bindings.add(title.heightProperty(), subtitleHeightProperty()));

        inactiveLabel.managedProperty().bind(inactiveLabel.visibleProperty());
        inactiveLabel.getStyleClass().add("tag-grey");
        inactiveLabel.setVisible(false);
        VBox.setMargin(inactiveLabel, new Insets(0, 8, 0, 0));
        inactiveLabel.setText(ViewControllerHelper.getString("inactive_identity_label"));
        Tooltip inactiveLabelTooltip = new Tooltip(ViewControllerHelper.getString("inactive_identity_tooltip"));
        inactiveLabelTooltip.setShowDelay(Duration.millis(200));
        inactiveLabel.setTooltip(inactiveLabelTooltip);
        rightVBox.getChildren().add(inactiveLabel);
    }
    public OwnedIdentityDisplayController() {

    }

    public void setOwnedIdentity(OwnedIdentityInfo ownedIdentity) {
        title.setText(ownedIdentity.getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY));
        setSubtitle(ownedIdentity.detailsInfo().getDisplayName(IdentityDetailsInfo.Format.POSITION_COMPANY));

        BubbleUtils.setBubbleData(ownedIdentity, bubble);
        ownedId.set(ownedIdentity.getItemId());

        inactiveLabel.setVisible(!ownedIdentity.isActive());
    }
}
