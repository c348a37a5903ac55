/*
 * Builds the popup menu that opens from the composer's more button: a column of row buttons to
 * personalize (always hidden), introduce the 1:1 contact, create a poll and attach files. The
 * constructor builds the rows, binds their visibility, wires the click handlers and subscribes to
 * the selected discussion. Each discussion change goes through setModel, which puts a contact name
 * into MoreModel; that name shows or hides the introduce row and sets its label. display() opens
 * the popup and keeps its handle, and the introduce and attachment handlers close it after acting.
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

/**
 * Popover contextuel attaché au bouton « Plus » du compose.
 *
 * <ul>
 *   <li>Personnaliser — masqué.</li>
 *   <li>Présenter — ouvre la présentation du contact de la discussion 1:1.</li>
 *   <li>Créer un sondage — ouvre la modale de création de sondage.</li>
 *   <li>Ajouter des fichiers — délègue à
 *       {@code messageComposer.handleNewFiles(files)}.</li>
 * </ul>
 */
public class MoreOptionController extends BaseViewController {

    /**
     * Root column of the popup; its row order is the order updateCorners uses to pick the first
     * and last visible row.
     */
    private final VBox root;
    private final Button personalize_button;
    private final Button present_button;
    private final Button createPoll_button;
    private final Button add_attachment_button;
    /**
     * Kept as a field because its text is rewritten whenever the contact name changes, unlike the
     * other rows' fixed labels.
     */
    private final Label present_label;

    private final Button moreButton;
    private final MessageComposerController messageComposerController;
    /**
     * Holds the contact name of the selected discussion; an empty name hides the introduce row.
     */
    private final MoreModel moreModel = new MoreModel();

    /**
     * Non-null only between display() and closePopup().
     */
    private PopupControl popup;

    private LiveDataListener<Optional<DiscussionInfo>> discussionLiveDataListener;

    public MoreOptionController(Button more_button, MessageComposerController messageComposerController) {
        this.moreButton = more_button;
        this.messageComposerController = messageComposerController;

        personalize_button = buildRowButton(
                ViewControllerHelper.getString("discussion_typing_zone_more_personalize"),
                FxIcons.SETTING_CATEGORY(),
                "c-surface-button");
        // The introduce row's label is built here rather than in buildRowButton so that bind() can
        // set its text later.
        present_label = new Label();
        present_label.getStyleClass().add("u-title-lg");
        present_button = buildRowButtonWithLabel(
                present_label,
                FxIcons.GROUP(),
                "c-surface-button");
        createPoll_button = buildRowButton(
                ViewControllerHelper.getString("discussion_typing_zone_more_create_poll"),
                FxIcons.CHART_PIE(),
                "c-surface-button", "c-surface-button-sm");
        add_attachment_button = buildRowButton(
                ViewControllerHelper.getString("discussion_typing_zone_more_join"),
                FxIcons.ATTACH_FILE(),
                "c-surface-button");

        root = new VBox(personalize_button, present_button, createPoll_button, add_attachment_button);
        root.setMaxWidth(500);
        root.getStyleClass().addAll("o-container", "o-container--primary", "o-container--round-md", "o-container--shadow-sm");

        // Bindings and the label listener are set up before the discussion listener is registered,
        // so every model change from that listener already updates the row.
        bind();

        add_attachment_button.setOnAction(this::attachmentsIconHandler);
        present_button.setOnAction(this::presentIconHandler);
        createPoll_button.setOnAction(this::onClickToCreatePollButton);

        // Only the new value matters; the old one is ignored.
        discussionLiveDataListener = (newValue, oldValue) -> setModel(newValue);
        DiscussionSelectionModel.getInstance().getSelectedDiscussionInfoLiveData().addListener(discussionLiveDataListener);
    }

    private Button buildRowButton(String title, FxIcons.IconDef icon, String... extraClasses) {
        Label label = new Label(title);
        label.getStyleClass().add("u-title-lg");
        return buildRowButtonWithLabel(label, icon, extraClasses);
    }

    /**
     * Layout of a row: the label sits 24 px from the left, a growing spacer pushes the 20 px icon
     * to the right edge with 24 px on each side, and the row is at least 310 px wide and 60 px
     * tall. The button can stretch to the column width, up to the 500 px cap on root.
     */
    private Button buildRowButtonWithLabel(Label label, FxIcons.IconDef icon, String... extraClasses) {
        HBox.setMargin(label, new Insets(0, 0, 0, 24));
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        Node graphic = FxIcons.icon(icon, 20, 20, 20, 20);
        HBox.setMargin(graphic, new Insets(0, 24, 0, 24));
        HBox row = new HBox(label, spacer, graphic);
        row.setAlignment(Pos.CENTER);
        row.setMinWidth(310);
        row.setPrefHeight(60);

        Button button = new Button();
        // Mnemonic parsing is off so an underscore in a label, such as a contact name, is shown as
        // is.
        button.setMnemonicParsing(false);
        button.setMaxWidth(Double.MAX_VALUE);
        button.getStyleClass().addAll(extraClasses);
        button.setGraphic(row);
        ButtonSizeHelper.apply(button, ButtonSizeHelper.Size.SM);
        // Set after the size helper so the row's own margins, not button padding, give the
        // spacing.
        button.setPadding(Insets.EMPTY);
        return button;
    }

    // region : ADD ATTACHMENT
    public void attachmentsIconHandler(ActionEvent actionEvent) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(ViewControllerHelper.getString("discussion_typing_zone_more_file_chooser_title"));
        // The home directory is used as the starting folder only when its path is known; otherwise
        // the chooser keeps its default.
        File path = AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH != null ? new File(AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH) : null;
        if (path != null) {
            fileChooser.setInitialDirectory(path);
        }
        // When the dialog is cancelled JavaFX returns null, which is passed on as is.
        List<File> files = fileChooser.showOpenMultipleDialog(ViewControllerHelper.MAIN_STAGE);
        messageComposerController.handleNewFiles(files);
        closePopup();
    }
    // endregion

    // region : PRESENTER
    private void presentIconHandler(ActionEvent actionEvent) {
        // Only a discussion with a contact id, a 1:1 one, can open the introduce modal; the
        // contact is read from DbCache, and a missing discussion or contact does nothing.
        Discussion discussion = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();
        if (discussion != null) discussion.getContactId().ifPresent(contactId -> {
            Optional<ContactInfo> contactInfo = DbCache.getInstance().getContactInfo(contactId);
            contactInfo.ifPresent(contact -> {
                NCRegistry.getUIActionNC().postNotification(new ModalNotification(new IntroduceContactModalController(contact)));
            });
        });

        // Closed in every case, even when no modal was opened.
        closePopup();
    }
    // endregion

    private void closePopup() {
        // Safe to call twice: the second call finds popup null and does nothing.
        if (popup != null) {
            popup.hide();
            popup = null;
        }
    }

    private void bind() {
        // managed = visible pour les deux items gated (personalize masqué, present masqué hors 1:1)
        personalize_button.managedProperty().bind(personalize_button.visibleProperty());
        // Binding managed to visible means a hidden row takes no space in the column.
        personalize_button.setVisible(false);

        // present n'est visible que lorsqu'un nom de contact est connu (discussion 1:1)
        present_button.managedProperty().bind(present_button.visibleProperty());
        present_button.visibleProperty().bind(moreModel.contactNameProperty().isEmptyProperty().not());

        // Coins arrondis : top du premier VISIBLE + bottom du dernier VISIBLE
        Runnable updateCorners = this::updateCorners;
        // The poll row gets no listener because no code here changes its visibility.
        personalize_button.visibleProperty().addListener((o, a, b) -> updateCorners.run());
        present_button.visibleProperty().addListener((o, a, b) -> updateCorners.run());
        add_attachment_button.visibleProperty().addListener((o, a, b) -> updateCorners.run());
        // First run: personalize is hidden and no name is set yet, so the poll row gets the top
        // corners and the attachment row the bottom ones.
        updateCorners.run();

        // Read once; the contact name fills the template's format specifier on each change.
        String presentTemplate = ViewControllerHelper.getString("discussion_typing_zone_more_present");
        moreModel.contactNameProperty().addListener((obs, oldV, newV) -> {
            if (newV.isPresent()) {
                present_label.setText(String.format(presentTemplate, newV.get()));
            } else {
                // A null text clears the label when the discussion has no contact name.
                present_label.setText(null);
            }
        });
    }

    private static final String CLS_TOP = "u-cr--t-md";
    private static final String CLS_BOTTOM = "u-cr--b-md";
    private static final String CLS_SINGLE = "u-cr--md";
    /**
     * Removing all three classes first keeps each row to at most one corner class.
     */
    private static final List<String> ALL_CORNER_CLASSES = List.of(CLS_TOP, CLS_BOTTOM, CLS_SINGLE);

    /**
     * Gives the first visible row the top-corner class and the last the bottom one, or the single
     * class when one row is visible. Example: personalize hidden and present visible gives present
     * the top corners and attachment the bottom ones; with present hidden too, the poll row gets
     * the top corners instead.
     */
    private void updateCorners() {
        // Visibility is read at call time, so this must run again after any row is shown or
        // hidden.
        List<Button> visible = List.of(personalize_button, present_button, createPoll_button, add_attachment_button).stream()
                .filter(Node::isVisible)
                .toList();
        // Strip old
        List.of(personalize_button, present_button, createPoll_button, add_attachment_button).forEach(b -> b.getStyleClass().removeAll(ALL_CORNER_CLASSES));
        if (visible.isEmpty()) return;
        if (visible.size() == 1) {
            visible.get(0).getStyleClass().add(CLS_SINGLE);
        } else {
            visible.get(0).getStyleClass().add(CLS_TOP);
            visible.get(visible.size() - 1).getStyleClass().add(CLS_BOTTOM);
        }
    }

    /**
     * An absent discussion is ignored, so the last contact name and introduce row stay as they
     * were.
     */
    private void setModel(Optional<DiscussionInfo> newValue) {
        if (newValue.isPresent()) {
            DiscussionInfo discussionInfo = newValue.get();
            ViewControllerHelper.smartUIUpdate(() -> {
                switch (discussionInfo.kind()) {
                    // Only a CONTACT discussion supplies a name, its title; every other kind
                    // clears it and so hides the introduce row.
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
        // Anchors the popup at the top right of the more button and keeps the handle that
        // closePopup hides.
        popup = CustomPopup.loadPopupOnNodeWithPos(root, moreButton, Pos.TOP_RIGHT);
    }

    // region : POLL
    private void onClickToCreatePollButton(ActionEvent actionEvent) {
        // Does nothing when no discussion is selected; otherwise the poll modal gets the
        // discussion's item id.
        Discussion discussion = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();
        if (discussion == null) {
            return;
        }
        NCRegistry.getUIActionNC().postNotification(new ModalNotification(new AddPollModalController(discussion.getItemId())));
    }
    // endregion

    @Override
    public Region getLayout() {
        return root;
    }

    @Override
    public void onLayoutAttached() {
    }

    @Override
    public void onLayoutDetached() {
        // Only clears the field.
        discussionLiveDataListener = null;
    }
}
