/*
 * Shows the owned identities in a single-selection list above a Continue button. Each change to
 * the list's selection set writes one selected identity, or null when the set is empty, into the
 * view model's selectedOwnedIdentity. The button's disabled state is bound to that property being
 * null, so it follows the shared view model rather than the list itself. The direction passed in
 * is only stored so getDirection can return it.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps;

import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewState;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import javafx.beans.binding.Bindings;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ListView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Profile picker for a history transfer, for either {@link HistoryTransferViewState.TransferDirection}.
 * This view only renders the owned identities, exposes its direction via {@link #getDirection()}, and
 * drives {@link HistoryTransferViewModel#selectedOwnedIdentity}. The Continue button is enabled once a
 * profile is selected.
 */
public class ProfileSelectionView extends VBox {

    private final HistoryTransferViewModel viewModel;
    private final HistoryTransferViewState.TransferDirection direction;
    /**
     * Owns the ListView and its selection model, fed by the DbCache owned-identities live data.
     */
    private final StandardPanelListController<OwnedIdentityInfo> listController;
    private final Button continueButton;

    /** Attached to the selection ObservableSet so we forward picks to the view model. */
    private final SetChangeListener<OwnedIdentityInfo> selectionListener;

    public ProfileSelectionView(HistoryTransferViewModel viewModel,
                                HistoryTransferViewState.TransferDirection direction,
                                Runnable onContinue) {
        super(16);
        this.viewModel = viewModel;
        this.direction = direction;

        this.setMaxWidth(Double.MAX_VALUE);
        this.setFillWidth(true);
        this.setAlignment(Pos.TOP_CENTER);

        // The list has no search, filter or action button and is asked for single selection, so
        // the listener below expects at most one selected identity.
        listController = StandardPanelListController.<OwnedIdentityInfo>builder()
                .withLiveData(DbCache.getInstance().ownedIdentitiesInfo)
                .withDataClass(OwnedIdentityInfo.class)
                .withCellFactory(listView -> new ProfileSelectionListCell())
                .withoutBottomMargin()
                .defaultComparator()
                .noFilter()
                .withoutSearch()
                .withSingleSelection()
                .withDisableUnselect(true)
                .withoutButton()
                .build();

        // The list's minimum height follows its rows, up to 3 rows; users with more identities
        // scroll inside the list view.
        final double CELL_HEIGHT = 72.0;
        // Example: with 2 identities the minimum height is min(2 × 72, 72 × 3) = 144; with 5 it is
        // capped at 216.
        final int MAX_VISIBLE_ROWS = 3;
        ListView<OwnedIdentityInfo> listView = listController.getListView();
        // A fixed cell size makes every row exactly CELL_HEIGHT, so the row count times
        // CELL_HEIGHT matches the rendered height.
        listView.setFixedCellSize(CELL_HEIGHT);
        // Bindings.size tracks the items list, so the minimum height is recomputed whenever
        // identities are added or removed by the live data.
        listView.minHeightProperty().bind(Bindings.min(
                Bindings.size(listView.getItems()).multiply(CELL_HEIGHT),
                CELL_HEIGHT * MAX_VISIBLE_ROWS));
        // ALWAYS lets the list take all leftover vertical space in this VBox.
        VBox.setVgrow(listController.getLayout(), Priority.ALWAYS);

        ObservableSet<OwnedIdentityInfo> selected = listController.getSelectionModel().getSelectedItems();
        // The listener ignores the change details and rereads the whole set, so a removal that
        // empties it stores null and a pick stores the first element the iterator yields.
        selectionListener = change -> viewModel.selectedOwnedIdentity.set(selected.isEmpty() ? null : selected.iterator().next());
        selected.addListener(selectionListener);

        // A null onContinue is replaced by a no-op so the button always gets a Runnable.
        continueButton = FxButtons.create(onContinue == null ? () -> { } : onContinue)
                .label(ViewControllerHelper.getString("history_transfer_continue_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();
        // Any null written to selectedOwnedIdentity, including by the listener above, disables
        // Continue.
        continueButton.disableProperty().bind(viewModel.selectedOwnedIdentity.isNull());

        // No VBox.setVgrow -> default NEVER; button stays at its preferred height.
        this.getChildren().addAll(listController.getLayout(), continueButton);
    }

    public HistoryTransferViewState.TransferDirection getDirection() {
        return direction;
    }
}
