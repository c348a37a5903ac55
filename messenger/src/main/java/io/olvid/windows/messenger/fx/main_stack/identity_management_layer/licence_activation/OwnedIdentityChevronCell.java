package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.owned_identities.IdentityListCell;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

/**
 * Identity list cell showing the identity info together with a navigation chevron.
 */
public class OwnedIdentityChevronCell extends IdentityListCell {

    /**
     * Row cell for owned identities with a chevron on the right and a hover row style in place of
     * the button style.
     */
    public OwnedIdentityChevronCell() {
        super(Optional.empty());

        // Append a static chevron at the right edge.
        Node chevron = FxIcons.icon(FxIcons.CHEVRON(), 20, 20, 20, 20);
        StackPane chevronContainer = new StackPane(chevron);
        chevronContainer.setAlignment(Pos.CENTER);
        ownedIdentityDisplayView.setRight(chevronContainer);
        ownedIdentityDisplayView.setPadding(new Insets(5, 0, 5, 0));

        // Replace the button style with a row hover style.
        ownedIdentityDisplayView.getStyleClass().remove("c-button");
        ownedIdentityDisplayView.getStyleClass().add("c-row-hover");

        // Pref and max height are both 60 to match computePrefHeight, so every row keeps the same
        // height.
        ownedIdentityDisplayView.setPrefHeight(60);
        ownedIdentityDisplayView.setMaxHeight(60);
    }

    @Override
    protected double computePrefHeight(double v) {
        // The width argument is ignored. The cell always reports 60, the same as the display
        // view's fixed height.
        return 60;
    }

    @Override
    protected void updateItem(OwnedIdentityInfo ownedIdentity, boolean empty) {
        super.updateItem(ownedIdentity, empty);
    }
}
