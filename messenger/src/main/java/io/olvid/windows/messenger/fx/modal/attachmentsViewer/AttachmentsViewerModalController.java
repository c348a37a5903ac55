/*
 * Shows one message attachment at a time in a modal, with the sender's name and avatar, the date
 * and file name, the expiration state, and previous/next navigation over the list that the model
 * supplies. update is the entry point: it calls clean to drop the previous attachment's listeners,
 * stores the new message and attachment, and then, on the UI thread, registers sender, expiration
 * and download-progress listeners for the message kind. Depending on the attachment status it then
 * shows a download button or a label, or starts updateImage. updateImage reads and decodes the
 * file in a background task through an image cache and passes the result to the loading view. The
 * senderRefId and isListening fields record what was registered, so clean and onLayoutDetached can
 * remove exactly those listeners.
 */
package io.olvid.windows.messenger.fx.modal.attachmentsViewer;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.ephemerality.InboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.ephemerality.OwnedMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageKind;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.fx.custom_components.LoadingViewController;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.IdentityBubble;
import io.olvid.windows.messenger.fx.custom_components.ephemerality.EphemeralInfoView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.AttachmentInfos;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageItem;
import io.olvid.windows.messenger.fx.discussions.discussion_view.save.AttachmentSaveUtils;
import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.ImageHelper;
import io.olvid.windows.messenger.fx.misc.ImageLruCache;
import io.olvid.windows.messenger.fx.modal.BaseModalController;
import io.olvid.windows.messenger.fx.modal.ModalConfiguration;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.AttachmentProgressCache;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.DateUtils;
import io.olvid.windows.messenger.misc.ImageUtils;
import io.olvid.windows.messenger.misc.Result;

import java.net.URL;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import javafx.beans.binding.Bindings;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

/**
 * Acts as the ConfiguratorDelegate of its LoadingViewController. That controller asks it to render
 * an AttachmentConfiguration into the AttachmentView, to show a Throwable failure, to style its
 * button and label, and to handle a click on its button.
 */
@FXMLView(path = "fx/modal/media_viewer/mediaViewer.fxml")
public class AttachmentsViewerModalController extends BaseModalController implements LoadingViewController.ConfiguratorDelegate<AttachmentView, AttachmentsViewerModalController.AttachmentConfiguration, Throwable> {

    /**
     * Each controller instance creates its own cache. updateImage passes it an ImageData together
     * with ImageHelper::computeLargeImage, and receives the outcome through a callback.
     */
    private final ImageLruCache IMAGE_VIEWER_LRU_CACHE = new ImageLruCache(100);

    /**
     * Wraps image_container and is created in initialize. The same instance is also held inside
     * loadingAttachmentView, which clean reaches to clear the displayed image.
     */
    private AttachmentView view;

	/**
	 * Kept in a field so onLayoutDetached can remove the same filter instance that
	 * onLayoutAttached added to the main scene.
	 */
	private EventHandler<KeyEvent> keyEventEventHandler;

    /**
     * Sealed marker for the content configureView can display. configureView acts only on
     * ImageConfiguration and ignores any other kind.
     */
    public sealed interface AttachmentConfiguration {
    }

    /**
     * updateImage always builds this with isDefault set to false. The orientation comes from the
     * decoded ImageInfo.
     */
    public record ImageConfiguration(Image image, Optional<ImageUtils.Orientation> orientation, boolean isDefault) implements AttachmentConfiguration {
    }

	@FXML
	private Label source_name;

    @FXML
    private Label image_data;

	@FXML
	private Region root;

	@FXML
	private Button close;

	@FXML
	private Button left_button;

	@FXML
	private Button right_button;

	@FXML
	private Pane image_container;

    @FXML
    private Pane bubble_container;
    /**
     * Avatar added to bubble_container in initialize. The owned-identity listener and the contact
     * listener fill or reset it.
     */
    private final IdentityBubble bubble = new IdentityBubble(28.0);

    @FXML
    private Button download_button;

    @FXML
    private Button save_button;

    @FXML
    private StackPane expiration_container;


    /**
     * Holds the observable state that initialize binds to: sender name, date, image name, and the
     * downloadable and complete flags that drive button visibility.
     */
    private final AttachmentViewerViewModel viewModel = new AttachmentViewerViewModel();

    /**
     * Set together with currentAttachment by update. Both stay null until the first update, and
     * the listeners return early while currentAttachment is null.
     */
    private MessageItem currentMessage;
    private AttachmentInfos currentAttachment;

    /**
     * Created in initialize, so initialize must have run before update, updateImage or clean
     * touches it.
     */
    private LoadingViewController<AttachmentView, AttachmentConfiguration, Throwable> loadingAttachmentView;

    private final AttachmentsViewerModel model;

    private final EphemeralInfoView ephemeralInfoView;

    /**
     * The ephemeralInfoView must exist before initialize, because initialize adds it to
     * expiration_container. The list listener registered here is removed only in onLayoutDetached.
     */
    public AttachmentsViewerModalController(AttachmentsViewerModel model) {
        super();
        this.model = model;
        this.ephemeralInfoView = new EphemeralInfoView(model.getTickerLiveData());
        this.model.getViewerAttachmentsListLiveData().addListener(attachmentsLiveDataListener);

        loadFxml();

        setSize(ModalConfiguration.ModalSize.SELF_SIZE);
    }

    /** initialize **/

	@Override
	public void initialize(URL location, ResourceBundle resources) {
        // The base class initializes first, then the close, left and right buttons get their
        // handlers.
        super.initialize(location, resources);

		close.setOnAction(event -> close());

		left_button.setOnAction(this::onLeftButtonClicked);

		right_button.setOnAction(this::onRightButtonClicked);

        // The loading controller wraps the view; its layout is inserted at index 0 so that the
        // other children of image_container are drawn above it.
        view = new AttachmentView(image_container);
        loadingAttachmentView = LoadingViewController.make(view, this);
        image_container.getChildren().add(0, loadingAttachmentView.getLayout());

        // orElse replaces a null sender name with the deleted_contact text. For example, a contact
        // in the Computing state sets the name to null, so this text shows until a Present state
        // arrives.
        source_name.textProperty().bind(viewModel.senderNameProperty().orElse(ViewControllerHelper.getString("deleted_contact")));
        // Joins date and image name with " - ", dropping null or empty parts. For example, date
        // "D" and name "N" give "D - N", and an empty name gives just "D". The binding recomputes
        // when either property changes.
        image_data.textProperty().bind(Bindings.createStringBinding(() -> String.join(" - ", Stream.of(viewModel.getDate(), viewModel.getImageName()).filter(Objects::nonNull).filter(s -> !s.isEmpty()).toList()), viewModel.dateProperty(), viewModel.imageNameProperty()));

        bubble_container.getChildren().add(bubble);
        expiration_container.getChildren().add(ephemeralInfoView);

        initDownloadButton();
        initSaveButton();
	}

    /**
     * Sets up the download button. Once it is visible, a click starts the same download as the
     * loading view's own button.
     */
    private void initDownloadButton() {
        download_button.setOnAction((e) -> buttonHandler());
        // Tying managed to visible makes a hidden button give up its layout space instead of
        // leaving a gap.
        download_button.managedProperty().bind(download_button.visibleProperty());
        // Visible only while the downloadable flag is set, which update sets true only for inbound
        // or owned attachments whose status is DOWNLOADABLE.
        download_button.visibleProperty().bind(viewModel.downloadableProperty());
        download_button.setText(ViewControllerHelper.getString("media_viewer_download"));
    }

    private void initSaveButton() {
        save_button.setOnAction((e) -> save());
        save_button.managedProperty().bind(save_button.visibleProperty());
        // Visible only while the complete flag is true. update sets it per message kind and
        // attachment status.
        save_button.visibleProperty().bind(viewModel.completeProperty());
    }

    @Override
    public void configureView(AttachmentView attachmentView, AttachmentConfiguration config) {
        // Only image configurations are rendered; any other configuration leaves the view as it
        // was.
        if (config instanceof ImageConfiguration imageConfiguration) {
            attachmentView.configureImage(imageConfiguration);
        }
    }

    @Override
    public void configureError(Result<AttachmentConfiguration, Throwable> result) {
        // Every failure shows the same fixed label, whatever the Throwable in the result.
        loadingAttachmentView.showLabel("Internal error");
    }

    @Override
    public void configureButton(Button button) {
        // Adds the style class to the button that the loading view shows for downloadable
        // attachments.
        button.getStyleClass().add("download-button-pane");
    }

    @Override
    public void configureLabel(Label label) {
    }

    /**
     * Asks the engine to download the current attachment, and acts only when it is a received
     * attachment. It resolves the owner by loading the discussion of the current message and then
     * its owned identity. The engine then gets that identity's bytes, the attachment item id, the
     * engine message identifier and the attachment index. Database reads run inside one statement
     * transaction, and an SQLException is logged rather than rethrown.
     */
    @Override
    public void buttonHandler() {
        try {
            TransactionWrapper.startStatementTransaction(() -> {
                // For attachments that are not received there is nothing to download, so the
                // transaction does nothing.
                if (currentAttachment.isReceived()) {
                    final Discussion discussion = DbManager.getInstance().getDiscussionDao().get(currentMessage.getDiscussionId());

                    final Id<OwnedIdentity> ownedIdentityId = discussion.getOwnedIdentityId();
                    final OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(ownedIdentityId);

                    final byte[] bytesOwnedIdentity = ownedIdentity.getBytesOwnedIdentity();
                    final ReceivedAttachmentGenerated<?> receivedAttachment = currentAttachment.getReceivedAttachment();
                    final byte[] engineMessageIdentifier = receivedAttachment.getEngineMessageIdentifier();
                    Api.getAttachmentApi().downloadLargeAttachment(bytesOwnedIdentity, receivedAttachment.getItemId(), engineMessageIdentifier, currentAttachment.getIdx());
                }
                // The transaction callback must return a value. No result is needed here.
                return null;
            });
        } catch (SQLException e) {
            AppLogger.e("AttachmentsViewerModelController:buttonHandler: cannot perform download", e);
        }
    }

    /**
     * Removes every listener registered for the current message and attachment, and resets the
     * bookkeeping so the next update registers again. It reads the ephemeral-info ids from
     * currentMessage, so it must run before currentMessage is replaced.
     */
    private void clean() {
        if (this.currentAttachment != null) {
            // Clears the previous picture so it does not remain visible while the next attachment
            // loads.
            loadingAttachmentView.getView().imageView.setImage(null);

            // Removes the listener with the same ephemeral-info id and listener instance that
            // updateExpiration registered. A message without an ephemeral id had nothing
            // registered, so it is skipped.
            switch (currentMessage.kind) {
                case INBOUND -> {
                    Optional<Id<InboundMessageEphemeralInfo>> inboundMessageEphemeralInfoId = currentMessage.getInboundMessage().getInboundMessageEphemeralInfoId();
                    if (inboundMessageEphemeralInfoId.isPresent()) {
                        model.getInboundMessageEphemeralInfoPerMessageId().removeListener(inboundMessageEphemeralInfoId.get(), inboundMessageEphemeralInfoChangeListener);
                    }
                }
                case OUTBOUND -> {
                    Optional<Id<OutboundMessageEphemeralInfo>> outboundMessageEphemeralInfoId = currentMessage.getOutboundMessage().getOutboundMessageEphemeralInfoId();
                    if (outboundMessageEphemeralInfoId.isPresent()) {
                        model.getOutboundMessageEphemeralInfoPerMessageId().removeListener(outboundMessageEphemeralInfoId.get(), this.outboundMessageEphemeralInfoChangeListener);
                    }
                }
                case OWNED -> {
                    Optional<Id<OwnedMessageEphemeralInfo>> ownedMessageEphemeralInfoId = currentMessage.getOwnedMessage().getOwnedMessageEphemeralInfoId();
                    if (ownedMessageEphemeralInfoId.isPresent()) {
                        model.getOwnedMessageEphemeralInfoPerMessageId().removeListener(ownedMessageEphemeralInfoId.get(), this.ownedMessageEphemeralInfoChangeListener);
                    }
                }
            }
        }

        // Resetting to empty lets updateHeader register for the next sender.
        if (senderRefId.isPresent()) {
            DbCache.getInstance().contactRefInfoMapLiveData.removeListener(senderRefId.get(), contactInfoChangeListener);
            senderRefId = Optional.empty();
        }

        // The owned-identity listener serves outbound and owned messages; the flag ensures it is
        // removed only once.
        if (isListeningOwnedIdentity) {
            SelectedOwnedIdentitySingleton.getInstance().removeListener(this.ownedIdentityInfoChangeListener);
            isListeningOwnedIdentity = false;
        }

        // The flags come from update's DOWNLOADING branches. Removing a listener also clears its
        // flag, so a later DOWNLOADING status registers it again.
        if (isListeningInboundDownloadCache) {
            AttachmentProgressCache.getInstance().getInboundDownloadProgressLiveData().removeListener(this.inboundDownloadingProgressListener);
            isListeningInboundDownloadCache = false;
        }
        if (isListeningOwnedDownloadCache) {
            AttachmentProgressCache.getInstance().getOwnedDownloadProgressLiveData().removeListener(this.ownedDownloadingProgressListener);
            isListeningOwnedDownloadCache = false;
        }
    }

    /** Utility **/

	private void close() {
		// Without a delegate the call does nothing and the modal stays open.
		if (closeModalDelegate != null) closeModalDelegate.run();
	}

    /**
     * Saving is skipped when no attachment is shown yet. A background task rejects boxed inbound
     * messages, then hands the attachment to AttachmentSaveUtils on the UI thread. Both fields are
     * read when the task runs, so a navigation that finishes first makes it save the newer
     * attachment.
     */
    private void save() {
        if (currentAttachment == null) {
            return;
        }

        AsyncTaskExecutor.submitTask(() -> {
            if (this.currentMessage.kind == MessageKind.INBOUND && this.currentMessage.getInboundMessage().isBoxed()) {
                return;
            }
            ViewControllerHelper.smartUIUpdate(() -> {
                AttachmentSaveUtils.save(this.currentAttachment);
            });
        });
    }

    /**
     * Builds an error alert with localized title and text. show returns at once instead of waiting
     * for the user to dismiss it.
     */
    private void showSaveError() {
        Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle(ViewControllerHelper.getString("save_attachment_error_title"));
        alert.setContentText(ViewControllerHelper.getString("save_attachment_error_label"));
        alert.show();
    }

    /**
     * Registers the listener that supplies the sender's name and avatar. Inbound messages follow
     * their sender contact, registered once while senderRefId is empty. Outbound and owned
     * messages follow the selected owned identity. An inbound message without a sender id
     * registers nothing, so the name stays null and shows the deleted_contact fallback.
     */
    private void updateHeader() {
        switch (currentMessage.kind) {
            case INBOUND -> {
                InboundMessageGenerated.Interface inboundMessage = currentMessage.getInboundMessage();

                if (this.senderRefId.isEmpty() && inboundMessage.getSenderId().isPresent()) {
                    // listen to senderId
                    Id<ContactRef> senderId = inboundMessage.getSenderId().get();
                    DbCache.getInstance().contactRefInfoMapLiveData.addListener(senderId, this.contactInfoChangeListener);
                    this.senderRefId = Optional.of(senderId);
                }
            }
            // The user is the sender of these messages, so the selected owned identity supplies
            // the header. The flag prevents a second registration when update runs again.
            case OUTBOUND, OWNED -> {
                if (!this.isListeningOwnedIdentity) {
                    SelectedOwnedIdentitySingleton.getInstance().addListener(this.ownedIdentityInfoChangeListener);
                    this.isListeningOwnedIdentity = true;
                }
            }
        }
    }

    /**
     * Connects the expiration view to the message's ephemeral info. With an info id, a keyed
     * listener receives updates. Without one, an empty info is pushed with the current time, so no
     * expiration is shown. The read-once status is hidden only for boxed inbound messages.
     * Messages of any other kind are left untouched.
     */
    private void updateExpiration() {
        switch (currentMessage.getKind()) {
            case INBOUND -> {
                InboundMessageGenerated.Interface inboundMessage = currentMessage.getInboundMessage();
                Optional<Id<InboundMessageEphemeralInfo>> ephemeralInfoOpt = inboundMessage.getInboundMessageEphemeralInfoId();
                this.ephemeralInfoView.setShowReadOnceStatus(!inboundMessage.isBoxed());
                if (ephemeralInfoOpt.isPresent()) {
                    this.model.getInboundMessageEphemeralInfoPerMessageId().addListener(ephemeralInfoOpt.get(), inboundMessageEphemeralInfoChangeListener);
                } else {
                    ViewControllerHelper.smartUIUpdate(() -> this.ephemeralInfoView.updateEphemeralInfo(System.currentTimeMillis(), Optional.empty()));
                }
            }
            case OUTBOUND -> {
                Optional<Id<OutboundMessageEphemeralInfo>> ephemeralInfoOpt = currentMessage.getOutboundMessage().getOutboundMessageEphemeralInfoId();
                this.ephemeralInfoView.setShowReadOnceStatus(true);
                if (ephemeralInfoOpt.isPresent()) {
                    this.model.getOutboundMessageEphemeralInfoPerMessageId().addListener(ephemeralInfoOpt.get(), this.outboundMessageEphemeralInfoChangeListener);
                } else {
                    ViewControllerHelper.smartUIUpdate(() -> this.ephemeralInfoView.updateEphemeralInfo(System.currentTimeMillis(), Optional.empty()));
                }
            }
            case OWNED -> {
                Optional<Id<OwnedMessageEphemeralInfo>> ephemeralInfoOpt = currentMessage.getOwnedMessage().getOwnedMessageEphemeralInfoId();
                this.ephemeralInfoView.setShowReadOnceStatus(true);
                if (ephemeralInfoOpt.isPresent()) {
                    this.model.getOwnedMessageEphemeralInfoPerMessageId().addListener(ephemeralInfoOpt.get(), this.ownedMessageEphemeralInfoChangeListener);
                } else {
                    ViewControllerHelper.smartUIUpdate(() -> this.ephemeralInfoView.updateEphemeralInfo(System.currentTimeMillis(), Optional.empty()));
                }
            }
        }
    }

    /**
     * Shows the spinner, then in a background task resolves the file record and decodes it. If the
     * record is missing, has no sha256, or has no content on disk, the task returns and the
     * spinner stays. A declared mime type that is not a supported image is replaced by one
     * detected from the file. If detection also fails, a label explains why.
     */
    private void updateImage(AbstractAttachmentGenerated<?> attachment) {
        String mimeType = AttachmentUtils.getNonNullMimeType(attachment);

        // Called on the caller's thread before the background task is queued, so the spinner
        // appears before any file access.
        loadingAttachmentView.updateViewToProgress(); // display spinner

        AsyncTaskExecutor.submitTask(() -> {
            Fyle fyle = DbManager.getInstance().getFyleDao().get(attachment.getFyleId());
            // A missing file record is logged with the attachment id; the view keeps the spinner.
            if (fyle == null) {
                AppLogger.w("PreviewAttachment::update fyle null for attachement id : " + attachment.getItemId());
                return;
            }

            // Both a hash and on-disk content are needed, because the cache key includes the
            // sha256 and decoding reads the file path.
            if (fyle.getSha256().isEmpty() || !fyle.hasContentOnDisk()) {
                return;
            }

            String effectiveMimeType = mimeType;

            if (!ImageUtils.isSupportedImage(effectiveMimeType)) {
                // Only when the declared type is unsupported is the file itself inspected. If
                // detection returns a supported type, that type is used for decoding.
                effectiveMimeType = ImageHelper.detectMimeTypeFromFyle(fyle.getFilePath());
            }

            if (!ImageUtils.isSupportedImage(effectiveMimeType)) {
                // Uses the declared type, not the detected one. A declared image type that cannot
                // be decoded gets the unsupported-image text; anything else gets the generic
                // unsupported-attachment text.
                boolean isUnsupportedImage = ImageUtils.isImage(mimeType);

                ViewControllerHelper.smartUIUpdate(() -> {
                    if (isUnsupportedImage) {
                        this.loadingAttachmentView.showLabel(ViewControllerHelper.getString("unsupported_mimetype_image"));
                    } else {
                        this.loadingAttachmentView.showLabel(ViewControllerHelper.getString("unsupported_mimetype_attachment"));
                    }
                });
                return;
            }

            // The cache key combines the file id, path, sha256 and the effective mime type used
            // for decoding.
            ImageHelper.ImageData imageData = new ImageHelper.ImageData(fyle.getItemId(), fyle.getFilePath(), fyle.getSha256().get(), effectiveMimeType);
            // The callback turns a decoded ImageInfo into an ImageConfiguration, or carries the
            // failure forward. If getFailureOrThrow itself throws, that Throwable becomes the
            // failure instead.
            this.IMAGE_VIEWER_LRU_CACHE.compute(imageData, (result) -> {
                Result<AttachmentConfiguration, Throwable> resultRemix;
                if (result.isSuccess()) {
                    final ImageHelper.ImageInfo info = result.getSuccess();
                    resultRemix = Result.success(new ImageConfiguration(info.image(), info.orientation(), false));
                } else {
                    try {
                        resultRemix = Result.failure(result.getFailureOrThrow());
                    } catch (Throwable e) {
                        resultRemix = Result.failure(e);
                    }
                }
                this.loadingAttachmentView.displayOnImageResult(resultRemix);
            }, ImageHelper::computeLargeImage, Optional.empty());
        });

    }

	/**
	 * Switches the viewer to the given message and attachment. It expects the UI thread but only
	 * logs a trace when called elsewhere, then continues. Listeners are removed only when the
	 * attachment item id changes. An update for the same attachment, such as from the list
	 * listener, keeps them, and the isListening flags stop duplicates.
	 */
	public void update(MessageItem message, AttachmentInfos attachment) {
        if (!DbManager.isOnUIThread()) {
            AppLogger.t("AttachmentsViewerModelController:update: should be called on ui thread");
        }

        // clean runs before currentMessage is replaced, because it reads the old message to find
        // the listeners to remove.
        if (this.currentAttachment != null && !this.currentAttachment.getItemId().equals(attachment.getItemId())) {
            clean();
        }

        currentAttachment = attachment;
        currentMessage = message;

        // Checks that the attachment belongs to the message. On a mismatch the method shows a
        // label and returns before header, expiration, content and navigation buttons are updated.
        if (!attachment.getMessageId().equals(currentMessage.getItemId().itemId())) {
            // attachment does not belong to the message
            loadingAttachmentView.showLabel("Internal error");
            return;
        }

        // The message checks and listener registration run on the UI thread through smartUIUpdate,
        // as does every label, spinner and property change.
        ViewControllerHelper.smartUIUpdate(() -> {
            // Boxed inbound content cannot be saved, so the save button is disabled for it.
            if (message.getKind() == MessageKind.INBOUND && message.getInboundMessage().isBoxed()) {
                save_button.setDisable(true);
            } else {
                save_button.setDisable(false);
            }

            updateHeader();
            updateExpiration();

            ViewControllerHelper.smartUIUpdate(() -> {
                LocalDateTime time = message.getLocalDateTime();
                String date = DateUtils.formatRelativeDateAndTime(time);
                viewModel.setDate(date);
                viewModel.setImageName(attachment.getFilename());
                // Reset first so that outbound and system messages, which never set it, hide the
                // download button.
                viewModel.downloadableProperty().set(false);

                // A boxed inbound message shows the hidden label and returns before the
                // complete flag is set. That flag keeps the value the previous attachment left.
                switch (message.getKind()) {
                    case INBOUND -> {
                        if (message.getInboundMessage().isBoxed()) {
                            this.loadingAttachmentView.showLabel(ViewControllerHelper.getString("attachment_hidden_label"));
                            return;
                        }

                        final InboundAttachment inboundAttachment = attachment.getInboundAttachment();

                        // For example, status DOWNLOADING leaves both flags false, hiding the
                        // download and save buttons while the progress listener drives the view.
                        // COMPLETE sets only complete, showing the save button.
                        viewModel.downloadableProperty().set(inboundAttachment.getStatus() == ReceivedAttachmentGenerated.Status.DOWNLOADABLE);
                        viewModel.completeProperty().set(inboundAttachment.getStatus() == ReceivedAttachmentGenerated.Status.COMPLETE);

                        switch (inboundAttachment.getStatus()) {
                            case DOWNLOADABLE -> {
                                this.loadingAttachmentView.showButton();
                            }
                            case DOWNLOADING -> {
                                // Registered once; progress values then reach
                                // inboundDownloadingProgressListener until clean removes it.
                                if (!this.isListeningInboundDownloadCache) {
                                    AttachmentProgressCache.getInstance().getInboundDownloadProgressLiveData().addListener(this.inboundDownloadingProgressListener);
                                    this.isListeningInboundDownloadCache = true;
                                }
                            }
                            case COMPLETE -> {
                                this.updateImage(inboundAttachment);
                            }
                            case DOWNLOAD_FAILED -> {
                                this.loadingAttachmentView.showLabel(ViewControllerHelper.getString("download_failed"));
                            }
                        }
                    }
                    case OUTBOUND -> {
                        OutboundAttachment outboundAttachment = attachment.getOutboundAttachment();

                        switch (outboundAttachment.getStatus()) {
                            // These statuses all have local content, so the image is loaded and
                            // the attachment counts as complete. FAILED shows a label, COPYING
                            // only clears the complete flag, and any other status throws
                            // IllegalStateException.
                            case UNPROCESSED, NO_CONTACT_RECIPIENTS, DRAFT_READY, UPLOADING, SENT, DELIVERED, READ, CANCELLED -> {
                                this.updateImage(outboundAttachment);
                                viewModel.completeProperty().set(true);
                            }
                            case FAILED -> {
                                this.loadingAttachmentView.showLabel("Internal error");
                                viewModel.completeProperty().set(false);
                            }
                            case COPYING -> viewModel.completeProperty().set(false);
                            default ->
                                    throw new IllegalStateException("Unexpected value: " + outboundAttachment.getStatus());
                        }
                    }
                    case OWNED -> {
                        OwnedAttachment ownedAttachment = attachment.getOwnedAttachment();

                        // Owned attachments follow the same flags and status handling as inbound
                        // ones, compared against the received-attachment statuses.
                        viewModel.downloadableProperty().set(ownedAttachment.getStatus() == ReceivedAttachmentGenerated.Status.DOWNLOADABLE);
                        viewModel.completeProperty().set(ownedAttachment.getStatus() == ReceivedAttachmentGenerated.Status.COMPLETE);

                        switch (ownedAttachment.getStatus()) {
                            case DOWNLOADABLE -> {
                                this.loadingAttachmentView.showButton();
                            }
                            case DOWNLOADING -> {
                                // Same single registration as the inbound case, with the owned
                                // progress feed and flag.
                                if (!this.isListeningOwnedDownloadCache) {
                                    AttachmentProgressCache.getInstance().getOwnedDownloadProgressLiveData().addListener(this.ownedDownloadingProgressListener);
                                    this.isListeningOwnedDownloadCache = true;
                                }
                            }
                            case COMPLETE -> {
                                this.updateImage(ownedAttachment);
                            }
                            case DOWNLOAD_FAILED -> {
                                this.loadingAttachmentView.showLabel(ViewControllerHelper.getString("download_failed"));
                            }
                        }
                    }
                    // System messages show the fixed internal-error label instead of content.
                    case SYSTEM -> {
                        this.loadingAttachmentView.showLabel("Internal error");
                    }
                }
            });
        });

        // Runs once the UI work is queued, so navigation arrows refresh for every kind, but not
        // after the message mismatch return.
        updateLeftRightButtons();
	}

    /**
     * SenderView
     */
    private final LiveDataListener<List<AttachmentInfos>> attachmentsLiveDataListener = this::attachmentListChangeListener;
    /**
     * Listeners are method references stored in final fields, so removeListener gets the very
     * instance that addListener received. A new method reference is a new object. The three
     * ephemeral fields share one generic method.
     */
    private final LiveDataListener<Optional<InboundMessageEphemeralInfo>> inboundMessageEphemeralInfoChangeListener = this::messageEphemeralInfoChangeListener;
    private final LiveDataListener<Optional<OutboundMessageEphemeralInfo>> outboundMessageEphemeralInfoChangeListener = this::messageEphemeralInfoChangeListener;
    private final LiveDataListener<Optional<OwnedMessageEphemeralInfo>> ownedMessageEphemeralInfoChangeListener = this::messageEphemeralInfoChangeListener;

    /**
     * Contact whose info the header follows. Empty when none is registered.
     */
    private Optional<Id<ContactRef>> senderRefId = Optional.empty();
    /**
     * True while the selected owned identity listener is registered.
     */
    private boolean isListeningOwnedIdentity = false;

    private final LiveDataListener<ContactInfoLiveData.ContactInfoState> contactInfoChangeListener = this::contactInfoChangeListener;

    private final LiveDataListener<Optional<OwnedIdentityInfo>> ownedIdentityInfoChangeListener = this::ownedIdentityInfoChangeListener;

    /**
     * Set by update's inbound DOWNLOADING branch and cleared by clean.
     */
    private boolean isListeningInboundDownloadCache = false;
    private final LiveDataListener<Map<Id<InboundAttachment>, Float>> inboundDownloadingProgressListener = this::inboundDownloadingProgressListener;

    /**
     * Set by update's owned DOWNLOADING branch and cleared by clean.
     */
    private boolean isListeningOwnedDownloadCache = false;
    private final LiveDataListener<Map<Id<OwnedAttachment>, Float>> ownedDownloadingProgressListener = this::ownedDownloadingProgressListener;


    /**
     * Ignores unchanged or empty values. Otherwise it sets the sender name in first-last format
     * and fills the bubble from the owned identity, on the UI thread.
     */
    private void ownedIdentityInfoChangeListener(Optional<OwnedIdentityInfo> newValue, Optional<OwnedIdentityInfo> oldValue) {
        if (newValue.equals(oldValue)) return;
        if (newValue.isEmpty()) return;

        OwnedIdentityInfo ownedIdentityInfo = newValue.get();

        ViewControllerHelper.smartUIUpdate(() -> {
            viewModel.setSenderName(ownedIdentityInfo.detailsInfo().getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));
            BubbleUtils.setBubbleData(ownedIdentityInfo, this.bubble);
        });
    }

    /**
     * Ignores unchanged states and calls made before any attachment is shown. Computing clears the
     * bubble and the name, Deleted clears the bubble and shows the deleted_contact text, and
     * Present fills both from the contact details.
     */
    private void contactInfoChangeListener(ContactInfoLiveData.ContactInfoState newValue, ContactInfoLiveData.ContactInfoState oldValue) {
        if (newValue.equals(oldValue)) return;
        if (currentAttachment == null) return;

        ViewControllerHelper.smartUIUpdate(() -> {
            switch (newValue) {
                case ContactInfoLiveData.ContactInfoState.Computing computing -> {
                    BubbleUtils.resetBubbleData(this.bubble);
                    viewModel.setSenderName(null);
                }
                case ContactInfoLiveData.ContactInfoState.Deleted deleted -> {
                    BubbleUtils.resetBubbleData(this.bubble);
                    viewModel.setSenderName(ViewControllerHelper.getString("deleted_contact"));
                }
                case ContactInfoLiveData.ContactInfoState.Present present -> {
                    ContactInfo contactInfo = present.info();
                    viewModel.setSenderName((contactInfo.detailsInfo().getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)));
                    BubbleUtils.setBubbleData(contactInfo, this.bubble);
                }
            }
        });
    }

    /**
     * Looks up both neighbours off the UI thread, then sets each arrow's visibility on the UI
     * thread. An arrow is shown only when a neighbour exists.
     */
    private void updateLeftRightButtons() {
        AsyncTaskExecutor.submitTask(() -> {
            Optional<AttachmentInfos> previousAttachmentOptional = getPreviousAttachment();
            ViewControllerHelper.smartUIUpdate(() -> left_button.setVisible(previousAttachmentOptional.isPresent()));

            Optional<AttachmentInfos> nextAttachmentOptional = getNextAttachment();
            ViewControllerHelper.smartUIUpdate(() -> right_button.setVisible(nextAttachmentOptional.isPresent()));
        });
    }

    /**
     * Follows changes to the attachment list. The arrows are refreshed on every change. The modal
     * closes if the list becomes null or no longer holds the current item id. Unchanged content is
     * ignored. Otherwise the fresh item is passed to update, which keeps the listeners because the
     * item id is the same.
     */
    private void attachmentListChangeListener(List<AttachmentInfos> newValue, List<AttachmentInfos> oldValue) {
        ViewControllerHelper.smartUIUpdate(this::updateLeftRightButtons);

        if (currentAttachment == null) return;

        if (newValue == null) {
            close();
            return;
        }

        AttachmentInfos attachment = null;
        for (AttachmentInfos candidate: newValue) {
            // Matches by item id rather than list equality, so an updated copy of the current
            // attachment is still found.
            if (candidate.getItemId().equals(currentAttachment.getItemId())) {
                attachment = candidate;
                break;
            }
        }
        if (attachment == null) {
            close();
            return;
        }

        // Avoids reloading the image and resetting state when only other attachments changed.
        if (attachment.areContentTheSame(currentAttachment)) {
            return;
        }

        MessageItem message = attachment.getMessageItem();
        AttachmentInfos finalAttachment = attachment;
        ViewControllerHelper.smartUIUpdate(() -> update(message, finalAttachment));
    }

    /**
     * Shared by the three typed ephemeral-info listeners. Values with the same content are
     * ignored; otherwise the expiration view is refreshed with the new info and the current time,
     * on the UI thread.
     */
    private <Info extends AbstractMessageEphemeralInfoGenerated<?>> void messageEphemeralInfoChangeListener(Optional<Info> newValue, Optional<Info> oldValue) {
        if (DiffUtils.areContentTheSame(newValue, oldValue)) {
            return;
        }

        ViewControllerHelper.smartUIUpdate(() -> {
            ephemeralInfoView.updateEphemeralInfo(System.currentTimeMillis(), newValue);
        });
    }


    /** other **/

    private Optional<AttachmentInfos> getPreviousAttachment() {
        // Position comes from indexOf, which uses AttachmentInfos equality. A null list, an
        // unknown current item (index -1) or the first item (index 0) give empty. For example,
        // with three items and the current one at index 2, the item at index 1 is returned.
        List<AttachmentInfos> attachments = this.model.getViewerAttachmentsListLiveData().getValue();
        if (attachments == null) return Optional.empty();
        int indexOf = attachments.indexOf(currentAttachment);

        if (indexOf <= 0) {
            return Optional.empty();
        }
        return Optional.of(attachments.get(indexOf - 1));
    }

    /**
     * The current item must be found and must not be last. For example, with three items, index 0
     * gives the item at index 1, while index 2 or -1 gives empty.
     */
    private Optional<AttachmentInfos> getNextAttachment() {
        List<AttachmentInfos> attachments = this.model.getViewerAttachmentsListLiveData().getValue();
        if (attachments == null) return Optional.empty();
        int indexOf = attachments.indexOf(currentAttachment);

        if (indexOf >= 0 && indexOf != attachments.size() - 1) {
            return Optional.of(attachments.get(indexOf + 1));
        }
        return Optional.empty();
    }

    @Override
    public Region getLayout() {
        // The root region from the FXML is the layout the modal framework displays.
        return root;
    }

    /**
     * Finds the neighbour off the UI thread and switches to it on the UI thread; nothing happens
     * at the start of the list. The keyboard filter calls the same method.
     */
    private void onLeftButtonClicked(Event event) {
        AsyncTaskExecutor.submitTask(() -> {
            Optional<AttachmentInfos> previousAttachmentOptional = getPreviousAttachment();
            if (previousAttachmentOptional.isEmpty()) {
                return;
            }
            AttachmentInfos previousAttachment = previousAttachmentOptional.get();
            MessageItem message = previousAttachment.getMessageItem();
            ViewControllerHelper.smartUIUpdate(() -> update(message, previousAttachment));
        });
    }

    /**
     * Mirror of the left handler, using the next attachment; nothing happens at the end of the
     * list.
     */
    private void onRightButtonClicked(Event event) {
        AsyncTaskExecutor.submitTask(() -> {
            Optional<AttachmentInfos> nextAttachmentOptional = getNextAttachment();
            if (nextAttachmentOptional.isEmpty()) {
                return;
            }
            AttachmentInfos nextAttachment = nextAttachmentOptional.get();
            MessageItem message = nextAttachment.getMessageItem();
            ViewControllerHelper.smartUIUpdate(() -> update(message, nextAttachment));
        });
    }

    @Override
    public void onLayoutAttached() {
        super.onLayoutAttached();

        // LEFT or J goes to the previous attachment, and RIGHT or L to the next. As a filter on
        // the main scene it runs in the capture phase, before focused controls see the key.
        // Consuming the event stops it there.
        keyEventEventHandler = event -> {
            if (event.getCode() == KeyCode.LEFT || event.getCode() == KeyCode.J) {
                onLeftButtonClicked(event);
                event.consume();
            }
            if (event.getCode() == KeyCode.RIGHT || event.getCode() == KeyCode.L) {
                onRightButtonClicked(event);
                event.consume();
            }
        };
        ViewControllerHelper.MAIN_STAGE.getScene().addEventFilter(KeyEvent.KEY_PRESSED, keyEventEventHandler);
    }

    /**
     * Unregisters everything on detach: per-attachment listeners through clean, the list listener
     * from the constructor, and the key filter if one was installed.
     */
    @Override
    public void onLayoutDetached() {
        super.onLayoutDetached();

        this.clean();

        this.model.getViewerAttachmentsListLiveData().removeListener(this.attachmentsLiveDataListener);

        if (keyEventEventHandler != null) {
            ViewControllerHelper.MAIN_STAGE.getScene().removeEventFilter(KeyEvent.KEY_PRESSED, keyEventEventHandler);
        }
    }

    /**
     * Ignores updates when no inbound attachment is shown. The map is keyed by attachment id, and
     * an id with no entry means no progress was reported for it, so nothing changes. A found value
     * is passed unchanged to the loading view on the UI thread.
     */
    private void inboundDownloadingProgressListener(Map<Id<InboundAttachment>, Float> newValue, Map<Id<InboundAttachment>, Float> oldValue) {
        if (currentAttachment == null) return;
        if (!currentAttachment.isInbound()) return;
        final InboundAttachment inboundAttachment = currentAttachment.getInboundAttachment();

        Float progress = newValue.get(inboundAttachment.getItemId());
        if (progress == null) return;

        ViewControllerHelper.smartUIUpdate(() -> loadingAttachmentView.showProgression(progress));
    }

    /**
     * Same as the inbound listener, but for owned attachments and the owned progress map.
     */
    private void ownedDownloadingProgressListener(Map<Id<OwnedAttachment>, Float> newValue, Map<Id<OwnedAttachment>, Float> oldValue) {
        if (currentAttachment == null) return;
        if (!currentAttachment.isOwned()) return;
        final OwnedAttachment ownedAttachment = currentAttachment.getOwnedAttachment();

        Float progress = newValue.get(ownedAttachment.getItemId());
        if (progress == null) return;

        ViewControllerHelper.smartUIUpdate(() -> loadingAttachmentView.showProgression(progress));
    }
}
