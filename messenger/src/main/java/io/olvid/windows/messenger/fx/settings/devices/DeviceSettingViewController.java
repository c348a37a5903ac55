package io.olvid.windows.messenger.fx.settings.devices;

import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuFactory;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.utils.NodeCell;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ListChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.util.Subscription;

/**
 * Settings page listing the owned devices, followed by an add button. The list grows with its
 * content up to MAX_VISIBLE_ROWS rows and scrolls beyond that.
 */
public class DeviceSettingViewController extends BaseViewController {

    // ==================== DEVICES ====================

    // Layout's Constants

    /** Fixed height of a row (in pixels). */
    private static final double CELL_HEIGHT = 64;

    /** Maximum number of displayed lines (others will be scrollable). */
    private static final int MAX_VISIBLE_ROWS = 6;

    /** Height of separators in the ListView (height of the separation line in the .css) */
    private static final double ROW_SEPARATOR_PX = 1.0;

    // ViewModel
    private final DeviceSettingsViewModel viewModel;

    public VBox root = new VBox(12);

    // devices container
    private final ListView<OwnedDevice> devices = new ListView<>();

    // ListChange listener
    private final ListChangeListener<OwnedDevice> listChangeRefresh = change -> devices.refresh();

    // Category (title) property
    private final SimpleStringProperty titleProperty;

    // Owned Identity Property
    private final SimpleStringProperty subTitleCategoryProperty;

    // Identity Info Subscriber
    private final Consumer<OwnedIdentityInfo> identityInfoPropertySubscriber = this::identityInfoSubscriber;

    /**
     * Empty until the layout is attached. Detaching unsubscribes whatever subscription is held.
     */
    private Optional<Subscription> ownedIdentityInfoSubscription = Optional.empty();

    public DeviceSettingViewController (
            Runnable closeModalDelegate,
            LiveData<OwnedIdentityInfo> ownedIdentityLiveData,
            SimpleStringProperty titleProperty,
            SimpleStringProperty subTitleProperty) {

        // Bind the ViewModel
        this.viewModel = new DeviceSettingsViewModel(closeModalDelegate, ownedIdentityLiveData);

        // Save the title
        this.titleProperty = titleProperty;
        this.subTitleCategoryProperty = subTitleProperty;

        configureRoot();
        configureDevicesListView();

        // Assemble the layout
        root.getChildren().addAll(devices, createAddButton());

        // This CSS styleClass will allow us to
        // use scrollbar and scroller customizations.
        devices.getStyleClass().setAll("c-list", "c-scroll-pane");

        bindLifecycle();
    }

    @Override
    public Region getLayout() {
        return this.root;
    }

    @Override
    public void onLayoutAttached() {
        // The title is set again on every attach.
        titleProperty.set(ViewControllerHelper.getString("device_settings_button_text"));

        // Register all required subscribers
        this.ownedIdentityInfoSubscription = Optional.of(this.viewModel.ownedIdentityInfoProperty().subscribe(this.identityInfoPropertySubscriber));
    }

    @Override
    public void onLayoutDetached() {
        // Unsubscribe all elements
        this.ownedIdentityInfoSubscription.ifPresent(Subscription::unsubscribe);
    }

    /* =================== Root & Main lists =================== */

    private void configureRoot() {
        root.setPadding(new Insets(10, 16, 10, 16));
    }

    private void configureDevicesListView() {
        // Use ObservableList instead of simple collection
        devices.itemsProperty().bind(viewModel.ownedDeviceListProperty());

        devices.getStyleClass().add("device-list");
        devices.setPlaceholder(new Label("Aucun appareil"));

        // bindListViewHeight sets the same value again and computes the list height from it.
        devices.setFixedCellSize(CELL_HEIGHT); // fixedCellSize= EXACT row height
        devices.setMaxHeight(Region.USE_PREF_SIZE); // max = "USE_PREF_SIZE"
        
        // Refresh the list view every time our list changes
        this.viewModel.ownedDeviceListProperty().addListener((ov,old,val) -> {
            // The refresh listener is moved from the old list to the new one, so only changes to
            // the current list trigger a refresh.
            if (old != null) {
                old.removeListener(this.listChangeRefresh);
            }

            if (val != null) {
                val.addListener(this.listChangeRefresh);
            }
            // Redraw right away, because the new list's contents may differ from the cells shown.
            devices.refresh();
        });


        // Use a dedicated CellFactory (allows you to restore/release a node)
        devices.setCellFactory(lv -> {

            // Each cell owns one DeviceRowView, and all rows share the view model's identity and
            // multidevice properties.
            DeviceRowView v = new DeviceRowView(this::openCellMenu, this.viewModel.ownedIdentityInfoProperty(), this.viewModel.multiDeviceProperty());
            v.setOnRenameDeviceCallback(this::onRenameDevice);
            // NodeCell calls bind(item, empty) each time the cell is reused.
            return new NodeCell<>(v.root, v::bind);
        });

        bindListViewHeight(devices, CELL_HEIGHT, MAX_VISIBLE_ROWS);
    }

    /**
     * this method will calculate at most the maximum height needed for a listView
     */
    private static void bindListViewHeight(ListView<?> lv, double fixedCell, int maxRows) {
        lv.setFixedCellSize(fixedCell);

        // Example with 64px cells and 2px of insets: 3 items gives 3*64 + 2 + 2 + 0.5 = 196.5,
        // rounded up to 197. 0 items counts as 1 row (66.5 -> 67). 10 items is capped at 6 rows
        // (384 + 2 + 5 + 0.5 -> 392). The value is recomputed when the items, insets or cell size
        // change.
        final DoubleBinding pref = Bindings.createDoubleBinding(() -> {
            int n = (lv.getItems() == null) ? 0 : lv.getItems().size();
            int rows = Math.min(Math.max(n, 1), maxRows); // At least 1 line so that the placeholder is visible

            Insets in = lv.getInsets();
            double insets = (in == null) ? 0 : (in.getTop() + in.getBottom());

            // Separations of the separator
            double separators = (rows > 0) ? (rows - 1) * ROW_SEPARATOR_PX : 0;

            // We add a small margin to avoid any rounding effect that would reintroduce a scrollbar
            double h = rows * lv.getFixedCellSize() + insets + separators + 0.5;

            // round up to the nearest pixel
            return Math.ceil(h);
        }, lv.itemsProperty(), lv.insetsProperty(), lv.fixedCellSizeProperty());

        // Follow the current items list, also when the list itself is replaced.
        final InvalidationListener itemsInvalidation = o -> pref.invalidate();
        if (lv.getItems() != null) {
            lv.getItems().addListener(itemsInvalidation);
        }
        lv.itemsProperty().addListener((ov, old, val) -> {
            if (old != null) {
                old.removeListener(itemsInvalidation);
            }
            if (val != null) {
                val.addListener(itemsInvalidation);
            }
        });

        // Binding pref and max to the same value keeps the list from stretching past its rows.
        // Content beyond maxRows scrolls.
        lv.prefHeightProperty().bind(pref);
        lv.maxHeightProperty().bind(pref);
    }

    /* =================== Add button =================== */

    private Button createAddButton() {

        // Create the icon for the button
        final Node plusIcon = FxIcons.icon(FxIcons.PLUS(), 20, 20, 20, 20);


        Button addButton = new Button(ViewControllerHelper.RESOURCE_BUNDLE.getString("button_label_add_device"), plusIcon);
        // Turned off so that underscores in the translated label are shown as-is and not read as
        // mnemonics.
        addButton.setMnemonicParsing(false);
        addButton.getStyleClass().add("c-button"); // optionally a variant c-button--primary

        // Fixed height, same as a row
        addButton.setMinHeight(CELL_HEIGHT);
        // Same height as a device row, so the button lines up with the list.
        addButton.setMaxHeight(CELL_HEIGHT);

        // MAX_VALUE lets the VBox stretch the button across its full width.
        addButton.setMaxWidth(Double.MAX_VALUE);
        addButton.setAlignment(Pos.CENTER_LEFT);
        addButton.setGraphicTextGap(8);

        addButton.setOnAction(e -> onAddDevice());
        return addButton;
    }

    private static Region createIcon(String cssClass, double w, double h) {
        Region r = new Region();
        r.getStyleClass().add(cssClass);
        r.setMinSize(w, h);
        r.setPrefSize(w, h);
        return r;
    }



    /* =================== Callbacks ViewModel =================== */

    private void onAddDevice() {
        this.viewModel.addDevice();
    }

    private void onRenameDevice(OwnedDevice device) {
        this.viewModel.renameDevice(device);
    }

    /* =================== MenuContext =================== */

    /** Open contextual menu at the row "more" button (right edge, vertically centered) */
    private void openCellMenu(final Button anchor, final List<MenuItem> items) {
        // Screen coordinates of the anchor. The menu opens at its right edge, halfway down: a
        // button spanning y=100..140 gives y=120.
        final Bounds b = anchor.localToScreen(anchor.getBoundsInLocal());
        ContextMenuFactory.loadContextMenuWithScreenCoordinates(b.getMaxX(), (b.getMinY() + b.getMaxY()) / 2, items);
    }

    /* =================== Properties Callbacks =================== */

    /* Identity Info Property */

    private void identityInfoSubscriber (final OwnedIdentityInfo ownedIdentityInfo) {
        ViewControllerHelper.smartUIUpdate(() -> {
            // With no identity the subtitle is cleared. Otherwise it shows the display name in
            // parentheses, like "(First Last)".
            if (ownedIdentityInfo == null) {
                this.subTitleCategoryProperty.set("");
                return;
            }

            this.subTitleCategoryProperty.set("(" + ownedIdentityInfo.getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST) + ")");
        });
    }
}
