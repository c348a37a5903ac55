package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.attachment.tasks.DeleteDraftAttachmentsDbTask;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.message.tasks.DraftsBackupTask;
import io.olvid.windows.messenger.engine.helpers.message.tasks.SetDraftJsonExpirationTask;
import io.olvid.windows.messenger.fx.custom_components.icon.SvgSizeable;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview.DraftPreviewAttachment;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention.MentionPicker;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention.MentionUtils;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention.MentionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.preview.DraftLinkPreview;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.reply.ReplyController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.reaction.ReactionPalette;
import io.olvid.windows.messenger.fx.discussions.discussion_view.reaction.ReactionPaletteDelegate;
import io.olvid.windows.messenger.fx.discussions.discussion_view.reaction.ReactionViewModel;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.framework.animation.ScrollTransition;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.licence_activation.ReactivateDeviceController;
import io.olvid.windows.messenger.fx.misc.ClipboardDelegate;
import io.olvid.windows.messenger.fx.misc.ImageHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.EditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichToolBarController;
import io.olvid.windows.messenger.fx.misc.richtextfx.ScrollableEditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.fx.modal.ephemeral_message.EphemeralMessageModalController;
import io.olvid.windows.messenger.fx.modal.ephemeral_message.EphemeralMessageModalModel;
import io.olvid.windows.messenger.fx.modal.message_infos.view.HBoxList;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.DiscussionInfoWithState;
import io.olvid.windows.messenger.livedata.info.MessageRefInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.ImageUtils;
import io.olvid.windows.messenger.misc.ThrottledConsumer;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.AccessibleRole;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

import javax.imageio.ImageIO;

/**
 * Composer for the selected discussion. It holds the rich text input with mentions, the draft
 * attachment strip, the reply header, the link preview and the ephemeral settings. Drafts are
 * saved and restored for each discussion, and the composer is replaced by a notice while the
 * selected profile is inactive. Pasted files and images become draft attachments through the
 * clipboard delegate.
 */
public class MessageComposerController extends BaseViewController
    implements ClipboardDelegate.MultiFilesAndImage, RichStyledConfiguration {
  /**
   * Shared by every composer instance, so the ephemeral toggle carries over when the selected
   * discussion changes. Each instance's ephemeralEnabled is bound to it.
   */
  private static final BooleanProperty EPHEMERAL_MODE_GLOBAL =
      new SimpleBooleanProperty(false);
  public final HBoxList<OutboundAttachment, DraftPreviewAttachment>
      attachment_hbox;
  private final LiveDataListener<Integer>
      remainingDraftAttachmentToCreateListener;
  private final DiscussionViewModel discussionViewModel;
  private final BooleanProperty allDraftAttachmentsReady =
      new SimpleBooleanProperty(true);
  private final VBox root = new VBox();
  private final VBox messageComposerRoot = new VBox();
  private final HBox ephemeralMessageConfig = new HBox();
  private final StackPane toolbar_container = new StackPane();
  private final StackPane link_preview_container = new StackPane();
  private final StackPane reply_container = new StackPane();
  private final StackPane message_input_container = new StackPane();
  private final StackPane attachment_container = new StackPane();
  private static final double DRAFT_STRIP_HEIGHT_BUFFER = 24.0;
  private static final double DRAFT_STRIP_RESERVED_HEIGHT = 90.0;
  public final ScrollPane attachment_scrollpane = new ScrollPane();
  private final Button attachment_previous = new Button();
  private final Button attachment_next = new Button();
  private final Button more_button = new Button();
  private final Button emojiButton = new Button();
  private final Button send_button = new Button();
  private final ToggleButton ephemeral_settings_button = new ToggleButton();
  private final StackPane ephemeralButtonWrapper =
      new StackPane(ephemeral_settings_button);
  private final Tooltip ephemeralDisabledTooltip = new Tooltip(
      ViewControllerHelper.getString("ephemeral_disabled_keycloak_managed"));
  private final HBox messageSenderHbox = new HBox();
  private final Label ephemeralMessage = new Label();
  private final Hyperlink ephemeralMessageConfigLink =
      new Hyperlink(ViewControllerHelper.getString(
          "ephemeral_send_message_config_link"));
  private final HBox imposedEphemeralBar = new HBox(6);
  private final Label imposedEphemeralLabel = new Label();
  private boolean currentDiscussionKeycloakManaged = false;
  private final BooleanProperty profileInactive = new SimpleBooleanProperty(
      false);
  private final HBox inactiveProfileBar = new HBox(8);
  private final Label inactiveProfileLabel = new Label();
  private final LiveDataListener<Optional<OwnedIdentityInfo>>
      selectedIdentityListener = (newValue, oldValue) -> {
        // A null value or an empty Optional counts as active. The composer is only swapped out
        // when an identity is present and reports inactive.
        boolean active = newValue == null
            || newValue.map(OwnedIdentityInfo::isActive).orElse(true);
        ViewControllerHelper.smartUIUpdate(
            () -> profileInactive.set(!active));
      };
  /**
   * Re-queries the customization whenever the selected discussion changes. It yields no source
   * while nothing is selected.
   */
  private final LiveData<DiscussionCustomization> reactiveSelectedCustomization =
      LiveDataFactory.switchMap(
          DiscussionSelectionModel.getInstance()
              .getSelectedDiscussionLiveData(),
          d
          -> d == null
              ? null
              : LiveDataFactory.buildDbLiveDataItem(
                  DiscussionCustomization.class,
                  ()
                      -> DbManager.getInstance()
                             .getDiscussionCustomizationDao()
                             .getDiscussionCustomization(d.getItemId())));
  private final LiveDataListener<DiscussionCustomization>
      reactiveCustomizationListener = this::onReactiveCustomizationChanged;
  private final BooleanProperty ephemeralEnabled =
      new SimpleBooleanProperty(false);
  private final MessageComposerModel messageComposerModel =
      new MessageComposerModel();
  private ScrollableEditableStyledArea messageInput;
  private final MentionViewModel mentionViewModel = new MentionViewModel();
  private MentionPicker mentionPicker;
  private StringBinding mentionTextWatcher;
  private final DraftAttachmentsViewModel draftAttachmentsViewModel;
  private ReplyController replyController;
  /**
   * Remember which key each listener was registered under so it can be removed from that same key
   * later.
   */
  private Optional<Id<MessageRef>> messageRefListenerKey = Optional.empty();
  private Optional<Id<ContactRef>> contactListenerKey = Optional.empty();
  private final LiveDataListener<ContactInfoLiveData.ContactInfoState>
      contactListener =
          (newValue, oldValue) -> { replyController.set(newValue); };
  private ThrottledConsumer linkPreviewFetcher;
  private DraftLinkPreview draftLinkPreview;
  private final LiveDataListener<Optional<OutboundAttachment>>
      draftLinkPreviewListener = this::onDraftLinkPreviewChanged;
  private final BooleanProperty extendedComposer =
      new SimpleBooleanProperty(false);
  private static final double MIN_HEIGHT = 20.0;
  private static final double REDUCE_MAX_HEIGHT = 100.0;
  private static final double EXTENDED_MAX_HEIGHT = 240.0;
  private ReactionPalette emojiPalette;
  private final EphemeralMessageModalModel ephemeralMessageModalModel =
      new EphemeralMessageModalModel();
  private final BooleanProperty sendingMessage =
      new SimpleBooleanProperty(false);
  private final LiveDataListener<Discussion> selectedDiscussionListener =
      this::onCurrentDiscussionChanged;
  private final LiveDataListener<Optional<DiscussionCustomization>>
      discussionCustomizationListener = (newDcOpt, oldDcOpt) -> {
        // A missing customization leaves the modal values from the previous update in place.
        if (newDcOpt == null || newDcOpt.isEmpty())
          return;
        var dc = newDcOpt.get();
        ViewControllerHelper.smartUIUpdate(() -> {
          ephemeralMessageModalModel.setReadOnce(dc.isPrefDefaultSettingReadOnce());
          ephemeralMessageModalModel.visibilityDurationSecondsProperty().set(
              dc.getPrefDefaultSettingVisibilityDuration().orElse(null));
          ephemeralMessageModalModel.existenceDurationSecondsProperty().set(
              dc.getPrefDefaultSettingExistenceDuration().orElse(null));

          updateEphemeralMessageText();

          // Re-apply expiration to the CURRENT draft with the new modal values
          var discussion = DiscussionSelectionModel.getInstance()
                               .getSelectedDiscussionLiveData()
                               .getValue();
          // Keeps the current draft in step with the new defaults. With the shared toggle off, the
          // draft's expiration is cleared with false and null durations.
          if (discussion != null) {
            if (isGlobalEphemeralEnabled()) {
              ensureEphemeralDraftIfEnabled(discussion);
            } else {
              AsyncTaskExecutor.submitTask(
                  new SetDraftJsonExpirationTask(discussion, false, null, null));
            }
          }
        });
      };
  private final LiveDataListener<Optional<MessageRefInfo>> messageRefListener =
      (newMsg, oldMsg) -> {
        if (newMsg.isEmpty()) {
          ViewControllerHelper.smartUIUpdate(
              () -> ViewControllerHelper.hideNode(reply_container));
          return;
        }
        // Skips updates that carry the same reply content, so the header is not refilled and focus
        // is not grabbed again.
        if (DiffUtils.areContentTheSame(newMsg, oldMsg))
          return;

        var m = newMsg.get();
        replyController.set(m);

        if (m.inboundMessage().isPresent()
            && m.inboundMessage().get().getSenderId().isPresent()) {
          var newSender = m.inboundMessage().get().getSenderId().get();
          // When the replied-to sender changes, the listener is moved from the previous sender's
          // key to the new one.
          if (contactListenerKey.isPresent()
              && !contactListenerKey.get().equals(newSender)) {
            DbCache.getInstance().contactRefInfoMapLiveData.removeListener(
                contactListenerKey.get(), contactListener);
          }
          DbCache.getInstance().contactRefInfoMapLiveData.addListener(
              newSender, contactListener);
          contactListenerKey = Optional.of(newSender);
        } else if (m.outboundMessage().isPresent() || m.ownedMessage().isPresent()) {
          if (contactListenerKey.isPresent()) {
            DbCache.getInstance().contactRefInfoMapLiveData.removeListener(
                contactListenerKey.get(), contactListener);
            contactListenerKey = Optional.empty();
          }
          replyController.setOwnedIdentity();
        }
        ViewControllerHelper.smartUIUpdate(() -> {
          ViewControllerHelper.showNode(reply_container);
          messageInput.requestFocus();
        });
      };

  public MessageComposerController(DiscussionViewModel discussionViewModel) {
    this.discussionViewModel = discussionViewModel;
    // toggle root classes
    ephemeralEnabled.addListener((observableValue) -> {
      if (ephemeralEnabled.get()) {
        this.messageComposerRoot.getStyleClass().add(
            "input-text-container-ephemeral");
        ephemeralMessageConfig.setVisible(true);
        ephemeralMessageConfig.setManaged(true);
        updateEphemeralMessageText();
      } else {
        this.messageComposerRoot.getStyleClass().remove(
            "input-text-container-ephemeral");
        ephemeralMessageConfig.setVisible(false);
        ephemeralMessageConfig.setManaged(false);
      }
    });

    // Order matters: the toolbar, send button and mention picker below all use messageInput, which
    // only exists after initMessageInput.
    initializeLayout();
    initMessageInput();

    // Draft attachment handling
    this.draftAttachmentsViewModel = new DraftAttachmentsViewModel();
    this.attachment_hbox =
        new HBoxList<>(DraftPreviewAttachment.class,
            discussionViewModel::getDraftPreview);
    attachment_hbox.setPadding(new Insets(7, 16, 2, 16));
    attachment_hbox.setSpacing(12.0);
    attachment_scrollpane.getStyleClass().add("c-scroll-pane");
    attachment_scrollpane.setContent(attachment_hbox);
    attachment_hbox.plug(draftAttachmentsViewModel.getPureDraftAttachment());
    // The maximum tracks the peak of the current batch. It rises whenever the remaining count
    // grows and resets only when the count reaches 0. Example: 8 queued sets max 8; dropping to 3
    // keeps max 8; reaching 0 resets it.
    this.remainingDraftAttachmentToCreateListener = (newValue, oldValue) -> {
      ViewControllerHelper.smartUIUpdate(() -> {
        draftAttachmentsViewModel.setAttachmentCountProperty(newValue);
        if (newValue == 0) {
          draftAttachmentsViewModel.setMaxAttachmentToDownload(0);
        }
        // A missing previous value counts as 0, so the first non-zero value always raises the
        // maximum.
        int old = Objects.requireNonNullElse(oldValue, 0);
        if (newValue > old) {
          draftAttachmentsViewModel.setMaxAttachmentToDownload(newValue);
        }
      });
    };
    DiscussionSelectionModel.getInstance()
        .getRemainingDraftAttachmentToCreate()
        .addListener(remainingDraftAttachmentToCreateListener);

    // Setup components
    initToolBar();
    initAttachmentContainer();
    handleScrollButton();
    initSendButton();
    initMoreButton();
    initEmojiButton();
    initReply();
    initDraftLinkPreview();

    // listen to modal config changes to refresh the message text
    ephemeralMessageModalModel.existenceDurationSecondsProperty().addListener(
        (observable, oldValue, newValue) -> {
          if (ephemeralEnabled.get()) {
            updateEphemeralMessageText();
          }
        });
    ephemeralMessageModalModel.visibilityDurationSecondsProperty().addListener(
        (observable, oldValue, newValue) -> {
          if (ephemeralEnabled.get()) {
            updateEphemeralMessageText();
          }
        });
    ephemeralMessageModalModel.readOnceProperty().addListener(
        (observable, oldValue, newValue) -> {
          if (ephemeralEnabled.get()) {
            updateEphemeralMessageText();
          }
        });
    ephemeralMessageConfigLink.setOnMouseClicked(v -> {
      NCRegistry.getUIActionNC().postNotification(
          ModalNotification.of(
              new EphemeralMessageModalController(ephemeralMessageModalModel),
              false));
    });
    ephemeral_settings_button.setOnMouseClicked((v) -> {
      var discussion = DiscussionSelectionModel.getInstance()
                           .getSelectedDiscussionLiveData()
                           .getValue();
      boolean newState = !EPHEMERAL_MODE_GLOBAL.get();
      EPHEMERAL_MODE_GLOBAL.set(newState);

      if (newState) {
        ensureEphemeralDraftIfEnabled(discussion);
      } else {
        AsyncTaskExecutor.submitTask(
            new SetDraftJsonExpirationTask(discussion, false, null, null));
      }
    });
    // The binding is set after the style listener above is installed. If another composer has
    // already turned the shared flag on, this one picks up the ephemeral style and text straight
    // away.
    ephemeralEnabled.bind(EPHEMERAL_MODE_GLOBAL);
    DiscussionSelectionModel.getInstance()
        .getSelectedDiscussionLiveData()
        .addListener(selectedDiscussionListener);

    // React to keycloak group ephemeral settings (real-time via LiveData)
    DiscussionSelectionModel.getInstance()
        .getSelectedDiscussionCustomizationLiveData()
        .addListener(discussionCustomizationListener);
    reactiveSelectedCustomization.addListener(reactiveCustomizationListener);

    // Disable composer when identity is not active AND re-enable it when it
    // becomes active again.
    SelectedOwnedIdentitySingleton.getInstance().addListener(
        selectedIdentityListener);

    bindLifecycle();
  }

  /**
   * Initialises the message composer layout, configuring spacing, visibility, and styling for:
   *
   * <ul>
   *   <li>Link preview container</li>
   *   <li>Toolbar, input, reply, and attachment containers</li>
   *   <li>Attachment navigation buttons</li>
   *   <li>Message input row, emoji, ephemeral settings, and send button</li>
   *   <li>Ephemeral message configuration elements</li>
   * </ul>
   *
   * Applies padding, alignment, style classes, and manages visibility/size bindings.
   */

  public void initializeLayout() {
    link_preview_container.setVisible(false);
    link_preview_container.setManaged(false);
    toolbar_container.setPadding(new Insets(0, 12, 12, 12));
    link_preview_container.setPadding(new Insets(0, 12, 12, 12));
    reply_container.setPadding(new Insets(0, 12, 12, 12));
    message_input_container.setPadding(new Insets(0, 16, 0, 16));
    VBox.setVgrow(attachment_container, Priority.SOMETIMES);
    attachment_scrollpane.setPrefWidth(100.0);
    attachment_scrollpane.getStyleClass().add("scroll-pane-attachment");
    StackPane.setAlignment(attachment_scrollpane, Pos.CENTER);
    attachment_previous.setMnemonicParsing(false);
    attachment_previous.setPrefHeight(40.0);
    attachment_previous.setPrefWidth(40.0);
    attachment_previous.setTranslateX(8.0);
    StackPane.setAlignment(attachment_previous, Pos.TOP_LEFT);
    var attachmentPreviousIcon = new SvgSizeable();
    attachmentPreviousIcon.getStyleClass().addAll(
        "icon-small", "svg-arrow-left");
    attachment_previous.setGraphic(attachmentPreviousIcon);
    attachment_previous.getStyleClass().addAll("c-button", "c-button--circle-sm",
        "c-button--secondary", "shadow-middle");
    StackPane.setMargin(attachment_previous, new Insets(15, 0, 7, 0));
    attachment_next.setMnemonicParsing(false);
    attachment_next.setPrefHeight(40.0);
    attachment_next.setPrefWidth(40.0);
    attachment_next.setTranslateX(-8.0);
    StackPane.setAlignment(attachment_next, Pos.TOP_RIGHT);
    var attachmentNextIcon = new SvgSizeable();
    attachmentNextIcon.getStyleClass().addAll("icon-small", "svg-arrow-right");
    attachment_next.setGraphic(attachmentNextIcon);
    attachment_next.getStyleClass().addAll("c-button", "c-button--circle-sm",
        "c-button--secondary", "shadow-middle");
    StackPane.setMargin(attachment_next, new Insets(15, 0, 7, 0));
    VBox.setMargin(attachment_container, new Insets(9, 0, 14, 0));
    attachment_container.getChildren().addAll(
        attachment_scrollpane, attachment_previous, attachment_next);
    Node moreIcon =
        FxIcons.icon(FxIcons.PLUS(), 24.0, 32.0, 24.0, 32.0);
    moreIcon.getStyleClass().add("fx-icon--secondary");
    more_button.setGraphic(moreIcon);
    more_button.getStyleClass().addAll("c-button");
    Region r = new Region();
    HBox.setHgrow(r, Priority.ALWAYS);
    ephemeral_settings_button.setMnemonicParsing(false);
    Node ephemeralIcon =
        FxIcons.icon(FxIcons.AVG_PACE(), 24.0, 24.0, 24.0, 24.0);
    ephemeralIcon.getStyleClass().add("fx-icon--secondary");
    ephemeral_settings_button.setGraphic(ephemeralIcon);
    ephemeral_settings_button.getStyleClass().addAll("c-button");
    // The wrapper is the tooltip target, since the button itself may be
    // disabled.
    ephemeralButtonWrapper.setPickOnBounds(true);
    ephemeralDisabledTooltip.setShowDelay(Duration.millis(300));
    HBox.setMargin(ephemeralButtonWrapper, new Insets(0, 8, 0, 0));
    send_button.setDefaultButton(true);
    send_button.setDisable(true);
    send_button.getStyleClass().addAll("c-button", "c-button--primary");
    ButtonSizeHelper.applyWithPadding(send_button, ButtonSizeHelper.Size.SM_WIDE);
    messageSenderHbox.setAlignment(Pos.CENTER_RIGHT);
    messageSenderHbox.getStyleClass().add("sender-pane");
    messageSenderHbox.getChildren().addAll(
        more_button, emojiButton, r, ephemeralButtonWrapper, send_button);
    VBox.setMargin(messageSenderHbox, new Insets(0, 16, 16, 16));
    messageComposerRoot.setPadding(new Insets(12, 0, 0, 0));
    messageComposerRoot.getStyleClass().addAll("input-text-container");
    messageComposerRoot.getChildren().addAll(toolbar_container,
        link_preview_container, reply_container, message_input_container,
        attachment_container, messageSenderHbox);
    // ephemeral config
    ephemeralMessageConfigLink.getStyleClass().add("u-link");
    ephemeralMessage.getStyleClass().add("u-text-secondary");
    ephemeralMessage.setWrapText(true);
    ephemeralMessage.setMinWidth(0);
    // Leaves 140 px of the composer width for the configuration link beside the text.
    ephemeralMessage.maxWidthProperty().bind(
        messageComposerRoot.widthProperty().subtract(140));
    ephemeralMessageConfig.setVisible(false);
    ephemeralMessageConfig.setManaged(false);
    ephemeralMessageConfig.setAlignment(Pos.CENTER);
    ephemeralMessageConfig.getChildren().addAll(
        ephemeralMessage, ephemeralMessageConfigLink);

    // Keycloak-managed ephemeral banner (visible when a group has imposed
    // settings)
    imposedEphemeralBar.setAlignment(Pos.CENTER);
    imposedEphemeralBar.setVisible(false);
    imposedEphemeralBar.setManaged(false);
    Node imposedEphemeralIcon = FxIcons.icon(FxIcons.AVG_PACE(), 16.0, 24.0);
    imposedEphemeralIcon.getStyleClass().add("fx-icon--text-secondary");
    imposedEphemeralLabel.getStyleClass().add("u-text-secondary");
    imposedEphemeralLabel.setWrapText(true);
    imposedEphemeralLabel.setMinWidth(0);
    // Leaves 60 px of the composer width for the icon and spacing.
    imposedEphemeralLabel.maxWidthProperty().bind(
        messageComposerRoot.widthProperty().subtract(60));
    var imposedEphemeralTooltip = new Tooltip(
        ViewControllerHelper.getString("ephemeral_disabled_keycloak_managed"));
    imposedEphemeralTooltip.setShowDelay(Duration.millis(300));
    Tooltip.install(imposedEphemeralBar, imposedEphemeralTooltip);
    imposedEphemeralBar.getChildren().addAll(
        imposedEphemeralIcon, imposedEphemeralLabel);

    // Inactive-profile notice: visible while the selected owned identity is
    // deactivated.
    inactiveProfileBar.setAlignment(Pos.CENTER_LEFT);
    inactiveProfileBar.setPadding(new Insets(10, 16, 10, 16));
    inactiveProfileBar.getStyleClass().add("c-composer-inactive-bar");
    var inactiveIcon = FxIcons.icon(FxIcons.DANGER(), 18.0, 56.0, 18.0, 56.0);
    inactiveIcon.getStyleClass().add("fx-icon--danger");
    inactiveProfileLabel.setText(
        ViewControllerHelper.getString("composer_inactive_profile"));
    inactiveProfileLabel.getStyleClass().add("u-text-danger");
    inactiveProfileLabel.setWrapText(true);
    inactiveProfileLabel.setMinWidth(0);
    inactiveProfileLabel.setMaxWidth(Double.MAX_VALUE);
    HBox.setHgrow(inactiveProfileLabel, Priority.ALWAYS);
    var reactivateLink = new Hyperlink(
        ViewControllerHelper.getString("composer_inactive_reactivate"));
    reactivateLink.getStyleClass().add("u-link");
    // NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so the link never shrinks below its text while
    // the label wraps.
    reactivateLink.setMinWidth(Double.NEGATIVE_INFINITY);
    reactivateLink.setOnAction(event -> openReactivateProfile());
    inactiveProfileBar.getChildren().addAll(
        inactiveIcon, inactiveProfileLabel, reactivateLink);
    // The notice and the composer use opposite conditions, so exactly one of them takes space at a
    // time.
    inactiveProfileBar.visibleProperty().bind(profileInactive);
    inactiveProfileBar.managedProperty().bind(profileInactive);

    // swap the composer out while the profile is inactive (the notice replaces
    // it instead of just disabling the send button); visible === managed
    messageComposerRoot.visibleProperty().bind(profileInactive.not());
    messageComposerRoot.managedProperty().bind(profileInactive.not());

    // Top to bottom: local ephemeral text, imposed banner, inactive-profile notice, then the
    // composer.
    root.getChildren().addAll(ephemeralMessageConfig, imposedEphemeralBar,
        inactiveProfileBar, messageComposerRoot);
  }

  /**
   * Opens the profile-reactivation dialog for the currently selected owned
   * identity.
   */
  private void openReactivateProfile() {
    SelectedOwnedIdentitySingleton.getInstance()
        .getSelectedOwnedIdentityInfo()
        .map(OwnedIdentityInfo::bytesOwnedIdentity)
        .ifPresent(owned
                   -> NCRegistry.getUIActionNC().postNotification(
                       ModalNotification.of(
                           new ReactivateDeviceController(owned), false)));
  }

  @Override
  public void initialize(URL location, ResourceBundle resources) {
    super.initialize(location, resources);
  }

  /**
   * Handles a list of newly selected files by backing up the draft (text and pending files) for the selected discussion.
   *
   * <p>Files that are directories will be ignored. If the file list is empty or {@code null},
   * the method does nothing.</p>
   * @param files List of files to include in the draft backup task.
   */

  public void handleNewFiles(List<File> files) {
    // A null or empty list does nothing.
    if (files == null || files.isEmpty()) {
      return;
    }
    // Directories are dropped. If only directories were chosen, the task still runs with an empty
    // file list and saves the text and mentions.
    files = files.stream().filter(file -> !file.isDirectory()).toList();
    Discussion discussion =
        DiscussionSelectionModel.getInstance()
            .getSelectedDiscussionLiveData()
            .getValue();
    AsyncTaskExecutor.submitTask(new DraftsBackupTask(
        discussion.getItemId(), getTrimmedMsgInput(),
        currentDraftMentions(),
        files));
  }

  @Override
  public void importFiles(List<File> files) {
    handleNewFiles(files);
  }

  @Override
  public void importImage(Image image) {
    try {
      // The pasted image is re-encoded as PNG bytes. A write failure is logged and nothing is
      // imported.
      BufferedImage bufferedImage = SwingFXUtils.fromFXImage(image, null);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ImageIO.write(bufferedImage, "png", baos);
      importImage(ImageUtils.MimeType.PNG, baos.toByteArray());
    } catch (IOException e) {
      logger.error("Cannot copy pasted image", e);
    }
  }

  /**
   * Imports an image for the currently selected discussion and triggers a draft backup task.
   *
   * <p>If no discussion is currently selected, the method returns.</p>
   * @param mimeType MIME type of the image to import.
   * @param bytes Raw byte content of the image.
   */

  @Override
  public void importImage(ImageUtils.MimeType mimeType, byte[] bytes) {
    Optional<DiscussionInfoWithState> discussionInfoWithState =
        discussionViewModel.getDbSelectedDiscussion().getValue();
    // No selected discussion means the image is not imported.
    if (discussionInfoWithState.isEmpty()) {
      return;
    }
    Id<Discussion> id = discussionInfoWithState.get().info().id();

    AsyncTaskExecutor.submitTask(new DraftsBackupTask(
        id, this.getTrimmedMsgInput(),
        currentDraftMentions(),
        new DraftsBackupTask.DataInputStruct(bytes, mimeType.value)));
  }

  @Override
  public Region getLayout() {
    return root;
  }

  /**
   * Called when the composer layout is attached to the scene.
   *
   * <p>Registers a listener on the link preview draft attachment so changes to it can be handled.</p>
   */

  @Override
  public void onLayoutAttached() {
    draftAttachmentsViewModel.getLinkPreviewDraftAttachment().addListener(
        draftLinkPreviewListener);
  }

  /**
   * Called when the layout is detached from the scene.
   *
   * <p>Removes the listener previously registered for link preview draft attachments.</p>
   */

  @Override
  public void onLayoutDetached() {
    draftAttachmentsViewModel.getLinkPreviewDraftAttachment().removeListener(
        draftLinkPreviewListener);
  }

  @Override
  public void destroy() {
    DiscussionSelectionModel.getInstance()
        .getSelectedDiscussionLiveData()
        .removeListener(selectedDiscussionListener);
    reactiveSelectedCustomization.removeListener(
        reactiveCustomizationListener);
    SelectedOwnedIdentitySingleton.getInstance().removeListener(
        selectedIdentityListener);
    if (mentionPicker != null) {
      mentionPicker.destroy();
    }
  }

  public String getTrimmedMsgInput() {
    // A null text is treated as an empty message.
    String text = messageInput.getText();
    if (text != null) {
      return text.trim();
    }
    return "";
  }

  /** The current composer's mentions, used for draft backup. */
  private List<JsonUserMention> currentDraftMentions() {
    return mentionViewModel.mentions();
  }

  /**
   * Re-materialises persisted mention spans as styled chips in the composer
   * (the body text is already there; this only restores chip rendering).
   */
  private void applyDraftMentions(List<JsonUserMention> mentions) {
    // Nothing to restore for a null or empty list.
    if (mentions == null || mentions.isEmpty())
      return;
    int bodyLen = messageInput.getContent().getLength();
    for (var mention : mentions) {
      // Clamps each stored range into the current body so a shorter text cannot push styles out of
      // bounds. Example: with 10 characters, 8..15 becomes 8..10, and 12..14 becomes 10..10 and is
      // skipped.
      int rs = Math.max(0, Math.min(mention.getRangeStart(), bodyLen));
      int re = Math.max(rs, Math.min(mention.getRangeEnd(), bodyLen));
      if (re <= rs)
        continue;
      boolean isEveryone = JsonUserMention.isMentionEveryone(mention);
      var style = new SegmentStyle.Style.Mention(
          mention.getUserIdentifier(), isEveryone, re - rs);
      messageInput.getContent().addStyle(rs, re, Optional.of(style),
          Optional.empty());
    }
    mentionViewModel.updateMentions(messageInput.getContent(), -2);
  }

  /**
   * Initializes the link preview component.
   *
   * <p>Creates the {@link DraftLinkPreview}, binds its width to the message composer width,
   * sets close/cancel actions, adds it to the link preview container, and constructs
   * a {@link ThrottledConsumer} to fetch open graph data for links.</p>
   */

  private void initDraftLinkPreview() {
    this.draftLinkPreview = new DraftLinkPreview(
        discussionViewModel.getOpenGraphLruCache(),
        messageComposerRoot.widthProperty());
    // Runs as a background task. It deletes the link-preview draft attachment only if one is still
    // present when the task runs.
    this.draftLinkPreview.setCloseAction(
        () -> AsyncTaskExecutor.submitTask(() -> {
          if (draftAttachmentsViewModel.getLinkPreviewDraftAttachment()
                  .getValue()
                  .isPresent()) {
            new DeleteDraftAttachmentsDbTask(
                draftAttachmentsViewModel.getLinkPreviewDraftAttachment()
                    .getValue()
                    .get())
                .run();
          }
        }));
    link_preview_container.getChildren().add(draftLinkPreview);
    // Each detected link is passed here; the fetch uses the input text as it stands at that
    // moment.
    linkPreviewFetcher = new ThrottledConsumer(
        (last)
            -> draftAttachmentsViewModel.fetchOpenGraph(
                getTrimmedMsgInput(), last),
        "app-link-preview-fetcher", 300);
  }

  /**
   * Handles changes to the currently selected discussion in the UI.
   *
   * <p>Ensures that the draft text from the previous discussion is saved via a
   * {@link DraftsBackupTask}, and restores the draft for the new discussion. If no draft exists
   * in memory or the database, the input is cleared. Also updates ephemeral message UI based on
   * the discussion's {@link DiscussionCustomization} settings.</p>
   *
   * @param newDiscussion The newly selected {@link Discussion}, or null if selection is cleared.
   * @param oldDiscussion The previously selected {@link Discussion}, or null if none was selected.
   */

  private void onCurrentDiscussionChanged(Discussion newDiscussion,
      Discussion oldDiscussion) {
      // Re-selecting the same discussion keeps the input untouched.
      if (newDiscussion == null || newDiscussion.equals(oldDiscussion))
        return;

      // Determine Keycloak-managed status for the new discussion; the imposed
      // expiration is read from its DiscussionCustomization.
      boolean keycloakManagedGroup = false;
      if (newDiscussion.getGroupId().isPresent()) {
        var group = DbManager.getInstance().getGroupDao().get(newDiscussion.getGroupId().get());
        keycloakManagedGroup = group != null && group.isKeycloakManaged();
      }
      final boolean finalIsKeycloak = keycloakManagedGroup;
      // Read later by onReactiveCustomizationChanged, which has no discussion of its own.
      currentDiscussionKeycloakManaged = keycloakManagedGroup;
      Optional<JsonExpiration> imposedExp = Optional.empty();
      if (keycloakManagedGroup) {
        DiscussionCustomization dc =
            DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(newDiscussion.getItemId());
        if (dc != null) {
          imposedExp = Optional.ofNullable(dc.getExpirationJson());
        }
      }
      final Optional<JsonExpiration> imposedExpiration = imposedExp;
      ViewControllerHelper.smartUIUpdate(() -> {
        // Disable the ephemeral toggle for Keycloak-managed groups and force
        // the global ephemeral flag off.
        ephemeral_settings_button.setDisable(finalIsKeycloak);
        if (finalIsKeycloak) {
          Tooltip.install(ephemeralButtonWrapper, ephemeralDisabledTooltip);
          // This flag is shared, so turning it off here also turns ephemeral mode off for later
          // non-managed discussions.
          EPHEMERAL_MODE_GLOBAL.set(false);
        } else {
          Tooltip.uninstall(ephemeralButtonWrapper, ephemeralDisabledTooltip);
        }
        // Show persistent banner when Keycloak imposes settings
        updateImposedEphemeralBanner(finalIsKeycloak, imposedExpiration);
      });

      // This backup must stay ahead of the restore step below, which replaces the input text. Only
      // the text and mentions are saved; files belong to the draft already. Discussions that can
      // no longer post are not saved.
      if (oldDiscussion != null) {
        // back up the previous discussion's draft if it can still post
        if (oldDiscussion.canPostMessage()) {
          // only back up draft text and mentions, no pending attachments
          ViewControllerHelper.smartUIUpdate(
              () -> AsyncTaskExecutor.submitTask(
                  new DraftsBackupTask(oldDiscussion.getItemId(),
                      getTrimmedMsgInput(), currentDraftMentions(),
                      Collections.emptyList())));
        }
      }

      // Each conversation has its own mention candidate set: drop the cache
      // and preload the new one.
      if (mentionPicker != null) {
        mentionPicker.resetCandidateCache();
        mentionPicker.preloadCandidates();
      }

      // A discussion with neither a contact nor a group has no draft to restore, so the input and
      // mentions are emptied.
      if (!newDiscussion.getContactId().isPresent()
          && !newDiscussion.getGroupId().isPresent()) {
        // Pas de brouillon possible : purger les mentions et effacer dans la
        // même tâche UI.
        ViewControllerHelper.smartUIUpdate(() -> {
          mentionViewModel.clear();
          messageInput.setText(null);
        });
      } else {
        // The memory cache and the database fallback are read under the lock that guards
        // draftPerDiscussion, so mentionsPerDiscussion stays consistent with it.
        synchronized (DraftsBackupTask.draftPerDiscussion) {
          Optional<String> body;
          List<JsonUserMention> draftMentions;
          if (DraftsBackupTask.draftPerDiscussion.containsKey(
                  newDiscussion.getItemId())) {
            body = DraftsBackupTask.draftPerDiscussion.get(
                newDiscussion.getItemId());
            draftMentions = DraftsBackupTask.mentionsPerDiscussion.getOrDefault(
                newDiscussion.getItemId(), List.of());
          } else {
            // get draft message from DB
            Optional<OutboundMessage> outboundMessage =
                DbManager.getInstance()
                    .getOutboundMessageDao()
                    .getDiscussionDraftMessage(newDiscussion.getItemId());
            // A database hit is cached even when its body is empty. Mentions are cached only when
            // there are some, so a miss there falls back to an empty list.
            if (outboundMessage.isPresent()) {
              DraftsBackupTask.draftPerDiscussion.put(
                  newDiscussion.getItemId(), outboundMessage.get().getBody());
            }
            body = outboundMessage.flatMap(AbstractUserMessageGenerated::getBody);
            draftMentions = outboundMessage.flatMap(AbstractUserMessageGenerated::getMentions)
                .map(JsonHelper::stringToJsonUserMentions)
                .orElse(List.of());
            if (!draftMentions.isEmpty()) {
              DraftsBackupTask.mentionsPerDiscussion.put(
                  newDiscussion.getItemId(), draftMentions);
            }
          }

          ViewControllerHelper.smartUIUpdate(() -> {
            // Mentions are cleared before the text is replaced and re-applied after it, so no chip
            // refers to the previous discussion's text.
            mentionViewModel.clear();
            // restaurer le texte du brouillon puis ses pastilles de mention
            messageInput.setText(body.orElse(null));
            applyDraftMentions(draftMentions);
          });
        }
      }

      // Read on the calling thread; only the model updates run on the UI thread.
      // With no customization row, the modal values return to their defaults.
      var dc = Optional.ofNullable(
          DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(newDiscussion.getItemId()));
      ViewControllerHelper.smartUIUpdate(() -> {
        this.ephemeralMessageModalModel.setReadOnce(dc.map(DiscussionCustomization::isPrefDefaultSettingReadOnce).orElse(false));
        this.ephemeralMessageModalModel.visibilityDurationSecondsProperty().set(
            dc.flatMap(DiscussionCustomization::getPrefDefaultSettingVisibilityDuration).orElse(null));
        this.ephemeralMessageModalModel.existenceDurationSecondsProperty().set(
            dc.flatMap(DiscussionCustomization::getPrefDefaultSettingExistenceDuration).orElse(null));
        updateEphemeralMessageText();
      });
  }

  /**
   * Handles changes to the current draft link preview attachment.
   *
   * <p>If a new draft preview is present and its attachment exists on disk, updates the UI to show
   * the image preview and shows the link preview container. Otherwise, hides the link preview
   * container if no valid attachment is present.</p>
   *
   * @param newValue The new draft {@link OutboundAttachment} containing link preview data, if any.
   * @param oldValue The previous draft attachment, if any.
   */

  private void onDraftLinkPreviewChanged(Optional<OutboundAttachment> newValue, Optional<OutboundAttachment> oldValue) {
    if (newValue != null && !newValue.isEmpty()) {
      // The same attachment arriving again keeps the current preview.
      if (newValue.get().equals(oldValue.orElse(null))) {
        return;
      }

      Fyle fyle = DbManager.getInstance().getFyleDao().get(newValue.get().getFyleId());
      // The image is shown only when the file has a hash and its content is on disk. Otherwise the
      // preview is disposed and hidden.
      if (!fyle.getSha256().isEmpty() && fyle.hasContentOnDisk()) {
        ViewControllerHelper.smartUIUpdate(() -> {
          final var image_data =
              ImageHelper.ImageData.of(fyle.getItemId(), fyle.getFilePath(),
                  fyle.getSha256().get(), newValue.get().getMimeType());
          draftLinkPreview.setImageData(image_data);
          ViewControllerHelper.showNode(link_preview_container);
        });
      } else {
        ViewControllerHelper.smartUIUpdate(() -> {
          draftLinkPreview.dispose();
          ViewControllerHelper.hideNode(link_preview_container);
        });
      }
    } else {
      ViewControllerHelper.smartUIUpdate(() -> {
        draftLinkPreview.dispose();
        ViewControllerHelper.hideNode(link_preview_container);
      });
    }
  }

  /**
   * Initializes the message input field.
   *
   * <p>Creates a {@link ScrollableEditableStyledArea}, applies styles, sets minimum and maximum heights,
   * binds its width to the container, adds it to the layout, and configures accessibility and clipboard delegates.</p>
   *
   * <p>Also adds a text change listener to update mention detection as the user types.</p>
   */

  private void initMessageInput() {
    this.messageInput = new ScrollableEditableStyledArea(this);
    this.messageInput.getStyleClass().addAll("u-text-selectable", "c-scroll-pane");
    this.messageInput.getContent().setMinHeight(MIN_HEIGHT);
    this.messageInput.getContent().setMaxHeight(REDUCE_MAX_HEIGHT);
    this.messageInput.getContent().maxWidthProperty().bind(
        message_input_container.widthProperty());
    message_input_container.getChildren().add(messageInput);
    // A click anywhere on the composer moves focus to the input.
    messageComposerRoot.setOnMouseClicked(event
        -> { messageInput.requestFocus(); });
    this.messageInput.setClipboardDelegate(this);
    this.messageInput.setAccessibleRole(AccessibleRole.BUTTON);
    this.messageInput.setAccessibleRoleDescription("Zone de composition");
    this.messageInput.setAccessibleText("Accessibility Text");

    // Setup MentionPicker
    this.mentionPicker = new MentionPicker(mentionViewModel, messageInput.getContent());
    this.mentionTextWatcher = messageInput.getContent().plainTextProperty();
    // Every text change recomputes mentions around the current caret.
    this.mentionTextWatcher.addListener((obs, oldText, newText)
        -> { mentionViewModel.updateMentions(
            messageInput.getContent(),
            messageInput.getContent().getCaretPosition()); });
  }

  /**
   * Initializes the reply message container.
   *
   * <p>Creates the {@link ReplyController}, adds its layout to {@code reply_container}, and listens
   * to draft message changes via {@link MessageComposerModel#getDraftMessage()}.</p>
   *
   * <p>Closing the reply clears the draft's reply, deleting its {@link MessageRef} unless it is
   * the discussion's last message reference.</p>
   *
   * <p>When a draft message has a reply ID, a {@link MessageRef} listener is registered for the
   * referenced message.</p>
   *
   * <p>When no reply is present:</p>
   * <ul>
   *   <li>Removes any existing {@link MessageRef} listener.</li>
   *   <li>Removes the contact listener if present.</li>
   *   <li>Hides the reply container in the UI.</li>
   * </ul>
   */

  private void initReply() {
    // The close action runs as a background task and does nothing when no discussion is selected.
    this.replyController = new ReplyController(()
                                                   -> {
          AsyncTaskExecutor.submitTask(() -> {
            Optional<DiscussionInfoWithState> discussionInfoOpt = discussionViewModel.getDbSelectedDiscussion().getValue();
            if (discussionInfoOpt.isEmpty()) {
              return;
            }
            DiscussionInfoWithState discussionInfo = discussionInfoOpt.get();
            Discussion discussion =
                DbManager.getInstance()
                .getDiscussionDao()
                .get(discussionInfo.id());
            Optional<OutboundMessage> outboundMessageOptional =
                messageComposerModel.getDraftMessage().getValue();
            // The replied-to reference is deleted only if it is not also the discussion's last
            // message reference, because that one is still in use.
            if (outboundMessageOptional.isPresent() && outboundMessageOptional.get().getReplyToId().isPresent() &&
                // don't delete if the reference is a last message reference  (it means that the reference is also the last message's reference)
                !discussion.getLastUserMessageRefId().equals(Optional.of(outboundMessageOptional.get().getReplyToId().get()))) {
              DbManager.getInstance()
                  .getMessageRefDao()
                  .customDeleteById(outboundMessageOptional.get().getReplyToId().get());
            }
            // The draft's reply is cleared even when the reference is kept.
            DiscussionApi.updateDraftReplyTo(
                discussion.getItemId(), Optional.empty());
          });
        });
    this.reply_container.getChildren().add(this.replyController.getLayout());
    ViewControllerHelper.hideNode(reply_container);
    messageComposerModel.getDraftMessage().addListener(
        (newValue, oldValue) -> {
          // A null value is ignored; identical content is skipped so listeners are not
          // re-registered.
          if (newValue == null) {
            return;
          }
          if (DiffUtils.areContentTheSame(oldValue, newValue)) {
            return;
          }
          // When there is no reply, both the message and contact listeners are dropped and the
          // header is hidden.
          if (!newValue.isEmpty() && !newValue.get().getReplyToId().isEmpty()) {
            Id<MessageRef> replyToId = newValue.get().getReplyToId().get();
            addMessageRefListener(replyToId);
          } else {
            removeMessageRefListener();
            if (contactListenerKey.isPresent()) {
              DbCache.getInstance().contactRefInfoMapLiveData.removeListener(
                  contactListenerKey.get(), contactListener);
              contactListenerKey = Optional.empty();
            }
            ViewControllerHelper.smartUIUpdate(
                () -> ViewControllerHelper.hideNode(reply_container));
          }
        });
  }

  /**
   * Initializes the attachment container and its navigation button.
   *
   * <p>Binds the visibility and management of {@code attachment_container} to the presence of attachments.</p>
   * <p>Sets the vertical scroll bar policy to never for {@code attachment_scrollpane} and binds its
   * preferred height to the attachment HBox height (plus a buffer).</p>
   * <p>Configures a blue progress bar ({@code loadBar}) that reflects the number of uploaded attachments
   * relative to the total to download. The bar is visible only if more than 5 attachments are being downloaded.</p>
   */

  private void initAttachmentContainer() {
    attachment_container.managedProperty().bind(
        (attachment_container.visibleProperty()));
    attachment_container.visibleProperty().bind(
        Bindings.isEmpty(attachment_hbox.getChildren()).not());
    attachment_scrollpane.setVbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
    attachment_scrollpane.prefViewportHeightProperty().bind(
        attachment_hbox.heightProperty().add(DRAFT_STRIP_HEIGHT_BUFFER));

    attachment_container.setMinHeight(DRAFT_STRIP_RESERVED_HEIGHT);
    attachment_hbox.widthProperty().addListener(
        (observable, oldValue, newValue)
           -> {
              // Keeps the strip pinned to its right end as it grows. The current offset, measured
              // against the new width, is compared with the old maximum offset. If they match, the
              // view was at the end before the change, so it jumps to the new end. Example:
              // viewport 300, old width 500 (max offset 200), new width 620; an hvalue of 0.625
              // gives 0.625 × 320 = 200, so hvalue becomes 1. At any other position the scroll is
              // left alone.
              if (Math.abs(
                      attachment_scrollpane.getHvalue() *
                          (newValue.doubleValue() -
                              attachment_scrollpane.widthProperty().get()) -
                      (oldValue.doubleValue() -
                          attachment_scrollpane.widthProperty().get())) < 0.01) {
                attachment_scrollpane.setHvalue(1);
              }
            });
    final var loadBar = new Rectangle(0, 1);
    loadBar.getStyleClass().add("blue-shape");
    StackPane.setAlignment(loadBar, Pos.BOTTOM_LEFT);
    // The bar's width is a fraction of the container width. It is zero while the maximum is 0;
    // otherwise it is count / (max + 0.01). Example: 3 remaining out of a peak of 8 gives 3 / 8.01
    // ≈ 0.375. The extra 0.01 keeps the fraction just under 1 when count equals max.
    loadBar.widthProperty().bind(
        attachment_container.widthProperty().multiply(
            Bindings.when(draftAttachmentsViewModel.maxAttachmentToDownloadProperty().isEqualTo(0))
                .then(0)
                .otherwise(draftAttachmentsViewModel.attachmentCountPropertyProperty().divide(
                        (draftAttachmentsViewModel.maxAttachmentToDownloadProperty().add(0.01))))));
    // Small batches show no progress bar; it appears only when the peak is above 5.
    loadBar.visibleProperty().bind(draftAttachmentsViewModel.maxAttachmentToDownloadProperty().greaterThan(5));
    attachment_container.getChildren().add(loadBar);
  }

  /**
   * Initializes the "more options" button and its associated controller.
   *
   * <p>
   * Sets up a {@link MoreOptionController} for {@link #more_button} and assigns
   * an action to display the modal with additional options when the button is clicked.
   * </p>
   */

  private void initMoreButton() {
    MoreOptionController moreOptionController =
        new MoreOptionController(more_button, this);
    this.more_button.setOnAction(event
                                     -> { moreOptionController.display(); });
  }


  private void initEmojiButton() {
    Node icon = FxIcons.icon(FxIcons.SMILEY(), 24. , 20. , 24. , 20.);
    icon.getStyleClass().add("fx-icon--secondary");
    emojiButton.setGraphic(icon);
    emojiButton.getStyleClass().addAll("c-button");

    ReactionViewModel emojiViewModel = new ReactionViewModel();
    ReactionPaletteDelegate emojiHandler = new ReactionPaletteDelegate() {
      @Override
      public void onAddReaction(String emoji) {
        messageInput.getContent().replaceSelection(emoji);
        messageInput.requestFocus();
      }
      @Override
      public void onRemoveReaction() {
        // no-op in the message composer
      }
      @Override
      public List<String> getQuickAccessReactions() {
          return emojiViewModel.getQuickReactions();
      }
      @Override
      public List<String> getCatalog() {
          return emojiViewModel.emojiCatalog();
      }

      @Override
      public int getCategoryStartIndex(int categoryIndex) {
          return emojiViewModel.getCategoryStartIndex(categoryIndex);
      }
    };

    emojiPalette = new ReactionPalette(emojiHandler, false, true);

    emojiButton.setOnAction(event -> {
        logger.debug("MessageComposerController::emojiButton show");
        emojiPalette.show(getLayout());
        logger.debug("MessageComposerController::emojiButton show");
    });

  }

  /**
   * Initializes the rich text toolbar for the message input and links it to the composer.
   *
   * <p>Creates a {@link RichToolBarController}, adds it to {@link #toolbar_container},
   * and adds a full-screen toggle button that adjusts the maximum height of the input field.</p>
   *
   * <p>The full-screen button is styled with the "c-button" class and applies the
   * "active-button" style when activated. Clicking the button toggles between a
   * reduced height (100.0) and an extended height (240.0) for the message input.</p>
   */

  private void initToolBar() {
    RichToolBarController richToolBarController =
        new RichToolBarController(messageInput.getContent());
    this.toolbar_container.getChildren().add(richToolBarController.toolBar);
    Button fullScreenButton = new Button();
    fullScreenButton.getStyleClass().addAll("c-button");
    SvgSizeable svgSizeable = new SvgSizeable();
    svgSizeable.getStyleClass().addAll("svg-fullscreen", "icon-xsmall");
    fullScreenButton.setGraphic(svgSizeable);

    // Extended mode fixes the field at 240 px so it opens at full height. Reduced mode caps it at
    // 100 px and lets it size to its content.
    fullScreenButton.setOnAction(event -> {
      extendedComposer.set(!extendedComposer.get());
      boolean extended = extendedComposer.get();

      if (extended) {
        // Guards against adding the style class twice.
        if (!fullScreenButton.getStyleClass().contains("active-button")) {
          fullScreenButton.getStyleClass().add("active-button");
        }
        messageInput.getContent().setMaxHeight(EXTENDED_MAX_HEIGHT);
        messageInput.getContent().setPrefHeight(EXTENDED_MAX_HEIGHT);
      } else {
        fullScreenButton.getStyleClass().remove("active-button");
        messageInput.getContent().setMaxHeight(REDUCE_MAX_HEIGHT);
        messageInput.getContent().setPrefHeight(Region.USE_COMPUTED_SIZE);
      }
    });

    richToolBarController.toolBar.getItems().add(fullScreenButton);
  }

  /**
   * Initializes the send button for the message input.
   *
   * <p>
   * The send button is disabled based on several conditions:
   * <ul>
   *   <li>{@code sendingMessage} is true</li>
   *   <li>{@code profileInactive} is true</li>
   *   <li>The message body and the attachment list are both empty</li>
   * </ul>
   *
   * The button is bound accordingly to prevent sending when any of these conditions are met.
   * <p>
   * Additionally, an action event is attached to trigger the message sending logic.
   *
   * <p>
   * Accessibility properties are also set:
   * <ul>
   *   <li>Role: BUTTON</li>
   *   <li>RoleDescription: "send button role description"</li>
   *   <li>Text: "Send button access text"</li>
   * </ul>
   */

  private void initSendButton() {
    BooleanBinding noAttachments = Bindings.isEmpty(attachment_hbox.getChildren());
    Node icon = FxIcons.icon(FxIcons.SEND(), 20., 20., 20., 20.);
    icon.getStyleClass().addAll("fx-icon--on-primary");
    send_button.setGraphic(icon);
    // Disabled while a send is in progress, while the profile is inactive, or when there is
    // neither text nor an attachment.
    send_button.disableProperty().bind(
        sendingMessage.or(profileInactive)
            .or(messageInput.isEmpty().and(noAttachments)));
    send_button.setOnAction(event -> { scheduleOrSend(); });

    send_button.setAccessibleRole(AccessibleRole.BUTTON);
    send_button.setAccessibleRoleDescription("send button role description");
    send_button.setAccessibleText("Send button access text");
  }

  /**
   * Handles scroll interactions and navigation for the attachment section.
   *
   * <p>Settings:
   * <ul>
   *   <li>Enables horizontal scrolling with scroll events on {@code attachment_scrollpane}.</li>
   *   <li>Provides buttons ({@code attachment_previous} and {@code attachment_next}) to scroll
   *       left and right using {@link ScrollTransition}.</li>
   *   <li>Binds the visibility of the navigation buttons to whether the attachment content
   *       exceeds the viewport width.</li>
   * </ul>
   */

  private void handleScrollButton() {
    // Turns a vertical wheel into horizontal scrolling for the strip. The delta is divided by the
    // content width to get an hvalue change. Example: a deltaY of 40 over an 800 px strip moves
    // hvalue left by 0.05. Purely horizontal events are left to the scroll pane.
    attachment_scrollpane.setOnScroll(event -> {
      if (event.getDeltaX() == 0 && event.getDeltaY() != 0) {
        attachment_scrollpane.setHvalue(
            attachment_scrollpane.getHvalue() -
            (event.getDeltaY() / attachment_hbox.getWidth()));
      }
    });

    attachment_previous.setOnAction(event -> new ScrollTransition(this, false).play());
    attachment_next.setOnAction(event -> new ScrollTransition(this, true).play());

    // The arrows only appear when the strip is wider than the viewport. Each one hides at its own
    // end: next at hvalue 1, previous at hvalue 0.
    attachment_next.visibleProperty().bind(attachment_scrollpane.hvalueProperty().isNotEqualTo(1L).and(attachment_hbox.widthProperty().greaterThan(attachment_scrollpane.widthProperty())));
    attachment_previous.visibleProperty().bind(attachment_scrollpane.hvalueProperty().isNotEqualTo(0L).and(attachment_hbox.widthProperty().greaterThan(attachment_scrollpane.widthProperty())));
  }

  /**
   * Sends the current message asynchronously.
   *
   * <p>If the {@code linkPreviewFetcher} has a scheduled task, the method will attempt to block for a short
   * duration (up to 2000 milliseconds) to allow the link preview computation to finish.
   * After this check, it proceeds to send the message via {@link #sendMessageHandler()}.
   * <p>
   * The {@code sendingMessage} flag is used to prevent re-entry.
   * Exceptions while waiting for the link preview are caught and logged.
   */

  private void scheduleOrSend() {
    logger.debug("Call scheduleOrSend");
    // Blocks a second send while the first is running. The flag is set on the UI thread and
    // cleared in the finally block, so it resets even if sending throws.
    if (sendingMessage.get())
      return;
    sendingMessage.set(true);
    // Sending runs as a background task so waiting for the preview does not block the UI.
    AsyncTaskExecutor.submitTask(() -> {
      try {
        // Waits up to 2000 ms for a pending link preview so it can join the message. On timeout or
        // failure the message is still sent, possibly without the preview.
        if (linkPreviewFetcher.getScheduledTask().isPresent()) {
          try {
            logger.debug(
                "Call wait for last link preview to be computed");
            linkPreviewFetcher.getScheduledTask().get().get(2000, TimeUnit.MILLISECONDS);
          } catch (ExecutionException | TimeoutException |
                   InterruptedException e) {
            AppLogger.e("MessageComposerController::scheduleOrSend blocking get threw an exception", e);
          }
        }
        sendMessageHandler();
      } finally {
        ViewControllerHelper.smartUIUpdate(() -> sendingMessage.set(false));
      }
    });
  }

  /**
   * Handles sending a message from the user input.
   *
   * <p>This method performs the following steps:
   * <ol>
   *   <li>Retrieves the mapped text and the mentions from the message input, on the UI thread.</li>
   *   <li>Checks if the message text or draft attachments exist; if both are empty, returns without sending.</li>
   *   <li>Resolves the message being replied to, if any.</li>
   *   <li>Maps mention offsets to the source text and sends the message, including reply information if applicable.</li>
   *   <li>Clears the in-memory draft and the link preview, then the mentions and the input on the UI thread.</li>
   *   <li>When not replying, marks the discussion as read and scrolls to the bottom if not in search mode.</li>
   * </ol>
   * <p>
   * It also handles the case of a missing discussion.
   */

  private void sendMessageHandler() {
    // The input and its mentions are read together on the UI thread, which edits them; this task
    // waits for them.
    final var mentions = new ArrayList<JsonUserMention>();
    final var mappedSource = CompletableFuture.supplyAsync(() -> {
      mentions.addAll(mentionViewModel.mentions());
      return messageInput.getMappedText();
    }, ViewControllerHelper::smartUIUpdate).join();
    var body = mappedSource.text();
    // Nothing is sent when the body is blank and there are no draft attachments.
    if (body.trim().isEmpty() &&
        (draftAttachmentsViewModel.getPureDraftAttachmentsList().isEmpty()))
      return;
    var discussion =
        DiscussionSelectionModel.getInstance()
            .getSelectedDiscussionLiveData()
            .getValue();
    if (discussion != null) {
      var replyTo = Optional.<MessageRef>empty();

      Optional<OutboundMessage> draftMessageOpt =
          messageComposerModel.getDraftMessage().getValue();
      // Only a send with no reply marks the discussion read and scrolls to the bottom.
      boolean markDiscussionAsRead = false;
      if (draftMessageOpt.isEmpty()) {
        replyTo = Optional.empty();
        markDiscussionAsRead = true;
      } else {
        Optional<Id<MessageRef>> replyToId = draftMessageOpt.get().getReplyToId();
        if (replyToId.isEmpty()) {
          markDiscussionAsRead = true;
          replyTo = Optional.empty();
        } else {
          var replyToMessageRef = DbManager.getInstance().getMessageRefDao().get(replyToId.get());
          // If the reference cannot be loaded, the message is sent as a plain message. It still
          // does not mark the discussion read.
          replyTo = Optional.ofNullable(replyToMessageRef);
        }
      }
      // Map mention offsets from the document to the source text before
      // stripping protection FEFFs.
      final int sourceLen = body.length();
      var charSpaceMentions = new ArrayList<JsonUserMention>();
      for (JsonUserMention mention : mentions) {
        int rs = EditableStyledArea.mapDocOffsetToSource(
            mappedSource.docToSource(), mention.getRangeStart(), sourceLen);
        int re = EditableStyledArea.mapDocOffsetToSource(
            mappedSource.docToSource(), mention.getRangeEnd(), sourceLen);
        charSpaceMentions.add(JsonUserMention.isMentionEveryone(mention)
                                  ? JsonUserMention.everyone(rs, re)
                                  : new JsonUserMention(
                                        mention.getUserIdentifier(),
                                        rs,
                                        re));
      }
      // Strip protection FEFFs and trim, keeping the mention ranges consistent.
      final var stripped = MentionUtils.removeProtectionFEFFsAndTrim(body, charSpaceMentions);
      Api.getMessageApi().sendMessageDbTask(Optional.of(stripped.body()),
                                            Optional.of(stripped.mentions()),
                                            discussion.getItemId(), replyTo);
      // Both cache entries are dropped so switching back does not bring back the sent text.
      final var removedDraft =
          DraftsBackupTask.draftPerDiscussion.remove(discussion.getItemId());
      DraftsBackupTask.mentionsPerDiscussion.remove(discussion.getItemId());
      // A missing cached draft is only logged; the message has already been submitted.
      if (removedDraft == null || removedDraft.isEmpty()) {
        AppLogger.w("sendMessageHandler::sendMessageDbTask draft message was null...");
      }

      draftAttachmentsViewModel.updateOpenGraph(Optional.empty());

      ViewControllerHelper.smartUIUpdate(() -> {
        mentionViewModel.clear();
        messageInput.clearWithoutDetections();
        messageInput.requestFocus();
      });
      // Re-applies the ephemeral setting to the new empty draft, so the next message keeps the
      // same expiration.
      ViewControllerHelper.smartUIUpdate(
          () -> ensureEphemeralDraftIfEnabled(discussion));

      if (markDiscussionAsRead) {
        DiscussionApi.markDiscussionMessagesAsReadUpTo(discussion.getItemId(), Optional.empty());
        if (!discussionViewModel.getSearchMode().get()) {
          UIActionNC.fireScrollToBottom(discussion.getItemId());
        }
      }
    } else {
      AppLogger.e("Unable to send message, no current discussion");
    }
  }

  /**
   * Switching to another message removes the old listener first. Asking again for the same id
   * keeps the existing registration.
   */
  private void addMessageRefListener(Id<MessageRef> messageRefId) {
    if (messageRefListenerKey.isPresent() &&
        !messageRefListenerKey.get().equals(messageRefId)) {
      removeMessageRefListener();
    }
    if (messageRefListenerKey.isEmpty()) {
      discussionViewModel.addMessageRefListener(messageRefId, messageRefListener);
      messageRefListenerKey = Optional.of(messageRefId);
    }
  }

  private void removeMessageRefListener() {
    if (messageRefListenerKey.isPresent()) {
      discussionViewModel.removeMessageRefListener(
          messageRefListenerKey.get(), messageRefListener);
      messageRefListenerKey = Optional.empty();
    }
  }

  @Override
  public DelimiterProcessing processDelimiter() {
    if (messageInput == null)
      return DelimiterProcessing.NONE;
    // Plain mode styles text at delimiters. Plain-to-rich mode deletes the delimiters and applies
    // rich styling. Rich mode makes styles toggleable.
    return switch (messageInput.mode().get()) {
      case PLAIN -> DelimiterProcessing.STYLE;
      case PLAIN_TO_RICH -> DelimiterProcessing.DELETE_AND_RICH_REPLACE;
      case RICH -> DelimiterProcessing.TOGGLEABLE;
    };
  }

  @Override
  public boolean applyStyle() {
    if (messageInput == null)
      return false;
    return switch (messageInput.mode().get()) {
      case PLAIN, PLAIN_TO_RICH -> true;
      case RICH -> false;
    };
  }

  @Override
  public boolean applyBlockCodeStyle() {
    if (messageInput == null)
      return false;
    // Only plain mode applies the code-block style.
    return switch (messageInput.mode().get()) {
      case PLAIN -> true;
      case PLAIN_TO_RICH, RICH -> false;
    };
  }

  @Override
  public boolean enableLinkDetection() {
    return true;
  }

  @Override
  public boolean clickableLinks() {
    return false;
  }

  @Override
  public void linkFound(Optional<String> url) {
    logger.trace("MessageComposer::urlDetectionListener url detected");
    // A missing URL is passed as null.
    linkPreviewFetcher.run(url.orElse(null));
  }

  @Override
  public void handlesend() {
    scheduleOrSend();
  }

  /**
   * Updates the displayed ephemeral message description based on the current ephemeral settings.
   *
   * <p>It generates a human-readable description of the ephemeral behavior from the read-once
   * flag and the visibility and existence durations of {@code ephemeralMessageModalModel}, and
   * sets it to the {@code ephemeralMessage} UI label.</p>
   */

  private void updateEphemeralMessageText() {
    ephemeralMessage.setText(buildEphemeralDescription(
        ephemeralMessageModalModel.isReadOnce(),
        Optional.ofNullable(ephemeralMessageModalModel.visibilityDurationSecondsProperty().get()),
        Optional.ofNullable(ephemeralMessageModalModel.existenceDurationSecondsProperty().get())));
  }

  /**
   * Builds a human-readable description of the ephemeral message settings.
   *
   * <p>The text varies based on:
   * <ul>
   *   <li>whether the message is read-once</li>
   *   <li>whether a visibility duration is specified</li>
   *   <li>whether an existence duration is specified</li>
   * </ul>
   * <p>
   * If no existence duration is set and it is not read-once, the visibility duration label is used.
   *
   * @param readOnce whether the message should be viewed only once
   * @param visSecs
   *     optional visibility duration in seconds
   * @param existSecs
   *     optional existence duration in seconds
   * @return localized and formatted description for ephemeral behavior
   */

  private String buildEphemeralDescription(boolean readOnce,
      Optional<Long> visSecs,
      Optional<Long> existSecs) {
    final var existDurationLabel = formatDurationLabel(existSecs.orElse(null));
    final var visDurationLabel = formatDurationLabel(visSecs.orElse(null));
    final boolean hasVis = visSecs.isPresent();
    final boolean hasExist = existSecs.isPresent();

    // Read-once always wins. The durations present are appended to the read-once wording, and the
    // existence-greater-than-visibility rule below is not applied.
    if (readOnce) {
      if (hasVis && hasExist) {
        return ViewControllerHelper.getString(
            "ephemeral_send_message_read_once_visibility_and_existence_duration_label",
            visDurationLabel,
            existDurationLabel);
      } else if (hasVis) {
        return ViewControllerHelper.getString(
            "ephemeral_send_message_read_once_and_visibility_duration_label",
            visDurationLabel);
      } else if (hasExist) {
        return ViewControllerHelper.getString(
            "ephemeral_send_message_read_once_and_existence_duration_label",
            existDurationLabel);
      } else {
        return ViewControllerHelper.getString("ephemeral_send_message_read_once_label");
      }
    }

    // Without read-once, the visibility duration is named only when it is positive and shorter
    // than the existence duration. Example: visibility 3600 with existence 86400 gives the
    // combined text. Visibility 86400 with existence 3600 mentions existence alone.
    if (hasExist) {
      if (hasVis && visSecs.get() > 0 && existSecs.get() > visSecs.get()) {
        return ViewControllerHelper.getString(
            "ephemeral_send_message_existence_and_visibility_duration_label",
            visDurationLabel, existDurationLabel);
      } else {
        return ViewControllerHelper.getString(
            "ephemeral_send_message_existence_duration_label", existDurationLabel);
      }
    }

    // With neither read-once nor an existence duration, this shows the visibility label; a missing
    // visibility shows the "ever" label.
    return ViewControllerHelper.getString(
        "ephemeral_send_message_visibility_duration_label", visDurationLabel);
  }

  /**
   * Updates the Keycloak-imposed ephemeral banner. Visible only when the
   * selected group is Keycloak-managed AND advertised imposed expiration
   * settings. When hidden, the "input-text-container-ephemeral" class is only
   * removed if the local ephemeral toggle is off.
   */
  private void updateImposedEphemeralBanner(boolean keycloakManaged, Optional<JsonExpiration> imposedExpiration) {
    boolean show = keycloakManaged && imposedExpiration.isPresent();
    imposedEphemeralBar.setVisible(show);
    imposedEphemeralBar.setManaged(show);
    if (show) {
      JsonExpiration exp = imposedExpiration.get();
      // Only trust explicit `true`: a missing readOnce field must not turn
      // "existence/visibility duration" settings into a "read once" display.
      boolean readOnce = exp.getReadOnce() != null && exp.getReadOnce();
      imposedEphemeralLabel.setText(buildEphemeralDescription(
          readOnce,
          Optional.ofNullable(exp.getVisibilityDuration()),
          Optional.ofNullable(exp.getExistenceDuration())));
      // Avoids adding the class twice when the banner is refreshed.
      if (!messageComposerRoot.getStyleClass().contains(
              "input-text-container-ephemeral")) {
        messageComposerRoot.getStyleClass().add(
            "input-text-container-ephemeral");
      }
    } else if (!ephemeralEnabled.get()) {
      // When hiding the imposed banner (e.g. on group change before the
      // customization has arrived), and the user local toggle is off, we make
      // sure the class is clean.
      messageComposerRoot.getStyleClass().remove(
          "input-text-container-ephemeral");
    }
  }

  /**
   * Listener on the LiveData of the current discussion's DiscussionCustomization.
   * Re-applies the banner whenever the customization changes (so the banner
   * appears as soon as the synchronized customization lands).
   */
  private void onReactiveCustomizationChanged(DiscussionCustomization newDc, DiscussionCustomization oldDc) {
    boolean managed = currentDiscussionKeycloakManaged;
    // Non-managed discussions always get an empty expiration, so the banner is hidden for them.
    var exp = (managed && newDc != null) ? Optional.ofNullable(newDc.getExpirationJson())
                                         : Optional.<JsonExpiration>empty();
    ViewControllerHelper.smartUIUpdate(() -> updateImposedEphemeralBanner(managed, exp));
  }

  /**
   * Ensures the current user draft is saved as ephemeral with the user's default
   * ephemeral message configuration (local modal values).
   * @param discussion
   *     the currently selected discussion whose draft is updated
   */

  private void ensureEphemeralDraftIfEnabled(Discussion discussion) {
    // Does nothing without a discussion, while the shared toggle is off, or when read-once is off
    // and both durations are null.
    if (discussion == null)
      return;
    if (!isGlobalEphemeralEnabled()) {
      return;
    }
    // Only forward values if at least one is set; leave null defaults otherwise
    boolean readOnce = ephemeralMessageModalModel.isReadOnce();
    Long vis = ephemeralMessageModalModel.visibilityDurationSecondsProperty()
                   .get();
    Long exist =
        ephemeralMessageModalModel.existenceDurationSecondsProperty().get();
    if (!readOnce && vis == null && exist == null) {
      return;
    }
    AsyncTaskExecutor.submitTask(
        new SetDraftJsonExpirationTask(discussion, readOnce, vis, exist));
  }

  private boolean isGlobalEphemeralEnabled() { return EPHEMERAL_MODE_GLOBAL.get(); }

  private static String formatDurationLabel(Long seconds) {
    // A missing duration means no limit and uses the "ever" label.
    if (seconds == null) {
      return ViewControllerHelper.getString("ephemeral_delay_ever_option");
    }
    final long s = seconds;
    final long day = 86400, hour = 3600, minute = 60;
    // Picks the largest unit that divides the duration exactly. 172800 gives "2" days, 7200 gives
    // "2" hours, and 90 stays "90" seconds because it is not a whole number of minutes. 0 divides
    // by a day, so it is shown as 0 in the singular day unit.
    if (s % day == 0) {
      return plural(s / day, "unit_time_day", "unit_time_day_plural");
    }
    if (s % hour == 0) {
      return plural(s / hour, "unit_time_hour", "unit_time_hour_plural");
    }
    if (s % minute == 0) {
      return plural(s / minute, "unit_time_minute", "unit_time_minute_plural");
    }
    return plural(s, "unit_time_second", "unit_time_second_plural");
  }

  private static String plural(long value, String unit, String unitPlural) {
    // Only values above 1 take the plural unit, so both 0 and 1 use the singular form.
    String unitStr = ViewControllerHelper.getString(value > 1 ? unitPlural : unit);
    return value + " " + unitStr;
  }

  @Override
  public void handlenewline() {
    // Inserts the platform line separator at the caret, replacing any selection.
    messageInput.getContent().replaceSelection(System.lineSeparator());
  }
}
