/*
 * Draws one IdentityItem in a list as a horizontal row: avatar image, a column holding the display
 * name, a growing spacer, then a fixed chevron label. The row nodes are built once per cell and
 * reused, so each updateItem call only copies the item's current photo and name into them. Those
 * values are copied, not bound, so a later name or photo change shows only when the list updates
 * the cell again.
 */
package io.olvid.windows.messenger.fx.settings;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class IdentityListCell extends ListCell<IdentityItem> {

    private final HBox root = new HBox(10);
    private final ImageView avatar = new ImageView();
    private final VBox labels = new VBox(2);
    private final Label title = new Label();
    private final Region spacer = new Region();
    private final Label chevron = new Label("\u25be");

    IdentityListCell() {
        avatar.setFitWidth(28);
        avatar.setFitHeight(28);
        // Keeps the photo's aspect ratio inside the 28 by 28 box, so a 56x28 image is drawn 28x14.
        avatar.setPreserveRatio(true);
        avatar.getStyleClass().add("profile-avatar");

        title.getStyleClass().add("profile-title");
        // The spacer takes all spare width, pushing the chevron to the row's right edge.
        HBox.setHgrow(spacer, Priority.ALWAYS);

        root.getChildren().addAll(avatar, labels, spacer, chevron);
        labels.getChildren().addAll(title);
    }

    @Override
    protected void updateItem(IdentityItem item, boolean empty) {
        super.updateItem(item, empty);

        // Cells are recycled, so an empty cell must drop the row graphic or it would keep showing
        // the previous identity.
        if (empty || item == null) {
            setGraphic(null);
            setText(null);
        } else {
            avatar.setImage(item.getPhoto());
            title.setText(item.getDisplayName());
            setGraphic(root);
            setText(null);
        }
    }
}
