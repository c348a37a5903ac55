/*
 * Builds and runs a contact details card for the left panel. The card is a scrollable layout with
 * the contact's avatar, name, position, action buttons and up to three common groups. The
 * constructor assembles the node tree and calls initialize to wire handlers and bindings. It then
 * subscribes to the contact's DbCache entry, so that onContactChange pushes new contact data into
 * a ContactCardModel whose JavaFX properties decide which controls are visible. onLayoutAttached
 * plugs the model and onLayoutDetached removes listeners and unplugs it, so the two are meant to
 * be paired. Button handlers read the current ContactInfo from the model, do engine or database
 * work through AsyncTaskExecutor, and report back by posting modal or UI-action notifications on
 * NCRegistry.
 */
package io.olvid.windows.messenger.fx.contacts.contact_details;

import io.olvid.engine.engine.types.ObvContactDeviceCount;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.CapabilitiesGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.types.ContactTrustOrigin;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.ContactApi;
import io.olvid.windows.messenger.fx.contacts.contacts_list.IntroduceContactModalController;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuFactory;
import io.olvid.windows.messenger.fx.custom_components.custom_context_menu.ContextMenuItem;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.framework.lib.OlvidBindings;
import io.olvid.windows.messenger.fx.framework.utils.FxButtons;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.utils.FxTextFieldBuilder;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ScrollbarOverlayHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelCardState;
import io.olvid.windows.messenger.fx.main_stack.main_layer.left_panel.LeftPanelContextHolder;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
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
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.FileChooser;

/**
 * Controller for the single contact whose id is given at construction. Its nodes are final fields
 * so that initialize and the event handlers can bind or toggle them after the constructor has
 * built the layout.
 */
public class ContactCardController extends BaseViewController {

    // region main container
    private final ScrollPane root;
    // endregion

    private final VBox groups_box;

    // region card title
    private final Label name_label;
    /**
     * Shown in place of name_label only while the model is in edit mode. Each contact update fills
     * it with the custom display name alone, or null when there is none.
     */
    private final TextField name_text_field;
    /**
     * Receives the POSITION_COMPANY format of the contact's identity details on every contact
     * update.
     */
    private final Label position_label;
    // endregion

    // region buttons
    private final Button provider_details;
    /**
     * Its label text is bound to the model's oneToOne property, so the same button reads as
     * "remove contact" for a one-to-one contact and "delete user" otherwise.
     */
    private final Button delete_contact; // delete user button
    // endregion

    private final StackPane bubble_container;
    /**
     * Visible only when the contact is not one-to-one, has no pending invitation and inviting is
     * not disabled. Its maximum width is bound to a third of the conditional button row.
     */
    private final Button add_contact;

    /**
     * Sits inside outgoingInvitationRow next to the "invited" badge, so it is shown and hidden
     * together with that row.
     */
    private final Button cancel_invitation;
    private final Button introduce_contact;
    private final Button personal_note_button;
    private final Button previous_button;
    private final Button menu_button;

    /**
     * Shown together with refuse_invitation, only for a contact that is not one-to-one and has an
     * incoming invitation.
     */
    private final Button accepte_contact;
    private final Button refuse_invitation;
    /**
     * Avatar of size 66 centred in the fixed 108 by 108 bubble_container. BubbleUtils refreshes it
     * on each contact change, and a picked photo can also set its path.
     */
    private final IdentityBubble contact_bubble;

    /**
     * Recreates all channels with this contact; it lives in channel_creation_box and is wired in
     * handleChannelCreation.
     */
    private final Button channel_creation_button;
    /**
     * Visible, and so laid out, only while the contact is neither reachable nor keycloak-managed.
     */
    private final VBox channel_creation_box;

    /**
     * Shown, together with common_groups_separator, only when the contact shares more than three
     * groups. It opens a modal listing all of them.
     */
    private final Button see_all_groups_button;
    /**
     * The group listener rewrites this text, appending the count in parentheses when it is above
     * zero.
     */
    private final Label commonGroupsTitle;


    /**
     * Starts hidden and unmanaged; the group listener toggles it in step with
     * see_all_groups_button.
     */
    private final Region common_groups_separator;


    /**
     * Visible and managed only for a one-to-one contact, because a discussion is opened from it.
     */
    private final Button messageButton;
    /**
     * initDiscussionButtons hides it and removes it from layout, so it takes no room in the action
     * row.
     */
    private final Button phoneButton;
    private final Button editNameButton;
    /**
     * Holds the "invited" badge and cancel_invitation, so one visibility binding shows or hides
     * both.
     */
    private final HBox outgoingInvitationRow;

    /**
     * Built in initialize and kept as a field so that onLayoutDetached can remove the exact same
     * instance from the model's group live data.
     */
    private LiveDataListener<List<Group>> groupListener;


    // region model
    private final ContactCardModel model;
    // endregion

    // kept as a field so the same instance can be removed in onLayoutDetached
    private final LiveDataListener<Optional<ContactInfo>> listener = this::onContactChange;

    /**
     * Card stack used to go back, close the panel, or replace the current card with a group card.
     */
    private final LeftPanelContextHolder navigation;
    /**
     * Holds at most the first three common groups. groups_box children are mapped from it, and
     * groupsContainer is visible only while it is non-empty.
     */
    private final ObservableList<Group> groups = FXCollections.observableArrayList();
    /**
     * Full count of common groups from the latest group update, not capped at three.
     * handleDeleteButton passes it to the delete confirmation modal.
     */
    int totalGroups;


    /**
     * Builds every node first, then calls initialize and bindLifecycle, and only after that
     * registers the DbCache contact listener. onContactChange writes into the labels and the model
     * created here, so they must exist before the first update can arrive.
     */
    public ContactCardController(Id<Contact> contactID, LeftPanelContextHolder navigation) {
        logger.trace("ContactCard::ContactCard");
        this.navigation = navigation;

        // Created before any node, because bindings and lambdas set up further down (the delete
        // label, the see-all action) read the model.
        this.model = new ContactCardModel(contactID);


        // region root panel
        root = new ScrollPane();
        // Fitting both width and height makes the main VBox fill the viewport, and the horizontal
        // bar is never shown.
        root.setFitToWidth(true);
        root.setFitToHeight(true);
        root.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        // Preferred width of the whole card inside the left panel.
        root.setPrefWidth(460);
        root.getStyleClass().addAll("o-container", "o-container--primary", "c-scroll-pane");

        VBox mainContainer = new VBox();
        mainContainer.setAlignment(Pos.TOP_CENTER);
        mainContainer.setPadding(new Insets(20, 0, 4, 0));

        // header
        HBox header = new HBox();
        header.setAlignment(Pos.CENTER);
        VBox.setMargin(header, new Insets(0, 12, 18, 12));

        // header bouton de fermeture
        previous_button = new Button();
        // As a JavaFX cancel button, the back arrow also fires when Escape is pressed while it is
        // in the scene.
        previous_button.setCancelButton(true);
        previous_button.getStyleClass().add("c-button");
        Node prevIcon = FxIcons.icon(FxIcons.ARROW_LEFT(), 20,20,20,20);
        previous_button.setGraphic(prevIcon);
        HBox.setMargin(previous_button, new Insets(0, 16, 0, 0));

        Region leftSpacer = new Region();
        // Two spacers that grow equally keep the title centred between the back button on the left
        // and the menu button on the right.
        HBox.setHgrow(leftSpacer, Priority.ALWAYS);

        Label headerTitle = new Label(ViewControllerHelper.getString("contact_card_title_info"));
        headerTitle.getStyleClass().add("u-title-xl");

        Region rightSpacer = new Region();
        HBox.setHgrow(rightSpacer, Priority.ALWAYS);

        // header bouton d'edition
        Node menuIcon = FxIcons.icon(FxIcons.MORE_VERTICAL(), 20, 20, 20, 20);
        menuIcon.getStyleClass().add("fx-icon--secondary");
        menu_button = new Button("", menuIcon);
        menu_button.getStyleClass().add("c-button");

        header.getChildren().addAll(previous_button, leftSpacer, headerTitle, rightSpacer, menu_button);

        Region headerSeparator = new Region();
        headerSeparator.getStyleClass().addAll("u-line", "u-line--primary");
        // Negative side margins let the line extend 12 px past each side of its parent's content
        // area, beyond where it would otherwise stop.
        VBox.setMargin(headerSeparator, new Insets(0, -12, 0, -12));

        // centre contact photo
        bubble_container = new StackPane();
        // Pref, min and max are all 108, so the container never resizes and the 66 bubble keeps a
        // fixed frame.
        bubble_container.setPrefSize(108, 108);
        bubble_container.setMinSize(108, 108);
        bubble_container.setMaxSize(108, 108);
        bubble_container.setAlignment(Pos.CENTER);
        // With pick-on-bounds off, clicks on the empty area around the bubble are not captured by
        // the pane.
        bubble_container.setPickOnBounds(false);
        VBox.setMargin(bubble_container, new Insets(20, 0, 28, 0));

        contact_bubble = new IdentityBubble(66);
        contact_bubble.setGroup(false);

        bubble_container.getChildren().add(contact_bubble);

        VBox titleWrapper = new VBox();
        titleWrapper.setAlignment(Pos.CENTER);
        name_label = new Label();
        name_label.getStyleClass().add("u-title-xl");
        name_label.setWrapText(true);
        name_label.setTextAlignment(TextAlignment.CENTER);
        name_label.setAlignment(Pos.CENTER);
        // Combined with wrapping and centred alignment, names longer than 260 px break onto
        // several centred lines instead of being cut off.
        name_label.setMaxWidth(260);

        Node editIcon = FxIcons.icon(FxIcons.EDIT(), 20, 20, 20, 20);
        editIcon.getStyleClass().add("fx-icon--secondary");
        editNameButton = new Button("", editIcon);
        editNameButton.getStyleClass().add("c-button");
        editNameButton.setPrefSize(24, 24);
        // The edit icon opens EditContactInfoModalController rather than switching the card into
        // inline edit mode.
        editNameButton.setOnAction(event -> handleEditContactInfoModal());

        HBox nameRow = new HBox(5);
        nameRow.setAlignment(Pos.CENTER);
        nameRow.getChildren().addAll(name_label, editNameButton);

        name_text_field = new FxTextFieldBuilder().build();


        // The label row and the text field share this wrapper; initTextArea binds their visibility
        // so that only one of them is laid out at a time.
        titleWrapper.getChildren().addAll(nameRow, name_text_field);

        position_label = new Label();
        position_label.getStyleClass().add("u-title-lg");
        position_label.setWrapText(true);
        position_label.setTextAlignment(TextAlignment.CENTER);

        // CHANNEL CREATION ONGOING - non reachable
        channel_creation_box = new VBox();
        // Visibility of this box is bound in initialize, not here.
        channel_creation_box.setPadding(new Insets(24, 24, 24, 24));
        channel_creation_box.getStyleClass().add("connection-box");
        VBox.setMargin(channel_creation_box, new Insets(0, 0, 16, 0));

        Label ccTitle = new Label(ViewControllerHelper.getString("contact_card_channel_creation_ongoing_title"));
        ccTitle.getStyleClass().add("u-title-md");
        ccTitle.setWrapText(true);

        Label ccDesc = new Label(ViewControllerHelper.getString("contact_card_channel_creation_ongoing_description"));
        ccDesc.getStyleClass().add("u-body");
        ccDesc.setWrapText(true);

        channel_creation_button = new Button(ViewControllerHelper.getString("contact_card_channel_creation_ongoing_action"));
        // An unbounded max width lets the button stretch across the whole box.
        channel_creation_button.setMaxWidth(Double.MAX_VALUE);
        channel_creation_button.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(channel_creation_button, ButtonSizeHelper.Size.MD);
        VBox.setMargin(channel_creation_button, new Insets(16, 0, 0, 0));

        channel_creation_box.getChildren().addAll(ccTitle, ccDesc, channel_creation_button);

        // message / phone
        HBox actionButtons = new HBox(16);
        actionButtons.setAlignment(Pos.CENTER);
        VBox.setMargin(actionButtons, new Insets(16, 0, 0, 0));


        phoneButton = new Button();
        // Pref, min and max set to 58 keep the round button square.
        phoneButton.setPrefSize(58, 58);
        phoneButton.setMinSize(58, 58);
        phoneButton.setMaxSize(58, 58);
        phoneButton.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary", "c-surface-button--round-full");
        Node phoneIcon = FxIcons.icon(FxIcons.PHONE(), 20,20,20,20);
        phoneButton.setGraphic(phoneIcon);
        phoneButton.setOnAction(event -> handleCall());

        messageButton = new Button();
        messageButton.setPrefSize(58, 58);
        messageButton.setMaxSize(58, 58);
        messageButton.setMinSize(58, 58);
        messageButton.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary", "c-surface-button--round-full");
        Node messageIcon = FxIcons.icon(FxIcons.MESSAGE(), 20,20,20,20);
        messageButton.setGraphic(messageIcon);
        messageButton.setOnAction(this::handleGoToDiscussion);

        actionButtons.getChildren().addAll(phoneButton, messageButton);

        // The button's graphic holds both the label and the icon; the spacer pushes the icon to
        // the right edge.
        add_contact = new Button();
        add_contact.getStyleClass().addAll("c-button", "c-button--primary");
        ButtonSizeHelper.applyWithPadding(add_contact, ButtonSizeHelper.Size.MD);
        Label add_contactlabel = new Label(ViewControllerHelper.getString("contact_card_invite"));
        add_contactlabel.getStyleClass().addAll("u-title-lg", "u-font-medium");
        Region spaceradd = new Region();
        HBox.setHgrow(spaceradd, Priority.ALWAYS);
        Node labelIcon = FxIcons.icon(FxIcons.ADD_CONTACT(), 12,12);
        labelIcon.getStyleClass().add("fx-icon--on-secondary");
        HBox addContent = new HBox(add_contactlabel, spaceradd, labelIcon);
        addContent.setAlignment(Pos.CENTER_LEFT);
        add_contact.setGraphic(addContent);
        add_contact.setOnAction(this::handleUpgradeOneToOneButton);

        cancel_invitation = new Button(ViewControllerHelper.getString("contact_card_cancel_invitation"));
        cancel_invitation.setOnAction(this::handleCancelInvitation);

        cancel_invitation.getStyleClass().addAll("c-button", "c-button--danger-outline", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(cancel_invitation, ButtonSizeHelper.Size.MD);
        cancel_invitation.setMinSize(80, 31);
        cancel_invitation.setMinSize(80, 31);
        cancel_invitation.setMinSize(80, 31);

        Label invitedLabel = new Label(ViewControllerHelper.getString("contact_card_invited"));
        invitedLabel.getStyleClass().addAll("u-text-primary", "u-text-lg");
        Node checkIcon = FxIcons.icon(FxIcons.CHECK(), 20,20,20,20);
        checkIcon.getStyleClass().add("fx-icon--secondary");
        // Badge shown beside cancel_invitation for an outgoing invitation.
        HBox invitedBadge = new HBox(6, invitedLabel, checkIcon);
        invitedBadge.setAlignment(Pos.CENTER);
        invitedBadge.getStyleClass().addAll("o-pill", "o-pill--outline", "o-pill--inset-sm");
        invitedBadge.setMinSize(87, 31);
        invitedBadge.setMinSize(87, 31);
        invitedBadge.setMinSize(87, 31);
        invitedBadge.setPadding(new Insets(0, 14, 0, 14));

        // Placing both nodes in one HBox lets a single binding in initDiscussionButtons control
        // them.
        outgoingInvitationRow = new HBox(10, invitedBadge, cancel_invitation);
        outgoingInvitationRow.setAlignment(Pos.CENTER);

        accepte_contact = new Button(ViewControllerHelper.getString("button_label_accept"));
        accepte_contact.setOnAction(event -> handleAnswerInvitation(true));

        accepte_contact.getStyleClass().addAll("c-button", "c-button--secondary-outline", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(accepte_contact, ButtonSizeHelper.Size.MD);
        // With unlimited width and ALWAYS grow, accept and refuse share the row's spare width
        // equally, each at least 50 px high.
        accepte_contact.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(accepte_contact, Priority.ALWAYS);
        accepte_contact.setMinHeight(50);
        accepte_contact.setPrefHeight(50);



        refuse_invitation = new Button(ViewControllerHelper.getString("button_label_refuse"));
        refuse_invitation.setOnAction(event -> handleAnswerInvitation(false));

        refuse_invitation.getStyleClass().addAll("c-button", "c-button--danger", "u-title-lg");
        ButtonSizeHelper.applyWithPadding(refuse_invitation, ButtonSizeHelper.Size.MD);
        refuse_invitation.setMaxWidth(Double.MAX_VALUE);
        HBox.setHgrow(refuse_invitation, Priority.ALWAYS);
        refuse_invitation.setMinHeight(50);
        refuse_invitation.setPrefHeight(50);

        HBox conditionalButtons = new HBox(10);
        HBox.setHgrow(add_contact, Priority.ALWAYS);
        // Caps the invite button at a third of the row. For example, a row 420 px wide limits it
        // to 140 px even though it is set to grow.
        add_contact.maxWidthProperty().bind(conditionalButtons.widthProperty().divide(3));
        conditionalButtons.setAlignment(Pos.CENTER);
        // All four controls share one row. Only those whose visibility bindings in
        // initDiscussionButtons are true take up space, because each one's managed property
        // follows its visibility.
        conditionalButtons.getChildren().addAll(add_contact, outgoingInvitationRow, accepte_contact, refuse_invitation);

        // introduce contact
        introduce_contact = new Button();
        introduce_contact.setMaxWidth(Double.MAX_VALUE);
        introduce_contact.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary");
        ButtonSizeHelper.applyWithPadding(introduce_contact, ButtonSizeHelper.Size.MD);
        introduce_contact.setPrefHeight(40);
        introduce_contact.setMinHeight(40);
        introduce_contact.setMaxHeight(40);
        Label introduceLabel = new Label();
        // Recomputed whenever name_label's text changes, so the introduce prompt always carries
        // the displayed name, including a custom name shown in parentheses.
        introduceLabel.textProperty().bind(Bindings.createStringBinding(
            () -> ViewControllerHelper.getString("contact_card_introduce_a_contact",
                Pair.of("name", name_label.getText())),
            name_label.textProperty()));
        introduceLabel.getStyleClass().addAll("u-title-lg", "u-font-medium");
        Region spacerintroduce = new Region();
        HBox.setHgrow(spacerintroduce, Priority.ALWAYS);
        Node introduceIcon = FxIcons.icon(FxIcons.PERSONLINES(), 12,12);
        HBox introduceContent = new HBox(introduceLabel, spacerintroduce, introduceIcon);
        introduceContent.setAlignment(Pos.CENTER_LEFT);
        introduce_contact.setGraphic(introduceContent);
        introduce_contact.setOnAction(this::handlePresentationButton);


        // personal note
        personal_note_button = new Button();
        personal_note_button.setMaxWidth(Double.MAX_VALUE);
        personal_note_button.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary");
        ButtonSizeHelper.applyWithPadding(personal_note_button, ButtonSizeHelper.Size.MD);
        Label noteLabel = new Label(ViewControllerHelper.getString("contact_card_note_prompt_text"));
        noteLabel.getStyleClass().addAll("u-title-lg", "u-font-medium");
        Region spacerNote = new Region();
        HBox.setHgrow(spacerNote, Priority.ALWAYS);
        Node noteIcon = FxIcons.icon(FxIcons.EDIT(), 12,12);
        HBox noteContent = new HBox(noteLabel, spacerNote, noteIcon);
        noteContent.setAlignment(Pos.CENTER_LEFT);
        personal_note_button.setGraphic(noteContent);
        // Opens the personal note modal with the note currently stored in the database.
        personal_note_button.setOnAction(this::handlePersonalNote);

        VBox additionalSection = new VBox(16);
        VBox.setMargin(additionalSection, new Insets(20, 0, 12, 0));
        additionalSection.getChildren().addAll(introduce_contact, personal_note_button);

        VBox groupsContainer = new VBox();
        VBox.setMargin(groupsContainer, new Insets(0, 0, 16, 0));
        commonGroupsTitle = new Label(ViewControllerHelper.getString("contact_card_common_group"));
        commonGroupsTitle.getStyleClass().addAll("u-title-lg", "u-font-medium");
        Region spacer = new Region();
        HBox.setHgrow(spacer, Priority.ALWAYS);
        HBox title_container = new HBox(commonGroupsTitle, spacer);
        title_container.setAlignment(Pos.CENTER_LEFT);
        title_container.setMaxWidth(Double.MAX_VALUE);
        title_container.setPrefHeight(40);
        // Styled like a surface button but mouse-transparent, so the group title row never reacts
        // to clicks.
        title_container.setMouseTransparent(true);
        title_container.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary", "u-cr--t-sm");
        title_container.setPadding(new Insets(0, 12, 0, 12));
        groups_box = new VBox();
        common_groups_separator = new Region();
        common_groups_separator.getStyleClass().addAll("u-line", "u-line--primary");
        // Hidden and unmanaged until the group listener sees more than three groups.
        common_groups_separator.setVisible(false);
        common_groups_separator.setManaged(false);

        // The action reads the model's full group list, not the capped groups list, so the modal
        // shows every common group. It returns early on a null or empty list.
        see_all_groups_button = FxButtons.create(() -> {
                var allGroups = model.getCustomAssociatedGroupListLiveData().getValue();
                if (allGroups == null || allGroups.isEmpty()) return;

                NCRegistry.getUIActionNC().postNotification(new ModalNotification(
                        new SeeAllGroupModalController(allGroups, navigation)
                ));
            }).label(ViewControllerHelper.getString("see_all"))
            .chevron(true).fullWidth()
            .addStyleClasses("c-surface-button", "c-surface-button--secondary", "u-cr--b-sm")
            .addLabelStyleClasses("u-title-lg", "u-font-medium").visible(false).managed(false)
            .padding(new Insets(0, 12, 0, 12))
            .build();

        groupsContainer.getChildren().addAll(title_container, groups_box, common_groups_separator, see_all_groups_button);
        // Managed follows visible and visible follows whether groups is non-empty. With zero
        // common groups the whole section disappears and leaves no gap.
        groupsContainer.managedProperty().bind(groupsContainer.visibleProperty());
        groupsContainer.visibleProperty().bind(Bindings.isNotEmpty(groups));

        // provider details button
        provider_details = new Button();
        // GRAPHIC_ONLY keeps the button's own text hidden; the visible label is part of the
        // graphic HBox.
        provider_details.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
        provider_details.setMaxWidth(Double.MAX_VALUE);
        provider_details.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary");
        ButtonSizeHelper.applyWithPadding(provider_details, ButtonSizeHelper.Size.MD);
        Label providerLabel = new Label(ViewControllerHelper.getString("contact_card_provider_details"));
        providerLabel.getStyleClass().addAll("u-title-lg", "u-font-medium");
        Region spacerProvider = new Region();
        HBox.setHgrow(spacerProvider, Priority.ALWAYS);
        Node providerIcon = FxIcons.icon(FxIcons.SHIELD(), 12,12);
        HBox providerContent = new HBox(providerLabel, spacerProvider, providerIcon);
        providerContent.setAlignment(Pos.CENTER_LEFT);
        providerContent.setMaxWidth(Double.MAX_VALUE);
        provider_details.setGraphic(providerContent);



        // delete contact button
        delete_contact = new Button();
        delete_contact.setMaxWidth(Double.MAX_VALUE);
        delete_contact.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary");
        ButtonSizeHelper.applyWithPadding(delete_contact, ButtonSizeHelper.Size.MD);
        Label deleteLabel = new Label();
        // Re-evaluated on each change of the model's oneToOne flag to choose between the two
        // localized labels.
        deleteLabel.textProperty().bind(Bindings.createStringBinding(
            () -> model.oneToOneProperty().get()
                ? ViewControllerHelper.getString("contact_card_remove_contact")
                : ViewControllerHelper.getString("contact_card_delete_user"),
            model.oneToOneProperty()));
        deleteLabel.setMaxWidth(Double.MAX_VALUE);
        deleteLabel.getStyleClass().addAll("u-title-lg", "u-text-danger");
        delete_contact.setGraphic(deleteLabel);

        VBox EndSection = new VBox(16);
        VBox.setMargin(EndSection, new Insets(0, 0, 12, 0));
        EndSection.getChildren().addAll(provider_details, delete_contact);

        VBox scrollableContent = new VBox();
        scrollableContent.setAlignment(Pos.TOP_CENTER);
        scrollableContent.setPadding(new Insets(0, 12, 0, 12));
        // Order of sections from top to bottom: avatar, name, position, channel warning, message
        // and phone, invitation buttons, introduce and note, groups, then provider details and
        // delete.
        scrollableContent.getChildren().addAll(bubble_container, titleWrapper, position_label,
               channel_creation_box,
                actionButtons, conditionalButtons, additionalSection, groupsContainer, EndSection
        );
        // Only this inner pane scrolls, so the header and its separator stay fixed above the
        // content. ALWAYS vertical grow gives it all remaining height.
        ScrollPane innerScroll = new ScrollPane(scrollableContent);
        innerScroll.setFitToWidth(true);
        innerScroll.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        innerScroll.getStyleClass().add("c-scroll-pane");
        VBox.setVgrow(innerScroll, Priority.ALWAYS);

        mainContainer.getChildren().addAll(header, headerSeparator, innerScroll);
        root.setContent(mainContainer);
        // endregion

        this.initialize();
        bindLifecycle();
        // Listens only to this contact's entry in the cache map. The same listener field and the
        // model's contactId are used to remove it in onLayoutDetached.
        DbCache.getInstance().contactInfoMapLiveData
                .addListener(contactID, listener);
    }

    /**
     * Reads the current invitation and the selected owned identity on the calling thread, captures
     * the identity bytes, and aborts the sent one-to-one invitation in the background. It does
     * nothing when either value is absent, and the outcome is only logged.
     */
    private void handleCancelInvitation(Event event) {
        Optional<Invitation> currentInv = model.getInvitationLiveData().getValue();
        Optional<OwnedIdentityInfo> ownedIdentityOpt = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();

        if (currentInv.isPresent() && ownedIdentityOpt.isPresent()) {
            byte[] ownedBytes = ownedIdentityOpt.get().bytesOwnedIdentity();
            AsyncTaskExecutor.submitTask(() -> {
                boolean success = InvitationApi.abortOneToOneInvitationSent(currentInv.get(), ownedBytes);
                if (success) {
                    logger.info("Invitation 1-to-1 annulée avec succès.");
                } else {
                    logger.error("Échec de l'annulation de l'invitation.");
                }
            });
        }
    }


    // region init
    public void initialize() {
        // Wires everything that depends on the model: the group list and its listener, the context
        // menu, name editing, the discussion buttons, the delete, provider and back handlers, and
        // the channel warning. It is called once from the constructor after the layout is built.
        logger.trace("ContactCard::initialize");
        // On each non-null list the listener updates the UI through smartUIUpdate; a null value
        // leaves the previous state. For example, 5 groups give the title "base (5)", keep the
        // first 3 in groups, and show see-all with its separator. 2 groups show no see-all. 0
        // groups drop the count and empty groups, which hides the whole section.
        groupListener = (newValue, oldValue) -> {
            if (newValue != null) {
                ViewControllerHelper.smartUIUpdate(() -> {
                    totalGroups = newValue.size();
                    String baseTitle = ViewControllerHelper.getString("contact_card_common_group",
                        Pair.of("count", totalGroups));
                    commonGroupsTitle.setText(totalGroups > 0
                        ? baseTitle + " (" + totalGroups + ")"
                        : baseTitle);
                    // Only the first three groups are rendered inline; the rest are reachable
                    // through see-all.
                    List<Group> limitedList = newValue.stream().limit(3).toList();
                    groups.setAll(limitedList);
                    if (totalGroups > 3) {
                        see_all_groups_button.setVisible(true);
                        see_all_groups_button.setManaged(true);
                        common_groups_separator.setVisible(true);
                        common_groups_separator.setManaged(true);
                    } else {
                        see_all_groups_button.setVisible(false);
                        see_all_groups_button.setManaged(false);
                        common_groups_separator.setVisible(false);
                        common_groups_separator.setManaged(false);
                    }
                });
            }
        };
        // groups_box children mirror groups, with one node built by createGroupItem per group. It
        // is bound before the listener is added so that group updates reach the view;
        // onLayoutDetached undoes it.
        OlvidBindings.bindMappedContent(groups_box.getChildren(), groups, this::createGroupItem);

        this.model.getCustomAssociatedGroupListLiveData().addListener(this.groupListener);
        see_all_groups_button.setOnAction(event -> {
            List<Group> allGroups = model.getCustomAssociatedGroupListLiveData().getValue();
            if (allGroups == null || allGroups.isEmpty()) return;
            NCRegistry.getUIActionNC().postNotification(
                new ModalNotification(new SeeAllGroupModalController(allGroups, this.navigation))
            );
        });

        this.initContextMenu();

        this.initTextArea();

        initDiscussionButtons();

        delete_contact.setOnAction(this::handleDeleteButton);
        provider_details.setOnAction(this::handleProviderDetails);
        // When there is no earlier card to return to, so goToPrevious returns false, the panel is
        // closed instead.
        this.previous_button.setOnAction(action -> {
            if(!this.navigation.goToPrevious()) {
                this.navigation.close();
            }
        });

        // Managed follows visible so the hidden warning leaves no gap. The warning shows only for
        // a contact that is unreachable and not keycloak-managed.
        channel_creation_box.managedProperty().bind(channel_creation_box.visibleProperty());
        channel_creation_box.visibleProperty().bind(model.isReachableProperty().not()
            .and(model.keycloakManagedProperty().not()));
        handleChannelCreation();

    }

    // methode pour recreer les channels si en attente
    private void handleChannelCreation() {
        // The action does nothing until the model holds contact info. It then recreates all
        // channels between the selected owned identity and the contact in the background. A
        // missing owned identity throws IllegalStateException, and any exception is rethrown as a
        // RuntimeException inside the background task.
        this.channel_creation_button.setOnAction(action ->
            this.model.getContactInfo().ifPresent(contactInfo -> {
                AsyncTaskExecutor.submitTask(() -> {
                    try {
                        EngineWrapper.getInstance().recreateAllChannels(
                            SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo()
                                .orElseThrow(IllegalStateException::new)
                                .bytesOwnedIdentity(),
                            model.getContactInfo().get().bytesContactIdentity()
                        );
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
            })
        );
    }



    /**
     * Called by the mapped-content binding for each group in groups. It builds a GroupItem button
     * whose click opens that group's card.
     */
    private Node createGroupItem(Group group) {
        GroupItem groupItem = new GroupItem();
        groupItem.update(group);

        Button item = groupItem.getLayout();
        item.getStyleClass().addAll("c-surface-button", "c-surface-button--secondary");
        item.setPadding(new Insets(0, 12, 0, 12));
        item.setOnAction(event -> handleGroupSelected(group.getItemId()));
        return item;
    }

    /**
     * Sets the invitation and discussion handlers and binds each button's visibility to model
     * properties, with managed tied to visible so that hidden buttons take no space.
     */
    private void initDiscussionButtons() {
        add_contact.setOnAction(this::handleUpgradeOneToOneButton);
        introduce_contact.setOnAction(this::handlePresentationButton);
        cancel_invitation.setOnAction(this::handleCancelInvitation);
        accepte_contact.setOnAction(e -> handleAnswerInvitation(true));
        refuse_invitation.setOnAction(e -> handleAnswerInvitation(false));

        messageButton.visibleProperty().bind(model.oneToOneProperty());
        messageButton.managedProperty().bind(messageButton.visibleProperty());

        introduce_contact.visibleProperty().bind(model.oneToOneProperty());
        introduce_contact.managedProperty().bind(introduce_contact.visibleProperty());

        // Example: a contact that is not one-to-one, has no pending invitation and is not
        // invite-disabled shows the invite button. Making the contact one-to-one hides it again.
        add_contact.visibleProperty().bind(
            model.oneToOneProperty().not()
                .and(model.hasPendingInvitationProperty().not())
                .and(model.disableInvite().not())
        );
        add_contact.managedProperty().bind(add_contact.visibleProperty());

        // The outgoing row appears only for a contact that is not one-to-one and has an invitation
        // sent by the owned identity.
        outgoingInvitationRow.visibleProperty().bind(
            model.oneToOneProperty().not().and(model.isOutgoingInvitationProperty()));
        outgoingInvitationRow.managedProperty().bind(outgoingInvitationRow.visibleProperty());

        // The accept and refuse buttons use the same condition, so they always appear and
        // disappear together.
        accepte_contact.visibleProperty().bind(
            model.oneToOneProperty().not().and(model.isIncomingInvitationProperty()));
        accepte_contact.managedProperty().bind(accepte_contact.visibleProperty());

        refuse_invitation.visibleProperty().bind(
            model.oneToOneProperty().not().and(model.isIncomingInvitationProperty()));
        refuse_invitation.managedProperty().bind(refuse_invitation.visibleProperty());

        phoneButton.setVisible(false);
        phoneButton.setManaged(false);
    }

    private void initTextArea() {
        // name_label and editNameButton are visible outside edit mode and name_text_field inside
        // it, so exactly one name control is laid out at any time.
        this.name_label.managedProperty().bind(name_label.visibleProperty());
        this.name_label.visibleProperty().bind(this.model.editModeProperty().not());
        this.name_text_field.managedProperty().bind(name_text_field.visibleProperty());
        this.name_text_field.visibleProperty().bind(this.model.editModeProperty());
        editNameButton.visibleProperty().bind(model.editModeProperty().not());
        editNameButton.managedProperty().bind(editNameButton.visibleProperty());
    }

    private void initContextMenu() {
        // The menu offers two entries: device details and recreating channels.
        ContextMenuItem devicesItem = new ContextMenuItem(
            ViewControllerHelper.getString("contact_card_devices"),
            Optional.empty(),
            this::handleDevices,
            List.of("c-menu-item"),
            250);

        ContextMenuItem recreateChannelItem = new ContextMenuItem(
            ViewControllerHelper.getString("contact_card_recreate_channel"),
            Optional.empty(),
            this::handleRecreateChannel,
            List.of("c-menu-item"),
            250);

        // Opens the menu at the click's screen coordinates. The two items are built once and
        // reused on every click.
        this.menu_button.setOnMouseClicked(e ->
            ContextMenuFactory.loadContextMenuWithScreenCoordinates(
                e.getScreenX(),
                e.getScreenY(),
                List.of(devicesItem, recreateChannelItem)
            )
        );
    }

    // endregion

    // region layout
    @Override
    public Region getLayout() {
        // Returns the outer scroll pane that the card stack attaches.
        return this.root;
    }

    /**
     * Sets up the overlay scrollbar and plugs the model each time the card is attached;
     * onLayoutDetached reverses both.
     */
    @Override
    public void onLayoutAttached() {
        ScrollbarOverlayHelper.setupOverlayScrollbar(this.root);
        this.model.plugModel();
    }

    /**
     * Removes the contact cache listener and the group listener, unbinds the mapped group nodes,
     * removes the scrollbar listeners, and unplugs the model.
     */
    @Override
    public void onLayoutDetached() {
        logger.trace("ContactCard::onLayoutDetached");

        DbCache.getInstance().contactInfoMapLiveData
            .removeListener(model.contactId, listener);
        model.getCustomAssociatedGroupListLiveData().removeListener(groupListener);
        OlvidBindings.unbindMappedContent(groups_box.getChildren(), groups);

        ScrollbarOverlayHelper.removeListeners(this.root);

        this.model.unplugModel();
    }
    // endregion

    // region event handlers
    private void onContactChange(Optional<ContactInfo> newContactOpt, Optional<ContactInfo> oldContact) {
        // Receives the contact's cache entry. An empty entry with an empty or null previous entry
        // is ignored, while an empty entry after a present one means the contact is gone, so the
        // card navigates back or closes. Otherwise, changed content is written into the model, the
        // bubble and the labels on the UI thread.
        logger.trace("ContactCard::onChange");

        if (newContactOpt.isEmpty()) { // contact hasn't been created yet or is not available anymore
            if (oldContact == null || oldContact.isEmpty()) { // contact is not available yet => do nothing. Probably in the middle of a creation
                return;
            }

            if(!this.navigation.goToPrevious()) {
                this.navigation.close();
            }
            return;
        }

        ContactInfo newContact = newContactOpt.get();


        if (newContact.areContentTheSame(oldContact)) {
            return; // content unchanged, ignore the update
        }
        logger.trace("ContactCard::setContent");
        // set data
        ViewControllerHelper.smartUIUpdate(() -> {
            model.setKeycloak(newContact.isKeycloakManaged());
            model.setOneToOne(newContact.isOneToOne());
            model.setIsReachable(newContact.isReachable());
            model.setContactActive(newContact.isActive());

            // The photo path is the custom photo when there is one, else the regular photo, else
            // null.
            model.setPhotoTempPath(newContact.getCustomPhotoUrlOrPhotoUrl().orElse(null));
            BubbleUtils.setBubbleData(newContact, contact_bubble);

            String baseName = newContact.detailsInfo()
                .getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
            // Example: base name "First Last" with custom name "Nick" displays "First Last
            // (Nick)". A blank or absent custom name displays only "First Last".
            String displayName = newContact.customDisplayName()
                .filter(s -> !s.isBlank())
                .map(custom -> baseName + " (" + custom + ")")
                .orElse(baseName);
            this.name_label.setText(displayName);
            String position = newContact.detailsInfo().getDisplayName(IdentityDetailsInfo.Format.POSITION_COMPANY);
            this.position_label.setText(position);
            // The edit field holds only the custom name, not the combined label text.
            this.name_text_field.setText(newContact.customDisplayName().orElse(null));

        });

    }

    /**
     * Ignores a null id; otherwise it replaces the card stack's local context with the group's
     * card.
     */
    private void handleGroupSelected(Id<Group> group) {
        if (group == null) {
            return;
        }
        LeftPanelCardState newState = new LeftPanelCardState.GroupCard(group);
        this.navigation.getCardStackContext().updateLocalContext(newState, false);
    }

    /**
     * Needs the current contact info; without it the click does nothing. Otherwise it opens the
     * introduce-contact modal for this contact.
     */
    private void handlePresentationButton(Event event) {
        logger.trace("ContactCard::handlePresentationButton");
        Optional<ContactInfo> contactInfoOpt = model.getContactInfo();

        if (contactInfoOpt.isEmpty()) {
            return;
        }

        NCRegistry.getUIActionNC().postNotification(new ModalNotification(
            new IntroduceContactModalController(contactInfoOpt.get())
        ));
    }

    /**
     * Database contact, its owning identity, and whether it can be downgraded from one-to-one
     * instead of being deleted.
     */
    private record ResolvedContact(Contact contact, OwnedIdentity ownedIdentity, boolean downgradable) {}

    /**
     * Snapshots totalGroups on the calling thread, then resolves the contact in the background and
     * posts the confirmation modal from that task. Each of the modal's two callbacks resolves the
     * contact again in the background before removing or deleting it.
     */
    private void handleDeleteButton(Event event) {
        logger.trace("ContactCard::handleDeleteButton");
        Optional<ContactInfo> contactInfoOpt = model.getContactInfo();

        if (contactInfoOpt.isEmpty()) {
            return;
        }
        ContactInfo contactInfo = contactInfoOpt.get();
        int commonGroups = totalGroups;

        submitContactAction(contactInfo, resolved ->
            NCRegistry.getUIActionNC().postNotification(new ModalNotification(
                    new ConfirmDeleteContactModalController(
                            () -> submitContactAction(contactInfo, this::removeFromContacts),
                            () -> submitContactAction(contactInfo, this::deleteContactPermanently),
                            contactInfo,
                            commonGroups,
                            resolved.downgradable()))));
    }

    /**
     * Resolution and the action run together as one background task. When resolution fails, the
     * action is skipped and only an error is logged.
     */
    private void submitContactAction(ContactInfo contactInfo, Consumer<ResolvedContact> action) {
        AsyncTaskExecutor.submitTask(() -> resolveContact(contactInfo).ifPresent(action));
    }


    /**
     * Loads the contact and its owned identity from the database, returning empty when either is
     * missing. Example: a one-to-one contact whose capabilities row has isOneToOneContacts true is
     * downgradable; a missing capabilities row or a contact that is not one-to-one gives false.
     */
    private Optional<ResolvedContact> resolveContact(ContactInfo contactInfo) {
        Contact contact = DbManager.getInstance().getContactDao().get(contactInfo.genId());
        if (contact == null) {
            logger.error("ContactCard: contact is no longer in db");
            return Optional.empty();
        }

        OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(contact.getOwnedIdentityId());
        if (ownedIdentity == null) {
            logger.error("ContactCard: owned identity of the contact is missing, aborting");
            return Optional.empty();
        }

        boolean downgradable = contact.isOneToOne()
                && Optional.ofNullable(DbManager.getInstance().getCapabilitiesDao().get(contact.getCapabilitiesId()))
                .map(CapabilitiesGenerated::isOneToOneContacts)
                .orElse(false);
        return Optional.of(new ResolvedContact(contact, ownedIdentity, downgradable));
    }

    /**
     * Marks the toast state for this owner and contact pair, then asks the contact API to delete.
     * Only after a successful delete is an open discussion with the contact closed.
     */
    private void deleteContactPermanently(ResolvedContact resolved) {
        Contact contact = resolved.contact();
        ContactToastState.markDeleting(resolved.ownedIdentity().getBytesOwnedIdentity(),
                contact.getBytesContactIdentity());
        boolean successfullyDeleted = Api.getContactApi().deleteContact(contact);

        if (!successfullyDeleted) {
            logger.debug("Unable to delete contact");
            return;
        }
        logger.debug("Deleted Contact");
        closeDiscussionIfSelected(contact);
    }


    /**
     * A contact that is not downgradable, for example one lacking the one-to-one capability, is
     * deleted permanently instead. Otherwise it is downgraded, and the result is only logged.
     */
    private void removeFromContacts(ResolvedContact resolved) {
        if (!resolved.downgradable()) {
            deleteContactPermanently(resolved);
            return;
        }
        Contact contact = resolved.contact();
        ContactToastState.markRemovingFromOneToOne(resolved.ownedIdentity().getBytesOwnedIdentity(),
                contact.getBytesContactIdentity());
        boolean successfullyDowngraded = Api.getContactApi().downgradeOneToOneContact(contact);
        if (successfullyDowngraded) {
            logger.debug("Contact downgraded");
        } else {
            logger.error("Unable to downgrade contact");
        }
    }

    /**
     * Matches the selected discussion to the contact by comparing identity byte contents through
     * the cached contact info. On a match it posts DISCUSSION_SELECTED with null and closes the
     * panel.
     */
    private void closeDiscussionIfSelected(Contact contact) {
        Discussion discussion = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();

        if (discussion != null
                && discussion.isContactDiscussion()
                && discussion.getContactId().isPresent()
                && DbCache.getInstance().getContactInfo(discussion.getContactId().get()).isPresent()
                && Arrays.equals(
                DbCache.getInstance().getContactInfo(discussion.getContactId().get()).get().bytesContactIdentity(),
                contact.getBytesContactIdentity())
        ) {
            NCRegistry.getUIActionNC().postNotification(GenericNotification.of(
                UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED,
                null));
            this.navigation.close();
        }
    }


    /**
     * Does nothing without contact info or a selected owned identity. For a keycloak-managed
     * contact, KeycloakManager is asked first, on the calling thread, to add the contact with
     * engine-signed details. The upgrade to one-to-one then runs in the background in both cases.
     */
    private void handleUpgradeOneToOneButton(Event event) {
        Optional<ContactInfo> contactInfoOpt = model.getContactInfo();

        if (contactInfoOpt.isEmpty()) {
            return;
        }
        ContactInfo contactInfo = contactInfoOpt.get();
        if (SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isPresent()) {
            OwnedIdentityInfo ownedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get();

            if (model.keycloakManagedProperty().get()) {
                KeycloakManager.getInstance().addContactWithEngineSignedDetails(
                    ownedIdentity.bytesOwnedIdentity(),
                    contactInfo.bytesContactIdentity()
                );
            }

            AsyncTaskExecutor.submitTask(() ->
                ContactApi.upgradeContactToOneToOne(contactInfoOpt.get(), ownedIdentity.bytesOwnedIdentity()));
        }
    }

    /**
     * In the background, fetches the contact's discussion, un-hides it when needed, and posts
     * DISCUSSION_SELECTED with its id, so the discussion is visible before it is selected.
     */
    private void handleGoToDiscussion(Event event) {
        logger.trace("ContactCard::handleGoToDiscussion");
        AsyncTaskExecutor.submitTask(() -> {
            Discussion associatedDiscussion = model.getAssociatedDiscussion();
            DiscussionApi.unHideDiscussionIfHiddenDbTask(associatedDiscussion);

            NCRegistry.getUIActionNC().postNotification(GenericNotification.of(
                UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED,
                associatedDiscussion.getItemId()
            ));
        });
    }

    /**
     * Opens a file chooser in the user's home directory; a null home leaves the chooser at its
     * default. The chosen image is resized, compressed and encrypted in the background with a 1080
     * by 1080 target. On success, the temporary path is stored in the model and shown in the
     * bubble.
     */
    private void handleModifyContactPhoto(ActionEvent event) {
        logger.trace("ContactCard::handleModifyContactPhoto");
        Optional<ContactInfo> contactInfoOpt = model.getContactInfo();

        if (contactInfoOpt.isEmpty()) {
            return;
        }

        FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle(ViewControllerHelper.getString("photo_chooser_title"));
        File homeFile = AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH == null ? null : new File(AppRuntimeHelper.USER_HOME_DIR_ABSOLUTE_PATH);
        fileChooser.setInitialDirectory(homeFile);
        File photo = fileChooser.showOpenDialog(ViewControllerHelper.MAIN_STAGE);

        if (photo != null && !photo.getAbsolutePath().isEmpty()) {
            AsyncTaskExecutor.submitTask(() -> {
                FileApi._resizeCompressAndEncryptImageTask(
                    photo.getAbsolutePath(),
                    1080,
                    1080,
                    photoTempPath -> {
                        model.setPhotoTempPath(photoTempPath);
                        this.contact_bubble.setPhotoUrlRelPath(Optional.of(photoTempPath));
                    },
                    error -> logger.error("ContactCard::importAndUpdateGroupPhotoTask: task error: ", error)
                );
            });
        }
    }

    /**
     * Sends the chosen answer, accept or refuse, for the current incoming invitation in the
     * background. It does nothing when there is no invitation or no selected owned identity.
     */
    private void handleAnswerInvitation(boolean accept) {
        Optional<Invitation> currentInv = model.getInvitationLiveData().getValue();
        Optional<OwnedIdentityInfo> ownedIdentityOpt = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();

        if (currentInv.isPresent() && ownedIdentityOpt.isPresent()) {
            byte[] ownedBytes = ownedIdentityOpt.get().bytesOwnedIdentity();
            AsyncTaskExecutor.submitTask(() -> {
                InvitationApi.answerOneToOneInvitation(currentInv.get(), accept, ownedBytes);
            });
        }
    }


    /**
     * Consumes the click and moves focus to the root, then loads the contact's trust origins from
     * the engine in the background. The modal is built and posted back on the UI path, and
     * database or engine errors are logged.
     */
    private void handleProviderDetails(Event event) {
        logger.info("ContactCard::handleProviderDetails");

        if (event != null) {
            event.consume();
        }
        root.requestFocus();

        if(this.model.getContactInfo().isEmpty()) return;
        ContactInfo contactInfo = this.model.getContactInfo().get();
        AsyncTaskExecutor.submitTask(() -> {
            try {
                io.olvid.windows.messenger.database.tables.Contact dbContact =
                    DbManager.getInstance().getContactDao().get(contactInfo.genId());

                if (dbContact == null) {
                    logger.error("ProviderDetails: contact not found in database");
                    return;
                }

                List<ContactTrustOrigin> trustOrigins =
                    io.olvid.windows.messenger.engine.api.Api.getContactApi().getTrustOrigins(dbContact);

                ViewControllerHelper.smartUIUpdate(() -> {
                    ProviderDetailsModalController modal = new ProviderDetailsModalController(
                        trustOrigins
                    );
                    NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, true));
                });

            } catch (Exception e) {
                logger.error("ProviderDetails: erreur engine/db", e);
            }
        });
    }

    /**
     * Only logs the click and moves focus to the root.
     */
    private void handleCall() {
        logger.info("ContactCard::handleCall");
        root.requestFocus();
    }

    /**
     * Reads the stored note in the background, using an empty string when the contact row is
     * missing or has no note. It then opens the note modal for this contact id.
     */
    private void handlePersonalNote(Event event) {
        root.requestFocus();

        if (this.model.getContactInfo().isEmpty()) return;
        ContactInfo contactInfo = this.model.getContactInfo().get();

        AsyncTaskExecutor.submitTask(() -> {
            io.olvid.windows.messenger.database.tables.Contact dbContact =
                DbManager.getInstance().getContactDao().get(contactInfo.genId());

            String currentNote = (dbContact == null) ? "" : dbContact.getPersonalNote().orElse("");

            ViewControllerHelper.smartUIUpdate(() -> {
                PersonalNoteModalController modal = new PersonalNoteModalController(
                    currentNote,
                    this.model.contactId
                );

                NCRegistry.getUIActionNC().postNotification(
                    ModalNotification.of(modal, true));
            });
        });
    }

    /**
     * Captures both identity bytes on the calling thread, returning early when either source is
     * missing, then recreates all channels in the background and logs failures with the contact
     * id.
     */
    private void handleRecreateChannel() {
        logger.info("ContactCard::handleRecreateChannel");
        if (SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isEmpty() || this.model.getContactInfo().isEmpty())
            return;

        byte[] bytesOwnedIdentity = SelectedOwnedIdentitySingleton.getInstance()
                .getSelectedOwnedIdentityInfo()
                .get()
            .bytesOwnedIdentity();
        ContactInfo contactInfo = this.model.getContactInfo().get();
        byte[] bytesContactIdentity = contactInfo.bytesContactIdentity();

        AsyncTaskExecutor.submitTask(() -> {
            try {
                io.olvid.windows.messenger.engine.EngineWrapper.getInstance()
                    .recreateAllChannels(bytesOwnedIdentity, bytesContactIdentity);
            }
            catch (Exception e) {
                logger.error("Cannot recreate channels with %s"
                    .formatted(contactInfo.genId()), e);
            }
        });
    }

    /**
     * Queries the engine in the background for the contact's device count, established channel
     * count and pre-key count, and posts a device details modal from that task. Missing inputs and
     * engine errors are logged.
     */
    private void handleDevices() {
        logger.info("ContactCard::handleDevices");
        if (SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isEmpty() || this.model.getContactInfo().isEmpty()) {
            logger.error("Impossible: ownedIdentity ou contactInfo manquant.");
            return;
        }

        byte[] bytesOwnedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().get().bytesOwnedIdentity();
        byte[] bytesContactIdentity = this.model.getContactInfo().get().bytesContactIdentity();

        AsyncTaskExecutor.submitTask(() -> {
            try {
                ObvContactDeviceCount devicesData =
                    io.olvid.windows.messenger.engine.EngineWrapper.getInstance()
                        .getContactDeviceCount(bytesOwnedIdentity, bytesContactIdentity);

                DeviceDetailsModalController modal = new DeviceDetailsModalController(
                    devicesData.deviceCount,
                    devicesData.establishedChannelCount,
                    devicesData.preKeyCount
                );
                NCRegistry.getUIActionNC().postNotification(
                    io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification.of(modal, true)
                );
            } catch (Exception e) {
                logger.error("Impossible de récupérer le nombre d'appareils", e);
            }
        });
    }

    /**
     * Opens the contact info edit modal for the current contact; the edit icon next to the name
     * triggers it.
     */
    private void handleEditContactInfoModal() {
        if(this.model.getContactInfo().isEmpty()) return;
        ContactInfo contactInfo = this.model.getContactInfo().get();
        EditContactInfoModalController modal = new EditContactInfoModalController(contactInfo);
        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(modal, true));
    }

}
