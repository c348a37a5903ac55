/*
 * Lays out the member-selection modal. It wraps the given list content in a vertically scrolling
 * pane handed to ModalListSelectionView, and prepares a horizontal strip of selected contacts for
 * the controller to fill and insert into the list root.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import io.olvid.windows.messenger.fx.modal.standard_ui.state_builder.ModalListSelectionView;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class GroupMemberSelectionModalView extends StackPane {
    public final ModalListSelectionView modalView;
    /**
     * The controller rebuilds this strip's children; 12 pixels separate the tiles.
     */
    public final HBox selectedContactsPane = new HBox(12);
    public final ScrollPane selectedContactsScroll = new ScrollPane();

    public GroupMemberSelectionModalView(javafx.scene.Node listContent) {
        VBox wrapper = new VBox(listContent);
        // Only vertical scrolling is possible, and the content is stretched to the pane's width.
        ScrollPane listScrollPane = new ScrollPane(wrapper);
        listScrollPane.setFitToWidth(true);
        listScrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        listScrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        listScrollPane.getStyleClass().add("c-scroll-pane");

        modalView = new ModalListSelectionView(listScrollPane);
        setupSelectedContactsPreview();

        // The modal view is this StackPane's only child.
        getChildren().setAll(modalView);
    }

    private void setupSelectedContactsPreview() {
        selectedContactsPane.setAlignment(Pos.CENTER_LEFT);
        selectedContactsPane.setPadding(new Insets(0, 16, 0, 16));
        selectedContactsPane.setSpacing(12);

        selectedContactsScroll.setContent(selectedContactsPane);
        // The strip never shows scrollbars. It scrolls sideways by panning, and its height fits
        // the tiles.
        selectedContactsScroll.setFitToHeight(true);
        selectedContactsScroll.setFitToWidth(false);
        selectedContactsScroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        selectedContactsScroll.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        selectedContactsScroll.setPannable(true);
        selectedContactsScroll.setPickOnBounds(false);
        selectedContactsScroll.setMinHeight(Region.USE_PREF_SIZE);
        selectedContactsScroll.getStyleClass().addAll("o-container", "o-container--primary", "c-scroll-pane");
        // The strip is styled as a primary container and padded 16 above and 8 below the tiles.
        selectedContactsScroll.setPadding(new Insets(16, 0, 8, 0));
    }

    public void insertSelectedPreviewIn(VBox root) {
        // The contains check makes a repeat call a no-op. Inserting at index 1 requires the root
        // to already have at least one child.
        if (!root.getChildren().contains(selectedContactsScroll)) {
            root.getChildren().add(1, selectedContactsScroll);
        }
    }
}
