/*
 * Describes a step builder for StandardPanelListController in which each call returns the
 * interface of the next step. The compiler therefore enforces the order: live data, data class,
 * cell factory, bottom margin, sorting, filtering, search, selection and buttons, after which only
 * build is left. A few steps return their own interface so they can be called before moving on,
 * such as setSearchBar and setListSelectionModel.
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

import javafx.scene.Node;
import javafx.scene.control.ListView;
import javafx.util.Callback;

/**
 * Interface containing all the steps of the StandardPanelListController Builder <br>
 * They are the different steps we need to go through to have a correct build;
 * each step returns the interface of the next one.
 * @param <DataType> the Type of the elem displayed in the ListView
 */
public interface BuilderInterface<DataType extends Diffable> {
    /**
     * withLiveData declares its own type parameter, so the element type is fixed by the live data
     * passed in and then carried through every later step.
     */
    interface LiveDatable {
        <DataType extends Diffable>DataTypeable<DataType> withLiveData(LiveData<List<DataType>> data);
    }
    interface DataTypeable<DataType extends Diffable> {
        CellFactoryable<DataType> withDataClass(Class<DataType> clazz);
    }
    interface CellFactoryable<DataType extends Diffable> {
        Marginable<DataType> withCellFactory(Callback<ListView<DataType>, AbstractListCell<DataType>> cellFactory);
    }
    interface Marginable<DataType extends Diffable> {
        Sortable<DataType> withFixBottomMargin(Optional<Double> bottomMargin);
        /**
         * Same as passing an empty Optional to withFixBottomMargin, which is the value that stands
         * for no bottom margin.
         */
        default Sortable<DataType> withoutBottomMargin() {
            return withFixBottomMargin(Optional.empty());
        }
    }
    interface Sortable<DataType extends Diffable> {
        Filterable<DataType> setComparator(Comparator<DataType> comparator);
        Filterable<DataType> defaultComparator();
    }
    interface Filterable<DataType extends Diffable> {
        Predicatable<DataType> setFilter(Predicate<DataType> filter);
        Predicatable<DataType> noFilter();
    }

    interface Predicatable<DataType extends Diffable> {
        /**
         * Returns the same step, so after adding a search bar a choice about search handling must
         * still be made.
         */
        Predicatable<DataType> setSearchBar(SearchBarController searchBarController);
        Selectable<DataType> setCustomSearchTextConsumer(Consumer<String> customSearchTextConsumer);
        Selectable<DataType> setSearchPredicate(BiFunction<DataType, List<Pattern>, Boolean> searchPredicate);
        Selectable<DataType> withoutSearch();
    }

    interface Selectable<DataType extends Diffable> {
        Selectable<DataType> setListSelectionModel(ListPanelSelectModel<DataType> listSelectionModel);
        Buttonable<DataType> withoutSelection();
        /**
         * Only single selection passes through the DisableUnselect step; no selection and multiple
         * selection go straight to the button step.
         */
        DisableUnselect<DataType> withSingleSelection();
        Buttonable<DataType> withMultipleSelection();
    }

    interface DisableUnselect<DataType extends Diffable>{
        Buttonable<DataType> withDisableUnselect(boolean disableUnselect);
    }

    interface Buttonable<DataType extends Diffable> {
        BuilderInterface<DataType> withoutButton();
        BuilderInterface<DataType> withoutButton(BiConsumer<DataType, Node> itemClickedConsumer);
        BuilderInterface<DataType> withButtonController(ButtonController buttonController);
    }

    StandardPanelListController<DataType> build();
}
