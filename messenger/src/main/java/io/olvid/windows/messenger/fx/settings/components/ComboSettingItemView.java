/*
 * A settings row with a drop-down whose items render their own title and apply themselves when
 * picked. The initial value is set before the selection listener is attached, so only later
 * selections trigger an item's update.
 */
package io.olvid.windows.messenger.fx.settings.components;

import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

public class ComboSettingItemView<Item extends ComboSettingItemView.ComboItem> extends AbstractSettingItemView {
    public final ComboBox<Item> comboBox = new ComboBox<>();

    public interface ComboItem {
        String title();

        void update();
    }

    public ComboSettingItemView(ObservableList<Item> items, Optional<Item> current) {
        this.comboBox.getStyleClass().add("c-dropdown");
        this.comboBox.setItems(items);
        // An empty Optional leaves the combo box with no value selected.
        this.comboBox.setValue(current.orElse(null));
        // Converts items to text only; null shows as an empty string, and parsing text back always
        // throws, so the combo box must stay non-editable.
        this.comboBox.setConverter(new StringConverter<>() {

            @Override
            public String toString(Item object) {
                return object == null ? "" : object.title();
            }

            @Override
            public Item fromString(String string) {
                throw new IllegalStateException();
            }
        });
        // Each change to a non-null selection calls that item's update; clearing the selection
        // only logs.
        this.comboBox.getSelectionModel().selectedItemProperty().addListener((observer, old, niu) -> {
            if (niu != null) {
                logger.trace("ComboSettingItemView::selectedItemPropertyListener combo box selection listener : " + niu);
                niu.update();
            } else {
                logger.trace("ComboSettingItemView::selectedItemPropertyListener combo box selection listener null");
            }
        });
        this.setSettingControl(this.comboBox);
    }

    /**
     * Bundles an item list with an optional current item, the same pair the constructor takes, but
     * typed to ComboItem.
     */
    public record EffectiveCombo(ObservableList<ComboItem> items, Optional<ComboItem> currents) {
    }
}
