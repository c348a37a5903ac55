/*
 * Builds and runs the JavaFX side-panel card for one group: a header with back and menu buttons, a
 * hero section with the composite bubble, the name and a type subtitle, a members preview,
 * settings rows, and leave and disband buttons. The constructor builds the whole node tree, then
 * initialize() wires live data and bindings. onLayoutAttached and onLayoutDetached plug and unplug
 * the GroupCardModel and the member listener, so the card gets no updates while it is off screen.
 * Four member sources are mapped into the sealed MemberInfo type, joined, sorted by display name
 * and cut to a five-entry preview list that is mapped to row nodes. Role-dependent controls follow
 * the model's amISamuraiProperty, and actions either post modals to the UI action notification
 * center or submit engine calls to AsyncTaskExecutor, then return to the UI thread for toasts and
 * navigation.
 */
package io.olvid.windows.messenger.fx.groups.group_management;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.groups.GroupHelper;
import io.olvid.windows.messenger.fx.contacts.contacts_list.AddGroupMemberModalController;
import io.olvid.windows.messenger.fx.custom_components.bubbles.GroupCompositeBubble;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuFactory;
import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons.IconDef;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.groups.group_management.creation.GroupType;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ScrollbarOverlayHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelCardState;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelContextHolder;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController;
import io.olvid.windows.messenger.fx.modal.confirmation.ConfirmModalController.ConfirmationAction;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.livedata.info.PendingGroupMemberInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.util.Duration;

import org.jetbrains.annotations.NotNull;

import static io.olvid.windows.messenger.fx.framework.lib.OlvidBindings.bindMappedContent;
import static io.olvid.windows.messenger.fx.framework.lib.OlvidBindings.unbindMappedContent;
import static io.olvid.windows.messenger.fx.framework.utils.FxIcons.ARROW_LEFT;
import static io.olvid.windows.messenger.fx.framework.utils.FxIcons.EDIT;
import static io.olvid.windows.messenger.fx.framework.utils.FxIcons.IMAGE;
import static io.olvid.windows.messenger.fx.framework.utils.FxIcons.MESSAGE;
import static io.olvid.windows.messenger.fx.framework.utils.FxIcons.MORE_VERTICAL;
import static io.olvid.windows.messenger.fx.framework.utils.FxIcons.PERSON_CHECK;
import static io.olvid.windows.messenger.fx.framework.utils.FxIcons.PHONE;
import static io.olvid.windows.messenger.fx.framework.utils.FxIcons.SETTING_CATEGORY;
import static io.olvid.windows.messenger.fx.framework.utils.FxIcons.icon;
import static io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.Size.MD;
import static io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper.Size.XS;
import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.getString;
import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.smartUIUpdate;
import static javafx.beans.binding.Bindings.createBooleanBinding;
import static javafx.beans.binding.Bindings.when;

/**
 * The controller owns both the view and its listeners. The model is created with the same listener
 * instances that onLayoutAttached passes to model.plug, so attaching and detaching always refer to
 * the same callbacks.
 */
public class GroupCardController extends BaseViewController {

    // region ROOT AND LAYOUT ELEMENTS

    private final ScrollPane root;
    /**
     * The children of this box are bound to the `members` list through bindMappedContent. They are
     * unbound on detach and bound again on the next attach, so each entry in `members` has exactly
     * one row node.
     */
    private final VBox members_box_container;
    /**
     * The member listener rebuilds this text from the full member count on every update.
     */
    private final Label members_title;

    private final Label name_label;
    private final Label subtitle_label;
    private final StackPane bubble_container;

    private final Button open_discussion;
    private final Button call_button;
    private final Button personal_note_button;
    private final Button media_button;
    private final Button group_type_button;
    private final Button discussion_settings_button;
    private final Button previous_button;
    private final Button menu_button;

    /**
     * Opens the edit-group-info modal in LOCAL mode, next to the name label.
     */
    private final Button editNameButton;
    private final Button quit_group;
    private final Button delete_group;
    private final Button see_all_button;
    private final Region members_separator;
    private final GroupCompositeBubble group_bubble;

    /**
     * Immutable snapshot of the full sorted member list, replaced on each member update. Modals
     * that need every member receive this list, while `members` holds at most five entries.
     */
    private List<MemberInfo> allMembers = java.util.List.of();
    /**
     * JavaFX delivers no mouse events to a disabled node. Wrapping quit_group in this pane lets
     * the hover handlers still run while the button is disabled, so they can show the explanatory
     * tooltip.
     */
    private final StackPane quitGroupWrapper;

    // endregion

    // region MODEL AND DATA

    private final GroupCardModel model;
    /**
     * Built once in initMembersItem and kept as a field so the same listener can be removed and
     * added again across detach and attach.
     */
    private LiveData<List<MemberInfo>> allSortedMembersLiveData;
    /**
     * Writes each new sorted list into the title, the preview list and, when the group has no
     * photo, into the bubble.
     */
    private LiveDataListener<List<MemberInfo>> memberListener;
    /**
     * Set to true by onLayoutDetached. onLayoutAttached restores the binding and the listener only
     * when this flag is set. The constructor has already wired them once, so checking the flag
     * prevents a double registration on the first attach.
     */
    private boolean memberWiringDetached;

    /**
     * Stored as fields so that the constructor and every later model.plug call pass identical
     * listener instances.
     */
    private final LiveDataListener<Group> groupChangeListener = this::onGroupChanged;
    private final LiveDataListener<GroupMemberPermissions> ownPermissionListener = this::onOwnGroupPermissionsChange;

    private final LeftPanelContextHolder navigation;
    /**
     * Preview list of at most five members, the first five of the sorted list, mapped to row nodes
     * in members_box_container.
     */
    private final ObservableList<MemberInfo> members = FXCollections.observableArrayList();
    /**
     * Size of the full member list, including the own identity, pending and new members. It is not
     * limited to the five-entry preview.
     */
    int totalMembers;

    // endregion

    public GroupCardController(
            @NotNull Id<Group> groupId,
            @NotNull LeftPanelContextHolder navigation
    ) {
        // The navigation holder is used for the back button, for opening contact cards and for
        // leaving the card after a disband.
        this.navigation = navigation;

        // region INIT MODEL AND ROOT
        this.model = new GroupCardModel(groupId, groupChangeListener, ownPermissionListener);

        // The outer ScrollPane fits its content on both axes with the horizontal bar off. The real
        // scrolling happens in the inner ScrollPane below, so the header stays in place.
        root = new ScrollPane();
        root.setFitToWidth(true);
        root.setFitToHeight(true);
        root.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        root.setPrefWidth(360);
        root.getStyleClass().addAll("o-container", "o-container--primary", "c-scroll-pane");

        // Vertical stack of header, separator and the scrolling content. The top padding sits
        // above the header only.
        VBox mainContainer = new VBox();
        mainContainer.setAlignment(Pos.TOP_CENTER);
        mainContainer.getStyleClass().addAll("o-container", "o-container--primary");
        mainContainer.setPadding(new Insets(20, 0, 4, 0));

        // region HEADER
        HBox header = new HBox();
        // The header row puts the back button and the menu button at the edges, with the page
        // title between them.
        header.setAlignment(Pos.CENTER);
        VBox.setMargin(header, new Insets(0, 12, 18, 12));

        Node prevIcon = icon(ARROW_LEFT(), 12, 12, 12, 12);
        prevIcon.getStyleClass().add("fx-icon--secondary");
        previous_button = new Button("", prevIcon);
        // As a cancel button it is fired by the Escape key in its scene, so Escape acts like
        // pressing back.
        previous_button.setCancelButton(true);
        previous_button.getStyleClass().add("c-button");
        HBox.setMargin(previous_button, new Insets(0, 16, 0, 0));

        // The left and right spacers both grow with Priority.ALWAYS, so spare width is split
        // between them and the title stays between the two buttons.
        Region leftSpacer = new Region();
        HBox.setHgrow(leftSpacer, Priority.ALWAYS);

        Label pageTitle = new Label(ViewControllerHelper.getString("group_card_title_info"));
        pageTitle.getStyleClass().addAll("u-title-xl");

        Region rightSpacer = new Region();
        HBox.setHgrow(rightSpacer, Priority.ALWAYS);

        Node menuIcon = icon(MORE_VERTICAL(), 20, 20, 20, 20);
        menuIcon.getStyleClass().add("fx-icon--secondary");
        menu_button = new Button("", menuIcon);
        menu_button.getStyleClass().add("c-button");
        // The button is hidden but stays managed, so it still takes its width in the header and
        // the title keeps its position.
        menu_button.setVisible(false);

        header.getChildren().addAll(previous_button, leftSpacer, pageTitle, rightSpacer, menu_button);

        Region headerSeparator = new Region();
        headerSeparator.getStyleClass().addAll("u-line", "u-line--primary");
        // endregion

        // region HERO SECTION
        bubble_container = new StackPane();
        // Pref, min and max are all set to the same size, so the surrounding VBox can neither
        // stretch nor squeeze the bubble area.
        bubble_container.setPrefSize(132, 132);
        bubble_container.setMinSize(132, 132);
        bubble_container.setMaxSize(132, 132);
        bubble_container.setAlignment(Pos.CENTER);
        // With pickOnBounds off, only painted parts of the children take mouse events, and clicks
        // on empty corners of the square pass through.
        bubble_container.setPickOnBounds(false);
        VBox.setMargin(bubble_container, new Insets(20, 0, 28, 0));

        group_bubble = new GroupCompositeBubble(66, 35);
        bubble_container.getChildren().add(group_bubble);

        StackPane titleWrapper = new StackPane();
        // The wrapper is capped wider than the name label's own cap, which leaves room in the row
        // for the edit button. Long names wrap centred instead of pushing the button out.
        titleWrapper.setMaxWidth(320);
        VBox.setMargin(titleWrapper, new Insets(0, 0, 8, 0));

        name_label = new Label();
        name_label.getStyleClass().add("u-title-xl");
        name_label.setWrapText(true);
        name_label.setTextAlignment(TextAlignment.CENTER);
        name_label.setAlignment(Pos.CENTER);
        name_label.setMaxWidth(260);
        StackPane.setAlignment(name_label, Pos.CENTER);

        // Edit icon shown at the right of the name label
        Node editIcon = icon(EDIT(), 20, 20, 20, 20);
        editIcon.getStyleClass().add("fx-icon--secondary");

        editNameButton = new Button("", editIcon);
        editNameButton.getStyleClass().addAll("c-button");
        ButtonSizeHelper.applyWithPadding(editNameButton, XS);
        // The pencil next to the name opens the same LOCAL-mode edit modal as
        // handleEditGroupInfoModal.
        editNameButton.setOnAction(e -> handleEditGroupInfoModal());

        // Stack name label and edit button horizontally
        HBox nameRow = new HBox(5);
        nameRow.setAlignment(Pos.CENTER);
        nameRow.getChildren().addAll(name_label, editNameButton);
        titleWrapper.getChildren().add(nameRow);

        subtitle_label = new Label();
        subtitle_label.getStyleClass().addAll("u-body");
        subtitle_label.setWrapText(true);
        subtitle_label.setTextAlignment(TextAlignment.CENTER);
        VBox.setMargin(subtitle_label, new Insets(0, 0, 24, 0));

        // Action Buttons (Call + Message)
        HBox actionButtons = new HBox(16);
        actionButtons.setAlignment(Pos.CENTER);
        VBox.setMargin(actionButtons, new Insets(0, 0, 24, 0));

        // The call button is built here, but initialize() hides it and removes it from layout, so
        // the message button stands alone in the row.
        call_button = new Button();
        call_button.setPrefSize(58, 58);
        call_button.setMinSize(58, 58);
        call_button.setMaxSize(58, 58);
        call_button.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary", "c-surface-button--round-full");
        Node phoneIcon = icon(PHONE(), 20, 20, 20, 20);
        call_button.setGraphic(phoneIcon);
        call_button.setOnAction(e -> handleCall());

        open_discussion = new Button();
        open_discussion.setPrefSize(58, 58);
        open_discussion.setMinSize(58, 58);
        open_discussion.setMaxSize(58, 58);
        open_discussion.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary", "c-surface-button--round-full");
        Node messageIcon = icon(MESSAGE(), 20, 20, 20, 20);
        open_discussion.setGraphic(messageIcon);
        // Selecting the discussion is done off the FX thread in goToDiscussionHandler.
        open_discussion.setOnAction(event -> goToDiscussionHandler(event));
        actionButtons.getChildren().addAll(call_button, open_discussion);
        // endregion

        // region MEMBERS SECTION
        VBox membersSection = new VBox();
        VBox.setMargin(membersSection, new Insets(0, 0, 16, 0));

        // Title "Membres (N)"
        members_title = new Label(ViewControllerHelper.getString("group_card_members", Pair.of("count", 0)));
        // The title starts with a count of 0, and the member listener replaces it as soon as
        // member data arrives.
        members_title.getStyleClass().addAll("u-title-lg", "u-font-medium");

        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        HBox title_container = new HBox(members_title, spacer);
        title_container.setAlignment(Pos.CENTER_LEFT);
        title_container.setMaxWidth(Double.MAX_VALUE);
        title_container.setPrefHeight(40);
        // The title row is styled like a button but is mouse-transparent, so it reacts to no
        // clicks or hover.
        title_container.setMouseTransparent(true);
        title_container.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary", "u-cr--t-sm");
        title_container.setPadding(new Insets(0, 12, 0, 12));

        members_box_container = new VBox();

        members_separator = new Region();
        members_separator.getStyleClass().addAll("u-line", "u-line--primary");
        // The separator and the see-all button sit below the preview rows and close the members
        // block.
        members_separator.setManaged(true);

        String manageMembersLabel = ViewControllerHelper.getString("group_card_manage_group_members_label");
        String viewAllMembersLabel = ViewControllerHelper.getString("group_card_view_all_members_label");

        // The label follows amISamuraiProperty through a when/then/otherwise binding: the
        // manage-members text while the property is true, and the view-all text otherwise. Either
        // way the click opens openAllMembersModal.
        see_all_button = FxButtons.create(this::openAllMembersModal)
                .labelBinding(when(
                        model.amISamuraiProperty())
                        .then(manageMembersLabel)
                        .otherwise(viewAllMembersLabel)
                )
                .chevron(true)
                .fullWidth()
                .addStyleClasses("c-surface-button", "c-surface-button--secondary", "u-cr--b-sm")
                .addLabelStyleClasses("u-title-lg", "u-font-medium")
                .managed(true)
                .prefHeight(40.0)
                .padding(new Insets(0, 12, 0, 12))
                .build();

        // Order within the block: title, up to five rows, separator, then the see-all button.
        membersSection.getChildren().addAll(title_container, members_box_container, members_separator, see_all_button);
        // endregion

        // region SETTINGS LIST (Personal Note, Discussion Settings)
        VBox settingsSection = new VBox(16);
        VBox.setMargin(settingsSection, new Insets(0, 0, 12, 0));

        // Personal Note (Always visible)
        personal_note_button = buildSettingRow(
                ViewControllerHelper.getString("group_card_personal_note_main"),
                ViewControllerHelper.getString("group_card_personal_note_hint"),
                EDIT()
        );
        // Opens the personal-note modal for the loaded group, and does nothing if the group is not
        // yet known.
        personal_note_button.setOnAction(event -> handlePersonalNote());
        personal_note_button.getStyleClass().add("u-cr--md");

        VBox groupSettingsBx = new VBox();

        // Media/Links/Docs
        media_button = buildSettingRow(
                ViewControllerHelper.getString("group_card_media_links_docs"),
                null,
                IMAGE()
        );

        // Observe amISamuraiProperty to update CSS class for media_button
        model.amISamuraiProperty().addListener((observable, oldValue, isAdmin) -> {
            // Remove existing CSS classes first
            media_button.getStyleClass().removeAll( "u-cr--t-md", "u-cr--md");

            // Exactly one of the two corner classes is present at any time, because the removeAll
            // above clears both before one is added.
            if (isAdmin) {
                media_button.getStyleClass().add("u-cr--t-md");
            } else {
                media_button.getStyleClass().add("u-cr--md");
            }
        });
        // Set initial CSS state based on current admin status
        if (model.amISamuraiProperty().get()) {
            // A property listener only fires on later changes, so the current admin value is
            // applied once here to set the starting class.
            media_button.getStyleClass().add("u-cr--t-md");
        } else {
            media_button.getStyleClass().add("u-cr--md");
        }
        // Group type (Admin only)
        group_type_button = buildSettingRow(
                ViewControllerHelper.getString("group_card_group_type"),
                null,
                PERSON_CHECK()
        );
        // Opens the group-type modal with the group's current type mapped to the UI GroupType.
        group_type_button.setOnAction(event -> handleEditGroupTypeModal());
        group_type_button.getStyleClass().add("u-cr--t-md");
        // Visible only while amISamuraiProperty is true. Binding managed to visible makes the
        // hidden row give up its space instead of leaving a gap.
        group_type_button.visibleProperty().bind(model.amISamuraiProperty());
        group_type_button.managedProperty().bind(group_type_button.visibleProperty());

        // Edit Group Info / Shared Settings (Samurai only)
        discussion_settings_button = buildSettingRow(
                ViewControllerHelper.getString("edit_group_info_title"),
                null,
                SETTING_CATEGORY()
        );
        // Opens the edit-group-info modal in SHARED mode, and it shows and hides together with the
        // group-type row through the same property.
        discussion_settings_button.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary", "u-cr--b-md");
        ButtonSizeHelper.applyWithPadding(discussion_settings_button, MD);
        discussion_settings_button.visibleProperty().bind(model.amISamuraiProperty());
        discussion_settings_button.managedProperty().bind(discussion_settings_button.visibleProperty());
        discussion_settings_button.setOnAction(event -> handleEditDiscussionSettingsModal());

        Region sep1 = new Region();
        sep1.getStyleClass().addAll("u-line", "u-line--primary");
        sep1.visibleProperty().bind(model.amISamuraiProperty());
        sep1.managedProperty().bind(sep1.visibleProperty());
        // This separator sits between the group-type row and the settings row and follows the same
        // admin binding, so it disappears with them.
        Region sep2 = new Region();
        sep2.getStyleClass().addAll("u-line", "u-line--primary");
        sep2.visibleProperty().bind(model.amISamuraiProperty());
        sep2.managedProperty().bind(sep2.visibleProperty());

        // groupSettingsBx stacks the admin-only rows with no spacing. When the admin property is
        // false, all three children are unmanaged and the box takes no height.
        groupSettingsBx.getChildren().addAll(group_type_button, sep2, discussion_settings_button);
        settingsSection.getChildren().addAll(personal_note_button, groupSettingsBx);
        // endregion

        // region END SECTION
        VBox endSection = new VBox(16);
        VBox.setMargin(endSection, new Insets(0, 0, 12, 0));

        // Leave Group (Everyone)
        quit_group = new Button();
        quit_group.setMaxWidth(Double.MAX_VALUE);
        quit_group.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary");
        ButtonSizeHelper.applyWithPadding(quit_group, MD);
        quit_group.setPrefHeight(40);
        quit_group.setMinHeight(40);
        quit_group.setMaxHeight(40);
        // Create a label for the leave group button
        Label quitGroupLabel = new Label(ViewControllerHelper.getString("group_card_leave_group"));
        quitGroupLabel.setMaxWidth(Double.MAX_VALUE);
        quitGroupLabel.getStyleClass().addAll("u-title-lg", "u-font-semibold");
        // Clicking opens a confirmation modal, and the button's disable state is bound in
        // initDeleteAndQuitGroupButton.
        quit_group.setGraphic(quitGroupLabel);

        // Delete Group (Samurai only)
        delete_group = new Button();
        // Disband uses the same 40-pixel row sizing as leave, with a danger-styled label.
        delete_group.setMaxWidth(Double.MAX_VALUE);
        delete_group.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary");
        ButtonSizeHelper.applyWithPadding(delete_group, MD);
        delete_group.setPrefHeight(40);
        delete_group.setMinHeight(40);
        delete_group.setMaxHeight(40);
        // Create a label for the disband group button
        Label disbandGroupLabel = new Label(ViewControllerHelper.getString("group_card_disband_group"));
        disbandGroupLabel.setMaxWidth(Double.MAX_VALUE);
        disbandGroupLabel.getStyleClass().addAll("u-title-lg", "u-text-danger");
        delete_group.setGraphic(disbandGroupLabel);

        // The tooltip handlers are attached to this wrapper rather than to quit_group, since the
        // wrapper still gets mouse events when the button is disabled.
        quitGroupWrapper = new StackPane(quit_group);
        quitGroupWrapper.setMaxWidth(Double.MAX_VALUE);
        StackPane.setAlignment(quit_group, Pos.CENTER);

        endSection.getChildren().addAll(quitGroupWrapper, delete_group);
        // endregion

        // region SCROLLABLE CONTENT WRAPPER
        VBox contentBox = new VBox();
        // All card sections below the header, stacked and centred with side padding.
        contentBox.setAlignment(Pos.TOP_CENTER);
        contentBox.setPadding(new Insets(0, 12, 0, 12));
        contentBox.getChildren().addAll(
                bubble_container,
                titleWrapper,
                subtitle_label,
                actionButtons,
                membersSection,
                settingsSection,
                endSection
        );

        // The inner ScrollPane grows to fill the height left under the header. Only this content
        // scrolls, while the header and its separator stay fixed at the top.
        ScrollPane innerScroll = new ScrollPane(contentBox);
        innerScroll.setFitToWidth(true);
        innerScroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        innerScroll.getStyleClass().add("c-scroll-pane");
        VBox.setVgrow(innerScroll, Priority.ALWAYS);
        // endregion

        mainContainer.getChildren().addAll(header, headerSeparator, innerScroll);
        // The root gets its content only after the whole tree exists. initialize() runs next
        // because it binds to and reads the nodes created above.
        root.setContent(mainContainer);
        // endregion

        initialize();
        bindLifecycle();
    }

    /**
     * A dedicated tooltip explains why leaving is unavailable, and it only appears while the
     * button is disabled.
     */
    private void initQuitGroupDisabledTooltip() {
        // Create a tooltip for the quit group button when disabled
        final Tooltip quitDisabledTooltip = new Tooltip(ViewControllerHelper.getString("group_card_quit_disable"));
        // A 200 ms show delay makes the tooltip appear sooner than the default delay.
        quitDisabledTooltip.setShowDelay(Duration.millis(200));

        // Add mouse event handler for showing tooltip when button is disabled
        quitGroupWrapper.setOnMouseEntered(event -> {
            // The disabled state is checked once, on mouse entry. A state change while the pointer
            // stays inside takes effect only on the next entry, and every exit removes the
            // tooltip.
            if (quit_group.isDisabled()) {
                Tooltip.install(quitGroupWrapper, quitDisabledTooltip);
            }
        });

        quitGroupWrapper.setOnMouseExited(event -> {
            Tooltip.uninstall(quitGroupWrapper, quitDisabledTooltip);
        });
    }

    /**
     * Wires data and behaviour onto the nodes built by the constructor. initMembersItem runs first
     * so the member live data and listener exist before anything else depends on them.
     */
    public void initialize() {
        logger.trace("GroupCard::initialize");

        initMembersItem();
        // The binding is true while the model's update state is CREATING or SYNCING and false for
        // any other state. It is recomputed whenever updateStateProperty changes, and the leave
        // and disband buttons use it to stay disabled during an update.
        BooleanBinding updateOnGoing = createBooleanBinding(() -> {
            return switch (model.getUpdateState()) {
                case CREATING, SYNCING -> true;
                default -> false;
            };
        }, model.updateStateProperty());

        initBubble();
        initContextMenu();
        initDeleteAndQuitGroupButton(updateOnGoing);
        initQuitGroupDisabledTooltip();

        // goToPrevious returns false when there is no earlier card. In that case the whole left
        // panel is closed instead of staying on this card.
        previous_button.setOnAction(event -> {
            if (!navigation.goToPrevious()) {
                navigation.close(); // if no previous, close the left panel
            }
        });

        // Hiding the call button and unmanaging it removes both its pixels and its slot from the
        // action row.
        call_button.setVisible(false);
        call_button.setManaged(false);
    }

    /**
     * Each of the four sources is mapped to a List of MemberInfo with an empty list as its initial
     * value, so the combined list can be built before any source has data. The own identity comes
     * from an Optional: empty gives an empty list, and a present value gives a one-element list.
     */
    private void initMembersItem() {
        // plug live data:
        var pending = LiveDataFactory.map(model.getPendingGroupMembersLiveData(), List.<MemberInfo>of(), (List<PendingGroupMemberInfo> l) -> l.stream().map(MemberInfo::of).toList());
        var membersLiveData = LiveDataFactory.map(model.getGroupMembersLiveData(), List.<MemberInfo>of(), (List<ContactInfo> l) -> l.stream().map(MemberInfo::of).toList());
        var newMembers = LiveDataFactory.map(model.getNewMembersInfoLiveData(), List.<MemberInfo>of(), (List<ContactInfo> l) -> l.stream().map(MemberInfo::of).toList());
        // The own identity is included in the list, so totalMembers counts the user too. For
        // example, 3 contacts plus the user give a count of 4.
        var ownIdentity = LiveDataFactory.map(model.getOwnedIdentityLiveData(), List.<MemberInfo>of(), ownedOpt -> ownedOpt.map(info -> List.of(MemberInfo.of(info))).orElse(List.of()));

        // Combine own identity + pending + members + new members into a single live data. Note this is a temporary
        // data structure that will be sorted
        var all = ListLiveData.concat(ownIdentity, ListLiveData.concat(pending, ListLiveData.concat(membersLiveData, newMembers)));

        // Sort the combined live data by compareTo using method provided by the MemberInfo interface
        allSortedMembersLiveData = ListLiveData.sort(all, Comparator.naturalOrder());

        // register in order to refresh the list
        memberListener = (newValue, oldValue) -> {
            // Null updates are ignored, and the last displayed list stays on screen.
            if (newValue == null) return;
            ViewControllerHelper.smartUIUpdate(() -> {
                // List.copyOf takes an immutable snapshot, so a modal opened with allMembers keeps
                // the list it was given, even when later updates replace the field.
                allMembers = List.copyOf(newValue);
                totalMembers = newValue.size();

                String baseTitle = ViewControllerHelper.getString("group_card_members", Pair.of("count", totalMembers));
                // With 7 members the text is the localized title followed by " (7)". With zero
                // members the suffix is dropped.
                this.members_title.setText(totalMembers > 0 ? baseTitle + " (" + totalMembers + ")" : baseTitle);

                // dynamic bind first 5
                List<MemberInfo> limitedList = newValue.stream().limit(5).toList();
                // setAll replaces the preview contents in one change. The mapped binding then
                // rebuilds rows for the first five sorted members.
                this.members.setAll(limitedList);

                // Member photos are used only when the group has no photo of its own. Pending
                // members are filtered out before the limit, so with 8 members of whom 2 are
                // pending, the bubble gets the first 5 non-pending members and the total 8.
                if (model.getGroup() != null && model.getGroup().getCustomPhotoUrlOrPhotoUrl().isEmpty()) {
                    List<MemberInfo> memberPhotos = newValue.stream()
                            .filter(m -> !m.isPending())
                            .limit(5).toList();
                    group_bubble.setMembers(memberPhotos, totalMembers);
                }
            });
        };

        // Every MemberInfo in the preview list gets a node from createMemberItem, placed in the
        // same order in members_box_container.
        bindMappedContent(
                members_box_container.getChildren(),
                this.members,
                this::createMemberItem
        );

        // The listener is registered after the content binding exists, so any value it delivers
        // lands in a list that is already mapped to rows.
        allSortedMembersLiveData.addListener(memberListener);
    }

    /**
     * Each preview entry gets a fresh GroupMemberCellPanel that shares the card's model. A click
     * dispatches on the entry's kind: contacts and pending members open a contact card, and the
     * own identity does nothing.
     */
    private Node createMemberItem(MemberInfo memberInfo) {
        // initialization
        var controller = new GroupMemberCellPanel(model);

        // UI update
        controller.update(memberInfo);
        controller.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary");
        controller.setPadding(new Insets(0, 12, 0, 12));

        // interactions
        controller.setOnMouseClicked(mouseEvent -> {
            // The switch covers every permitted subtype of the sealed MemberInfo, so it needs no
            // default branch. Adding a new permitted type turns this switch into a compile error
            // until it is handled here.
            switch (memberInfo) {
                case MemberInfo.Contact contact -> handleContactSelected(contact.value());
                case MemberInfo.Pending pending ->  handleContactSelected(pending.value());
                case MemberInfo.Owned owned -> {
                    // TODO: impl.
                }
            }
        });
        return controller;
    }

    private void initBubble() {
        // The bubble container only gets the bubble_inert style class.
        bubble_container.getStyleClass().add("bubble_inert");
    }


    /**
     * The menu items are created once and reused each time the menu opens, placed at the click's
     * screen coordinates.
     */
    private void initContextMenu() {
        var DevicesItem = new MenuItem(ViewControllerHelper.getString("group_card_devices"));
        DevicesItem.getStyleClass().addAll("c-menu-item");
        var cloneGroupItem = new MenuItem(ViewControllerHelper.getString("group_card_clone_group"));
        cloneGroupItem.getStyleClass().addAll("c-menu-item");

        menu_button.setOnMouseClicked(event -> ContextMenuFactory.loadContextMenuWithScreenCoordinates(
                event.getScreenX(),
                event.getScreenY(),
                List.of(
                        DevicesItem,
                        cloneGroupItem
                )
        ));
    }

    /**
     * quit_group is disabled while this user is the last samurai, while an update is ongoing, or
     * while keycloakProperty is true. delete_group is disabled only while an update is ongoing.
     */
    private void initDeleteAndQuitGroupButton(BooleanBinding updateOnGoing) {
        quit_group.setOnAction(event -> openLeaveGroupConfirmationModal());
        quit_group.disableProperty().bind(model.lastSamuraiProperty().or(updateOnGoing).or(model.keycloakProperty()));
        delete_group.setOnAction(this::disbandGroupButtonHandler);
        delete_group.disableProperty().bind(updateOnGoing);

        // Bind delete_group visibility to samurai status (only samurais can disband)
        delete_group.managedProperty().bind(delete_group.visibleProperty());

        // Disband is visible only to a samurai of a group whose keycloakProperty is false. Managed
        // follows visible, so in the other cases the button leaves no gap below the leave button.
        delete_group.visibleProperty().bind(model.amISamuraiProperty().and(model.keycloakProperty().not()));
    }

    /**
     * Builds a fixed 40-pixel setting row whose graphic is the whole content. A null or blank hint
     * gives one label. Otherwise the main text and the hint sit side by side, and a non-null icon
     * goes at the far right.
     */
    private Button buildSettingRow(String text, String hint, IconDef iconDef) {
        Button btn = new Button();
        btn.setMaxWidth(Double.MAX_VALUE);
        btn.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary");
        ButtonSizeHelper.applyWithPadding(btn, MD);
        btn.setPrefHeight(40);
        btn.setMinHeight(40);
        btn.setMaxHeight(40);
        // GRAPHIC_ONLY shows only the graphic, so the button's own text never competes with the
        // HBox content.
        btn.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

        Node leftContent;
        if (hint != null && !hint.isBlank()) {
            Label mainLabel = new Label(text);
            mainLabel.getStyleClass().addAll("u-title-lg", "u-font-medium");

            // The HBox has no spacing, so a leading space keeps the hint from touching the main
            // text.
            Label hintLabel = new Label(" " + hint);
            hintLabel.getStyleClass().addAll("u-text-sm", "u-body");

            HBox textBox = new HBox(mainLabel, hintLabel);
            textBox.setAlignment(Pos.CENTER_LEFT);
            leftContent = textBox;
        } else {
            Label lbl = new Label(text);
            lbl.getStyleClass().addAll("u-title-lg", "u-font-medium");
            leftContent = lbl;
        }

        // The growing spacer pushes the optional icon to the right edge of the full-width row.
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);

        HBox content = new HBox();
        content.setAlignment(Pos.CENTER_LEFT);
        content.setFillHeight(true);
        content.setMaxWidth(Double.MAX_VALUE);
        content.setMinHeight(40);
        content.setPrefHeight(40);
        content.getChildren().addAll(leftContent, spacer);

        // Icon
        if (iconDef != null) {
            Node icon = icon(iconDef, 12, 12);
            content.getChildren().add(icon);
        }

        btn.setGraphic(content);
        return btn;
    }

    @Override
    public Region getLayout() {
        // The root is the outer ScrollPane that holds the header and the inner scrolling content.
        return root;
    }

    @Override
    public void onLayoutAttached() {
        model.plug(groupChangeListener, ownPermissionListener);
        if (memberWiringDetached) {
            // Binding again before adding the listener means rows exist for the current preview
            // list before new updates arrive.
            bindMappedContent(members_box_container.getChildren(), members, this::createMemberItem);
            allSortedMembersLiveData.addListener(memberListener);
            memberWiringDetached = false;
        }
        ScrollbarOverlayHelper.setupOverlayScrollbar(this.root);
    }

    @Override
    public void onLayoutDetached() {
        if (allSortedMembersLiveData != null && memberListener != null)
            allSortedMembersLiveData.removeListener(memberListener);
        if (model != null)
            model.unplug();
        unbindMappedContent(members_box_container.getChildren(), members);
        // Without this flag, the next attach would skip the re-wiring and the preview would stay
        // frozen.
        memberWiringDetached = true;
        ScrollbarOverlayHelper.removeListeners(this.root);
    }

    // region HELPERS
    private void onOwnGroupPermissionsChange(GroupMemberPermissions newValue, GroupMemberPermissions oldValue) {
        if (model != null)
            ViewControllerHelper.smartUIUpdate(() -> {
                // This single write drives the see-all label, the admin-only rows, disband
                // visibility and the media_button corner class.
                model.amISamuraiProperty().set(newValue != null && newValue.hasPermissionAdmin());
            });
    }

    /**
     * The model state is updated first: v2 flag, update state and keycloak flag. The photo, name
     * and subtitle follow. A null group leaves everything unchanged.
     */
    private void onGroupChanged(Group group, Group oGroup) {
        ViewControllerHelper.smartUIUpdate(() -> {
            if (group == null) return;
            this.model.setV2(group.isV2());
            // The update state feeds the updateOnGoing binding, which disables leave and disband
            // while it is CREATING or SYNCING.
            this.model.setUpdateState(group.getUpdateInProgress());
            this.model.setKeycloak(group.isKeycloakManaged());
            if (group.getCustomPhotoUrlOrPhotoUrl().isPresent()) {
                this.group_bubble.setGroupPhoto(group.getCustomPhotoUrlOrPhotoUrl().get());
            } else {
                // Clearing the photo lets the bubble fall back to the member photos that the
                // member listener supplies when the group has no photo.
                this.group_bubble.setGroupPhoto(null);
            }
            this.group_bubble.setKeycloakManaged(group.isKeycloakManaged());
            this.model.setSelectedNewPhotoUrlAbsolutePath(group.getCustomPhotoUrlOrPhotoUrl());
            // A group without a display name shows the localized unnamed-group text.
            String name = group.getDisplayName().orElse(ViewControllerHelper.getString("unnamed_group"));
            name_label.setText(name);
            String groupTypeLabel = getGroupTypeLabel(group);
            // The subtitle is first set with the label computed above, which is the unknown text
            // when the type is absent. The background resolution may replace it later.
            resolveMissingGroupTypeIfNeeded(group);
            subtitle_label.setText(ViewControllerHelper.getString("group_card_subtitle_placeholder", groupTypeLabel));

//            TODO handle v1/v2
        });
    }

    /**
     * Clicks are ignored in edit mode. Otherwise a ContactCard state for the contact's id is
     * pushed onto the card stack.
     */
    private void handleContactSelected(@NotNull ContactInfo contact) {
        if (model.isEditMode()) {
            // do not propagate on edit mode
            return;
        }

        var newState = new LeftPanelCardState.ContactCard(contact.genId());
        navigation.getCardStackContext().updateLocalContext(newState, false);
    }

    /**
     * A pending member opens a card only when it is linked to a known contact. Without contact
     * info, a click does nothing.
     */
    private void handleContactSelected(@NotNull PendingGroupMemberInfo pendingGroupMember) {
        if (model.isEditMode()) {
            // do not propagate on edit mode
            return;
        }

        if (pendingGroupMember.contactInfo().isPresent()) {
            var newState = new LeftPanelCardState.ContactCard(pendingGroupMember.contactInfo().get().genId());
            navigation.getCardStackContext().updateLocalContext(newState, false);
        }
    }

    // endregion

    // region EVENT HANDLERS
    private void addMembersButtonHandler(Event event) {
        // Does nothing unless the group is loaded and the samurai property is true. The modal gets
        // the current new-member infos, and its callback posts the chosen list to the model's
        // new-members id live data.
        if (model.getGroup() == null || !model.amISamuraiProperty().get()) return;

        NCRegistry.getUIActionNC().postNotification(new ModalNotification(new AddGroupMemberModalController(
                model.getGroup(),
                lst -> model.getNewMembersIdLiveData().postValue(lst),
                model.getNewMembersInfoLiveData().getValue())));
    }

    private void goToDiscussionHandler(Event event) {
        // The discussion is fetched and unhidden on the executor before DISCUSSION_SELECTED is
        // posted with its item id, so the selected discussion is no longer hidden when selection
        // handling runs.
        AsyncTaskExecutor.submitTask(() -> {
            var associatedDiscussion = model.getAssociatedDiscussion();
            DiscussionApi.unHideDiscussionIfHiddenDbTask(associatedDiscussion);
            NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, associatedDiscussion.getItemId()));
        });
    }

    private void disbandGroupButtonHandler(ActionEvent event) {
        openDisbandGroupConfirmationModal();
    }

    /**
     * Opens only when a group is loaded and an owned identity is selected. The confirm action
     * checks both again at click time, because either can change while the modal is open.
     */
    private void openDisbandGroupConfirmationModal() {
        if (model.getGroup() == null || SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isEmpty()) {
            return;
        }
        ConfirmModalController modal = new ConfirmModalController(450);

        modal.configure(
                ViewControllerHelper.getString("group_card_disband_group"),
                ViewControllerHelper.getString("group_card_disband_group_confirmation_message"),
                null,
                List.of(
                        ConfirmationAction.of(
                                ViewControllerHelper.getString("cancel"),
                                List.of("c-button", "c-button--secondary-outline", "u-title-lg"),
                                () -> {
                                    // no nothing, will simply dismis the modal
                                }
                        ).withSize(MD).asCancel(),
                        ConfirmationAction.of(
                                ViewControllerHelper.getString("group_card_disband_group"),
                                List.of("c-button", "c-button--danger-outline", "u-text-danger", "u-title-lg"),
                                () -> {
                                    // This check runs when the user confirms, not when the modal
                                    // opens. A group or identity that disappeared in between stops
                                    // the action.
                                    if (
                                            model.getGroup() == null
                                            || SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isEmpty()
                                    ) {
                                        return;
                                    }
                                    // Name and identifiers are captured on the UI thread and
                                    // passed into the background task, so it never reads the model
                                    // again.
                                    Group group = model.getGroup();
                                    String groupName = group.getDisplayName().orElse("");
                                    byte[] bytesOwnedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity();
                                    byte[] bytesGroupIdentifier = group.getBytesGroupIdentifier();

                                    AsyncTaskExecutor.submitTask(() -> {
                                        // The group API is chosen from the group's version, and
                                        // the call returns whether disbanding was accepted.
                                        boolean result = Api.getGroupApi(group.getVersion()).disbandGroup(bytesOwnedIdentity, bytesGroupIdentifier);
                                        // Navigation and toasts must run on the UI thread. When
                                        // the result is false, nothing on screen changes.
                                        ViewControllerHelper.smartUIUpdate(() -> {
                                            if (result) {
                                                // The group is marked as disbanding before going
                                                // back and showing the toast. The same owned
                                                // identity and group identifier pair keys the state.
                                                GroupToastState.markDisbanding(bytesOwnedIdentity, bytesGroupIdentifier);
                                                navigation.getCardStackContext().goToPreviousState();
                                                Toast.neutral(getString("toast_disbanding_group_title"), getString("toast_disbanding_group_message", groupName));
                                                UIActionNC.fireGroupSelectedNotification(Optional.empty(), true);
                                            }
                                        });
                                    });
                                }
                        ).withSize(MD).asDefault())
        );
        // The DANGER badge marks the modal as destructive.
        modal.setBadgeKind(ConfirmModalController.BadgeKind.DANGER);
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, true));
    }

    private void handleCall() {
        // TODO: Start call with group
        logger.info("GroupCard::handleCall");
    }

    /**
     * An absent note opens the modal with empty text. The modal is created inside smartUIUpdate so
     * its construction runs on the UI thread.
     */
    private void handlePersonalNote() {
        if (model.getGroup() == null) return;
        final String currentNote = model.getGroup().getPersonalNote().orElse("");

        smartUIUpdate(() -> {
            var modal = new GroupNoteModalController(currentNote, model.getGroup().getItemId());
            NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, true));
        });
    }

    /**
     * LOCAL mode with the current full member snapshot. Does nothing until the group is loaded.
     */
    private void handleEditGroupInfoModal() {
        if (model.getGroup() == null) return;

        var modal = new EditGroupInfoModalController(
                model.getGroup(),
                allMembers,
                EditGroupInfoModalController.Mode.LOCAL
        );
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, true));
    }

    private void openAllMembersModal() {
        if (model.getGroup() == null) {
            return;
        }

        // The modal gets the model, the full member snapshot and a selection callback that behaves
        // like clicking a preview row.
        var modal = new GroupMembersModalController(
                model,
                allMembers,
                this::handleMemberSelectedFromModal
        );
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, true));
    }

    private void handleMemberSelectedFromModal(MemberInfo memberInfo) {
        // Propagate to the containing card as if the member were clicked in the group view
        // We plug into the same handler as the main list items:
        switch (memberInfo) {
            case MemberInfo.Contact contact -> handleContactSelected(contact.value());
            case MemberInfo.Pending pending -> handleContactSelected(pending.value());
            case MemberInfo.Owned ignored -> { /* Nothing to do */ }
        }
    }

    private void handleEditGroupTypeModal() {
        if (model.getGroup() == null) return;

        final Group currentGroup = model.getGroup();
        // The database type is mapped to the UI enum so the modal can preselect the current
        // choice. An unknown type becomes NONE.
        final GroupType currentType = getCurrentUiGroupType(currentGroup);
        final var modal = new EditGroupTypeModalController(currentGroup, currentType);
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, true));
    }

    private String getGroupTypeLabel(@NotNull Group group) {
        // Maps the four database types to localized labels. ADVANCED uses the advanced key and
        // MANAGED uses the controlled key. An absent type gives the unknown-type label.
        return group.getGroupType().map(type -> switch (type) {
            case STANDARD -> getString("modal.new_group.type.standard");
            case ADVANCED -> getString("modal.new_group.type.advanced");
            case READ_ONLY -> getString("modal.new_group.type.read_only");
            case MANAGED -> getString("modal.new_group.type.controlled");
        }).orElse(getString("group_type_unknown"));
    }

    private GroupType getCurrentUiGroupType(@NotNull Group group) {
        if (group == null) {
            return GroupType.NONE; // fallback if something is wrong
        }

        // ADVANCED maps to CUSTOM and MANAGED to CONTROLLED, while STANDARD and READ_ONLY keep
        // their names. An absent type, or a null group, yields NONE.
        return group.getGroupType().map(type -> switch (type) {
            case STANDARD -> GroupType.STANDARD;
            case ADVANCED -> GroupType.CUSTOM;
            case READ_ONLY -> GroupType.READ_ONLY;
            case MANAGED -> GroupType.CONTROLLED;
        }).orElse(GroupType.NONE);
    }

    private void resolveMissingGroupTypeIfNeeded(@NotNull Group group) {
        // Returns at once for a null group or a known type. If storing the resolved type raises
        // another group change, the type is then present and the method stops here, so it does not
        // loop.
        if (group == null || group.getGroupType().isPresent()) {
            return;
        }

        AsyncTaskExecutor.submitTask(() -> {
            try {
                // Runs on the executor. A missing owned identity ends the task without touching
                // the UI.
                var ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(group.getOwnedIdentityId());
                if (ownedIdentity == null) {
                    return;
                }

                // The engine returns the serialized group type, and GroupHelper parses it into an
                // optional database type. An empty result leaves the group and the subtitle
                // unchanged.
                String serialized = EngineWrapper.getInstance().getGroupV2JsonType(ownedIdentity.getBytesOwnedIdentity(), group.getBytesGroupIdentifier());
                var optionalResolvedType = GroupHelper.getDbGroupTypeFromSerializedObvGroupType(serialized);

                if (optionalResolvedType.isPresent()) {
                    // The resolved type is written into the passed Group and persisted through the
                    // group DAO before the UI is refreshed.
                    group.setGroupType(optionalResolvedType);
                    DbManager.getInstance().getGroupDao().update(group);

                    // Update the UI after resolving the type
                    Platform.runLater(() -> {
                        String resolvedTypeLabel = getGroupTypeLabel(group);
                        subtitle_label.setText(ViewControllerHelper.getString("group_card_subtitle_placeholder", resolvedTypeLabel));
                    });
                }
            } catch (Exception e) {
                // Any failure is only logged, and the subtitle keeps the unknown-type label.
                AppLogger.w("Unable to resolve missing group type from engine" + e);
            }
        });
    }

    /**
     * SHARED mode with the full member snapshot. The admin check repeats the visibility binding,
     * so the action also refuses when invoked while the property is false.
     */
    private void handleEditDiscussionSettingsModal() {
        // Safety check: Only Samurai can edit shared settings
        if (model.getGroup() == null || !model.amISamuraiProperty().get()) return;

        // We reuse the EditGroupInfoModalController but with the SHARED mode
        EditGroupInfoModalController modal = new EditGroupInfoModalController(
                model.getGroup(),
                allMembers,
                EditGroupInfoModalController.Mode.SHARED
        );
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, true));
    }
    /**
     * Same guard and re-check pattern as disband. After confirming, the group is marked as
     * leaving, the engine call is submitted, and the toast and deselection are shown at once
     * without waiting for the result.
     */
    private void openLeaveGroupConfirmationModal() {
        if (model.getGroup() == null || SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isEmpty()) {
            return;
        }
        ConfirmModalController modal = new ConfirmModalController(450);

        modal.configure(
                ViewControllerHelper.getString("group_card_leave_group"),
                ViewControllerHelper.getString("group_card_leave_group_confirmation_message"),
                null,
                List.of(
                        ConfirmationAction.of(
                                ViewControllerHelper.getString("cancel"),
                                List.of("c-button", "c-button--secondary-outline", "u-title-lg"),
                                () -> {
                                    // no nothing
                                }
                        ).withSize(MD).asCancel(),
                        ConfirmationAction.of(
                                ViewControllerHelper.getString("group_card_leave_group"),
                                List.of("c-button", "c-button--danger-outline", "u-title-lg"),
                                () -> {
                                    // Checked again when the user confirms, since the group or the
                                    // selected identity can change while the modal is open.
                                    if (model.getGroup() == null || SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isEmpty()) {
                                        return;
                                    }
                                    Group group = model.getGroup();
                                    String groupName = group.getDisplayName().orElse("");
                                    byte[] bytesOwnedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity();
                                    byte[] bytesGroupIdentifier = group.getBytesGroupIdentifier();

                                    // Marked before the background call is submitted, so the
                                    // leaving state is recorded before leaveGroup runs.
                                    GroupToastState.markLeaving(bytesOwnedIdentity, bytesGroupIdentifier);

                                    // The boolean result of leaveGroup is not read. The call runs
                                    // on the executor with the values captured above.
                                    AsyncTaskExecutor.submitTask(() -> Api.getGroupApi(group.getVersion()).leaveGroup(bytesOwnedIdentity, bytesGroupIdentifier));

                                    // Firing an empty group selection deselects the group right
                                    // after the toast appears.
                                    ViewControllerHelper.smartUIUpdate(() -> {
                                        Toast.neutral(getString("toast_leaving_group_v2_title"), getString("toast_leaving_group_v2_message", groupName));
                                        UIActionNC.fireGroupSelectedNotification(Optional.empty(), true);
                                    });
                                }
                        ).withSize(MD).asDefault())
        );
        modal.setBadgeKind(ConfirmModalController.BadgeKind.DANGER);
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, true));
    }
    // endregion

    /**
        Compound type over ContactInfo/PendingGroupMemberInfo/OwnedIdentityInfo
        This avoids having to do a CombineLiveData and thus makes the display simpler
     **/
    public sealed interface MemberInfo extends Diffable, Comparable<MemberInfo>
        permits MemberInfo.Contact, MemberInfo.Pending, MemberInfo.Owned {
        /**
         * Each record wraps one info object, so its equals and hashCode compare that wrapped
         * value. Entries of different kinds are never equal.
         */
        record Contact(ContactInfo value) implements MemberInfo {}
        record Pending(PendingGroupMemberInfo value) implements MemberInfo {}
        record Owned(OwnedIdentityInfo value) implements MemberInfo {}

        /**
         * The three overloads are what the method references in initMembersItem resolve to, one
         * per source type.
         */
        static MemberInfo of(ContactInfo contactInfo) {
            return new Contact(contactInfo);
        }

        static MemberInfo of(PendingGroupMemberInfo pendingGroupMemberInfo) {
            return new Pending(pendingGroupMemberInfo);
        }

        static MemberInfo of(OwnedIdentityInfo ownedIdentityInfo) {
            return new Owned(ownedIdentityInfo);
        }

        /**
         * Type tests on the record kind. The member listener uses isPending to keep pending
         * members out of the bubble photos.
         */
        default boolean isOwned() {
            return this instanceof Owned;
        }

        default boolean isPending() {
            return this instanceof Pending;
        }

        default boolean isContact() {
            return this instanceof Contact;
        }

        /**
         * The own identity gets a localized " (you)" suffix. The suffix is part of the sort key,
         * so "Zoe (you)" sorts after a contact named "Adam".
         */
        default String getDisplayName() {
            return switch (this) {
                case Owned owned -> owned.value().getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST) + " (" + ViewControllerHelper.getString("you")+ ")";
                case Pending pending -> pending.value().getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
                case Contact contact -> contact.value().getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
            };
        }

        /**
         * Every kind reads the position and company line from its details info.
         */
        default String getPositionCompany() {
            return switch (this) {
                case Owned owned -> owned.value().detailsInfo().getDisplayName(IdentityDetailsInfo.Format.POSITION_COMPANY);
                case Pending pending -> pending.value().detailsInfo().getDisplayName(IdentityDetailsInfo.Format.POSITION_COMPANY);
                case Contact contact -> contact.value().detailsInfo().getDisplayName(IdentityDetailsInfo.Format.POSITION_COMPANY);
            };
        }

        /**
         * Returns the identity bytes of whichever kind is wrapped: the owned identity for Owned,
         * and the contact identity otherwise.
         */
        default byte[] getBytesContactIdentity() {
            return switch (this) {
                case Owned owned -> owned.value().bytesOwnedIdentity();
                case Pending pending -> pending.value().bytesContactIdentity();
                case Contact contact -> contact.value().bytesContactIdentity();
            };
        }

        @Override
        default boolean areContentTheSame(Object obj) {
            // Uses record equality, which delegates to the wrapped info's equals, so a changed
            // field in the info makes the diff treat the item as changed.
            return this.equals(obj);
        }

        @Override
        default Object getItemId() {
             // Delegates to the wrapped info's own item id, so list diffing matches entries by the
             // identity of the underlying row.
             return switch (this) {
                case Owned owned -> owned.value().getItemId();
                case Pending pending -> pending.value().getItemId();
                case Contact contact -> contact.value().getItemId();
            };
        }

        /**
         * Default sorting logic shared by all group member lists.
         * Sorts purely by Name.
         */
        @Override
        default int compareTo(@NotNull GroupCardController.MemberInfo other) {
            // Only display names are compared, through StringUtils.compareDisplayNames. Two
            // members with equal names compare as 0 whatever their kind.
            return StringUtils.compareDisplayNames(this.getDisplayName(), other.getDisplayName());
        }
    }
}
