/*
 * Creates a ListView over a given observable list and installs a cell factory that wraps the
 * caller's factory of AbstractListCell. Each cell it makes is linked to the shared selection
 * model, may receive an empty-size setting, and turns a primary-button click on a filled cell into
 * a selection toggle followed by a callback with the clicked node. The two constructors differ
 * only in whether empty-size settings are supplied.
 */
package io.olvid.windows.messenger.fx.generic_types.list_view.controller;

import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Optional;
import java.util.function.BiConsumer;

import javafx.beans.binding.DoubleBinding;
import javafx.collections.ObservableList;
import javafx.event.EventTarget;
import javafx.scene.Node;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Region;
import javafx.util.Callback;

public class StandardListViewController<DataType extends Diffable> {

    private final ListPanelSelectModel<DataType> selectModel;

    protected ListView<DataType> listView = new ListView<>();
    private final Callback<ListView<DataType>, AbstractListCell<DataType>> cellFactory;
    protected final AppLogger logger = new AppLogger(getClass());
    private final BiConsumer<DataType, Node> onItemSelectionConsumer;
    private final DoubleBinding emptySizeBinding;
    private final Optional<Double> emptySizeFix;

    public StandardListViewController(
            Callback<ListView<DataType>, AbstractListCell<DataType>> cellFactory,
            ObservableList<DataType> items,
            ListPanelSelectModel<DataType> selectModel,
            BiConsumer<DataType, Node> onItemSelectionConsumer) {
        // Passes no empty-size binding and no fixed size, so no empty-size setting is applied to
        // the cells.
        this(cellFactory, items, selectModel, onItemSelectionConsumer, null, Optional.empty());
    }

    public StandardListViewController(
        Callback<ListView<DataType>, AbstractListCell<DataType>> cellFactory,
        ObservableList<DataType> items,
        ListPanelSelectModel<DataType> selectModel,
        BiConsumer<DataType, Node> onItemSelectionConsumer,
        DoubleBinding emptySizeBinding,
        Optional<Double> emptySizeFix) {

        this.cellFactory = cellFactory;
        this.selectModel = selectModel;
        this.emptySizeBinding = emptySizeBinding;
        this.emptySizeFix = emptySizeFix;
        this.onItemSelectionConsumer = onItemSelectionConsumer;
        listView.setItems(items);
        listView.setCellFactory(this::abstractCellFactory);
        // USE_COMPUTED_SIZE lets the ListView's skin compute the preferred height instead of using
        // a fixed value.
        listView.setPrefHeight(Region.USE_COMPUTED_SIZE);
    }

    private ListCell<DataType> abstractCellFactory(ListView<DataType> listView) {
        // The caller's factory gets the field listView, the same instance this factory is
        // installed on.
        AbstractListCell<DataType> cellInTheMaking = cellFactory.call(this.listView);

        cellInTheMaking.setSelectModel(selectModel);

        // A binding makes every cell track one shared value, while a fixed size is set once per
        // cell as it is created.
        if (emptySizeBinding != null) {
            cellInTheMaking.emptySizeProperty().bind(emptySizeBinding);
        }

        if (emptySizeFix.isPresent()) {
            cellInTheMaking.setEmptySize(emptySizeFix.get());
        }

        cellInTheMaking.setOnMouseClicked(event -> {
            // Ignores right and middle clicks and clicks on empty cells, which have no item.
            if (event == null || MouseButton.PRIMARY != event.getButton() || cellInTheMaking.getItem() == null) {
                return;
            }
            DataType item = cellInTheMaking.getItem();

            // Selection is toggled before the callback, so the consumer already sees the updated
            // selection state.
            selectModel.switchItemSelection(item);

            if (onItemSelectionConsumer != null) {
                // The target is the deepest node picked under the pointer inside the cell, which
                // is not necessarily the cell itself.
                EventTarget target = event.getTarget();
                if (target instanceof Node) {
                    onItemSelectionConsumer.accept(item, (Node) target);
                } else {
                    logger.error("clicked on target that is not a Node -> " + target.getClass());
                }
            }
        });

        if (cellInTheMaking.checkBox != null) {
            // Mouse-transparent so a click on the checkbox falls through to the cell's handler,
            // keeping a single toggle path through the selection model.
            cellInTheMaking.checkBox.setMouseTransparent(true);
        }

        return cellInTheMaking;
    }


    public ListView<DataType> getListView() {
        return listView;
    }
}
