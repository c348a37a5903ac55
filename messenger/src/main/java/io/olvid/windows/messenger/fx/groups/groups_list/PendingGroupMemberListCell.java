/*
 * Renders one pending group member as a list cell: a bubble and a name label laid out by an FXML
 * view. updateItem builds the member's display name from its identity details and adds a declined
 * suffix when the member declined. It also sets the bubble's initial, color bytes and photo. Empty
 * or null rows clear the graphic, so a reused cell shows nothing from a previous item.
 */
package io.olvid.windows.messenger.fx.groups.groups_list;

import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.misc.StringUtils;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;

@FXMLView(path = "fx/groups/pending_group_members/pending_group_member_list_cell.fxml")
public class PendingGroupMemberListCell extends AbstractListCell<PendingGroupMember> {
    @FXML
    private HBox pending_group_member_item_container;

    @FXML
    private IdentityBubble pending_group_member_bubble;

    @FXML
    private Label pending_member_name;

    protected static final String FXML_VIEW = "fx/groups/pending_group_members/pending_group_member_list_cell.fxml";

    public PendingGroupMemberListCell(boolean selectable) {
        super(FXML_VIEW, selectable);
    }

    @Override
    protected void updateItem(PendingGroupMember pendingGroupMember, boolean empty) {
        super.updateItem(pendingGroupMember, empty);

        ViewControllerHelper.smartUIUpdate(() -> {
            // List cells are reused, so an empty row must drop the graphic set for an earlier
            // item.
            if (empty || pendingGroupMember == null) {
                setGraphic(null);

            } else {
                IdentityDetailsInfo identityDetailsInfo = new IdentityDetailsInfo(pendingGroupMember.getIdentityDetails());

                if (pendingGroupMember.isDeclined()) {
                    // The declined marker is appended to the same first-last-position-company
                    // display name that supplies the bubble's initial below.
                    pending_member_name.setText(identityDetailsInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY) + " (declined)");
                } else {
                    pending_member_name.setText(identityDetailsInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY));
                }

                // Pending members are always shown as not keycloak managed, and the bubble color
                // is taken from the contact reference's identity bytes.
                pending_group_member_bubble.setKeycloakManaged(false);
                pending_group_member_bubble.setInitial(StringUtils.firstChar(identityDetailsInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY)));
                pending_group_member_bubble.setColorByteSource(pendingGroupMember.getContactRef().getBytesContactIdentity());
                pending_group_member_bubble.setPhotoUrlRelPath(pendingGroupMember.getPhotoUrl());

                setGraphic(pending_group_member_item_container);
            }
        });

    }

    /**
     * The base cell receives the item container as its check box parent.
     */
    @Override
    protected Pane getCheckBoxParent() {
        return pending_group_member_item_container;
    }
}
