/*
 * A settings row that ends in a chevron icon inside its own container, optionally titled from a
 * string id.
 */
package io.olvid.windows.messenger.fx.settings.components;

import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;

public class ButtonSettingItemView extends AbstractSettingItemView {

    public final StackPane chevronContainer = new StackPane();
    public final Node chevron = FxIcons.icon(FxIcons.CHEVRON(), 20, 20, 20, 20);

    public ButtonSettingItemView(String labelId) {
        // Runs the no-argument constructor first, so the chevron is in place before the title is
        // set.
        this();
        this.settingLabel.setText(ViewControllerHelper.getString(labelId));
    }

    public ButtonSettingItemView() {
        this.settingLabel.getStyleClass().addAll("u-title-lg");

        chevronContainer.getChildren().addAll(chevron);

        // Appended after the inherited gap, so the chevron sits at the right end of the row.
        this.getChildren().addAll(chevronContainer);
    }
}
