/*
 * Builds the settings modal's top bar as one row: a "Settings" box as wide as the category column,
 * a back button, the category title and subtitle, a growing spacer and a close icon. Category
 * views write the title and subtitle through the two public string properties, to which the labels
 * are bound. Setting backAction to a runnable shows the back button and makes it run that
 * runnable; setting it to null hides it and removes its space. The close icon has no handler here;
 * the owner attaches one to iconContainer.
 */
package io.olvid.windows.messenger.fx.settings;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class SettingsModalHeader extends HBox {

    public final HBox settingLabelContainer = new HBox();
    public final Label settingLabel = new Label(ViewControllerHelper.getString("left.panel.settings.title"));
    public final Region blank = new Region();

    public final StackPane iconContainer = new StackPane();

    /**
     * The text of settingCategoryLabel is bound to this property, so writing the property updates
     * the label.
     */
    public final SimpleStringProperty settingTitleProperty = new SimpleStringProperty("");
    public final SimpleStringProperty settingSubTitleProperty = new SimpleStringProperty("");

    private final Label settingCategoryLabel = new Label("");

    private final Label settingSubCategoryLabel = new Label("");


    /**
     * Null means no back navigation; the button's visibility and click handler both follow this
     * property.
     */
    public final ObjectProperty<Runnable> backAction = new SimpleObjectProperty<>(null);

    public SettingsModalHeader(ReadOnlyDoubleProperty categoryListWidthProperty) {
        // "Settings" label
        settingLabel.getStyleClass().add("u-title-xl");
        {

            settingLabelContainer.setAlignment(Pos.CENTER_LEFT);
            settingLabelContainer.getChildren().addAll(settingLabel);
            settingLabelContainer.getStyleClass().addAll("o-container", "o-container--secondary", "o-cr--tl-md");
            settingLabelContainer.setMinHeight(75.0);
            // Binding the minimum width to the list's width keeps the "Settings" box exactly above
            // the category column as it resizes.
            settingLabelContainer.minWidthProperty().bind(categoryListWidthProperty);

            HBox.setMargin(settingLabel, new Insets(0, 16, 0, 16));

            HBox.setHgrow(blank, Priority.ALWAYS);

            // close icon
            iconContainer.getChildren().addAll(
                    FxIcons.icon(FxIcons.CLOSE(), 20, 20, 20, 20)
            );
            iconContainer.getStyleClass().addAll("c-button", "c-button--circle-sm");
            ButtonSizeHelper.applySquareWithPadding(iconContainer, ButtonSizeHelper.Size.SM);

            // category label
            settingCategoryLabel.textProperty().bind(settingTitleProperty);
            settingCategoryLabel.getStyleClass().add("u-title-xl");
            settingCategoryLabel.setPadding(new Insets(0, 0, 0, 8));

            settingSubCategoryLabel.textProperty().bind(settingSubTitleProperty);
            settingSubCategoryLabel.getStyleClass().add("u-caption");
            settingSubCategoryLabel.setPadding(new Insets(0, 24, 0, 8));

            var backBtn = FxButtons.create(backAction.get())
                    .addStyleClasses("c-button", "c-button--circle-sm")
                    .squareSizeWithPadding(ButtonSizeHelper.Size.SM)
                    .build();
            backBtn.setGraphic(FxIcons.icon(FxIcons.ARROW_LEFT(), 20, 20, 20, 20));

            // This binding replaces the 8-pixel padding set above: with the back button hidden the
            // title gets 24 pixels of left padding, and with it shown none.
            settingCategoryLabel.paddingProperty().bind(Bindings
                    .when(backBtn.visibleProperty())
                    .then(new Insets(0, 0, 0, 0))
                    .otherwise(new Insets(0, 0, 0, 24)));

            backBtn.visibleProperty().bind(
                    Bindings.createBooleanBinding(() -> backAction.getValue() != null, backAction));
            // Binding managed to visible makes the hidden button take no room in the row.
            backBtn.managedProperty().bind(backBtn.visibleProperty());
            // The listener fires on each change of backAction and installs a handler that reads
            // the property at click time; because the button is hidden whenever the property is
            // null, the handler only runs when a runnable is set.
            backAction.addListener(e -> backBtn.setOnAction((v) -> backAction.get().run()));

            this.setMaxHeight(75.0);

            var backBtnContainer = new VBox(backBtn);
            backBtnContainer.getStyleClass().addAll("o-container", "o-container--inset-md");
            backBtnContainer.setAlignment(Pos.CENTER);

            this.setAlignment(Pos.CENTER);
            this.getChildren().addAll(
                    settingLabelContainer,
                    backBtnContainer,
                    settingCategoryLabel,
                    settingSubCategoryLabel,
                    blank,
                    iconContainer
            );

            this.setPadding(new Insets(0, 16, 0, 0));
        }
    }
}
