/*
 * Builds the settings tab of the navigation bar around one SettingsTabModel shared with its list
 * cells. The nav button carries an icon plus a red dot bound to the model's update flag. A back
 * button appears only while the model's state stack has a previous state and pops to it when
 * pressed. The body is a list bound to model.currentSettingItems, drawn by SettingListCell and
 * filtered by Settings.isVisible. reset() pushes a fresh Settings.All tree, which is how the tab
 * returns to its root.
 */
package io.olvid.windows.messenger.fx.settings;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.tabs_management.BaseNavBarTab;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Either;

import java.util.Optional;

import javafx.scene.control.Button;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Circle;

public class SettingsTabController extends BaseNavBarTab {

    protected final AppLogger logger = new AppLogger(this.getClass());

    /**
     * Owned by this tab and handed to every row and cell, so all of them read and write the same
     * state stack.
     */
    private final SettingsTabModel model = new SettingsTabModel();

    private Button tabButton;
    private Button backButton;
    final StandardPanelListController<Settings> listViewController;

    SvgSizeable icon = new SvgSizeable(); /* Layout */

    public SettingsTabController() {

        initTabButton();

        backButton = new Button();
        backButton.getStyleClass().addAll("empty-button");
        backButton.visibleProperty().bind(model.hasPrevious);
        // As the cancel button it is also triggered by the Escape key.
        backButton.setCancelButton(true);
        // Binding managed to visible lets the hidden button take no layout space.
        backButton.managedProperty().bind(backButton.visibleProperty());

        var backIcon = new SvgSizeable();
        backIcon.getStyleClass().setAll("icon-medium", "svg-arrow-left");
        backButton.setGraphic(backIcon);

        backButton.setOnAction((event) -> {
            model.stackContext.goToPreviousState();
        });


        // Visibility is decided here by each row's isVisible; the list has no search, selection or
        // button of its own.
        listViewController = StandardPanelListController.<Settings> builder()
                .withLiveData(model.currentSettingItems)
                .withDataClass(Settings.class)
                .withCellFactory(listView -> new SettingListCell(model))
                .withoutBottomMargin()
                .defaultComparator()
                .setFilter(Settings::isVisible)
                .withoutSearch()
                .withoutSelection()
                .withoutButton()
                .build();


        super.buildStandardTab(
                Either.right(model.settingTitle),
                Optional.empty(),
                Optional.empty(),
                Optional.empty(),
                Optional.empty(),
                Optional.empty(),
                Optional.of(backButton),
                listViewController.getLayout()
        );
    }

    /* BaseNavBarTab implementation */
    @Override
    public Button getNavBarButton() {
        return tabButton;
    }

    public void reset() {
        // Each call builds a whole new tree, since every node's constructor computes itself and
        // its children.
        model.stackContext.pushState(new Settings.All(model));
    }

    @Override
    public SvgSizeable getNavBarButtonIcon() {
        return icon;
    }

    @Override
    public Region getLayout() {
        return tabContainer;
    }

    @Override
    public void onLayoutAttached() { }

    private void initTabButton() {
        tabButton = new Button();
        tabButton.getStyleClass().addAll("nav-button");
        var stackPane = new StackPane();

        var redCircle = new Circle(5);
        redCircle.getStyleClass().add("red-circle");
        redCircle.setVisible(false);
        // The dot's visibility follows the model's update flag, which is also what
        // Update.computeCount reads.
        redCircle.visibleProperty().bind(model.updateNeededProperty);

        // Positionner le cercle rouge dans le coin haut-droit
        redCircle.setTranslateX(10);
        redCircle.setTranslateY(-7);

        stackPane.getChildren().addAll(icon, redCircle);
        icon.getStyleClass().add("svg-settings1");
        tabButton.setGraphic(stackPane);
    }
}
