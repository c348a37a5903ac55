package io.olvid.windows.messenger.fx.owned_identities;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.Optional;

import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;

/**
 * List cell showing an owned identity through an {@link OwnedIdentityDisplayController} (bubble,
 * name, position/company, inactive tag). The display view has the "c-button" style class;
 * subclasses adapt it (right node, style, height).
 */
public class IdentityListCell extends AbstractListCell<OwnedIdentityInfo> {
    protected final OwnedIdentityDisplayController ownedIdentityDisplayView;

    /**
     * @param unreadOwnedIdentities identities whose bubble shows the unread dot; empty for none
     */
    public IdentityListCell(Optional<ObservableSet<Id<OwnedIdentity>>> unreadOwnedIdentities) {
        super();
        ownedIdentityDisplayView = new OwnedIdentityDisplayController(unreadOwnedIdentities.orElseGet(FXCollections::emptyObservableSet));
        ownedIdentityDisplayView.getStyleClass().add("c-button");
    }

    @Override
    protected void updateItem(OwnedIdentityInfo item, boolean empty) {
        super.updateItem(item, empty);
        if (empty || item == null) {
            setGraphic(null);
            return;
        }
        ownedIdentityDisplayView.setOwnedIdentity(item);
        setGraphic(ownedIdentityDisplayView);
    }
}
