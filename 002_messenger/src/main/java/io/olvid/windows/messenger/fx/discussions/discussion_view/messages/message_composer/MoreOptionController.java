/*
 * Builds the popup menu that opens from the composer's more button, with rows to attach files,
 * introduce the selected contact and create a poll. The constructor builds the rows, binds them,
 * wires their handlers and subscribes to the selected-discussion live data. Each selection change
 * flows through setModel into MoreModel, whose contact name sets the present row's label and
 * visibility. Any visibility change re-runs updateCorners. display stores the popup that
 * closePopup later hides, so handlers close it only after display has run. The personalize row is
 * built but kept hidden.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer;

import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.fx.contacts.contacts_list.IntroduceContactModalController;
import io.olvid.windows.messenger.fx.custom_components.custom_controls.popup.CustomPopup;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.modal.poll.AddPollModalController;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.DiscussionInfo;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.util.List;
import java.util.Optional;

import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PopupControl;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;

public class MoreOptionController extends BaseViewController {
    /**
     * Corner-rounding style classes; ALL_CORNER_CLASSES lets updateCorners strip every variant in
     * one call before re-adding the right one.
     */
    private final static String CLS_TOP = "u-cr--t-md";
    private final static String CLS_BOTTOM = "u-cr--b-md";
    private final static String CLS_SINGLE = "u-cr--md";
    private final static List<String> ALL_CORNER_CLASSES = List.of(CLS_TOP, CLS_BOTTOM, CLS_SINGLE);

    private final Button moreButton;

    private final MessageComposerController messageComposerController;

    private final VBox root;
    private final Button personalize_button;
    private final Button present_button;
    private final Button createPoll_button;
    private final Button add_attachment_button;
    private final Label present_label;
    private final MoreModel moreModel = new MoreModel();
    /**
     * Set by display and cleared by closePopup, so it is null whenever no popup is shown from
     * here.
     */
    private PopupControl popup;
    /**
     * Listener registered on the selected-discussion live data in the constructor; it forwards
     * each new value to setModel.
     */
    private LiveDataListener<Optional<DiscussionInfo>> discussionLiveDataListener;

    public MoreOptionController(Button moreButton, MessageComposerController messageComposerController) {
        this.moreButton = moreButton;
        this.messageComposerController = messageComposerController;

        this.personalize_button = buildRowButton(
                ViewControllerHelper.getString("discussion_typing_zone_more_personalize"),
                FxIcons.SETTING_CATEGORY(),
                "c-surface-button");

        // Kept as a field, unlike the other rows' labels, because bind rewrites its text whenever
        // the contact name changes.
        this.present_label = new Label();
        this.present_label.getStyleClass().add("u-title-lg");
        this.present_button = buildRowButtonWithLabel(present_label, FxIcons.GROUP(), "c-surface-button");

        this.createPoll_button = buildRowButton(
                ViewControllerHelper.getString("discussion_typing_zone_more_create_poll"),
                FxIcons.CHART_PIE(),
                "c-surface-button", "c-surface-button-sm"
        );

        this.add_attachment_button = buildRowButton(
                ViewControllerHelper.getString("discussion_typing_zone_more_join"),
                FxIcons.ATTACH_FILE(),
                "c-surface-button"
        );

        // Child order here must match the lists in updateCorners, which treat the first visible
        // row as the top and the last as the bottom.
        this.root = new VBox(personalize_button, present_button, createPoll_button, add_attachment_button);
        this.root.setMaxWidth(500);
        this.root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--shadow-sm");

        // Runs after all four buttons exist, because it binds and listens on several of them and
        // calls updateCorners over all of them.
        bind();

        add_attachment_button.setOnAction(this::attachmentsIconHandler);
        present_button.setOnAction(this::presentIconHandler);
        createPoll_button.setOnAction(this::onClickToCreatePollButton);

        this.discussionLiveDataListener = (newDiscussion, oldDiscussion) -> setModel(newDiscussion);
        DiscussionSelectionModel.getInstance().getSelectedDiscussionInfoLiveData().addListener(this.discussionLiveDataListener);
    }

    private Button buildRowButton(String labelText, FxIcons.IconDef iconDef, String... styleClasses) {
        Label label = new Label(labelText);
        label.getStyleClass().add("u-title-lg");
        return buildRowButtonWithLabel(label, iconDef, styleClasses);
    }

    /**
     * Lays out label, growing spacer and icon in an HBox, so the label sits left and the icon is
     * pushed right. The label gets a 24 px left margin, the icon 24 px on both sides, and the row
     * has a 310 px minimum width and 60 px preferred height.
     */
    private Button buildRowButtonWithLabel(Label label, FxIcons.IconDef iconDef, String... styleClasses) {
        HBox.setMargin(label, new Insets(0, 0, 0, 24));

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        Node icon = FxIcons.icon(iconDef, 20, 20, 20, 20);
        HBox.setMargin(icon, new Insets(0, 24, 0, 24));

        HBox hBox = new HBox(label, spacer, icon);
        hBox.setAlignment(Pos.CENTER);
        hBox.setMinWidth(310);
        hBox.setPrefHeight(60);

        Button button = new Button();
        button.setMnemonicParsing(false);
        // Max width unbounded so every row stretches to the VBox width, giving equal-width rows.
        button.setMaxWidth(Double.MAX_VALUE);
        button.getStyleClass().addAll(styleClasses);
        button.setGraphic(hBox);
        ButtonSizeHelper.apply(button, ButtonSizeHelper.Size.SM);
        button.setPadding(Insets.EMPTY);
        return button;
    }

    public void attachmentsIconHandler(ActionEvent actionEvent) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(ViewControllerHelper.getString("discussion_typing_zone_more_file_chooser_title"));
        // With no known home path, no initial directory is set and the chooser opens at its
        // default location.
        File homeDirectory = AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH == null ? null : new File(AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH);
        if (homeDirectory != null) {
            fileChooser.setInitialDirectory(homeDirectory);
        }
        // The JavaFX chooser returns null when the user cancels; that value is passed to
        // handleNewFiles unchanged.
        List<File> selectedFiles = fileChooser.showOpenMultipleDialog(ViewControllerHelper.MAIN_STAGE);
        messageComposerController.handleNewFiles(selectedFiles);
        closePopup();
    }

    private void presentIconHandler(ActionEvent actionEvent) {
        Discussion discussion = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();

        // The introduce modal is posted only if the discussion has a contact id and DbCache holds
        // a ContactInfo for it; the popup is closed either way.
        discussion.getContactId().ifPresent(id -> {
            Optional<ContactInfo> optionalContactInfo = DbCache.getInstance().getContactInfo(id);

            optionalContactInfo.ifPresent(contactInfo -> {
                NCRegistry.getUIActionNC().postNotification(new ModalNotification(new IntroduceContactModalController(contactInfo)));
            });
        });
        closePopup();
    }

    private void closePopup() {
        // The guard makes repeated calls harmless, and nulling the field means the popup is hidden
        // at most once.
        if (this.popup != null) {
            this.popup.hide();
            this.popup = null;
        }
    }

    private void bind() {
        // Binding managed to visible makes a hidden row take no space in the VBox, so the
        // remaining rows close up.
        personalize_button.managedProperty().bind(personalize_button.visibleProperty());
        personalize_button.setVisible(false);
        present_button.managedProperty().bind(present_button.visibleProperty());
        // The present row shows exactly when the model's contact-name empty flag is false, so it
        // appears only for one-to-one contact discussions.
        present_button.visibleProperty().bind(moreModel.contactNameProperty().isEmptyProperty().not());
        // createPoll_button gets no such listener; its visibility is never changed here.
        personalize_button.visibleProperty().addListener((property, oldValue, newValue) -> { updateCorners();});
        present_button.visibleProperty().addListener((property, oldValue, newValue) -> { updateCorners();});
        add_attachment_button.visibleProperty().addListener((property, oldValue, newValue) -> { updateCorners();});
        // Listeners fire only on later changes, so the initial corner classes are applied
        // explicitly.
        updateCorners();

        // Read once and formatted with the contact name each time it changes.
        String presentTemplate = ViewControllerHelper.getString("discussion_typing_zone_more_present");
        moreModel.contactNameProperty().addListener(((observable, oldValue, newValue) -> {
            if (newValue.isPresent()) {
                present_label.setText(String.format(presentTemplate, newValue.get()));
            } else {
                present_label.setText(null);
            }
        }));
    }

    // Rounds the top of the first visible row and the bottom of the last one
    private void updateCorners() {
        // Example: personalize hidden and present shown gives present as the top row and
        // attachments as the bottom row. Poll, in the middle, stays square.
        List<Button> visible = List.of(personalize_button, present_button, createPoll_button, add_attachment_button)
                .stream()
                .filter(Node::isVisible)
                .toList();

        // Classes are stripped from all four rows, hidden ones included, so a row that was hidden
        // does not keep a stale rounding when it reappears.
        List.of(personalize_button, present_button, createPoll_button, add_attachment_button)
                .forEach(b -> b.getStyleClass().removeAll(ALL_CORNER_CLASSES));

        if (visible.isEmpty()) return;

        if (visible.size() == 1) {
            visible.getFirst().getStyleClass().add(CLS_SINGLE);
        } else {
            visible.getFirst().getStyleClass().add(CLS_TOP);
            visible.getLast().getStyleClass().add(CLS_BOTTOM);
        }
    }

    /**
     * An empty selection leaves the model untouched, so the previous contact name and present row
     * remain. CONTACT discussions pass their title; every other kind clears the name, which hides
     * the present row.
     */
    private void setModel(Optional<DiscussionInfo> optionalDiscussionInfo) {
        if (optionalDiscussionInfo.isPresent()) {
            DiscussionInfo discussionInfo = optionalDiscussionInfo.get();
            ViewControllerHelper
                    .smartUIUpdate(() -> {
                        switch (discussionInfo.kind()) {
                            case CONTACT -> {
                                moreModel.setContactName(discussionInfo.title());
                            }
                            case PRE_CONTACT, GROUP, PRE_GROUP, LOCKED -> {
                                moreModel.setContactName(Optional.empty());
                            }
                        }
                    });
        }
    }

    public void display() {
        // The returned popup is stored so closePopup can hide it later; it is anchored top-right
        // to the more button.
        this.popup = CustomPopup.loadPopupOnNodeWithPos(
                root,
                moreButton,
                Pos.TOP_RIGHT);
    }

    private void onClickToCreatePollButton(ActionEvent actionEvent) {
        // Opens the poll modal through the same UI-action notification route as the present row.
        NCRegistry.getUIActionNC().postNotification(new ModalNotification(new AddPollModalController()));
    }

    @Override
    public Region getLayout() {
        return this.root;
    }

    @Override
    public void onLayoutAttached() {
    }

    @Override
    public void onLayoutDetached() {
        this.discussionLiveDataListener = null;
    }
}
