/*
 * Builds the header strip shown above a discussion: an avatar bubble, a title and a subtitle for
 * the selected discussion, and an in-discussion search bar with previous, next, done and search
 * buttons plus an "n/total" counter. Most of these nodes have their visibility bound to the
 * model's search mode, and their managed flag bound to that visibility, so hidden nodes give up
 * their layout space. Selection changes arrive through onCurrentDiscussionChanged, which stores
 * the discussion and refreshes the header. Database reads run on AsyncTaskExecutor, and their
 * results go back to the nodes through ViewControllerHelper.smartUIUpdate.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.GroupCompositeBubble;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.discussions.discussion_view.search.DiscussionSearchModel;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.generic_types.list_view.controller.SearchBarController;
import io.olvid.windows.messenger.fx.groups.group_management.GroupCardController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.BubbleAndDescription;
import io.olvid.windows.messenger.fx.modal.standard_ui.button.ButtonBuilder;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.livedata.mediator.DiscussionSearchResultLiveData;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.RequestCardDisplayNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

public class DiscussionHeaderController extends BaseViewController {

    /**
     * Applied as both min and max height, so the header keeps this height whatever its content.
     */
    public static final int HEADER_HEIGHT = 70;

    public final BubbleAndDescription bubbleAndDescription = new BubbleAndDescription();
    /**
     * Kept in a field so one fixed listener instance is registered on the selected-discussion live
     * data.
     */
    private final LiveDataListener<Optional<DiscussionInfoWithState>> onCurrentDiscussionChanged = this::onCurrentDiscussionChanged;
    /**
     * Latest selection, never null; read by the click handler and by the async composite-bubble
     * task to notice that the selection changed.
     */
    private Optional<DiscussionInfoWithState> currentDiscussion = Optional.empty();

    private final DiscussionSearchModel model;

    private final SearchBarController searchBarController = new SearchBarController();
    private final Label resultLabel = new Label();

    public DiscussionHeaderController(DiscussionSearchModel searchModel) {
        this.model = searchModel;
        this.model.getDbSelectedDiscussion().addListener(this.onCurrentDiscussionChanged);
        AppLogger.d("CenterPanelHeaderController::initialize()");

        var parametersIcon = new SvgSizeable();
        parametersIcon.getStyleClass().addAll("icon-medium");

        Button searchButton = new ButtonBuilder()
                .withAction(event -> {
                    // Posts a card-display request of type CONTACT_SELECTED with a null payload,
                    // then switches the header into search mode.
                    NCRegistry.getUIActionNC().postNotification(new RequestCardDisplayNotification<>(UIActionNC.UserInteractionNotificationEnumType.CONTACT_SELECTED, null, true));
                    model.getSearchMode().set(true);
                })
                .withGraphic(FxIcons.icon(FxIcons.SEARCH(), 20d, 20d, 20d, 20d))
                .withCustomInstance(button -> button.getStyleClass().addAll("c-button"))
                .build().button();
        // The search button shows only outside search mode, while done, previous, next and the
        // search bar show only inside it, so the two sets swap places.
        searchButton.managedProperty().bind(searchButton.visibleProperty());
        searchButton.visibleProperty().bind(model.getSearchMode().not());

        Button doneButton = new ButtonBuilder()
                .withAction(event -> {
                    // The search-mode listener registered at the end of the constructor also
                    // clears the text when the mode turns off, so leaving through this button
                    // clears the field twice.
                    model.getSearchMode().set(false);
                    //reset the search too:
                    searchBarController.textField.replaceText(null);
                })
                .withText(ViewControllerHelper.getString("button_label_done"))
                .withCustomInstance(button -> {
                    button.getStyleClass().addAll("c-button", "c-button--primary", "u-title-lg");
                    ButtonSizeHelper.applyWithPadding(button, ButtonSizeHelper.Size.MD);
                })
                .build().button();
        doneButton.managedProperty().bind(doneButton.visibleProperty());
        doneButton.visibleProperty().bind(model.getSearchMode());

        Button prevButton = new ButtonBuilder()
                .withAction(event -> ViewControllerHelper.smartUIUpdate(model::previousSearch))
                .withGraphic(FxIcons.icon(FxIcons.CHEVRON_UP(), 20d, 20d, 20d, 20d))
                .withCustomInstance(button -> button.getStyleClass().addAll("c-button"))
                .build().button();
        prevButton.managedProperty().bind(prevButton.visibleProperty());
        prevButton.visibleProperty().bind(model.getSearchMode());
        // Previous is disabled on the first hit and also whenever there is no current hit
        // (orElse(true)); the next button below works the same way with isLast.
        prevButton.disableProperty().bind(
                model.getCurrentSearchedItem()
                        .map((opt) -> opt.map(DiscussionViewModel.SearchedItem::isFirst)
                                .orElse(true)));

        Button nextButton = new ButtonBuilder()
                .withAction(event -> ViewControllerHelper.smartUIUpdate(model::nextSearch))
                .withGraphic(FxIcons.icon(FxIcons.CHEVRON_DOWN(), 20d, 20d, 20d, 20d))
                .withCustomInstance(button -> button.getStyleClass().addAll("c-button"))
                .build().button();
        nextButton.managedProperty().bind(nextButton.visibleProperty());
        nextButton.visibleProperty().bind(model.getSearchMode());
        nextButton.disableProperty().bind(
                model.getCurrentSearchedItem()
                        .map((opt) -> opt.map(DiscussionViewModel.SearchedItem::isLast)
                                .orElse(true)));

        var searchBar = searchBarController.getLayout();
        bubbleAndDescription.centerVBox.getChildren().add(searchBar);
        VBox.setMargin(searchBar, new Insets(0.0, 0.0, 0.0, 24.0));
        searchBar.managedProperty().bind(searchBar.visibleProperty());
        searchBar.visibleProperty().bind(model.getSearchMode());
        // The model's search text follows the field's plain text one way: typing flows into the
        // model, not back.
        model.getSearchTextProperty().bind(searchBarController.textField.plainTextProperty());

        HBox rightButtonsHBox = new HBox(8.0);
        rightButtonsHBox.setAlignment(Pos.CENTER);
        rightButtonsHBox.getChildren().addAll(
                prevButton,
                nextButton,
                doneButton,
                searchButton
        );
        bubbleAndDescription.rightVBox.getChildren().add(rightButtonsHBox);

        bubbleAndDescription.setMinHeight(HEADER_HEIGHT);
        bubbleAndDescription.setMaxHeight(HEADER_HEIGHT);

        bubbleAndDescription.bubble.setCursor(Cursor.HAND);
        bubbleAndDescription.bubble.managedProperty().bind(bubbleAndDescription.bubble.visibleProperty());
        // The avatar, title and subtitle hide in search mode, so the search bar added to the
        // center box takes their place.
        bubbleAndDescription.bubble.visibleProperty().bind(model.getSearchMode().not());

        // Handlers attach to the nodes in the left and center slots at this moment; a composite
        // bubble later put in the left slot is a different node and gets its own handler.
        bubbleAndDescription.getLeft().setOnMouseClicked(this::onConversationBubbleClick);
        bubbleAndDescription.getCenter().setOnMouseClicked(this::onConversationBubbleClick);

        bubbleAndDescription.title.managedProperty().bind(bubbleAndDescription.title.visibleProperty());
        bubbleAndDescription.title.visibleProperty().bind(model.getSearchMode().not());

        bubbleAndDescription.subtitleManagedProperty().bind(bubbleAndDescription.subtitleVisibleProperty());
        bubbleAndDescription.subtitleVisibleProperty().bind(model.getSearchMode().not());

        bubbleAndDescription.getStyleClass().add("light-grey-bottom-bordered-container");
        BorderPane.setMargin(bubbleAndDescription.getLeft(), new Insets(0.0, 12.0, 0.0, 8.0));
        BorderPane.setMargin(bubbleAndDescription.getRight(), new Insets(0.0, 24.0, 0.0, 16.0));


        // Inserted at index 1 of the search bar's children, right after its first child, and shows
        // "0/0" until results arrive.
        searchBarController.root.getChildren().add(1, resultLabel);
        resultLabel.setText("0/0");
        resultLabel.getStyleClass().setAll("u-body");
        resultLabel.managedProperty().bind(resultLabel.visibleProperty());
        // The counter shows only while the field holds text.
        resultLabel.visibleProperty().bind(searchBarController.textField.plainTextProperty().map(s -> !s.isEmpty()));

        // Each of these two listeners passes the newest value of one source and the stored value
        // of the other to updateSearchResults, so the counter stays right whichever of the results
        // or the current hit changes first.
        LiveDataListener<DiscussionSearchResultLiveData.SearchResultInfo> changeListener = (newVal, oldVal) -> ViewControllerHelper.smartUIUpdate(() -> updateSearchResults(newVal.searchedItems(), model.getCurrentSearchedItem().getValue()));
        model.getSearchedItemsLiveData().addListener(changeListener);

        model.getCurrentSearchedItemLiveData().addListener((newValue, oldValue) -> ViewControllerHelper.smartUIUpdate(() -> updateSearchResults(model.getSearchedItemsLiveData().getSearchedItems(), newValue)));

        // Entering search mode focuses the field; leaving it clears the text, which through the
        // binding above also clears the model's search text.
        model.getSearchMode().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                searchBarController.textField.requestFocus();
            } else {
                searchBarController.textField.replaceText(null);
            }
        });
    }

    /**
     * Formats the counter as position/total, falling back to "0/0" when there are no results or no
     * current hit.
     */
    private void updateSearchResults(List<? extends DiscussionViewModel.SearchedItem> searchResult, Optional<DiscussionViewModel.SearchedItem> currentSearchItem) {
        // Check if searchResult is empty or currentSearchItem is empty
        if (searchResult.isEmpty() || currentSearchItem.isEmpty()) {
            resultLabel.setText("0/0");
            return;
        }

        var current = currentSearchItem.get();

        // Calculate the index of the current search item
        // Use the size of the list and the index of the current item to determine its position
        int idx = Math.max(searchResult.size() - current.searchIdx(), 0);
        resultLabel.setText(String.format("%d/%d", idx, searchResult.size()));
    }

    /**
     * Opens the card of the discussion's contact or group; does nothing in search mode or with no
     * selection.
     */
    private void onConversationBubbleClick(MouseEvent mouseEvent) {
        if (model.getSearchMode().get()) {
            return;
        }
        if (currentDiscussion.isEmpty()) {
            return;
        }

        var discussionInfo = currentDiscussion.get();

        switch (discussionInfo.info().kind()) {
            case CONTACT -> {
                // The discussion row is read again off the UI thread to get the contact id; if the
                // row no longer exists, no notification is fired.
                AsyncTaskExecutor.submitTask(() -> {
                    var discussion = DbManager.getInstance().getDiscussionDao().get(discussionInfo.id());
                    if (discussion == null) {
                        return;
                    }
                    UIActionNC.fireContactSelectedNotification(discussion.getContactId(), true);
                });
            }
            case GROUP -> {
                AsyncTaskExecutor.submitTask(() -> {

                    var discussion = DbManager.getInstance().getDiscussionDao().get(discussionInfo.id());
                    if (discussion == null) {
                        return;
                    }
                    UIActionNC.fireGroupSelectedNotification(discussion.getGroupId(), true);
                });
            }
            // Other discussion kinds have no card to open.
            default -> {
            }
        }
    }

    private void onCurrentDiscussionChanged(Optional<DiscussionInfoWithState> newDiscussion, Optional<DiscussionInfoWithState> oldDiscussion) {
        // A null value from the live data counts as no selection; the field is set before
        // smartUIUpdate, so clicks and pending composite tasks see the newest selection at once.
        this.currentDiscussion = Objects.requireNonNullElse(newDiscussion, Optional.empty());

        ViewControllerHelper.smartUIUpdate(() -> {
            // With no selection the whole header is hidden.
            if (currentDiscussion.isEmpty()) {
                ViewControllerHelper.hideNode(bubbleAndDescription);
                return;
            }

            var discussionInfo = currentDiscussion.get();
            ViewControllerHelper.showNode(bubbleAndDescription);
            // A missing title clears the label text.
            bubbleAndDescription.title.setText(discussionInfo.info().title().orElse(null));
            bubbleAndDescription.setSubtitle(discussionInfo.info().subtitle());

            // Handling the left part of the bubble.
            // If the discussion is a group and has no photoUrl, show a composite bubble of each group member
            // else show the group or contact bubble
            if (discussionInfo.info().kind() == Discussion.Kind.GROUP && discussionInfo.info().photoUrl().isEmpty()) {
                // Only groups without a photo take this path; until the task completes, the left
                // slot keeps the node and data it showed before.
                AsyncTaskExecutor.submitTask(() -> {
                    var discussion = DbManager.getInstance().getDiscussionDao().get(discussionInfo.id());
                    // Stops without change if the discussion is gone, has no group id, or its
                    // member ids cannot be read.
                    if (discussion == null || discussion.getGroupId().isEmpty()) {
                        return;
                    }
                    List<Id<Contact>> contactIds = DbManager.getInstance().getContactGroupJoinDao().getGroupMembersContactIds(discussion.getGroupId().get());
                    if (contactIds == null) {
                        return;
                    }

                    var group = DbManager.getInstance().getGroupDao().get(discussion.getGroupId().get());
                    // Pending members only count toward the displayed total; they are not added to
                    // the members list.
                    int pendingGroupMemberSize;
                    if (group != null) {
                        var pendingMembers = DbManager.getInstance().getPendingGroupMemberDao().getPendingMembers(group);
                        pendingGroupMemberSize = pendingMembers != null ? pendingMembers.size() : 0;
                    } else {
                        pendingGroupMemberSize = 0;
                    }
                    // add the owned identity to the preview list
                    List<GroupCardController.MemberInfo> members = new ArrayList<>();
                    // The owned identity goes first in the preview list, and only when both its
                    // identity row and its details row exist.
                    var ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
                    if (ownedIdentity != null) {
                        var ownedDetails = DbManager.getInstance().getIdentityDetailsDao().get(ownedIdentity.getIdentityDetailsId());
                        if (ownedDetails != null) {
                            var ownedInfo = new OwnedIdentityInfo(ownedIdentity, ownedDetails);
                            members.add(GroupCardController.MemberInfo.of(ownedInfo));
                        }
                    }
                    // Contacts whose row or details are missing are skipped, so members can hold
                    // fewer entries than the total computed below.
                    contactIds.forEach(contactId -> {
                        var contact = DbManager.getInstance().getContactDao().get(contactId);
                        if (contact == null) {
                            return;
                        }
                        var details = DbManager.getInstance().getIdentityDetailsDao().get(contact.getIdentityDetailsId());
                        if (details == null) {
                            return;
                        }
                        var contactInfo = new ContactInfo(contact, details);
                        members.add(GroupCardController.MemberInfo.of(contactInfo));
                    });
                    // For example, 3 member contacts and 2 pending members give 3 + 1 + 2 = 6,
                    // even if a contact was skipped above and members holds only 3 entries.
                    int groupMembersSize = (contactIds.size() + 1 /* we add the owned Identity */ ) + pendingGroupMemberSize /* we add the pending group member size for display size only */;


                    ViewControllerHelper.smartUIUpdate(() -> {
                        // Compared by identity: if any newer value reached the listener while the
                        // task ran, even for the same discussion, this result is dropped, so an
                        // out-of-date group never replaces the current bubble.
                        if (currentDiscussion.orElse(null) != discussionInfo) {
                            return;
                        }
                        var composite = new GroupCompositeBubble(25.0, 14.0);
                        composite.setMembers(members, groupMembersSize);
                        composite.setOnMouseClicked(this::onConversationBubbleClick);
                        // The composite follows search mode just like the standard bubble.
                        composite.managedProperty().bind(composite.visibleProperty());
                        composite.visibleProperty().bind(model.getSearchMode().not());
                        BorderPane.setAlignment(composite, Pos.CENTER_LEFT);
                        bubbleAndDescription.setLeft(composite);
                        // BorderPane margins are per-node constraints, so the margin has to be set
                        // again on the new left node.
                        BorderPane.setMargin(bubbleAndDescription.getLeft(), new Insets(0.0, 12.0, 0.0, 8.0));
                    });
                });
            } else {
                // Puts the standard bubble back in case a composite from an earlier group is still
                // in the left slot, then re-applies its margin and fills it from the discussion
                // info.
                bubbleAndDescription.setLeft(bubbleAndDescription.bubble);
                BorderPane.setMargin(bubbleAndDescription.getLeft(), new Insets(0.0, 12.0, 0.0, 8.0));
                BubbleUtils.setBubbleData(discussionInfo.info(), bubbleAndDescription.bubble);
            }
        });
    }

    /**
     * The header node itself is the layout; attaching and detaching need no extra work.
     */
    @Override
    public Region getLayout() {
        return bubbleAndDescription;
    }

    @Override
    public void onLayoutAttached() {
    }

    @Override
    public void onLayoutDetached() {
    }
}
