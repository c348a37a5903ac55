/*
 * Implements every builder step in one mutable object. Each step method stores its argument in a
 * package-private field and returns this, typed as the next step. build then hands the whole
 * builder to the StandardPanelListController constructor. Steps that decline a feature (noFilter,
 * withoutSearch, withoutSelection, defaultComparator) change nothing, so their fields keep the
 * defaults set here: null, false or an empty Optional.
 */
package io.olvid.windows.messenger.fx.generic_types.list_view;

import io.olvid.windows.messenger.fx.generic_types.list_view.controller.ButtonController;
import io.olvid.windows.messenger.fx.generic_types.list_view.controller.SearchBarController;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.LiveData;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javafx.beans.binding.DoubleBinding;
import javafx.scene.Node;
import javafx.scene.control.ListView;
import javafx.util.Callback;

/**
 * Class containing all the fields allows to build the appropriate StandardPanelListController
 * @param <DataType> the Type of the elem displayed in the ListView
 */
class StandardPanelListBuilder<DataType extends Diffable> implements BuilderInterface.DataTypeable<DataType>, BuilderInterface.CellFactoryable<DataType>, BuilderInterface.Marginable<DataType>,
    BuilderInterface.Predicatable<DataType>, BuilderInterface.Sortable<DataType>, BuilderInterface.Filterable<DataType>, BuilderInterface.Selectable<DataType>, BuilderInterface.DisableUnselect<DataType>, BuilderInterface.Buttonable<DataType>, BuilderInterface<DataType> {
    Class<DataType> clazz;
    LiveData<List<DataType>> liveData;
    Callback<ListView<DataType>, AbstractListCell<DataType>> cellFactory;
    BiFunction<DataType, List<Pattern>, Boolean> searchPredicate;
    Predicate<DataType> filter;
    BiConsumer<DataType, Node>  itemClickedConsumer;
    /**
     * Three states: null after withoutSelection, false after withSingleSelection and true after
     * withMultipleSelection.
     */
    Boolean multiSelectionEnable = null;
    Consumer<String> customSearchTextConsumer;

    /**
     * Only set through the DisableUnselect step, which only withSingleSelection reaches; on every
     * other path it stays false.
     */
    boolean disableUnselect = false;
    ButtonController buttonController;
    ListPanelSelectModel<DataType> listSelectionModel;
    /**
     * Empty unless setSearchBar was called; calling it again replaces the earlier controller.
     */
    Optional<SearchBarController> searchBarController = Optional.empty();
    /**
     * Stays null when defaultComparator is chosen.
     */
    Comparator<DataType> comparator = null;
    DoubleBinding bottomMarginBinding;
    /**
     * Null until the margin step runs; after withoutBottomMargin it holds an empty Optional.
     */
    Optional<Double> bottomMarginFixSize;
    @Override
    public CellFactoryable<DataType> withDataClass(Class<DataType> clazz) {
        this.clazz = clazz;
        return this;
    }

    @Override
    public Marginable<DataType> withCellFactory(Callback<ListView<DataType>, AbstractListCell<DataType>> cellFactory) {
        this.cellFactory = cellFactory;
        return this;
    }

    @Override
    public Sortable<DataType> withFixBottomMargin(Optional<Double> bottomMargin) {
        // Clearing the binding leaves the fixed size as the only margin value set by this step.
        this.bottomMarginBinding = null;
        this.bottomMarginFixSize = bottomMargin;
        return this;
    }


    @Override
    public Predicatable<DataType> setSearchBar(SearchBarController searchBarController) {
        // Optional.of rejects null, so setSearchBar(null) throws a NullPointerException.
        this.searchBarController = Optional.of(searchBarController);
        return this;
    }
    @Override
    public Selectable<DataType> setCustomSearchTextConsumer(Consumer<String> customSearchTextConsumer) {
        this.customSearchTextConsumer = customSearchTextConsumer;
        return this;
    }

    @Override
    public Selectable<DataType> setSearchPredicate(BiFunction<DataType, List<Pattern>, Boolean> searchPredicate) {
        this.searchPredicate = searchPredicate;
        return this;
    }

    @Override
    public Predicatable<DataType> setFilter(Predicate<DataType> filter) {
        this.filter = filter;
        return this;
    }

    @Override
    public Predicatable<DataType> noFilter() {
        return this;
    }

    @Override
    public Selectable<DataType> withoutSearch() {
        return this;
    }

    @Override
    public Selectable<DataType> setListSelectionModel(ListPanelSelectModel<DataType> listSelectionModel) {
        this.listSelectionModel = listSelectionModel;
        return this;
    }

    @Override
    public Buttonable<DataType> withoutSelection() {
        return this;
    }

    @Override
    public DisableUnselect<DataType> withSingleSelection() {
        this.multiSelectionEnable = false;
        return this;
    }
    @Override
    public Buttonable<DataType> withMultipleSelection() {
        this.multiSelectionEnable = true;
        return this;
    }

    @Override
    public Buttonable<DataType> withDisableUnselect(boolean disableUnselect) {
        this.disableUnselect = disableUnselect;
        return this;
    }
    @Override
    public BuilderInterface<DataType> withoutButton() {
        // Clears any consumer set before, so withoutButton() leaves the same state as
        // withoutButton(null).
        this.itemClickedConsumer = null;
        return this;
    }

    @Override
    public BuilderInterface<DataType> withoutButton(BiConsumer<DataType, Node> itemClickedConsumer) {
        this.itemClickedConsumer = itemClickedConsumer;
        return this;
    }

    @Override
    public BuilderInterface<DataType> withButtonController(ButtonController buttonController) {
        this.buttonController = buttonController;
        return this;
    }

    @Override
    public StandardPanelListController<DataType> build() {
        // Passes this builder itself rather than a copy of its fields.
        return new StandardPanelListController<>(this );
    }

    @Override
    public Filterable<DataType> setComparator(Comparator<DataType> comparator) {
        this.comparator = comparator;
        return this;
    }

    @Override
    public Filterable<DataType> defaultComparator() {
        return this;
    }


}
