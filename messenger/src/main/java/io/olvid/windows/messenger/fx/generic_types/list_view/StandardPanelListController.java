/*
 * Assembles a vertical panel around a ListView fed by live data: an optional search bar on top,
 * the list in the middle taking all spare height, and an optional button row at the bottom. The
 * builder, entered through builder() with the live data, collects the options, and the constructor
 * reads them once to create the selection model, a ListModel whose filtered list drives what is
 * shown, and a StandardListViewController that renders the cells. Filtering comes either from the
 * search bar, which combines its text match with the base filter, or from the base filter alone.
 * The selection model is linked to the ListView only after the ListView exists.
 */
package io.olvid.windows.messenger.fx.generic_types.list_view;

import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.generic_types.list_view.controller.SearchBarController;
import io.olvid.windows.messenger.fx.generic_types.list_view.controller.StandardListViewController;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListModel;
import io.olvid.windows.messenger.fx.generic_types.list_view.model.ListPanelSelectModel;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.LiveData;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import javafx.geometry.Insets;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * This ViewController is a generic ViewController that can be used to build a panel for multi-choosing datas
 * The builder allow you to customize if you want a search bar or to select one or more items from that list
 * and a cell factory is given to every abstract list cell inherit by this ViewController
 */
public final class StandardPanelListController<DataType extends Diffable> extends BaseViewController {
    private final VBox listViewContainer = new VBox();
    private final ListView<DataType> listViewNode;
    private final ListPanelSelectModel<DataType> selectModel;
    /**
     * Stays empty unless the builder was given a search predicate or a custom search consumer.
     */
    private Optional<SearchBarController> searchBar = Optional.empty();
    private ListModel<DataType> listModel;
    private final Predicate<DataType> baseFilter;


    /**
     * Returns the first builder stage, whose only step is withLiveData; that step creates the
     * typed StandardPanelListBuilder, so the data source is set before any other option.
     */
    public static BuilderInterface.LiveDatable builder() {
        return new BuilderInterface.LiveDatable() {
            @Override
            public <DataType extends Diffable> BuilderInterface.DataTypeable<DataType> withLiveData(LiveData<List<DataType>> liveData) {
                StandardPanelListBuilder<DataType> subBuilder = new StandardPanelListBuilder<>();
                subBuilder.liveData = liveData;
                return subBuilder;
            }

        };
    }

    StandardPanelListController(StandardPanelListBuilder<DataType> builder) {

        listViewContainer.setFillWidth(true);

        baseFilter = builder.filter;

        // A selection model passed to the builder wins; otherwise a new one is made from the
        // multi-selection and disable-unselect flags.
        selectModel = Objects.requireNonNullElseGet(builder.listSelectionModel, () -> new ListPanelSelectModel<>(builder.multiSelectionEnable, builder.disableUnselect));

        // Either bottom-margin option makes the ListModel append an extra last element; the same
        // margin options also reach the cells through StandardListViewController below.
        boolean addEmptyElementAsLast = builder.bottomMarginBinding != null || builder.bottomMarginFixSize.isPresent();

        listModel = new ListModel<>(builder.liveData, selectModel, builder.comparator, addEmptyElementAsLast);

        if (builder.searchPredicate != null || builder.customSearchTextConsumer != null) {
            // if we are in search or custom search mode, we add the search bar to the top
            if (builder.searchBarController.isPresent()) {
                searchBar = builder.searchBarController;
            } else {
                searchBar = Optional.of(new SearchBarController());
            }
            listViewContainer.getChildren().add(searchBar.get().getLayout());
            VBox.setMargin(searchBar.get().getLayout(), new Insets(18, 10, 0, 10));
            // A search predicate takes precedence: when both it and a custom consumer are set,
            // only bindFilter runs and the consumer is not registered. The base filter is passed
            // along so it stays applied together with the text match.
            if (builder.searchPredicate != null) {
                searchBar.get().bindFilter(builder.searchPredicate, listModel.getFilteredList(), Optional.ofNullable(builder.filter));
            } else {
                searchBar.get().addCustomSearchListener(builder.customSearchTextConsumer);
            }
        }

        if (builder.searchPredicate == null && builder.filter != null) {
            // if we do not have a search predicate, simply bind the provided filter
            listModel.getFilteredList().setPredicate(builder.filter);
        }

        // The ListView is built on listModel.getList() as it is at this point; replacing the model
        // later through setListModel does not change what is displayed.
        StandardListViewController<DataType> standardListView = new StandardListViewController<>(builder.cellFactory, listModel.getList(), selectModel, builder.itemClickedConsumer, builder.bottomMarginBinding, builder.bottomMarginFixSize);

        listViewNode = standardListView.getListView();

        listViewNode.getStyleClass().addAll("c-list", "c-scroll-pane");
        // The selection model receives the node only now, because StandardListViewController
        // creates it after the model was already handed over.
        selectModel.setListView(listViewNode);
        // The flag is a nullable Boolean: null leaves the ListView's default selection mode
        // untouched.
        if (builder.multiSelectionEnable != null) {
            listViewNode.getSelectionModel().setSelectionMode(builder.multiSelectionEnable ? SelectionMode.MULTIPLE : SelectionMode.SINGLE);
        }
        listViewContainer.getChildren().add(listViewNode);
        VBox.setMargin(listViewNode, new Insets(8, 0, 0, 0));
        // Priority.ALWAYS gives the list all leftover height, so the button row added next stays
        // at the bottom.
        VBox.setVgrow(listViewNode, Priority.ALWAYS);

        if (builder.buttonController != null) {
            listViewContainer.getChildren().add(builder.buttonController.getLayout());
        }

        // Called last, once the whole layout has been assembled.
        bindLifecycle();
    }

    @Override
    public VBox getLayout() {
        return listViewContainer;
    }

    @Override
    public void onLayoutAttached() {
        // do nothing
    }

    @Override
    public void onLayoutDetached() {
        // do nothing
    }

    public ListPanelSelectModel<DataType> getSelectionModel() {
        return selectModel;
    }

    public ListModel<DataType> getListModel() {
        return listModel;
    }

    /**
     * Only the field changes; the ListView and any search binding keep the lists of the model from
     * construction, while getFilteredItemCount and applyExternalFilter read the new one.
     */
    public void setListModel(ListModel<DataType> listModel) {
        this.listModel = listModel;
    }

    public ListView<DataType> getListView() {
        return listViewNode;
    }

    public Optional<SearchBarController> getSearchBar() {
        return searchBar;
    }

    public int getFilteredItemCount() {
        // Guards against a null model set through setListModel.
        if (listModel == null) {
            return 0;
        }

        return listModel.getFilteredList().size();
    }

    /**
     * Replace the predicate of the filtered list with the given one
     *
     * @param predicate The filter to apply
     */
    public void applyExternalFilter(Predicate<DataType> predicate) {
        listModel.getFilteredList().setPredicate(predicate);
    }

    private static final double SCROLL_BAR_TOLERANCE = 100;
}
