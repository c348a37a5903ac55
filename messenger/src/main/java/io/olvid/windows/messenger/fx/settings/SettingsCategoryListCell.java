/*
 * List cell for the settings category menu: each non-empty row shows an icon chosen by the
 * category's concrete type and a title text derived from the category. The same HBox holding the
 * icon slot and the label is reused across updates; only the icon node inside the slot is swapped
 * per item. Rows for ProfileSelectorCategory also get separator style classes marking the start of
 * a section, and those classes are removed again whenever the cell is reused for another category
 * or emptied.
 */
package io.olvid.windows.messenger.fx.settings;

import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.category.AccountSettingCategory;
import io.olvid.windows.messenger.fx.settings.category.BackupSettingCategory;
import io.olvid.windows.messenger.fx.settings.category.DeviceSettingsCategory;
import io.olvid.windows.messenger.fx.settings.category.EditIdentityCategory;
import io.olvid.windows.messenger.fx.settings.category.GeneralSettingCategory;
import io.olvid.windows.messenger.fx.settings.category.HistoryTransferSettingCategory;
import io.olvid.windows.messenger.fx.settings.category.ISettingsCategory;
import io.olvid.windows.messenger.fx.settings.category.NotificationSettingsCategory;
import io.olvid.windows.messenger.fx.settings.category.ProfileSelectorCategory;
import io.olvid.windows.messenger.fx.settings.category.UpdateSettingsCategory;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

public class SettingsCategoryListCell extends AbstractListCell<ISettingsCategory> {

    private static final String SECTION_START_STYLE = "u-row-separator";
    private static final String SECTION_START_TOP_STYLE = "u-row-separator--top";
    public final HBox globalContainer = new HBox();
    public final StackPane iconContainer = new StackPane();
    public final SvgSizeable categoryIcon = new SvgSizeable();
    public final Label categoryLabel = new Label();
    /**
     * Placeholder shown until the first non-empty update replaces it with the icon for that row's
     * category.
     */
    public Node iconNode = FxIcons.icon(FxIcons.SETTING_CATEGORY(), 16, 21, 16, 21);

    public SettingsCategoryListCell() {
        initListCell(true);

        // Swaps the default list-cell styling for button styling on every row.
        getStyleClass().removeAll("list-cell");
        getStyleClass().addAll("c-button");

        iconContainer.getChildren().add(iconNode);

        categoryLabel.getStyleClass().addAll("u-title-lg");
        categoryLabel.setPadding(new Insets(0, 0, 0, 8));

        globalContainer.setPadding(new Insets(8, 8, 8, 8));
        globalContainer.setAlignment(Pos.CENTER_LEFT);
        globalContainer.getChildren().addAll(iconContainer, categoryLabel);
    }

    /**
     * The contains check stops repeated updates from piling up duplicate entries, since a style
     * class list accepts duplicates; removeAll deletes every copy of both classes.
     */
    private void setSectionStart(boolean sectionStart) {
        if (sectionStart) {
            if (!getStyleClass().contains(SECTION_START_STYLE)) {
                getStyleClass().addAll(SECTION_START_STYLE, SECTION_START_TOP_STYLE);
            }
        } else {
            getStyleClass().removeAll(SECTION_START_STYLE, SECTION_START_TOP_STYLE);
        }
    }

    @Override
    protected void updateItem(ISettingsCategory item, boolean empty) {
        super.updateItem(item, empty);

        if (item == null || empty) {
            categoryIcon.getStyleClass().clear();
            // A bound text property rejects direct set calls, so any binding is released before
            // the label is cleared.
            categoryLabel.textProperty().unbind();
            categoryLabel.setText(null);
            setSectionStart(false);
            setText(null);
            setGraphic(null);
            return;
        }

        // Must run for every item, not only profile selectors, so a recycled cell loses the
        // separator when it moves to another category.
        setSectionStart(item instanceof ProfileSelectorCategory);
        categoryLabel.setText(ViewControllerHelper.getString(item.getTitle()));

        // The switch has no default branch, so it compiles only because these cases cover every
        // permitted type of ISettingsCategory; a new category type needs a case here. Null never
        // reaches it because of the early return above.
        iconNode = switch (item) {
            case GeneralSettingCategory ignored -> FxIcons.icon(FxIcons.SETTING_CATEGORY(), 16, 20, 16, 20);
            case NotificationSettingsCategory ignored -> FxIcons.icon(FxIcons.BELL(), 16, 20, 16, 20);
            case BackupSettingCategory ignored -> FxIcons.icon(FxIcons.DATABASE(), 16, 20, 16, 20);
            case UpdateSettingsCategory ignored -> FxIcons.icon(FxIcons.ROTATE_CW(), 16, 20, 16, 20);
            case EditIdentityCategory ignored -> FxIcons.icon(FxIcons.USER(), 16, 20, 16, 20);
            case DeviceSettingsCategory ignored -> FxIcons.icon(FxIcons.MONITOR_DESKTOP(), 16, 20, 16, 20);
            case AccountSettingCategory ignored -> FxIcons.icon(FxIcons.SETTING_CATEGORY(), 16, 20, 16, 20);
            case ProfileSelectorCategory ignored -> FxIcons.icon(FxIcons.SETTING_CATEGORY(), 16, 20, 16, 20);
            // This icon passes its size arguments in a different order and with different values
            // from the other categories.
            case HistoryTransferSettingCategory historyTransferSettingCategory ->
                    FxIcons.icon(FxIcons.HISTORY_TRANSFER_ARROWS(), 20, 20, 16, 16);
        };

        // setAll replaces the previous row's icon rather than adding beside it.
        iconContainer.getChildren().setAll(iconNode);
        setGraphic(globalContainer);
    }
}
