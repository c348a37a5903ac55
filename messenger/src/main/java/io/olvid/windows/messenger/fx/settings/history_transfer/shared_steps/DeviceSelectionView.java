/*
 * Lets the user pick one of the selected profile's other devices as the transfer peer and stores
 * it in viewModel.selectedOwnedDevice. Devices come from a database-backed LiveData for that
 * profile and pass through a list controller that filters them. The list's selection set is
 * mirrored into the view model, which in turn enables Continue. Whenever the filtered list's
 * content changes, the children switch between the list with its helper text and Continue, and an
 * empty-state view. The helper link and the empty state both run onZipExportFallback, which
 * becomes a no-op when null.
 */
package io.olvid.windows.messenger.fx.settings.history_transfer.shared_steps;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewState;
import io.olvid.windows.messenger.fx.settings.history_transfer.common.NoDeviceFoundView;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.collections.ObservableSet;
import javafx.collections.SetChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.ListView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;

/**
 * Device selection step, shared between the export and import flows; the
 * {@code onContinue} closure advances to the next step.
 */
public class DeviceSelectionView extends VBox {

    private static final AppLogger logger = new AppLogger(DeviceSelectionView.class);

    private final HistoryTransferViewModel viewModel;
    private final HistoryTransferViewState.TransferDirection direction;

    private final LiveData<List<OwnedDevice>> devicesLiveData;
    private final StandardPanelListController<OwnedDevice> listController;

    private final Button continueButton;
    private final TextFlow helperText;
    private final NoDeviceFoundView noDeviceFoundView;
    private final StackPane wrapper = new StackPane();

    private final SetChangeListener<OwnedDevice> selectionListener;
    private final InvalidationListener listSizeListener;

    public DeviceSelectionView(HistoryTransferViewModel viewModel,
                               HistoryTransferViewState.TransferDirection direction,
                               Runnable onContinue,
                               Runnable onZipExportFallback) {
        super(16.0);
        this.viewModel = viewModel;
        this.direction = direction;

        setMaxWidth(Double.MAX_VALUE);
        setFillWidth(true);
        setAlignment(Pos.TOP_CENTER);

        OwnedIdentityInfo info = viewModel.selectedOwnedIdentity.get();
        // A selected profile is a precondition: without one the constructor throws
        // IllegalStateException before any list or listener is created.
        if (info == null) {
            throw new IllegalStateException("DeviceSelectionView built without a selected profile");
        }

        // Live device list, scoped to the selected profile.
        this.devicesLiveData = LiveDataFactory.buildDbLiveDataList(OwnedDevice.class, () ->
                DbManager.getInstance().getOwnedDeviceDao().getAllSync(info.getItemId())
        );

        // Only devices other than the current one whose channel is confirmed are listed. The
        // controller is set for single selection with unselect disabled, and with no search field
        // or extra button.
        this.listController = StandardPanelListController.<OwnedDevice>builder()
                .withLiveData(devicesLiveData)
                .withDataClass(OwnedDevice.class)
                .withCellFactory(view -> new DeviceSelectionListCell())
                .withoutBottomMargin()
                .defaultComparator()
                .setFilter(device -> !device.isCurrentDevice() && device.isChannelConfirmed())
                .withoutSearch()
                .withSingleSelection()
                .withDisableUnselect(true)
                .withoutButton()
                .build();

        ListView<OwnedDevice> listView = listController.getListView();

        final double CELL_HEIGHT = 72;
        final int MAX_VISIBLE_ROWS = 3;
        // Rows have a fixed height of 72, the same figure the minimum-height binding below
        // multiplies by.
        listView.setFixedCellSize(CELL_HEIGHT);
        // The minimum height grows by one row per device up to three rows: 1 device gives 72, 2
        // give 144, and 5 still give 216. A short list keeps room for its rows, and a long one
        // asks for no more than three.
        listView.minHeightProperty().bind(Bindings.min(
                Bindings.size(listView.getItems()).multiply(CELL_HEIGHT),
                MAX_VISIBLE_ROWS * CELL_HEIGHT
        ));
        VBox.setVgrow(listController.getLayout(), Priority.ALWAYS);

        // Mirror the list's selection into viewModel.selectedOwnedDevice.
        ObservableSet<OwnedDevice> selected = listController.getSelectionModel().getSelectedItems();
        // The first element of the selection set is taken, or null when the set is empty. A null
        // value disables Continue again.
        this.selectionListener = change -> viewModel.selectedOwnedDevice.set(
                selected.isEmpty() ? null : selected.iterator().next()
        );
        selected.addListener(selectionListener);

        helperText = buildHelperText(onZipExportFallback == null ? () -> {} : onZipExportFallback);

        continueButton = FxButtons.create(onContinue == null ? () -> {} : onContinue)
                .label(ViewControllerHelper.getString("history_transfer_continue_button"))
                .fullWidth()
                .sizeWithPadding(ButtonSizeHelper.Size.MEDIUM_LARGE)
                .padding(new Insets(0, 16, 0, 16))
                .addStyleClasses("c-button", "c-button--primary")
                .build();
        continueButton.disableProperty().bind(viewModel.selectedOwnedDevice.isNull());

        // Empty state shown when no other device is available.
        this.noDeviceFoundView = new NoDeviceFoundView(
                onZipExportFallback == null ? () -> {} : onZipExportFallback);

        // Re-render whenever the list's content changes.
        this.listSizeListener = obs -> renderForListSize(listController.getListView().getItems().isEmpty());
        // An InvalidationListener on the items fires on every change, including ones that leave
        // the list non-empty, so the same children may simply be set again.
        listController.getListView().getItems().addListener(listSizeListener);

        // The listener reacts only to later changes, so the first render is done here from the
        // items already present.
        renderForListSize(listController.getListView().getItems().isEmpty());
    }

    /**
     * Render the proper child set: list + helper + Continue when devices
     * exist, empty state otherwise.
     */
    private void renderForListSize(boolean empty) {
        if (empty) {
            // setAll replaces all children in one step, so the empty state and the list are never
            // shown together.
            getChildren().setAll(noDeviceFoundView);
        } else {
            getChildren().setAll(listController.getLayout(), helperText, continueButton);
        }
    }

    private TextFlow buildHelperText(Runnable onZipExportFallback) {
        // The trailing space keeps the hyperlink from running into the explanation inside the
        // TextFlow.
        Text explanation = new Text(ViewControllerHelper.getString("history_transfer_destination_device_explanation_label") + " ");
        explanation.getStyleClass().addAll("u-body", "u-text-secondary");

        Hyperlink exportLink = new Hyperlink(ViewControllerHelper.getString("history_transfer_destination_device_explanation_hypertext"));
        exportLink.getStyleClass().addAll("u-body");
        exportLink.setOnAction(ev -> onZipExportFallback.run());

        TextFlow flow = new TextFlow(explanation, exportLink);
        flow.setTextAlignment(TextAlignment.CENTER);
        return flow;
    }

    /**
     * Returns the direction passed at construction; nothing else in this view reads it.
     */
    public HistoryTransferViewState.TransferDirection getDirection() {
        return direction;
    }
}
