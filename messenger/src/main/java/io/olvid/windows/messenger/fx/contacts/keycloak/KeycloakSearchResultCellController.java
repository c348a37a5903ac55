/*
 * Renders one directory search result as a list cell: an identity bubble, a name title and a
 * position-and-company subtitle. A stack pane is placed in the description's right box and
 * returned as the check box parent, so the base cell can put its selection control there. Each
 * update rebuilds the text from the item's fields.
 */
package io.olvid.windows.messenger.fx.contacts.keycloak;

import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.misc.BubbleAndDescription;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

public class KeycloakSearchResultCellController extends AbstractListCell<KeycloakUserDetailsListItemData> {
    private final BubbleAndDescription bubbleAndDescription;

    public final StackPane check_stack_pane = new StackPane();

    public KeycloakSearchResultCellController(boolean selectable) {
        bubbleAndDescription = new BubbleAndDescription();
        bubbleAndDescription.rightVBox.getChildren().add(check_stack_pane);
        initListCell(selectable);
        // Insets are top 0, right 12, bottom 0, left 4, so the bubble sits 4 from the cell edge
        // and 12 from the text.
        BorderPane.setMargin(bubbleAndDescription.bubble, new Insets(0, 12, 0, 4));
    }

    @Override
    protected void updateItem(KeycloakUserDetailsListItemData keycloakUserDetailsListItemData, boolean empty) {
        super.updateItem(keycloakUserDetailsListItemData, empty);
        // Cells are reused, so empty cells must clear the graphic or they would keep showing a
        // previous user.
        if (empty || keycloakUserDetailsListItemData == null) {
            setGraphic(null);
        } else {
            // Built only to reuse its name and position formatting on the item's four fields.
            JsonIdentityDetails jsonIdentityDetails = new JsonIdentityDetails(
                    keycloakUserDetailsListItemData.firstName,
                    keycloakUserDetailsListItemData.lastName,
                    keycloakUserDetailsListItemData.company,
                    keycloakUserDetailsListItemData.position);

            // "%f %l" puts the first name before the last name.
            bubbleAndDescription.title.setText(jsonIdentityDetails.formatDisplayName("%f %l", false));
            // ofNullable turns a null result into an empty Optional instead of throwing.
            bubbleAndDescription.setSubtitle(Optional.ofNullable(jsonIdentityDetails.formatPositionAndCompany("%f %l (%p @ %c)")));

            BubbleUtils.setBubbleData(keycloakUserDetailsListItemData, bubbleAndDescription.bubble);
            setGraphic(bubbleAndDescription);
        }
    }

    @Override
    protected Pane getCheckBoxParent() {
        return check_stack_pane;
    }
}
