/*
 * Installs a combo box cell factory that shows each item's title and rounds the corners of the
 * first and last cells.
 */
package io.olvid.windows.messenger.fx.framework.utils;

import java.util.function.Function;

import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.util.Callback;

public final class FxComboUtils {

	private FxComboUtils() {}

	public interface TitledItem {
		String title();
	}

	public static <T> void setupComboBoxCells(ComboBox<T> comboBox, Function<T, String> titleExtractor) {
		// The factory gives each cell the ListView that owns it, so the cell can read the item
		// count when choosing corner classes.
		final var cellFactory = (Callback<ListView<T>, ListCell<T>>)listView -> new ListCell<>() {
			@Override
			protected void updateItem(T item, boolean empty) {
				super.updateItem(item, empty);
				// Cells are reused, so empty cells drop their text and corner classes.
				if (empty || item == null) {
					setText(null);
					getStyleClass().removeAll("u-cr--md", "u-cr--t-md", "u-cr--b-md");
					return;
				}

				setText(titleExtractor.apply(item));

				final var index = getIndex();
				final var last = listView.getItems().size() - 1;

				// Old corner classes are cleared before a new one is picked. With three items,
				// index 0 gets the top class, index 1 gets none and index 2 gets the bottom class;
				// a single item gets the all-corners class.
				getStyleClass().removeAll("u-cr--md", "u-cr--t-md", "u-cr--b-md");
				if (listView.getItems().size() == 1)
					getStyleClass().add("u-cr--md");
				else if (index == 0)
					getStyleClass().add("u-cr--t-md");
				else if (index == last)
					getStyleClass().add("u-cr--b-md");
			}
		};

		comboBox.setCellFactory(cellFactory);
	}
}
