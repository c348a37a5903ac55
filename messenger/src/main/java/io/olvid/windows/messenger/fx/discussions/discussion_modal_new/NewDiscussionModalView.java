/*
 * Builds the new-discussion modal's static layout: an empty search-bar slot above a scroll pane
 * that holds the new-contact and new-group buttons and a list container. The fields are public so
 * the controller can attach handlers and insert its own search bar, tab filter and contact list
 * into these containers.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_modal_new;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.controller.SearchBarController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.control.ScrollPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class NewDiscussionModalView extends VBox {

    /**
     * Left empty here; the controller clears it and adds its search bar.
     */
    public VBox searchBarContainer = new VBox();
    /**
     * First child of scrollableContent; the controller collapses and expands it during a search.
     */
    public VBox new_button_container = new VBox();
    public Button new_contact_button = new Button();
    public Button new_group_button = new Button();
    public StackPane list_container = new StackPane();
    /**
     * Editable placeholder list of 200 by 200; the controller stacks its contact list above it in
     * list_container.
     */
    public ListView<?> listView = new ListView<>();

    public SearchBarController searchBar = new SearchBarController();
    public ScrollPane scrollPane = new ScrollPane();
    public VBox scrollableContent = new VBox();

    public NewDiscussionModalView() {
        build();
    }

    private void build() {
        // The preferred height of 500 sizes the modal; the scroll pane below absorbs any
        // difference through its ALWAYS grow priority.
        this.setPrefHeight(500);
        // New contact / new group buttons
        new_button_container.setFillWidth(true);

        configureNewButton(
                new_contact_button,
                "new.discussion.new_contact",
                FxIcons.icon(FxIcons.CONTACT(), 20, 20, 20, 20)
        );

        configureNewButton(
                new_group_button,
                "new.discussion.new_group",
                FxIcons.icon(FxIcons.GROUP_V2(), 20, 20, 20, 20)
        );

        new_button_container.getChildren().addAll(new_contact_button, new_group_button);
        // Initialize ListView
        listView.setEditable(true);
        listView.setPrefSize(200, 200);
        list_container.getChildren().add(listView);

// Scroll pane fills the available width
        scrollPane.setFitToWidth(true);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        // The vertical bar is always shown, so the content width stays the same whether or not the
        // list overflows.
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.ALWAYS);
        scrollPane.getStyleClass().add("c-scroll-pane");

// Put buttons + list in a container
        scrollableContent.getChildren().addAll(
                new_button_container,
                list_container
        );

// Add content to scroll pane
        scrollPane.setContent(scrollableContent);

// Make the scroll pane grow to fill the VBox
        VBox.setVgrow(scrollPane, Priority.ALWAYS);

// Main layout: search bar + scrollable content
        this.getChildren().addAll(searchBarContainer, scrollPane);

// Add bottom margin to the search bar
        VBox.setMargin(searchBar.getLayout(), new Insets(0, 0, 16, 0));

    }

    /**
     * Styles a full-width, left-aligned button with localized text from labelKey and the icon
     * wrapped in an outlined pill; the 8/16 padding is applied after the LG size preset.
     */
    private void configureNewButton(Button button, String labelKey, Node icon) {
        button.getStyleClass().addAll("c-button", "u-text-lg");
        button.setGraphicTextGap(12);
        ButtonSizeHelper.applyWithPadding(button, ButtonSizeHelper.Size.LG);
        ButtonSizeHelper.applyPadding(button, new Insets(8, 16, 8, 16));
        button.setText(ViewControllerHelper.getString(labelKey));
        button.setAlignment(Pos.BASELINE_LEFT);
        // Together with fillWidth on new_button_container, this lets each button stretch across
        // the full width.
        button.setMaxWidth(Double.MAX_VALUE);
        StackPane iconBg = new StackPane();
        iconBg.getStyleClass().addAll("o-pill", "o-pill--md", "o-pill--outline", "o-pill--inset-sm");
        iconBg.getChildren().add(icon);
        button.setGraphic(iconBg);
    }
}
