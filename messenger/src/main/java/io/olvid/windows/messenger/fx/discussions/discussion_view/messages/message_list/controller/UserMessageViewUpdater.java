/*
 * Keeps a user-message cell view in step with its message: text, timestamp, forwarded flag,
 * edition mode, reply quote, image/file/link-preview attachments, reactions and polls. doUpdate
 * runs after the superclass binding and opens child scopes of the binding scope. Those scopes
 * subscribe to the attachment and reaction dispatchers by message id and feed updateAttachments
 * and onReactionsChanged. Attachments are split by file extension into an image grid capped at
 * four, a file list reconciled by DiffUtils against controller lists, and one link preview whose
 * low or high def form configureLinkPreview picks. A link attachment that arrives before that
 * choice is held until a later doUpdate configures it, and clean tears these parts down, saving
 * any in-progress edit text first.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.controller;

import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.ephemerality.AbstractMessageEphemeralInfoGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.AbstractMessageMetadataGenerated;
import io.olvid.windows.messenger.database.tables.gen.reaction.AbstractReactionGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageEditionState;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.fx.custom_components.file.FileExtension;
import io.olvid.windows.messenger.fx.custom_components.file.FilePreview.FileAttachmentPreview;
import io.olvid.windows.messenger.fx.custom_components.file.HighDefLinkPreview;
import io.olvid.windows.messenger.fx.custom_components.file.ImagePreview;
import io.olvid.windows.messenger.fx.custom_components.file.LowDefLinkPreview;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils.Preview;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview.PreviewAttachmentController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageListCellModel;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.UserMessageView;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.JsonHelper;
import io.olvid.windows.messenger.livedata.MapLiveData;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.collections.ObservableList;
import javafx.scene.Node;

import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.checkUIThread;
import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.hideNode;
import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.showNode;
import static io.olvid.windows.messenger.fx.helpers.ViewControllerHelper.smartUIUpdate;

/**
 * Generic base for user-message cells; subclasses bind the concrete table types and supply the
 * preview factories, getMessageId and getClazz.
 */
public abstract class UserMessageViewUpdater<
        Message extends AbstractUserMessageGenerated<Message>,
        MessageInterface extends AbstractUserMessageGenerated.Interface<Message>,
        EphemeralInfo extends AbstractMessageEphemeralInfoGenerated<EphemeralInfo>,
        MessageMetadata extends AbstractMessageMetadataGenerated<MessageMetadata>,
        Attachment extends AbstractAttachmentGenerated<Attachment>,
        Reaction extends AbstractReactionGenerated<Reaction>>
        extends ContentMessageViewUpdater<Message, MessageInterface, EphemeralInfo, MessageMetadata, ContactRef, ContactInfoLiveData.ContactInfoState> {

    /**
     * Source of the shared message edition state and of the doEdition callback handed to the
     * view's editor.
     */
    private final MessageListCellModel model;

    /**
     * Built on the same view and model; rebound on each doUpdate.
     */
    private final ReplyQuote replyQuote;
    private final MapLiveData<Id<Message>, List<Attachment>> attachmentsDispatcher;
    private final MapLiveData<Id<Message>, List<Reaction>> reactionsDispatcher;
    /**
     * Either null or a child of the binding scope; isLive decides whether it is still usable, and
     * dispose resets it to null.
     */
    private CellScope attachmentsScope = null;
    private CellScope reactionsScope = null;
    /**
     * Link attachment received while linkPreviewState is still UNKNOWN, kept until doUpdate can
     * route it to a configured preview.
     */
    private Attachment linkPreviewAttachment = null;
    /**
     * Starts UNKNOWN; set by configureLinkPreview and reset to UNKNOWN by cleanLinkPreview so the
     * next doUpdate reconfigures.
     */
    private LinkPreviewState linkPreviewState = LinkPreviewState.UNKNOWN;

    /**
     * Kept parallel to the grid and VBox children; DiffUtils.applyChanges updates both lists
     * together.
     */
    protected final List<PreviewAttachmentController<Attachment, ImagePreview, ?>> imagePreviewControllers = new ArrayList<>();
    protected final List<PreviewAttachmentController<Attachment, FileAttachmentPreview, ?>> filePreviewControllers = new ArrayList<>();
    /**
     * Created once in the constructor over the view's fixed link preview nodes, reused across
     * messages and disposed in cleanLinkPreview.
     */
    protected final PreviewAttachmentController<Attachment, LowDefLinkPreview, ?> lowDefLinkPreviewController;
    protected final PreviewAttachmentController<Attachment, HighDefLinkPreview, ?> highDefLinkPreviewController;

    protected abstract <P extends Preview> PreviewAttachmentController<Attachment, P, ?> makePreviewAttachment(P preview);

    protected abstract ImagePreview makeImagePreview();

    /**
     * Factory given to DiffUtils for new image slots: builds a preview node, wraps it in a
     * controller and loads the attachment into it.
     */
    protected PreviewAttachmentController<Attachment, ImagePreview, ?> makeImagePreviewController(Attachment attachment){
        ImagePreview imagePreview = makeImagePreview();
        PreviewAttachmentController<Attachment, ImagePreview, ?> controller = makePreviewAttachment(imagePreview);
        controller.update(attachment);
        return controller;
    }

    protected abstract FileAttachmentPreview makeFileAttachmentPreview();

    /**
     * Same pattern as the image factory, for entries of the file attachments VBox.
     */
    protected PreviewAttachmentController<Attachment, FileAttachmentPreview, ?> makeFilePreviewController(Attachment attachment) {
        FileAttachmentPreview filePreview = makeFileAttachmentPreview();
        PreviewAttachmentController<Attachment, FileAttachmentPreview, ?> controller = makePreviewAttachment(filePreview);
        controller.update(attachment);
        return controller;
    }

    /**
     * Used by updateAttachments to drop attachment lists that belong to a message other than the
     * current one.
     */
    protected abstract Id<Message> getMessageId(Attachment attachment);

    /**
     * Compared with the edition state's item class so only cells of the matching message type
     * react to edits.
     */
    protected abstract Class<Message> getClazz();

    public UserMessageViewUpdater(
            MessageListCellModel model,
            UserMessageView view,
            MapLiveData<Id<ContactRef>, ContactInfoLiveData.ContactInfoState> senderObserver,
            MapLiveData<Id<EphemeralInfo>, Optional<EphemeralInfo>> ephemeralInfoDispatcher,
            MapLiveData<Id<Message>, List<MessageMetadata>> messageMetadataDispatcher,
            MapLiveData<Id<Message>, List<Attachment>> attachmentsDispatcher,
            MapLiveData<Id<Message>, List<Reaction>> reactionsDispatcher,
            CellScope cellScope, Supplier<CellScope> bindingScope) {
        // The ephemeral info dispatcher is always present for user messages, so it is wrapped
        // directly in Optional.of.
        super((view), senderObserver, Optional.of(ephemeralInfoDispatcher), messageMetadataDispatcher, bindingScope);
        this.model = model;
        this.attachmentsDispatcher = attachmentsDispatcher;
        this.reactionsDispatcher = reactionsDispatcher;
        this.replyQuote = new ReplyQuote((view), model);
        this.lowDefLinkPreviewController = makePreviewAttachment(view.lowDefLinkPreview);
        this.highDefLinkPreviewController = makePreviewAttachment(view.highDefLinkPreview);
        // Listens under cellScope rather than the per-message binding scope, so edition changes
        // reach the cell whatever message it shows.
        observeEditedMessage(cellScope);
    }

    //region overrides
    // region bindings & content initialization

    private void updateEditionMode(Optional<MessageEditionState> editionStateOpt) {
        checkUIThread();

        // A state for another message class returns early without cancelling this cell's edition.
        if (editionStateOpt.isPresent() && this.getClazz() != editionStateOpt.get().getItemId().clazz) {
            // if the message is from another type, ignore it (e.g. don't make inbound messages editable when an outbound message edition is requested)
            return;
        }

        // An empty state or one for another item id falls to the else branch, which cancels
        // edition and re-enables hover.
        if (this.currentMessage != null && !editionStateOpt.isEmpty() && editionStateOpt.get().getItemId().equals(currentMessage.getItemId())) {
            MessageEditionState editionState = editionStateOpt.get();

            if (!this.view.isEditionActive()) {
                // Original mentions are parsed from the message's JSON mention string, defaulting
                // to an empty list; both original and modified body and mentions go to the editor.
                List<JsonUserMention> originalMentions = this.currentMessage == null ? List.of() : this.currentMessage.getMentions().map(JsonHelper::stringToJsonUserMentions).orElse(List.of());
                this.view.activateEdition(this.currentMessage.getBody().orElse(""), editionState.getModifiedBody(), originalMentions, editionState.getModifiedMentions(), editionState, this.model::doEdition);
            }
        } else {
            this.view.cancelEdition();
            this.view.disableHover(false);
        }
    }

    //region images attachments
    public void updateImagesAttachmentsView(List<? extends Attachment> attachments) {
        // An empty list hides the grid; nothing here shows it again.
        checkUIThread();
        // hide the grid if there are no attachments
        if (attachments.isEmpty()) {
            hideNode(this.view.imageGrid);
        }

        // only consider the first 4 attachments
        List<? extends Attachment> limitedAttachments = attachments.subList(0, Math.min(attachments.size(), 4));
        ObservableList<Node> children = this.view.imageGrid.getChildren();

        if (!limitedAttachments.isEmpty()) {
            // Logging reads currentMessage's id, so a non-empty list implies a current message is
            // set.
            logger.trace(String.format(
                    "UserMessageViewUpdater::updateImagesAttachmentsView \n current message id : %s\n children size : %s\n controllers size : %s\nvalues : %s",
                    this.currentMessage.getItemId(), children.size(), this.imagePreviewControllers.size(), limitedAttachments
            ));
        }

        // Reconciles grid children and controllers with the capped list, creating controllers
        // through makeImagePreviewController.
        DiffUtils.applyChanges(limitedAttachments, children, this.imagePreviewControllers, this::makeImagePreviewController);
        this.view.configureImagePreviews(attachments.size());
    }
    // endregion

    //region linkPreviewAttachment

    /** <b>SHOULD BE CALLED BEFORE {@link #updateLinkPreview(List)} !!!</b>
     * Configures the linkPreview (hide, low def or high def) according to the message's link preview kind */
    private void configureLinkPreview(){
        switch (this.currentMessage.getLinkPreviewKind()){
            case NONE -> {
                // don't configure
                // hide link previews
                this.linkPreviewState = LinkPreviewState.NO_LINK_PREVIEW;
                hideNode(this.view.linkPreviewContainer);
                return;
            }
            case DOWNLOADING -> {
                this.linkPreviewState = LinkPreviewState.UNKNOWN;
                hideNode(this.view.linkPreviewContainer);
                return;
            }
            case PARTIAL -> {
                // configure as low def
                showNode(this.view.lowDefLinkPreview);
                hideNode(this.view.highDefLinkPreview);
                this.linkPreviewState = LinkPreviewState.LOW_DEF;
            }
            // FULL picks high def only when the image width is known and above 400: width 800
            // gives HIGH_DEF, width 400 or an unknown width gives LOW_DEF.
            case FULL -> {
                // configure based on image width if available
                Optional<Double> linkPreviewImageWidth = this.currentMessage.getLinkPreviewImageWidth();
                // image width available
                if (linkPreviewImageWidth.isPresent()) {
                    double width = linkPreviewImageWidth.get();
                    if (width > 400.0) {
                        // show as high def
                        showNode(this.view.highDefLinkPreview);
                        hideNode(this.view.lowDefLinkPreview);
                        this.linkPreviewState = LinkPreviewState.HIGH_DEF;
                    } else {
                        showNode(this.view.lowDefLinkPreview);
                        hideNode(this.view.highDefLinkPreview);
                        this.linkPreviewState = LinkPreviewState.LOW_DEF;
                    }
                }else{
                    // show as low def
                    showNode(this.view.lowDefLinkPreview);
                    hideNode(this.view.highDefLinkPreview);
                    this.linkPreviewState = LinkPreviewState.LOW_DEF;
                }
            }
        }

        // The description goes to whichever preview was just made visible, empty when absent.
        Optional<String> linkPreviewDescription = this.currentMessage.getLinkPreviewDescription();
        if (this.view.lowDefLinkPreview.isVisible()){
            this.view.lowDefLinkPreview.setDescription(linkPreviewDescription.orElse(""));
        }else if (this.view.highDefLinkPreview.isVisible()){
            this.view.highDefLinkPreview.setDescription(linkPreviewDescription.orElse(""));
        }

        // Reached only for PARTIAL and FULL, the cases that do not return.
        showNode(this.view.linkPreviewContainer);
        this.view.updateCorners();
    }

    /** <b>SHOULD BE CALLED AFTER {@link #configureLinkPreview()} !!!</b>
     * Updates the configured linkPreview with the attachment, or keeps it until the preview is configured */
    private void updateLinkPreview(List<? extends Attachment> attachments){
        checkUIThread();

        // early return if there is not exactly one attachment
        if (attachments.size() != 1) {
            return;
        }

        Attachment attachment = attachments.get(0);
        switch(this.linkPreviewState){
            case UNKNOWN -> this.linkPreviewAttachment = attachment;
            case NO_LINK_PREVIEW -> { /* do nothing */ }
            case LOW_DEF -> lowDefLinkPreviewController.update(attachment);
            case HIGH_DEF -> highDefLinkPreviewController.update(attachment);
        }
    }

    /**
     * Returns the link preview to its initial state: hidden nodes, no held attachment, disposed
     * controllers, and UNKNOWN so configureLinkPreview runs again.
     */
    public void cleanLinkPreview() {
        this.linkPreviewState = LinkPreviewState.UNKNOWN;
        this.linkPreviewAttachment = null;
        hideNode(this.view.linkPreviewContainer);
        hideNode(this.view.lowDefLinkPreview);
        hideNode(this.view.highDefLinkPreview);
        this.lowDefLinkPreviewController.dispose();
        this.highDefLinkPreviewController.dispose();
    }
    //endregion

    //region file attachments
    public void updateFileAttachmentsView(List<? extends Attachment> attachments){
        // Hides the VBox when empty, reconciles children with file controllers, then shows it
        // again for a non-empty list.
        checkUIThread();

        if (attachments.isEmpty()) {
            hideNode(this.view.attachmentVBox);
        }
        ObservableList<Node> children = this.view.attachmentVBox.getChildren();

        DiffUtils.applyChanges(
                attachments,
                children,
                this.filePreviewControllers,
                this::makeFilePreviewController
        );

        if (!attachments.isEmpty()){
            showNode(this.view.attachmentVBox);
        }
    }
    //endregion

    @Override protected void updateContentView(Optional<String> content, boolean edited, boolean enableSearch) {
        // Mentions come from the current message, not from the content argument, so text and
        // mention offsets must belong to the same message.
        checkUIThread();
        List<JsonUserMention> mentions = this.currentMessage == null ? List.of() : this.currentMessage.getMentions().map(JsonHelper::stringToJsonUserMentions).orElse(List.of());
        this.view.setText(content, mentions);
        this.view.setEdited(edited);
    }

    /**
     * The sender is not rendered by this cell; only the UI thread is checked.
     */
    @Override protected void updateSenderView(ContactInfoLiveData.ContactInfoState contactInfoState) { checkUIThread(); }

    @Override protected void clean(MessageInterface lastMessage) {
        checkUIThread();

        // If the message being left is under edition, the editor text is copied into the shared
        // edition state before cancelling, so the unsaved edit remains available from that state.
        Optional<MessageEditionState> messageEditionState = model.getMessageEditionState().get();
        if (messageEditionState.isPresent() && messageEditionState.get().getItemId().equals(lastMessage.getItemId())) {
            Optional<String> text = view.editMessageView.getText();
            if (text.isPresent()) {
                messageEditionState.get().setModifyBody(text.get());
            }
            view.cancelEdition();
        }
        // Superclass cleanup runs before the link preview, reply quote, attachments, ephemeral
        // info and poll view are reset.
        super.clean(lastMessage);
        cleanLinkPreview();
        view.removeReplyTo();

        this.updateAttachments(List.of());
        // Ephemeral info is reset by passing the current time with no info.
        this.view.updateEphemeralInfo(System.currentTimeMillis(), Optional.empty());
        this.view.resetPollMessageView();
    }

    @Override protected void doUpdate(Optional<Id<ContactRef>> senderRef) {
        checkUIThread();
        super.doUpdate(senderRef);

        // A message grouped with the next one shows no timestamp.
        if (consecutiveWithNext) {
            this.view.setTimestamp(Optional.empty());
        } else {
            this.view.setTimestamp(Optional.of(currentMessage.getTimestamp()));
        }

        // Hidden or wiped messages skip attachments and reactions and show no forwarded badge.
        boolean contentHidden = isContentHidden(currentMessage);
        this.view.setForwarded(!contentHidden && currentMessage.isForwarded());

        boolean hasAttachments = currentMessage.getTotalAttachmentCount() > 0;
        boolean isWiped = isWiped(currentMessage);

        // Attachments live data
        if (hasAttachments && !isWiped && !contentHidden) {
            // The link preview is configured only while UNKNOWN; once decided, later doUpdate
            // calls leave it. A held attachment is applied only if the state is now configured, so
            // during DOWNLOADING it stays held.
            switch(this.linkPreviewState){
                case UNKNOWN -> {
                    configureLinkPreview();
                    // update link preview attachment only if configured
                    if(this.linkPreviewAttachment != null && this.linkPreviewState.isConfigured()){
                        updateLinkPreview(List.of(linkPreviewAttachment));
                        this.linkPreviewAttachment = null;
                    }
                }
                case LOW_DEF, HIGH_DEF, NO_LINK_PREVIEW -> { /* do nothing */ }
            }

            // Until a live subscription exists, placeholders sized from the message counts are
            // shown: 3 images and 2 files give 3 null grid entries, a shown VBox and 2 null file
            // entries, replaced when the dispatcher delivers the real list.
            if (!this.isLive(attachmentsScope)) {
                int imageCount = this.currentMessage.getImageCount();
                int fileAttachmentsCount = this.getFileAttachmentCount();

                updateImagesAttachmentsView(Collections.nCopies(imageCount, null));
                view.showAttachmentVBox(fileAttachmentsCount > 0);
                updateFileAttachmentsView(Collections.nCopies(fileAttachmentsCount, null));

                // The scope is a child of the current binding scope, so disposing that binding
                // scope also ends this subscription and isLive then reports it dead.
                attachmentsScope = this.bindingScope.get().child();
                attachmentsScope.subscribe(this.attachmentsDispatcher, this.currentMessage.getItemId(), this::onAttachmentsChanged);
            }
        } else {
            // Without attachments, or when wiped or hidden, the subscription is dropped and every
            // attachment view emptied.
            attachmentsScope = dispose(attachmentsScope);
            updateImagesAttachmentsView(Collections.emptyList());
            updateFileAttachmentsView(Collections.emptyList());

            cleanLinkPreview();
        }

        // Reactions live data
        if (!isWiped && !contentHidden) {
            // Subscribes to reactions once per binding scope, with the same liveness check as
            // attachments.
            if (!this.isLive(reactionsScope)) {
                reactionsScope = this.bindingScope.get().child();
                reactionsScope.subscribe(this.reactionsDispatcher, this.currentMessage.getItemId(), this::onReactionsChanged);
            }
        } else {
            // A wiped message only drops the subscription; the reaction view is cleared only when
            // content is hidden.
            reactionsScope = dispose(reactionsScope);
            if (contentHidden) {
                this.view.updateReaction(List.of());
            }
        }

        // Hidden content binds the quote with no reply target.
        replyQuote.bind(bindingScope.get(), contentHidden ? Optional.empty() : this.currentMessage.getReplyToId());

        // Re-applies the current edition state, since the message shown may have changed since the
        // last listener call.
        updateEditionMode(model.getMessageEditionState().get());
    }
    // endregion

    // region state

    /**
     * Abstraction for states that this message can assume when some part of it is hidden
     */
    protected boolean isContentHidden(MessageInterface message) {
        return false;
    }

    /**
     * Null is treated as not wiped; WIPE_ON_READ counts as not yet wiped, while REMOTE_DELETED and
     * WIPED do.
     */
    private boolean isWiped(MessageInterface message){
        if (message == null) {
            return false;
        }

        return switch (message.getWipeStatus()) {
            case NONE, WIPE_ON_READ -> false;
            case REMOTE_DELETED, WIPED -> {
                yield true;
            }
        };
    }
    // endregion

    // region consume live data values

    // region attachments
    private void updateAttachments(List<Attachment> attachments) {
        checkUIThread();

        // With no current message every attachment view is emptied.
        if (this.currentMessage == null) {
            updateImagesAttachmentsView(Collections.emptyList());
            updateFileAttachmentsView(Collections.emptyList());
            return;
        }
        // An empty list while the message still counts attachments is ignored, keeping the
        // placeholders from doUpdate.
        if (attachments.isEmpty() && this.currentMessage.getTotalAttachmentCount() > 0) {
            return;
        }
        if (attachments.isEmpty()) {
            updateImagesAttachmentsView(Collections.emptyList());
            updateFileAttachmentsView(Collections.emptyList());
            return;
        }
        // Only the first attachment's message id is checked; a list for another message is
        // ignored, as dispatcher values can arrive after the cell has moved on.
        Id<Message> messageId = this.getMessageId(attachments.get(0));

        if (!messageId.equals(this.currentMessage.getItemId())) {
            return;
        }

        // Each list is filtered by the extension PreviewUtils derives, then handed to its own
        // view.
        List<Attachment> imageAttachments = attachments.stream()
                .filter(a -> PreviewUtils.toFileExtension(a) == FileExtension.IMAGE)
                .toList();
        List<Attachment> fileAttachments = attachments.stream()
                .filter(a -> PreviewUtils.toFileExtension(a).isFile())
                .toList();
        List<Attachment> linkAttachments = attachments.stream()
                .filter(a -> PreviewUtils.toFileExtension(a) == FileExtension.LINK)
                .toList();

        // update list of image attachments
        this.updateImagesAttachmentsView(imageAttachments);

        // update file attachments VBox
        this.updateFileAttachmentsView(fileAttachments);

        // update link preview attachment
        this.updateLinkPreview(linkAttachments);
    }

    private void onAttachmentsChanged(List<Attachment> newValue, List<Attachment> oldValue) {
        // Null values from the dispatcher are skipped.
        if (newValue != null) {
            updateAttachments(newValue);
        }
    }
    // endregion

    // region reactions
    private void onReactionsChanged(List<Reaction> newValue, List<Reaction> oldValue) {
        if (newValue == null)
            return;
        // Unchanged contents skip the view update.
        if (oldValue != null && DiffUtils.areContentTheSame(newValue, oldValue))
            return;
        this.view.updateReaction(newValue);
    }
    // endregion

    // endregion

    // region utils
    private boolean isLive(CellScope scope) {
        // A scope counts as live only if non-null, not disposed and a child of the current binding
        // scope; one created under an earlier binding scope fails this, so doUpdate subscribes
        // again.
        return scope != null && !scope.isDisposed() && scope.isChildOf(this.bindingScope.get());
    }

    /**
     * Returns null so callers dispose and clear a field in one assignment.
     */
    private static CellScope dispose(CellScope scope) {
        if (scope != null)
            scope.dispose();
        return null;
    }

    private void observeEditedMessage(CellScope cellScope) {
        cellScope.listen(
                model.getMessageEditionState(),
                (obv,  oldState, newState) -> smartUIUpdate(() -> this.updateEditionMode(newState))
        );
    }

    /**
     * Fills the poll view with the message and its choices, then shows it; clean resets it through
     * resetPollMessageView.
     */
    public void configurePollMessage(PollMessage message, boolean isActive){
        this.view.updatePollMessageView(message, isActive);
        this.view.updatePollVoteMessageView(message.choices);
        this.view.showPollMessageView();
    }
    // endregion

    private enum LinkPreviewState{
        UNKNOWN,
        NO_LINK_PREVIEW,
        LOW_DEF,
        HIGH_DEF;

        /**
         * True once configureLinkPreview has decided how to show the preview, including deciding
         * to show none.
         */
        public boolean isConfigured(){
            return switch (this) {
                case UNKNOWN -> false;
                case NO_LINK_PREVIEW, LOW_DEF, HIGH_DEF -> true;
            };
        }
    }
}
