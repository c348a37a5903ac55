/*
 * Shows one discussion: it loads a VBox from FXML and fills it with a header, a virtualized
 * message list and a message composer, all driven by a DiscussionViewModel that follows the
 * selected-discussion live data. Two selection callbacks split the work: the UI-selection callback
 * deletes read ephemeral messages queued in the view model and posts notifications, while the
 * database callback marks the previous discussion read up to a timestamp gathered in ScrollInfo
 * and then decides which child panes are visible. A FlowListConfiguration decides where the list
 * scrolls when its items are replaced, and it re-enables ScrollInfo once that scroll has run.
 * Clicks on items are turned into Action records that run on AsyncTaskExecutor, and each record
 * sends its UI work back through smartUIUpdate.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view;

import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileInputStream;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.GroupMemberPermissions;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OwnedMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageEditionState;
import io.olvid.windows.messenger.database.tables.message.MessageKind;
import io.olvid.windows.messenger.database.tables.message.MessageRecipientInfo;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.message.OwnedMessage;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.message.MessageDeletionHelper;
import io.olvid.windows.messenger.engine.helpers.message.tasks.ForwardMessageTask;
import io.olvid.windows.messenger.engine.helpers.message.tasks.InboundEphemeralUnboxTask;
import io.olvid.windows.messenger.fx.css.ViewCss;
import io.olvid.windows.messenger.fx.custom_components.custom_controls.popup.CustomPopup;
import io.olvid.windows.messenger.fx.custom_components.drag_and_drop.DropAreaController;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.AttachmentInfos;
import io.olvid.windows.messenger.fx.discussions.discussion_view.invitation_embedded.EmbeddedInvitationList;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.MessageComposerController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.ItemId;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageAndPollItem;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageItem;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageListCell;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.action.DeletePopupInnerController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.action.ForwardMessageModalController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.action.MessageActionEvent;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.MessageView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.reaction.ReactionViewController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.reaction.ReactionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.save.AttachmentSaveUtils;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.generic_types.flow_view.CellWithItem;
import io.olvid.windows.messenger.fx.generic_types.flow_view.FlowListConfiguration;
import io.olvid.windows.messenger.fx.generic_types.flow_view.FlowListViewController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.NodeUtils;
import io.olvid.windows.messenger.fx.misc.OpenGraph;
import io.olvid.windows.messenger.fx.misc.OpenGraphHelper;
import io.olvid.windows.messenger.fx.modal.attachmentsViewer.AttachmentsViewerModalController;
import io.olvid.windows.messenger.fx.modal.confirmation.CannotForwardMessageModalController;
import io.olvid.windows.messenger.fx.modal.confirmation.FileOpeningWarningModalController;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.reactions_details.ReactionsDetailsModalController;
import io.olvid.windows.messenger.fx.modal.save_mode.SaveModeModalController;
import io.olvid.windows.messenger.fx.notifications.Toast;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.logger.SenderDiagnostics;
import io.olvid.windows.messenger.misc.ImageUtils;
import io.olvid.windows.messenger.misc.Pair;
import io.olvid.windows.messenger.misc.Result;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.io.IOUtils;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ElementDisplayConfirmationNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ShareCurrentDiscussionNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.awt.Desktop;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.LongAccumulator;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ScrollBar;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.fxmisc.flowless.VirtualFlow;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@FXMLView(path = "fx/discussions/discussion_view/discussion_view.fxml")
public class DiscussionViewController extends BaseViewController {

    private static final Logger log = LoggerFactory.getLogger(DiscussionViewController.class);

    private final AppLogger logger = new AppLogger(getClass());

    @FXML
    private AnchorPane header_container;

    @FXML
    private VBox conversation_vbox;

    @FXML
    private AnchorPane message_list_view_container;

    @FXML
    private EmbeddedInvitationList embeddedInvitationList;

    @FXML
    private HBox channel_creating_pane;

    @FXML
    private AnchorPane message_composer_container;

    /**
     * Floating button added on top of the message list in the constructor; its visibility is bound
     * to the list's last-item visibility, so it shows only while the newest item is off screen.
     */
    private final Button scrollToBottomButton = new Button();

    /**
     * Coalesces bursts of width changes so that at most one refresh is waiting in
     * Platform.runLater at a time; it is cleared inside that runnable, just before the refresh.
     */
    private boolean widthRefreshPending = false;

    private final DiscussionHeaderController headerController;

    private final MessageComposerController messageComposerController;

    /**
     * Typed on MessageAndPollItem; its items come from the view model's message-and-poll live data
     * and its cells come from buildMessageCell.
     */
    private final FlowListViewController<MessageAndPollItem> messagesListViewController;
    private final DiscussionViewModel discussionViewModel;
    /**
     * Method references are stored in fields, so this controller keeps hold of the exact listener
     * instances that are passed to addListener and subscribe.
     */
    private final LiveDataListener<Discussion> onCurrentDiscussionChanged = this::onUISelectedDiscussionChanged;
    private final LiveDataListener<Optional<DiscussionInfoWithState>> onCurrentDbDiscussionChanged = this::onCurrentDbDiscussionChanged;
    final NotificationListener<GenericNotification<Id<Discussion>>> scrollToNotificationListener = this::scrollToNotificationListener;

    /**
     * One instance is shared by the flow configuration, the controller and every MessageListCell
     * built by buildMessageCell, so all of them read and update the same unread-timestamp state.
     */
    public final ScrollInfo scrollInfo = new ScrollInfo();

    /**
     * Configuration qui permet de pr√©ciser le comportement du flux de messages
     */
    final FlowListConfiguration<MessageAndPollItem> flowListConfiguration =
            new FlowListConfiguration<>() {

                // Stays false, so scrollToResult only builds the pair and logs nothing.
                private static final boolean DEBUG_SCROLL_TO = false;

                // Counts as a discussion change whenever either list is null or empty; otherwise
                // only the discussion ids of the two first items are compared. For example, old
                // items from discussion A and new items starting with discussion B give true,
                // while two non-empty lists whose first items share a discussion id give false,
                // however much the rest differs.
                private static boolean isDiscussionChange(List<MessageAndPollItem> newValues, List<MessageAndPollItem> oldValues) {
                    if (oldValues == null || oldValues.isEmpty()
                            || newValues == null || newValues.isEmpty()) {
                        return true;
                    }

                    final Id<Discussion> newDiscussionId = newValues.get(0).getDiscussionId();
                    final Id<Discussion> oldDiscussionId = oldValues.get(0).getDiscussionId();

                    return !newDiscussionId.equals(oldDiscussionId);
                }

                @Override
                public void listWillChange(List<MessageAndPollItem> newValues, List<MessageAndPollItem> oldValues) {
                    // ScrollInfo is disabled before the new discussion's items are laid out. Until
                    // scrollWasDone re-enables it, LAST_UNREAD notifications go into
                    // missedOldestUnreadTimestamp rather than lastUnreadTimestamp, and the
                    // accumulated value from the previous discussion is reset.
                    if (isDiscussionChange(newValues, oldValues)) {
                        scrollInfo.disable();
                        logDiscussionOpened(newValues);
                    }
                }

                // Sends a diagnostics summary for the opened discussion: item count, number of
                // inbound items that carry an ephemeral-info id and number of boxed inbound items.
                // A single item can count in both tallies. The kind is "unknown" when the database
                // discussion value is null or empty.
                private void logDiscussionOpened(List<MessageAndPollItem> newValues) {
                    if (newValues == null || newValues.isEmpty()) return;
                    int withEphemeralInfo = 0;
                    int boxed = 0;
                    for (MessageAndPollItem item : newValues) {
                        if (item.getKind() == MessageKind.INBOUND) {
                            if (item.getInboundMessage().getInboundMessageEphemeralInfoId().isPresent()) {
                                withEphemeralInfo++;
                            }
                            if (item.getInboundMessage().isBoxed()) {
                                boxed++;
                            }
                        }
                    }
                    final Optional<DiscussionInfoWithState> discussion = discussionViewModel.getDbSelectedDiscussion().getValue();
                    final String kind = discussion != null && !discussion.isEmpty() ? String.valueOf(discussion.get().info().kind()) : "unknown";
                    SenderDiagnostics.discussionOpened(newValues.get(0).getDiscussionId(), kind, newValues.size(), withEphemeralInfo, boxed);
                }

                // A deep change uses the same rule as a discussion change: either list is empty,
                // or the discussion id of the first item differs.
                @Override
                public boolean isDeepChange(List<MessageAndPollItem> newValues, List<MessageAndPollItem> oldValues) {
                    return isDiscussionChange(newValues, oldValues);
                }

                /**
                 * Just a shortcut for later debug
                 */
                private Pair<Integer, FlowListConfiguration.Position> scrollToResult(int index, FlowListConfiguration.Position position, String reason) {
                    if (DEBUG_SCROLL_TO) {
                        logger.d("Scroll to [" + index + ", " + position + "] because " + reason);
                    }
                    return Pair.of(index, position);
                }

                // Returns an index and a position for the list to scroll to. Trace with 10 new
                // items: on a discussion change, if item 3 is the first with unreadCount > 0 the
                // result is (3, FIRST); with no unread item it is (9, LAST). In the same
                // discussion, the result is (9, LAST) only when the new last item is dated after
                // the old last one and item 8 is visible. Every other case returns NONE, which
                // leaves the scroll position alone.
                @SuppressWarnings("UnnecessaryLocalVariable")
                @Override
                public Pair<Integer, FlowListConfiguration.Position> scrollTo(List<MessageAndPollItem> newValues, List<MessageAndPollItem> oldValues) {
                    if (newValues == null || newValues.isEmpty()) {
                        return scrollToResult(0, FlowListConfiguration.Position.NONE, "No new values");
                    }
                    final Optional<MessageAndPollItem> firstUnreadMessage = newValues.stream().filter(messageItem -> messageItem.getUnreadCount() > 0).findFirst();
                    // Maps the first unread item to its position in newValues; this stays empty
                    // when no item has an unread count.
                    final Optional<Integer> firstUnreadMessageIdx = firstUnreadMessage.map(newValues::indexOf);
                    final int lastIndex = newValues.size() - 1;

                    if (isDiscussionChange(newValues, oldValues)) {
                        // Discussion changes

                        if (firstUnreadMessageIdx.isPresent()) {
                            return scrollToResult(firstUnreadMessageIdx.get(),
                                    FlowListConfiguration.Position.FIRST,
                                    "Discussion!= + Found unread"
                            );
                        } else {
                            return scrollToResult(lastIndex,
                                    FlowListConfiguration.Position.LAST,
                                    "Discussion!= + No unread "
                            );
                        }
                    } else {
                        // Unchanged Discussion

                        // case : get new message
                        assert !oldValues.isEmpty();
                        // Reaching this branch means isDiscussionChange returned false, and that
                        // requires both lists to be non-empty, so get(oldLastIndex) and
                        // get(lastIndex) are in range.
                        final int oldLastIndex = oldValues.size() - 1;
                        final MessageItem oldLastMessage = oldValues.get(oldLastIndex);
                        final MessageItem newLastMessage = newValues.get(lastIndex);

                        // Same last item while the user is scrolled away from the bottom: the list
                        // keeps its place. If the last item is visible, the code falls through to
                        // the date comparison below.
                        if (oldLastMessage.getItemId().equals(newLastMessage.getItemId())) {
                            // newLastMessage === oldLastMessage
                            final int lastVisibleIndex = messagesListViewController.getLastVisibleIndex();
                            if (lastVisibleIndex != newValues.size() - 1) {
                                // The last message is not visible
                                return scrollToResult(0,
                                        FlowListConfiguration.Position.NONE,
                                        "Discussion== + Last message== + Last is not visible"
                                );
                            }
                        }

                        // Case : new message has been coming
                        if (newLastMessage.getLocalDateTime().isAfter(oldLastMessage.getLocalDateTime())) {
                            // newLastMessage Date > oldLastMessage Date
                            boolean penultimateIsVisible = messagesListViewController.isVisible(lastIndex - 1);
                            if (penultimateIsVisible) {
                                return scrollToResult(lastIndex,
                                        FlowListConfiguration.Position.LAST,
                                        "Discussion== + Last message> + penultimate is visible"
                                );
                            } else {
                                return scrollToResult(0,
                                        FlowListConfiguration.Position.NONE,
                                        "Discussion== + Last message> + penultimate is not visible"
                                );
                            }
                        } else {
                            // newLastMessage Date <= oldLastMessage Date
                            return scrollToResult(0,
                                    FlowListConfiguration.Position.NONE,
                                    "Discussion== + Last message<="
                            );
                        }
                    }
                }

                // Called after the automatic scroll has been applied; it re-opens ScrollInfo so
                // LAST_UNREAD notifications update lastUnreadTimestamp again.
                @Override
                public void scrollWasDone() {
                    scrollInfo.enableScroll.set(true);
                }
            };

    private final LiveDataListener<Optional<OwnedIdentityInfo>> selectedIdentityActiveListener;

    /**
     * Order matters: loadFxml() injects conversation_vbox and the containers, and the view model,
     * header, list and composer are built from them. flowListConfiguration reads
     * messagesListViewController only when it is called back, which happens after this field is
     * assigned.
     */
    public DiscussionViewController() {
        this.loadFxml();

        conversation_vbox.setMaxWidth(Double.MAX_VALUE);
        conversation_vbox.setMaxHeight(Double.MAX_VALUE);
        conversation_vbox.setFillWidth(true);

        // The view model is given the UI selection live data and the root VBox; the header and
        // composer both share it.
        this.discussionViewModel = new DiscussionViewModel(
                DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData(),
           conversation_vbox
        );
        this.headerController = new DiscussionHeaderController(discussionViewModel);
        ViewControllerHelper.attachNodeToAnchorPane(this.headerController.getLayout(),header_container);

        // withLastItemVisibilityProperty supplies the property behind the scroll-to-bottom button,
        // autoScroll lets flowListConfiguration choose scroll targets on list changes, unsorted
        // keeps the live-data order and clickAction sends item clicks to
        // itemClickedConsumerHandler.
        messagesListViewController = FlowListViewController.builder(MessageAndPollItem.class,
                discussionViewModel.getMessageAndPollListLiveData(),
                this::buildMessageCell)
                .withLastItemVisibilityProperty()
                .autoScroll(flowListConfiguration)
                .unsorted()
                .clickAction(this::itemClickedConsumerHandler)
                .build();
        // The list's search mode follows the view model's search property, which Ctrl+F and Escape
        // set in onLayoutAttached.
        messagesListViewController.model.bindSearchModeProperty(discussionViewModel.getSearchMode());

        AnchorPane.setBottomAnchor(messagesListViewController.getLayout(), 0.0);
        AnchorPane.setLeftAnchor(messagesListViewController.getLayout(), 4.0);
        AnchorPane.setRightAnchor(messagesListViewController.getLayout(), 0.0);
        AnchorPane.setTopAnchor(messagesListViewController.getLayout(),0.0);

        message_list_view_container.getChildren().add(messagesListViewController.getLayout());

        // Both selection listeners are added only after the list controller exists, because their
        // callbacks go on to touch the list and the composer.
        DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().addListener(onCurrentDiscussionChanged);
        discussionViewModel.getDbSelectedDiscussion().addListener(onCurrentDbDiscussionChanged);

        // When the selected owned identity changes, the current database discussion is read again
        // and child visibility is reapplied, for example to re-enable the composer or show the
        // channel-creation pane. The null check covers a live-data value that has not been set
        // yet.
        selectedIdentityActiveListener = (newValue, oldValue) -> ViewControllerHelper.smartUIUpdate(() -> {
            // Enable composer when current owned identity becomes active again
            Optional<DiscussionInfoWithState> current = discussionViewModel.getDbSelectedDiscussion().getValue();
            if (current != null) {
                current.ifPresent(this::refreshChildNodesVisibility);
            }
        });
        SelectedOwnedIdentitySingleton.getInstance().addListener(selectedIdentityActiveListener);

        this.messageComposerController = new MessageComposerController(discussionViewModel);
        AnchorPane.setBottomAnchor(messageComposerController.getLayout(), 12.0);
        AnchorPane.setLeftAnchor(messageComposerController.getLayout(), 12.0);
        AnchorPane.setRightAnchor(messageComposerController.getLayout(), 12.0);
        this.message_composer_container.getChildren().add(messageComposerController.getLayout());

        // Drag & Drop
        DropAreaController.addDropArea(messageComposerController,  conversation_vbox, false, Optional.of(new Insets(16.0)));

        // Keeps the list in step with the search result that is currently selected in the view
        // model.
        discussionViewModel.getCurrentSearchedItemLiveData().addListener(new CurrentSearchedItemLivedataListener(messagesListViewController));

        // NC to scroll to bottom
        NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.SCROLL_TO_BOTTOM, this.scrollToNotificationListener);

        ((VirtualFlow<?,?>) messagesListViewController.getLayout().getContent()).estimatedScrollYProperty().addListener((observable, oldValue, newValue) -> {
            discussionViewModel.scrollChange(newValue);
        });

        // ----------------------------------------------------------------------
        // BEGIN HACK
        // ----------------------------------------------------------------------
        // code to refresh virtual viewport on width change
        // while window is being enlarged/shrunk
        message_list_view_container.widthProperty().addListener((observable, oldValue, newValue) -> {
            // While a window edge is dragged, width changes arrive many times per layout pulse.
            // Only the first schedules a refresh; later ones are dropped until the queued runnable
            // clears the flag, so the next change after that layout schedules a new refresh.
            if (oldValue.doubleValue() != newValue.doubleValue() && !widthRefreshPending) {
                widthRefreshPending = true;
                // refresh after layout
                Platform.runLater(() -> {
                    widthRefreshPending = false;
                    messagesListViewController.refreshForViewportWidthChange();
                });
            }
        });

        scrollToBottomButton.getStyleClass().addAll("c-button", "c-button--circle", "c-surface-button", "c-surface-button--primary");
        ButtonSizeHelper.applySquareWithPadding(scrollToBottomButton, ButtonSizeHelper.Size.MD);
        message_list_view_container.getChildren().add(scrollToBottomButton);
        scrollToBottomButton.setGraphic(FxIcons.icon(FxIcons.ARROW_DOWN(), 20, 20, 20, 20));
        // A click jumps the list to its bottom; the button then hides by itself through the
        // binding below, once the last item becomes visible.
        scrollToBottomButton.setOnMouseClicked(value -> {
            messagesListViewController.scrollToBottom();
        });
        AnchorPane.setBottomAnchor(scrollToBottomButton, 16.0);
        AnchorPane.setRightAnchor(scrollToBottomButton, 12.0);
        scrollToBottomButton.visibleProperty().bind(messagesListViewController.isLastItemVisible().not());
        messagesListViewController.isLastItemVisible().addListener((observable, oldValue, newValue) -> {
            logger.debug("messagesListViewController.isLastItemVisible().not() = " + newValue);
        });

        messagesListViewController.getLayout().getStyleClass().addAll("c-scroll-pane", "c-scroll-pane--wide-thumb");
        // The vertical scroll bar is looked up by CSS selector, but its thumb only exists once a
        // skin is installed, hence the skin listener. Any binding on the thumb's minimum height is
        // removed so that the fixed 50-pixel minimum and preferred height take effect, which keeps
        // the thumb at least that tall in long discussions.
        final ScrollBar vBar = (ScrollBar) messagesListViewController.getLayout().lookup(".scroll-bar:vertical");
        vBar.skinProperty().addListener((observable, oldSkin, newSkin) -> {
            if (newSkin != null) {
                // Force a minimum height on the scroll bar thumb once its skin is available
                final StackPane thumb = (StackPane) vBar.lookup(".thumb");
                if (thumb != null) {
                    thumb.minHeightProperty().unbind();
                    thumb.setMinHeight(50.0);
                    thumb.setPrefHeight(50.0);
                }
            }
        });
        // Adds the history-transfer stylesheet to the root VBox so nodes inside the discussion
        // view can use its classes.
        AppRuntimeHelper.viewRuntime.attachStyles(conversation_vbox, ViewCss.HISTORY_TRANSFER.path);

    }

    /**
     * Ignores null notifications and null ids. It scrolls only when the id equals the currently
     * selected discussion, and the scroll is done through smartUIUpdate because the notification
     * can arrive off the UI thread.
     */
    private void scrollToNotificationListener(GenericNotification<Id<Discussion>> notification) {
        if (notification == null) return;

        Id<Discussion> discussionID = notification.getIncomingValue();

        if (discussionID == null) return;

        Discussion discussion = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();

        if (discussion != null && discussion.getItemId().equals(discussionID)) {
            // discussion is already open
            ViewControllerHelper.smartUIUpdate(() -> {
                this.messagesListViewController.scrollToBottom();
            });
        }
    }

    private void keepPinnedIfBottomListener(GenericNotification<Void> notification) {
    }

    /**
     * @return A message cell controller
     */
    private CellWithItem<MessageAndPollItem> buildMessageCell(ObjectProperty<MessageAndPollItem> messageItem) {
        // The view model is passed for two constructor roles. Every cell shares the width and
        // height of the list container, the same scrollInfo and the list controller.
        final MessageListCell cell = new MessageListCell(
                message_list_view_container.widthProperty(),
                message_list_view_container.heightProperty(),
                discussionViewModel,
                discussionViewModel,
                scrollInfo,
                this.messagesListViewController
        );
        // The handler reads cell.getItem() when the event fires rather than capturing messageItem,
        // because the cell can be updated with other items after it is built.
        cell.addEventHandler(MessageActionEvent.MESSAGE_EVENT, event -> cell.getItem().ifPresent(cellMessageItem -> handleMessageEvent(event, cellMessageItem)));
        cell.updateItem(messageItem);
        return cell;
    }

    @Override
    public void onLayoutAttached() {
        // Installs a key handler on the whole scene, replacing any previous one: Ctrl+F opens
        // search and Escape closes it. F without Ctrl does nothing.
        this.getLayout().getScene().setOnKeyPressed(event -> {
           if (event.getCode() == KeyCode.F) {
               // Open the search bar
               if (event.isControlDown()) {
                   this.discussionViewModel.getSearchMode().set(true);
               }
           } else if (event.getCode() == KeyCode.ESCAPE) {
               this.discussionViewModel.getSearchMode().set(false);
           }
        });
    }

    @Override
    public void onLayoutDetached() {
        // Empty
    }

    @Override
    public void destroy() {
        // The owned-identity singleton holds this listener, so it is removed before the base class
        // tears the view down.
        SelectedOwnedIdentitySingleton.getInstance().removeListener(this.selectedIdentityActiveListener);
        super.destroy();
    }

    /**
     * Callback when current discussion changes. List values may not be up-to-date from Legacy
     * At this point, we don't consider if the new discussion has been read by the app engine, this should be done from
     * the {@link #onCurrentDbDiscussionChanged(Optional, Optional)}
     */
    public void onUISelectedDiscussionChanged(final Discussion newDiscussion, final Discussion oldDiscussion) {
        // Re-selecting the same discussion only marks all its messages read, in the background,
        // with no timestamp limit, and then returns. A null new discussion never matches, so it
        // takes the full path below.
        if (newDiscussion != null && newDiscussion.equals(oldDiscussion)) {
            // Refresh
            AsyncTaskExecutor.submitTask(() -> {
               DiscussionApi.markDiscussionMessagesAsReadUpTo(newDiscussion.getItemId(), Optional.empty());
            });
            return;
        }

        // The share notification is posted even when newDiscussion is null, so listeners also
        // learn that no discussion is shown.
        NCRegistry.getUtilityNC().postNotification(new ShareCurrentDiscussionNotification(newDiscussion));

        // Annihilate read ephemeral messages if needed
        final List<InboundMessage> inboundMessages = DbManager.getInstance().getInboundMessageDao().get(discussionViewModel.getReadInboundMessagesToAnnihilate());
        if (!inboundMessages.isEmpty()) {
            MessageDeletionHelper.deleteMessagesDbTask(inboundMessages, false);
            discussionViewModel.getReadInboundMessagesToAnnihilate().clear();
        }

        final List<OutboundMessage> outboundMessages = DbManager.getInstance().getOutboundMessageDao().get(discussionViewModel.getReadOutboundMessagesToAnnihilate());
        if (!outboundMessages.isEmpty()) {
            MessageDeletionHelper.deleteMessagesDbTask(outboundMessages, false);
            discussionViewModel.getReadOutboundMessagesToAnnihilate().clear();
        }

        final List<OwnedMessage> ownedMessages = DbManager.getInstance().getOwnedMessageDao().get(discussionViewModel.getReadOwnedMessagesToAnnihilate());
        if (!ownedMessages.isEmpty()) {
            MessageDeletionHelper.deleteMessagesDbTask(ownedMessages, false);
            discussionViewModel.getReadOwnedMessagesToAnnihilate().clear();
        }

        ElementDisplayConfirmationNotification.fireDiscussionDisplayNotification(newDiscussion);
    }

    /**
     * Callback when the current discussion is considered ready.
     * At this point the Legacy discussion should be employed to have the latest list of messages
     */
    private void onCurrentDbDiscussionChanged(Optional<DiscussionInfoWithState> newDiscussion, Optional<DiscussionInfoWithState> oldDiscussion) {
        // A null Optional from the live data is treated as empty, so both values can be mapped
        // safely below.
        final Optional<DiscussionInfoWithState> newDiscussionOpt = Objects.requireNonNullElse(newDiscussion, Optional.empty());
        final Optional<DiscussionInfoWithState> oldDiscussionOpt = Objects.requireNonNullElse(oldDiscussion, Optional.empty());
        // Compares discussion ids only. Old A to new empty counts as a change, and so does old
        // empty to new A; an update that keeps the same id does not.
        final boolean discussionChanged = !newDiscussionOpt.map(DiscussionInfoWithState::id).equals(oldDiscussionOpt.map(DiscussionInfoWithState::id));

        if (oldDiscussionOpt.isPresent() && discussionChanged) {
            // Hit this block if we change between discussion
            final long lastUnreadTimestamp = scrollInfo.lastUnreadTimestamp.get() != 0L
                    ? scrollInfo.lastUnreadTimestamp.getThenReset()
                    : scrollInfo.missedOldestUnreadTimestamp.getThenReset();
            scrollInfo.missedOldestUnreadTimestamp.reset();

            if (lastUnreadTimestamp > 0L) {
                // Runs on the listener's thread rather than through AsyncTaskExecutor. A value of
                // 0 means nothing was recorded, so the old discussion is left unmarked.
                DiscussionApi.markDiscussionMessagesAsReadUpTo(oldDiscussionOpt.get().id(), Optional.of(lastUnreadTimestamp));
            }
        }

        // UI changes are deferred to the UI thread; the read-marking above does not wait for them.
        ViewControllerHelper.smartUIUpdate(() -> {

            // Handle empty discussion state
            if (newDiscussionOpt.isEmpty()) {
                ViewControllerHelper.hideNode(this.conversation_vbox);
                ViewControllerHelper.hideNode(this.embeddedInvitationList);
                ViewControllerHelper.hideNode(this.channel_creating_pane);
                ViewControllerHelper.hideNode(this.messageComposerController.getLayout());

                return;
            }

            // Handle composer state
            refreshChildNodesVisibility(newDiscussionOpt.get());

            // Reset search mode if discussion has changed
            if (discussionChanged) {
                // Leaving a discussion closes search mode, so the next discussion opens with the
                // full list.
                this.discussionViewModel.getSearchMode().set(false);
            }
        });
    }

    private void refreshChildNodesVisibility(DiscussionInfoWithState discussion) {
        // Throws or fails off the UI thread, so callers go through smartUIUpdate.
        ViewControllerHelper.checkUIThread();

        ViewControllerHelper.showNode(conversation_vbox);
        ViewControllerHelper.showNode(embeddedInvitationList);

        // Show the channel creation pane only while the channel is being created and the current owned identity is active
        boolean profileActive = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo()
                .map(OwnedIdentityInfo::isActive)
                .orElse(true);
        if (discussion.channelCreation() && profileActive) {
            ViewControllerHelper.showNode(this.channel_creating_pane);
        } else {
            ViewControllerHelper.hideNode(this.channel_creating_pane);
        }

        // Adjust visibility of children nodes according to selected discussion
        switch (discussion.info().kind()) {
            case CONTACT, GROUP -> {
                ViewControllerHelper.showNode(this.messageComposerController.getLayout());
                messageComposerController.getLayout().disableProperty().set(!discussion.canPostMessage());
            }
            case PRE_CONTACT, PRE_GROUP, LOCKED -> ViewControllerHelper.hideNode(this.messageComposerController.getLayout());
            default -> {
                // Not implemented
            }
        }

    }

    @Override
    public VBox getLayout() {
        // The injected conversation VBox is the root node of this view, the one the view model and
        // the drop area also use.
        return conversation_vbox;
    }

    private void handleMessageEvent(MessageActionEvent messageActionEvent, MessageAndPollItem messageItem) {
        // Event types with no matching MessageView.Action are ignored; matched ones are carried
        // out by the view model against the event target and the list controller.
        Optional<MessageView.Action> action = MessageView.Action.of(messageActionEvent.getEventType());
        if (action.isEmpty()) return;

        discussionViewModel.runAction(action.get(), messageItem, messageActionEvent.getTarget(), messagesListViewController);
    }

    // region Message Item Actions

    /**
     * Traverse parent hierarchy from a node to find attachments
     * @param node A bubble node found at runtime
     * @return The attachment wrapped by this node if any, empty otherwise
     */
    private Optional<AbstractAttachmentGenerated<?>> findAttachment(Node node) {
        // Walks up from the clicked node to the nearest PreviewUtils.Preview and returns its
        // attachment, or empty when the click was outside any preview.
        final Optional<PreviewUtils.Preview> previewOpt = NodeUtils.getFirstParentOfType(node, PreviewUtils.Preview.class);
        if (previewOpt.isEmpty()) return Optional.empty();

        return Optional.of(previewOpt.get().getAttachment());
    }

    /**
     * Construct a deferred action according to the node kind
     * @param message The current message
     * @param node The clicked node
     * @return The action to execute on a background thread
     */
    private Optional<Action> findAction(MessageItem message, Node node) {
        // A boxed inbound message takes priority: a click anywhere inside its message bubble
        // unboxes it, and any other click does nothing, so attachments of a boxed message are
        // never opened from a click.
        if (message.getKind() == MessageKind.INBOUND && message.getInboundMessage().isBoxed()) {
            if (NodeUtils.getFirstParentById(node, "messageBubbleVBox").isPresent()) {
                return Optional.of(new UnboxAction(message.getInboundMessage().getItemId()));
            }
            return Optional.empty();
        }
        // The checks run in order, and the first match wins: a received attachment in DOWNLOADABLE
        // status is downloaded even when it is an image; then the link-preview MIME type opens the
        // browser; then images open the viewer; and anything else is opened with the OS default
        // app.
        Optional<? extends AbstractAttachmentGenerated<?>> attachmentOpt = findAttachment(node);
        if (attachmentOpt.isPresent()) {
            AbstractAttachmentGenerated<?> attachment = attachmentOpt.get();
            if (attachment instanceof ReceivedAttachmentGenerated<?> receivedAttachment && receivedAttachment.getStatus() == ReceivedAttachmentGenerated.Status.DOWNLOADABLE) {
                return Optional.of(new DownloadAction(receivedAttachment));
            }

            if ("olvid/link-preview".equals(attachment.getMimeType())) {
                return Optional.of(new OpenBrowserAction(attachment));
            }

            if (ImageUtils.isImage(attachment.getMimeType())) {
                return Optional.of(new OpenViewerAction(message, attachment, this.discussionViewModel));
            }

            return Optional.of(new OpenAction(attachment));
        }

        return Optional.empty();
    }

    /**
     * Decide with action to apply according to the node
     *
     * @param message The current message
     * @param clickedNode The clicked node
     */
    private void itemClickedConsumerHandler(MessageItem message, Node clickedNode) {
        // A null message is logged and dropped before any node lookup.
        if (message == null) {
            AppLogger.d("Clic on null message");
            return;
        }
        AppLogger.d("Click on message id --> " + message.getItemId());

        // Handle attachment and boxed messages
        Optional<Action> action = findAction(message, clickedNode);
        // The action is submitted to AsyncTaskExecutor, so its database and file work runs off the
        // UI thread.
        if (action.isPresent()) {
            // Execute the action
            AsyncTaskExecutor.submitTask(action.get());

        } else if (AppRuntimeHelper.isDebugMode) {
            // In debug mode only, a click that maps to no action dumps the cell's item and node
            // tree to help inspect the layout.
            Optional<MessageListCell> cell = NodeUtils.getFirstParentOfType(clickedNode, MessageListCell.class);
            cell.ifPresent(c -> {
                logger.debug(c.getItem().toString());
                NodeUtils.printNodeHierarchy(c);
            });
        }
        // Else no action
    }

    /**
     * Shared scroll state: a flag and two max-accumulators holding unread timestamps, where 0
     * means none. It is updated from LAST_UNREAD notifications and read and reset by
     * onCurrentDbDiscussionChanged, hence the atomic types.
     */
    public static class ScrollInfo {

        private final AtomicBoolean enableScroll = new AtomicBoolean(true);
        /**
         * LongAccumulator with Long::max keeps the largest timestamp it has been given; reset()
         * brings it back to 0, which callers treat as "nothing recorded".
         */
        private final LongAccumulator lastUnreadTimestamp = new LongAccumulator(Long::max, 0);
        /**
         * Collects timestamps that arrive while scrolling is disabled, between listWillChange and
         * scrollWasDone, keeping the largest one seen.
         */
        private LongAccumulator missedOldestUnreadTimestamp = new LongAccumulator(Long::max, 0);

        private final NotificationListener<GenericNotification<Long>> lastUnreadListener = notification -> {
            // A null value is counted as 0. While disabled, the value is only stored in the missed
            // accumulator. While enabled, a non-zero missed value caps what is added: missed=200
            // with value=300 adds 200, missed=200 with value=150 adds 150, and missed=0 adds the
            // value unchanged. The missed value is not cleared here.
            long value = notification.getIncomingValue() == null ? 0L : notification.getIncomingValue().longValue();

            if (!enableScroll.get()) {
                AppLogger.w("Try to update lastUnreadTimestamp with disabled scroll");
                missedOldestUnreadTimestamp.accumulate(value);
                return;
            }
            long toAccu = missedOldestUnreadTimestamp.get() != 0L ? Math.min(missedOldestUnreadTimestamp.get(), value) : value;
            lastUnreadTimestamp.accumulate(toAccu);
        };

        public ScrollInfo() {
            // Each ScrollInfo subscribes its own listener to LAST_UNREAD when it is constructed,
            // so every controller instance receives every such notification.
            NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.LAST_UNREAD, lastUnreadListener);
        }


        /**
         * Resets the accumulated unread timestamp and blocks further updates until scrollWasDone
         * sets the flag again; missedOldestUnreadTimestamp is left untouched.
         */
        public synchronized void disable() {
            lastUnreadTimestamp.reset();
            enableScroll.set(false);
        }


        /**
         * Adds a timestamp to the max-accumulator while scrolling is enabled; while disabled the
         * timestamp is logged as an error and dropped.
         */
        public void update(long timestamp, boolean force) {
            if (!enableScroll.get()) {
                AppLogger.e("Try to update lastUnreadTimestamp with disabled scroll");
                return;
            }
            lastUnreadTimestamp.accumulate(timestamp);
        }

    }

    /**
     * Marker type that lets click and menu actions be passed to AsyncTaskExecutor.submitTask as
     * plain Runnables.
     */
    interface Action extends Runnable {
    }

    /**
     * This feature allows to read message that starts too soon and may get deleted at any time
     * @param messageId The id of the boxed message
     */
    record UnboxAction(Id<InboundMessage> messageId) implements Action {
        @Override
        public void run() {
            // The message is read again from the database, so a message that was already unboxed
            // after the click returns without doing anything; otherwise the unbox task runs right
            // away on the current thread.
            final InboundMessage message = DbManager.getInstance().getInboundMessageDao().get(messageId);
            if (message.isBoxed() == false) {
                return;
            }

            new InboundEphemeralUnboxTask(messageId, 0L, false).run();
        }
    }

    record DownloadAction(ReceivedAttachmentGenerated<?> attachment) implements Action {
        @Override
        public void run() {
            // The owned identity's bytes are found through the attachment's discussion. If that
            // discussion no longer exists, no download is requested.
            byte[] engineMessageIdentifier = attachment.getEngineMessageIdentifier();
            int index = attachment.getIdx();
            final Discussion discussion = DbManager.getInstance().getDiscussionDao().get(attachment.getDiscussionId());
            if (discussion != null) {
                final OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
                byte[] bytesOwnedIdentity = ownedIdentity.getBytesOwnedIdentity();
                Api.getAttachmentApi().downloadLargeAttachment(bytesOwnedIdentity, attachment.getItemId(), engineMessageIdentifier, index);
            }
        }
    }

    /**
     * Display an image in a viewer modal
     */
    record OpenViewerAction(MessageItem messageItem, AbstractAttachmentGenerated<?> attachment, DiscussionViewModel model) implements Action {
        @Override
        public void run() {
            // AttachmentInfos is built on the background thread, and only building the modal and
            // posting it happen on the UI thread.
            final AttachmentInfos attachmentInfos = AttachmentInfos.of(attachment);
            // Can't perform UI changes in background thread
            ViewControllerHelper.smartUIUpdate(() -> {
                final AttachmentsViewerModalController controller = new AttachmentsViewerModalController(this.model);
                controller.update(messageItem, attachmentInfos);
                NCRegistry.getUIActionNC().postNotification(new ModalNotification(controller));
            });
        }
    }

    /**
     * Open an attachment in the OS default app
     */
    record OpenAction(AbstractAttachmentGenerated<?> attachment) implements Action {

        private static final AppLogger logger = new AppLogger(OpenAction.class);

        @Override
        public void run() {
            // Writes a plain copy of the attachment into the JRE temp directory and opens it with
            // the OS default app. An unreadable directory listing, no free name, an
            // executable-looking name, a copy failure or an open failure each end the action; the
            // last three show FileOpeningWarningModalController.
            String tempDir = AppRuntimeHelper.JRE_TEMP_DIR;

            final AttachmentInfos attachmentInfos = AttachmentInfos.of(attachment);

            // Find a unique filename
            File tmp = new File(tempDir);
            final String[] list = tmp.list();
            if (list == null) {
                logger.error("Cannot list tmp directory files");
                return;
            }

            List<String> files = Arrays.asList(list);

            // Free-name search: the sanitized name is tried first, then the same name with a
            // counter prefix. For example, if a.pdf and 0a.pdf exist, 1a.pdf is used. The cap of
            // files.size() + 1 tries bounds the loop, and the check after it catches the case
            // where every candidate was taken.
            String filename = StringUtils.sanitizeFilename(AppRuntimeHelper.isWindows(), attachmentInfos.getFilename());
            int tryCount = 0;
            final int maxTries = files.size() + 1;

            while (files.contains(filename) && tryCount < maxTries) {
                filename = StringUtils.sanitizeFilename(AppRuntimeHelper.isWindows(),tryCount + attachmentInfos.getFilename());
                tryCount++;
            }

            // No file name found
            if (files.contains(filename)) {
                logger.error("Unable to find a valid filename");
                return;
            }

            // Defense in depth
            if (IOUtils.isWinExecutableFile(filename)) {
                ViewControllerHelper.smartUIUpdate(() -> {
                    NCRegistry.getUIActionNC().postNotification(ModalNotification.of(FileOpeningWarningModalController.of(false), false));
                });
                return;
            }

            File file = new File(tempDir, filename);

            // Save file in tmp dir
            Fyle fyle = DbManager.getInstance().getFyleDao().get(attachmentInfos.getFyleId());
            SecureFile secureInputFile = new SecureFile(FileApi.absolutePathFromRelative(fyle.getFilePath()));

            // SecureFileInputStream reads the stored secure file and transferTo writes its content
            // into the temp file; both streams are closed by try-with-resources, including on
            // failure.
            try (SecureFileInputStream secureFileInputStream = new SecureFileInputStream(secureInputFile);
                 OutputStream outputStream = new FileOutputStream(file)) {

                secureFileInputStream.transferTo(outputStream);
            } catch (Exception e) {
                logger.error("Cannot save attachment in tmp dir ", e);
                ViewControllerHelper.smartUIUpdate(() -> {
                    NCRegistry.getUIActionNC().postNotification(ModalNotification.of(FileOpeningWarningModalController.of(true), false));
                });
                return;
            }

            try {
                // Desktop.open passes the temp file to the OS; any failure is logged and reported
                // with the same warning modal.
                Desktop.getDesktop().open(file);
            } catch (Exception e) {
                logger.error("Cannot open attachment in tmp dir ", e);
                ViewControllerHelper.smartUIUpdate(() -> {
                    NCRegistry.getUIActionNC().postNotification(ModalNotification.of(FileOpeningWarningModalController.of(true), false));
                });
            }

        }
    }

    /**
     * Resolve a url and open it in the OS default browser
     */
    record OpenBrowserAction(AbstractAttachmentGenerated<?> attachment) implements Action {

        /**
         * Case-insensitive test for a leading http, https or ftp scheme followed by ://.
         */
        private static String startByProtocol = "^(https?|ftp)://.*$";
        private static final Pattern startByProtocolPattern = Pattern.compile(startByProtocol, Pattern.CASE_INSENSITIVE);

        @Override
        public void run() {
            // Runs as a further AsyncTaskExecutor task, so URL resolution does not happen inside
            // the task that invoked it.
            AsyncTaskExecutor.submitTask(() -> {
                try {

                    // Load open graph url fyle if present
                    Optional<String> urlOpt = Optional.empty();
                    // For link previews, the URL stored in the open-graph file is preferred;
                    // otherwise, or when it cannot be loaded, the attachment's filename is used as
                    // the URL.
                    if ("olvid/link-preview".equals(attachment.getMimeType())) {
                        urlOpt = getLocalOpenGraph();
                    }
                    String url = urlOpt.orElseGet(attachment::getFilename);

                    Matcher matcher = startByProtocolPattern.matcher(url);
                    if (! matcher.find()) {
                        url = "https://" + url;
                    }
                    AppRuntimeHelper.launchBrowser(url);
                } catch (Exception ex) {
                    AppLogger.e("The browser could not be open.", ex);
                }
            });
        }

        /**
         * Empty when the fyle row is missing or the open-graph file fails to load; a failure's
         * Throwable is dropped.
         */
        private Optional<String> getLocalOpenGraph() {
            final Fyle openGraphFyle = DbManager.getInstance().getFyleDao().get(attachment.getFyleId());
            if (openGraphFyle != null) {
                Result<OpenGraph, Throwable> openGraph = OpenGraphHelper.loadOpenGraph(openGraphFyle.getFilePath());
                if (openGraph.isSuccess()) {
                    return Optional.of(openGraph.getSuccess().getUrl());
                }
                return Optional.empty();
            }

            return Optional.empty();
        }
    }

    /**
     * Show delete popup and delete if confirmed
     * @param messageItem The stored message
     * @param node The source of the action
     */
    record DeleteAction(MessageItem messageItem, Node node) implements Action {
        @Override
        public void run() {
            // Works out whether "delete everywhere" may be offered, then either deletes at once or
            // shows a popup. Disclaimers are ignored.
            if (messageItem.getKind() == MessageKind.DISCLAIMER) {
                // Disclaimer cannot be deleted
                return;
            }

            final Discussion discussion = DbManager.getInstance().getDiscussionDao().get(messageItem.getDiscussionId());

            final boolean allowedToDeleteEverywhere;
            final boolean wasRemotelyDeleted = messageItem.wasRemotelyDeleted();
            // Rules for "delete everywhere": never for remotely deleted messages, pre-discussions
            // or locked discussions. In a group it needs the user's own permission row plus either
            // delete-anything permission, or a message sent by the user together with
            // edit-or-delete-own permission. In other discussions it requires a message sent by
            // the user.
            if (wasRemotelyDeleted == true) {
                allowedToDeleteEverywhere = false;
            } else if (discussion.isPreDiscussion()) {
                allowedToDeleteEverywhere = false;
            } else if (discussion.isLocked()) {
                allowedToDeleteEverywhere = false;
            } else if (discussion.isGroupDiscussion()) {
                // This assumes a group discussion always has a group id; get() throws otherwise.
                Optional<GroupMemberPermissions> ownPermission = DbManager.getInstance().getGroupMemberPermissionsDao().getOwnPermission(discussion.getGroupId().get());
                allowedToDeleteEverywhere = ownPermission.isPresent() && ((ownPermission.get().hasPermissionRemoteDeleteAnything()
                        || (messageItem.wasSentByMe() && ownPermission.get().hasPermissionEditOrRemoteDeleteOwnMessages())));
            } else {
                allowedToDeleteEverywhere = messageItem.wasSentByMe();
            }

            // Hard delete this message if already wiped
            if (messageItem.getWeakenedMessage() instanceof AbstractUserMessageGenerated<?> userMessage) {
                switch (userMessage.getWipeStatus()) {
                    case WIPED:
                    case REMOTE_DELETED:
                        // Apply the action immediately
                        MessageDeletionHelper.deleteMessagesDbTask(List.of(messageItem.getWeakenedMessage()), false);
                        return;
                    default:
                        // Defer
                }
            }

            ViewControllerHelper.smartUIUpdate(() -> {
                // The popup's callback submits the deletion to the background with the chosen
                // everyWhere flag. The popup is placed at the top center of the nearest Region
                // above the node; if there is none, no popup is shown.
                final DeletePopupInnerController deletePopupInnerController = new DeletePopupInnerController(allowedToDeleteEverywhere, everyWhere -> {
                    AsyncTaskExecutor.submitTask(() -> {
                        MessageDeletionHelper.deleteMessagesDbTask(List.of(messageItem.getWeakenedMessage()), everyWhere);
                    });
                });

                final Optional<Region> firstRegionOpt = NodeUtils.getFirstParentOfType(node, Region.class);
                if (firstRegionOpt.isPresent()) {
                    CustomPopup.loadPopupOnNodeWithPos(deletePopupInnerController.getLayout(), firstRegionOpt.get(), Pos.TOP_CENTER);
                }
            });

        }
    }

    record ReplyAction(MessageItem messageItem) implements Action {
        @Override
        public void run() {
            // Reloads the full user message for the item's kind from its table. System messages,
            // disclaimers and any other kind leave it null and return.
            final AbstractUserMessageGenerated<?> userMessage;
            switch (messageItem.getKind()) {
                case INBOUND: {
                    userMessage = DbManager.getInstance().getInboundMessageDao().get(messageItem.getInboundMessage().getItemId());
                    break;
                }
                case OUTBOUND: {
                    userMessage = DbManager.getInstance().getOutboundMessageDao().get(messageItem.getOutboundMessage().getItemId());
                    break;
                }
                case OWNED: {
                    userMessage = DbManager.getInstance().getOwnedMessageDao().get(messageItem.getOwnedMessage().getItemId());
                    break;
                }
                case SYSTEM:
                case DISCLAIMER:
                default:
                    userMessage = null;
            }

            if (userMessage == null) return;

            // getOrCreate supplies a stable reference to the message, which is stored as the
            // discussion draft's reply target.
            MessageRef messageRef = DbManager.getInstance().getMessageRefDao().getOrCreate(userMessage);
            DiscussionApi.updateDraftReplyTo(messageItem.getDiscussionId(), Optional.of(messageRef));
        }
    }

    record ForwardAction(MessageItem messageItem) implements Action {
        @Override
        public void run() {
            // Attachments are gathered on the background thread; the availability check and the
            // modals run on the UI thread. If any attachment is unavailable, the cannot-forward
            // modal is shown instead of the forward modal.
            if (messageItem.getKind() == MessageKind.DISCLAIMER || messageItem.getKind() == MessageKind.SYSTEM) {
                return;
            }

            AbstractMessageGenerated<?> message = messageItem.getWeakenedMessage();
            if (message instanceof AbstractUserMessageGenerated<?> userMessage) {
                final List<AbstractAttachmentGenerated<?>> attachments = ForwardMessageTask.getAttachmentsForMessage(userMessage);
                ViewControllerHelper.smartUIUpdate(() -> {
                    if (!attachments.stream().allMatch(ForwardMessageTask::isAttachmentAvailable)) {
                        // Deny the forward
                        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(CannotForwardMessageModalController.of(), false));
                        return;
                    }

                    final ForwardMessageModalController controller = new ForwardMessageModalController(userMessage);
                    NCRegistry.getUIActionNC().postNotification(new ModalNotification(controller));
                });

                return;
            }
            // Reached only when the item is neither SYSTEM nor DISCLAIMER and its message is not a
            // user message.
            throw new IllegalStateException("Try to forward system message");


        }
    }

    record EditAction(MessageAndPollItem messageItem, ObjectProperty<Optional<MessageEditionState>> editionStateProperty,
                      Consumer<MessageAndPollItem> show) implements Action {

        @Override
        public void run() {
            // Toggles edit mode for outbound and owned messages. If the edition state already
            // targets this message it is cleared; otherwise it is set to this message and show is
            // called with the item. For example, a second edit on the same outbound message exits
            // edit mode. Other kinds change nothing.
            final Optional<MessageEditionState> editionStateOpt = editionStateProperty.get();
            switch (messageItem.kind) {
                case OUTBOUND: {
                    final Id<OutboundMessage> outboundId = messageItem.getOutboundMessage().getItemId();
                    if (editionStateOpt.isPresent() && editionStateOpt.get().getItemId().equals(outboundId)) {
                        // Exit edit mode
                        editionStateProperty.set(Optional.empty());
                    } else {
                        editionStateProperty.set(Optional.of(MessageEditionState.ofOutbound(outboundId)));
                        show.accept(messageItem);
                    }
                    break;
                }
                case OWNED: {
                    final Id<OwnedMessage> ownedId = messageItem.getOwnedMessage().getItemId();
                    if (editionStateOpt.isPresent() && editionStateOpt.get().getItemId().equals(ownedId)) {
                        // Exit edit mode
                        editionStateProperty.set(Optional.empty());
                    } else {
                        editionStateProperty.set(Optional.of(MessageEditionState.ofOwned(ownedId)));
                        show.accept(messageItem);
                    }
                    break;
                }
            }
        }
    }

    record OpenInfoAction(MessageItem messageItem) implements Action {
        @Override
        public void run() {
            // Inbound and owned messages open the info modal directly. Outbound messages first
            // load their recipient rows on the calling thread.
            final ItemId itemId = messageItem.getItemId().itemId();
            switch (messageItem.getKind()) {
                case INBOUND:
                    ViewControllerHelper.smartUIUpdate(() -> {
                        InfoController infoController = new InfoController(new InfoController.InfoState.InboundMessageInfoState(itemId.inbound));
                        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(infoController, false));
                    });
                    break;
                case OUTBOUND:
                    final List<MessageRecipientInfo> recipientInfos = DbManager.getInstance()
                            .getMessageRecipientInfoDao()
                            .getAllByMessage(itemId.outbound);
                    // Stops at the first recipient whose identity ref belongs to an owned
                    // identity. With three recipients where the second is owned, the modal gets a
                    // count of 3 and true.
                    boolean hasOwnedDevice = false;
                    for (MessageRecipientInfo info : recipientInfos) {
                        final Id<IdentityRef> recipientRefId = info.getRecipientRefId();
                        final IdentityRef identityRef = DbManager.getInstance().getIdentityRefDao().get(recipientRefId);
                        if (identityRef.getOwnedIdentityId().isPresent()) {
                            hasOwnedDevice = true;
                            break;
                        }
                    }
                    // Effectively-final copy so the UI lambda below can capture the flag.
                    final boolean finalHasOwnedDevice = hasOwnedDevice;

                    ViewControllerHelper.smartUIUpdate(() -> {
                        InfoController infoController = new InfoController(new InfoController.InfoState.OutboundMessageInfoState(itemId.outbound, recipientInfos.size(), finalHasOwnedDevice));
                        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(infoController, false));
                    });


                    break;
                case OWNED:
                    ViewControllerHelper.smartUIUpdate(() -> {
                        InfoController infoController = new InfoController(new InfoController.InfoState.OwnedMessageInfoState(itemId.owned));
                        NCRegistry.getUIActionNC().postNotification(ModalNotification.of(infoController, false));
                    });
                    break;
            }
        }
    }

    record CopyAction(MessageItem messageItem) implements Action {
        @Override
        public void run() {
            // Only the body text is copied. A user message without a body copies nothing and shows
            // no toast; system messages and disclaimers return early. The clipboard is accessed
            // through smartUIUpdate, on the UI thread.
            if (messageItem.getKind() == MessageKind.DISCLAIMER || messageItem.getKind() == MessageKind.SYSTEM) {
                // Disclaimer and system messages are not copyable
                return;
            }

            ViewControllerHelper.smartUIUpdate(() -> {
                Clipboard clipboard = Clipboard.getSystemClipboard();

                AbstractMessageGenerated.Interface<?> weakenedMessage = messageItem.getWeakenedMessageInterface();
                if (weakenedMessage instanceof AbstractUserMessageGenerated.Interface<?> message) {
                    if (message.getBody().isPresent()) {
                        ClipboardContent content = new ClipboardContent();
                        content.putString(message.getBody().get());
                        clipboard.setContent(content);

                        Toast.success(ViewControllerHelper.getString("toast_text_copied_to_clipboard_title"), ViewControllerHelper.getString("toast_text_copied_to_clipboard_message"));
                    }
                }
            });
        }
    }

    record ReactToAction(MessageItem messageItem, Node node, DiscussionViewModel discussionViewModel) implements Action {

        @Override
        public void run() {
            // The picker is anchored to the message bubble VBox of the MessageView found around
            // the node; without one, nothing is shown.
            if (messageItem.getKind() == MessageKind.DISCLAIMER || messageItem.getKind() == MessageKind.SYSTEM) {
                // Disclaimer and systems messages are out of scope
                return;
            }

            ViewControllerHelper.smartUIUpdate(() -> {
                final Optional<MessageView> mvOpt = NodeUtils.findNodeAround(node, MessageView.class);
                final Node anchor = mvOpt.map(mv -> mv.messageBubbleVBox).orElse(null);
                if (anchor == null) return;

                // The picker gets its own ReactionViewModel, and also the discussion's
                // scroll-position live data and view model.
                final ReactionViewController reactionsController = new ReactionViewController(
                        new ReactionViewModel(),
                        discussionViewModel.scrollPositionLiveData,
                        discussionViewModel
                );

                reactionsController.showAt(messageItem, anchor);
            });


        }
    }

    record ShowReactionDetailsAction(MessageItem messageItem, DiscussionViewModel discussionViewModel) implements Action {

        @Override
        public void run() {
            // Builds the details controller and posts the modal on the thread that runs this
            // action, without going through smartUIUpdate.
            final ReactionsDetailsModalController controller = new ReactionsDetailsModalController(messageItem, discussionViewModel);
            NCRegistry.getUIActionNC().postNotification(ModalNotification.of(controller, false));
        }
    }

    record SaveAllAttachmentAction(MessageItem messageItem, DiscussionViewModel discussionViewModel) implements Action {
        @Override
        public void run() {
            // Once the user has picked a save mode: CANCEL stops; otherwise the attachments are
            // read, and a null or empty list stops too. ZIP writes one archive, and any other mode
            // saves each file separately.
            AttachmentSaveUtils.askSaveMode(mode -> {
                if (mode == SaveModeModalController.SaveMode.CANCEL) {
                    return;
                }

                List<? extends AbstractAttachmentGenerated<?>> attachments = getAttachments();
                if (attachments == null || attachments.isEmpty()) {
                    return;
                }

                if (mode == SaveModeModalController.SaveMode.ZIP) {
                    AttachmentSaveUtils.saveAsZip(attachments);
                } else {
                    AttachmentSaveUtils.saveIndividually(attachments);
                }
            });
        }

        private List<? extends AbstractAttachmentGenerated<?>> getAttachments() {
            // Reads the current attachment list of the message from the view model's live data for
            // its kind, casting the message interface to that kind to get its id. System messages
            // and disclaimers have no attachments.
            final AbstractMessageGenerated.Interface<?> msg = messageItem.getWeakenedMessageInterface();
            return switch (messageItem.getKind()) {
                case INBOUND -> discussionViewModel.getInboundAttachmentLiveDataPerMessage().getCurrentValue(((InboundMessageGenerated.Interface) msg).getItemId());
                case OUTBOUND -> discussionViewModel.getOutboundAttachmentLiveDataPerMessage().getCurrentValue(((OutboundMessageGenerated.Interface) msg).getItemId());
                case OWNED -> discussionViewModel.getOwnedAttachmentLiveDataPerMessage().getCurrentValue(((OwnedMessageGenerated.Interface) msg).getItemId());
                case SYSTEM, DISCLAIMER -> List.of();
            };
        }
    }

    // endregion


}
