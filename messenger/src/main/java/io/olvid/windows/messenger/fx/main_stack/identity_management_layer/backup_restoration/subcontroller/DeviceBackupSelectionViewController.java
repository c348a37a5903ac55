/*
 * Builds the screen that lists device backups held in BackupRestorationViewModel and routes the
 * user on from there. The view model's dataStateProp swaps a loading ring for the list.
 * fetchFailed shows an error paragraph, and emptyIdentityList adds a second sentence with a link
 * to backup file selection. Clicking a device backup stores it in the view model, starts the
 * profile backup fetch and pushes the profile backup selection state on the flow context. The
 * retry and file links instead step back or push file selection, then call reset() on the view
 * model.
 */
package io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.subcontroller;

import io.olvid.windows.messenger.fx.custom_components.loader.RingProgressIndicator;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.generic_types.list_view.StandardPanelListController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.DisplayTextModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.backup_restoration.BackupRestorationViewModel;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.settings.backups.management.DeviceBackupListCell;
import io.olvid.windows.messenger.livedata.info.backup.DeviceBackupInfo;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;

/**
 * Lists the device backups found for the entered key. Selecting one fetches its profile backups
 * and moves on to the profile backup selection.
 * When fetching fails, an error is shown with links to retry the key or to select a backup file.
 */
public class DeviceBackupSelectionViewController extends BaseViewController {

    /**
     * Only the title text id is given; the four remaining entries are passed as null.
     */
    public static DisplayTextModel DISPLAY_TEXT_MODEL = DisplayTextModel.ofOnlyIds(
            "on_boarding_select_profile_title_label",
            null,
            null,
            null,
            null);

    public final Label descriptionLabel = new Label();
    public final VBox rootContainer = new VBox();

    /**
     * Built in the constructor from the view model's deviceBackupLiveData; its click callback is
     * what moves the flow forward from this screen.
     */
    private final StandardPanelListController<DeviceBackupInfo> deviceBackupListViewController;

    /**
     * Bottom row holding the "profile not listed" label next to the link back to key entry.
     */
    public final HBox labelContainer = new HBox();


    public final Label profilNotListedLabel = new Label(ViewControllerHelper.getString("on_boarding_flow_backup_profile_not_listed_label"));
    public final Hyperlink tryAnotherKeyHyperlink = new Hyperlink(ViewControllerHelper.getString("on_boarding_flow_backup_try_another_key_hyperlink"));

    private final BackupRestorationViewModel viewModel;
    private final FlowStackContext<IdentityManagementFlow> mainFlowContext;

    // loading spinner
    final RingProgressIndicator ringProgressIndicator = new RingProgressIndicator();
    final StackPane ringContainer = new StackPane(ringProgressIndicator);
    /**
     * Stacks the ring and the list on top of each other; each is visible in a different data
     * state, so at most one shows, and in any state other than LOADING or LOADED neither does.
     */
    final StackPane ringOrLoadedList = new StackPane();
    // error management
    final Hyperlink legacyHyperLink = new Hyperlink();
    final Text errorText = new Text();
    final Hyperlink retryKeyHyperLink = new Hyperlink();
    final Text errorTextP1 = new Text();
    /**
     * Holds the error sentence, the retry-key link, the second sentence and the file-selection
     * link in that order, so they read as one wrapped paragraph.
     */
    final TextFlow errorTextFlow = new TextFlow();

    public DeviceBackupSelectionViewController(FlowStackContext<IdentityManagementFlow> context, BackupRestorationViewModel model) {

        this.viewModel = model;
        this.mainFlowContext = context;

        // label --------------------------------------------------------------------------------------------
        descriptionLabel.textProperty().bind(ViewControllerHelper.getString("on_boarding_number_of_profile_found_label", model.deviceBackupCnt));

        descriptionLabel.getStyleClass().addAll("u-title-lg");
        descriptionLabel.setTextAlignment(TextAlignment.CENTER);
        // Only visibility is bound here, not managed, so the label keeps its slot and the column
        // does not shift when loading ends.
        descriptionLabel.visibleProperty().bind(model.dataStateProp.isEqualTo(BackupRestorationViewModel.DataState.LOADED));
        // error message
        errorText.textProperty().bind(model.errorText);
        errorText.setTextAlignment(TextAlignment.CENTER);
        errorText.getStyleClass().addAll("u-title-lg", "u-text-danger");

        errorTextP1.textProperty().bind(model.errorTextP1);
        errorTextP1.setTextAlignment(TextAlignment.CENTER);
        errorTextP1.getStyleClass().addAll("u-title-lg", "u-text-danger");
        // The second sentence and the file link appear only when the fetch produced an empty
        // identity list; binding managed to visible removes them from the paragraph otherwise,
        // leaving no gap.
        errorTextP1.visibleProperty().bind(model.emptyIdentityList);
        errorTextP1.managedProperty().bind(errorTextP1.visibleProperty());
        // error linked hyperlinks
        legacyHyperLink.textProperty().bind(model.legacyHyperLinkText);
        // Pushes the file selection state first and then calls reset() on the view model.
        legacyHyperLink.setOnMouseClicked((event) -> {
            context.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.SELECT_FILE);
            viewModel.reset();
        });
        legacyHyperLink.getStyleClass().addAll("u-link", "u-link--danger");
        legacyHyperLink.visibleProperty().bind(model.emptyIdentityList);
        legacyHyperLink.managedProperty().bind(legacyHyperLink.visibleProperty());


        retryKeyHyperLink.textProperty().bind(model.retryKeyHyperLinkText);
        // Returns to the previous flow state and then calls reset() on the view model, in the same
        // order as the file link.
        retryKeyHyperLink.setOnMouseClicked((event) -> {
            context.goToPreviousState();
            viewModel.reset();
        });
        retryKeyHyperLink.getStyleClass().addAll("u-link", "u-link--danger");
        errorTextFlow.getChildren().addAll(errorText, retryKeyHyperLink, errorTextP1, legacyHyperLink);
        // Caps the paragraph at the column's width, which is at most 525 from setMaxWidth below,
        // so long error text wraps inside the column.
        errorTextFlow.maxWidthProperty().bind(rootContainer.widthProperty());
        errorTextFlow.setTextAlignment(TextAlignment.CENTER);
        // The whole error paragraph stays hidden and takes no space until the view model reports
        // fetchFailed.
        errorTextFlow.visibleProperty().bind(model.fetchFailed);
        errorTextFlow.managedProperty().bind(errorTextFlow.visibleProperty());
        VBox.setMargin(errorText,new Insets(12,12,12,12));

        // ring init
        ringProgressIndicator.getStyleClass().setAll("sync-progress-indicator", "indeterminate");
        ringProgressIndicator.setProgress(-1);
        ringProgressIndicator.setInnerCircleRadius(8);
        ringProgressIndicator.setRingWidth(2);

        // The ring shows only while LOADING; managed follows visibility, so it takes no room once
        // loading is over.
        ringContainer.visibleProperty().bind(model.dataStateProp.isEqualTo(BackupRestorationViewModel.DataState.LOADING));
        ringContainer.managedProperty().bind(ringContainer.visibleProperty());
        ringContainer.setPadding(new Insets(12, 0, 24, 0));


        // list -----------------------------------------------------------------------------------------------------
        this.deviceBackupListViewController =
                StandardPanelListController
                        .<DeviceBackupInfo>builder()
                        .withLiveData(model.deviceBackupLiveData)
                        .withDataClass(DeviceBackupInfo.class)
                        .withCellFactory(listView -> new DeviceBackupListCell(true))
                        .withoutBottomMargin()
                        .defaultComparator()
                        .noFilter()
                        .withoutSearch()
                        .withSingleSelection()
                        .withDisableUnselect(true)
                        .withoutButton((deviceBackupInfo, node) -> {
                            // The chosen backup is stored before the profile backup fetch starts,
                            // and the next state is pushed last; that screen reads its entries
                            // from the view model's profileBackupsLiveData.
                            model.selectedDeviceBackupInfo.setValue(deviceBackupInfo);
                            model.fetchProfileBackupList();
                            mainFlowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.PROFILE_BACKUP_SELECTION);
                        })
                        .build();

        // define preferred and max size for list
        deviceBackupListViewController.getListView().prefHeightProperty().bind(Bindings.size(deviceBackupListViewController.getListModel().getList()).multiply(100));

        deviceBackupListViewController.getListView().getStyleClass().addAll("c-list", "c-scroll-pane");
        deviceBackupListViewController.getListView().setMaxHeight(500);

        // The list layout replaces the ring once the state is LOADED and is unmanaged in every
        // other state.
        deviceBackupListViewController.getLayout().visibleProperty().bind(model.dataStateProp.isEqualTo(BackupRestorationViewModel.DataState.LOADED));
        deviceBackupListViewController.getLayout().managedProperty().bind(deviceBackupListViewController.getLayout().visibleProperty());
        deviceBackupListViewController.getLayout().setPadding(new Insets(0, 0, 12, 0));
        deviceBackupListViewController.getLayout().setSpacing(10);
        ringOrLoadedList.getChildren().addAll(
                ringContainer,
                deviceBackupListViewController.getLayout());

        ringOrLoadedList.setAlignment(Pos.CENTER);

        profilNotListedLabel.getStyleClass().addAll("u-body");
        tryAnotherKeyHyperlink.getStyleClass().addAll("u-link");
        // Pushes ENTER_KEY as a new state without calling reset(), unlike the two error links.
        tryAnotherKeyHyperlink.setOnMouseClicked((event) -> {
            mainFlowContext.pushState(IdentityManagementFlow.BACKUP, IdentityManagementFlow.RestoreBackupState.ENTER_KEY);
        });

        labelContainer.setAlignment(Pos.CENTER);
        labelContainer.setSpacing(4);
        labelContainer.getChildren().addAll(profilNotListedLabel, tryAnotherKeyHyperlink);

        // main container  ------------------------------------------------------------------
        Region hSep = new Region();
        Region hSep1 = new Region();
        // The two growing empty regions split the leftover height, keeping the error paragraph
        // between list and bottom row and pushing that row to the bottom.
        VBox.setVgrow(hSep, Priority.ALWAYS);
        VBox.setVgrow(hSep1, Priority.ALWAYS);

        rootContainer.setMaxWidth(525);
        rootContainer.setSpacing(12);
        rootContainer.setAlignment(Pos.CENTER);
        rootContainer.getChildren().addAll(
                descriptionLabel,
                ringOrLoadedList,
                hSep,
                errorTextFlow,
                hSep1,
                labelContainer);

        bindLifecycle();
    }


    // ---- getLayout ----
    @Override
    public Region getLayout() {
        return this.rootContainer;
    }

    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {


    }


}
