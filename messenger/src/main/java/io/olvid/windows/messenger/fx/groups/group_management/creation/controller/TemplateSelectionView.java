/*
 * Lays out four stacked toggle buttons, one per group template, each with a radio-and-description
 * graphic whose title and subtitle come from localized string keys. All four buttons join one
 * ToggleGroup, so selecting one deselects the others. Each radio's selected state is bound both
 * ways to its button, so the radio always shows the button's state. The fields are public so the
 * controller can read the buttons and their group directly.
 */
package io.olvid.windows.messenger.fx.groups.group_management.creation.controller;

import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.RadioAndDescription;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;

public class TemplateSelectionView extends VBox {

    /**
     * This is the group the controller reaches through toggleStandard.getToggleGroup(). A
     * ToggleButton in a group can be clicked off again, leaving nothing selected, which the
     * controller maps to NONE.
     */
    public final ToggleGroup toggleGroup = new ToggleGroup();
    public final ToggleButton toggleStandard = new ToggleButton();
    public final ToggleButton toggleControlled = new ToggleButton();
    public final ToggleButton toggleReadOnly = new ToggleButton();
    public final ToggleButton toggleAdvanced = new ToggleButton();
    public final RadioAndDescription standardTemplateItem = new RadioAndDescription();
    public final RadioAndDescription controlledTemplateItem = new RadioAndDescription();
    public final RadioAndDescription advancedTemplateItem = new RadioAndDescription();
    public final RadioAndDescription readOnlyTemplateItem = new RadioAndDescription();

    public TemplateSelectionView() {

        setSpacing(12.);
        setAlignment(Pos.CENTER);

        // With a two-way binding, selecting either the radio or its button updates the other, so
        // the group's exclusivity reaches the radios through their buttons.
        advancedTemplateItem.radio.selectedProperty().bindBidirectional(toggleAdvanced.selectedProperty());
        controlledTemplateItem.radio.selectedProperty().bindBidirectional(toggleControlled.selectedProperty());
        readOnlyTemplateItem.radio.selectedProperty().bindBidirectional(toggleReadOnly.selectedProperty());
        standardTemplateItem.radio.selectedProperty().bindBidirectional(toggleStandard.selectedProperty());

        // The arguments are string keys, not display text; buildTemplateToggleButton resolves them
        // through ViewControllerHelper.getString.
        buildTemplateToggleButton(toggleStandard, standardTemplateItem, "modal.new_group.type.standard",   "modal.new_group.type.standard.description");
        buildTemplateToggleButton(toggleControlled, controlledTemplateItem, "modal.new_group.type.controlled", "modal.new_group.type.private.description");
        buildTemplateToggleButton(toggleReadOnly, readOnlyTemplateItem, "modal.new_group.type.read_only", "modal.new_group.type.read_only.description");
        buildTemplateToggleButton(toggleAdvanced, advancedTemplateItem,"modal.new_group.type.advanced", "modal.new_group.type.advanced.description");

        // The order here sets the on-screen order from top to bottom. The last button, advanced,
        // is mapped to CUSTOM by the controller.
        getChildren().addAll(toggleStandard, toggleControlled, toggleReadOnly, toggleAdvanced);
    }


    private void buildTemplateToggleButton(ToggleButton toggleButton, RadioAndDescription radioAndDescription, String title, String description) {
        // setAll replaces the button's default style classes, including toggle-button, so only the
        // surface-button styling applies.
        toggleButton.getStyleClass().setAll("c-surface-button",
                "c-surface-button--secondary-outline", "c-surface-button--round-md");
        toggleButton.setPadding(new Insets(8,8,8,8));
        // A fixed preferred height of 80 keeps the four items the same height whatever the length
        // of their description.
        radioAndDescription.setPrefHeight(80d);
        radioAndDescription.setTitle(ViewControllerHelper.getString(title));
        radioAndDescription.setSubtitle(ViewControllerHelper.getString(description));
        toggleButton.setGraphic(radioAndDescription);
        // Group membership is set last, after the graphic, and it is what makes the four
        // selections exclusive.
        toggleButton.setToggleGroup(toggleGroup);
    }
}
