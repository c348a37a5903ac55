/*
 * Binds one attachment record to a preview view and keeps that view current. Each update maps the
 * record's status to a PreviewState, then refreshes the view's style, name, extension, size and
 * state. It then subscribes to or drops a progress feed. While the state is PROCESSING or
 * UPLOADING, a CellScope listens to the subclass's progress map and pushes the entry keyed by the
 * attachment's item id into the view. The Inbound, Owned, Outbound and Draft subclasses supply the
 * status mapping, the progress source and its conversion, and, except Draft, the click action.
 * dispose releases the subscription and the view.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.fx.custom_components.file.FileExtension;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.AttachmentInfos;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.discussions.discussion_view.save.AttachmentSaveUtils;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.cache.AttachmentProgressCache;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Map;
import java.util.Optional;

import javafx.scene.Node;

/**
 * <p> This is the base controller for the 3 types of attachments subclass of {@link AbstractAttachmentGenerated}
 * </p>
 * <p>
 * <p> This class is not final but its subclasses should be.
 */
public abstract class PreviewAttachmentController<
        Attachment extends AbstractAttachmentGenerated<Attachment>,
        Preview extends PreviewUtils.Preview,
        Progress
        > implements DiffUtils.NodeController<Attachment> {
    /**
     * Added only when isOnPrimarySurface returns true, which is the case for Owned and Outbound.
     */
    private static final String ON_PRIMARY_STYLE_CLASS = "attachment-preview--on-primary";
    private final Preview preview;
    /**
     * Last value passed to update, possibly null. It is read by the progress callback and by
     * Outbound's save action at click time, and cleared by dispose.
     */
    protected Attachment attachment;
    /**
     * Non-null exactly while a progress subscription exists; plugProgress and unplugProgress use
     * it as their guard, so at most one subscription is active.
     */
    private CellScope progressScope = null;

    public PreviewAttachmentController(Preview preview) {
        this.preview = preview;
    }

    /**
     * The PROCESSING and UPLOADING results are the ones that turn progress tracking on in update.
     */
    protected abstract PreviewState getState(Attachment attachment);

    /**
     * Converts one non-null entry of the progress map into the float handed to the view.
     */
    protected abstract float getProgress(Progress progress);

    /**
     * Subscribed to only while the current state calls for progress, and released as soon as it no
     * longer does.
     */
    protected abstract LiveData<Map<Id<Attachment>, Progress>> getProgressLiveData();

    /**
     * Owned and Outbound override this to return true.
     */
    protected boolean isOnPrimarySurface() {
        return false;
    }

    /**
     * <p> Implementors overriding this method should call {@code super.update(attachment)} in their implementation.</p>
     *
     * @param attachment the data to display, can be {@code null}
     */
    @Override
    public void update(Attachment attachment) {
        // Stored before the null check, so a null update still clears what getValue and the
        // progress callback see; the view itself is left as it was.
        this.attachment = attachment;
        if (attachment == null) return;

        // Removing first and then re-adding keeps repeated updates from stacking duplicate style
        // classes.
        preview.getLayout().getStyleClass().remove(ON_PRIMARY_STYLE_CLASS);
        if (isOnPrimarySurface()) {
            preview.getLayout().getStyleClass().add(ON_PRIMARY_STYLE_CLASS);
        }
        final PreviewState state = getState(attachment);
        // A size of zero or less is shown as unknown: getSize() of 0 gives Optional.empty(), while
        // 2048 gives Optional.of(2048L).
        final Optional<Long> size = attachment.getSize() > 0 ? Optional.of(attachment.getSize()) : Optional.empty();
        final FileExtension fileExtension = PreviewUtils.toFileExtension(attachment);
        preview.update(attachment, attachment.getFilename(), fileExtension, size, state);

        // check if we should plug progress
        if (state != PreviewState.PROCESSING && state != PreviewState.UPLOADING) {
            // Any other state drops the feed, so a finished download or upload stops receiving
            // progress.
            unplugProgress();
        } else {
            // Repeated updates while still in progress keep the existing subscription, because
            // plugProgress returns early.
            plugProgress();
        }
    }

    /**
     * Optional.empty() means no known progress; onProgressChanged uses it when the attachment or
     * its entry is absent.
     */
    public void updateProgress(Optional<Float> progress) {
        preview.setProgress(progress);
    }

    /**
     * Creates a fresh scope per subscription; the early return prevents a second listener on the
     * same map.
     */
    private void plugProgress() {
        if (progressScope != null) return;
        progressScope = new CellScope();
        progressScope.subscribe(getProgressLiveData(), this::onProgressChanged);
    }

    /**
     * Does nothing when no subscription is active, so both update and dispose may call it freely.
     */
    private void unplugProgress() {
        if (progressScope != null) {
            progressScope.dispose();
            progressScope = null;
        }
    }

    /**
     * The feed is unplugged before the view is disposed, so progress stops being routed to it.
     */
    @Override
    public void dispose() {
        unplugProgress();
        attachment = null;
        preview.dispose();
    }

    @Override
    public Attachment getValue() {
        return attachment;
    }

    /**
     * Looks up the current attachment's entry by item id. A cleared attachment, a null map or a
     * missing entry all reset progress to empty. For example, a map {7 → 0.4f} with item id 7
     * gives Optional.of(0.4f) for the Float subclasses.
     */
    private void onProgressChanged(Map<Id<Attachment>, Progress> newValue, Map<Id<Attachment>, Progress> oldValue) {
        if (attachment == null || newValue == null) {
            updateProgress(Optional.empty());
            return;
        }
        final Progress progress = newValue.get(attachment.getItemId());
        if (progress == null) {
            updateProgress(Optional.empty());
            return;
        }
        updateProgress(Optional.of(getProgress(progress)));
    }

    public Preview getPreview() {
        return preview;
    }


    @Override
    public Node getNode() {
        // The preview's layout is the node the surrounding list places on screen.
        return preview.getLayout();
    }

    // region polymorphism

    /**
     * <p> This class check if attachment is {@code PreviewState.READY} to offer save
     * If attachment is {@code PreviewState.DOWNLOADABLE} it can be downloaded. </p>
     * <br>
     * This class is not final but its subclasses should be.
     *
     * @param <Attachment> Received Attachment type
     * @param <Preview>    Preview View or Sub-Class
     */

    private static abstract class Received<
            Attachment extends ReceivedAttachmentGenerated<Attachment>,
            Preview extends PreviewUtils.Preview
            > extends PreviewAttachmentController<Attachment, Preview, Float> {

        protected Received(Preview preview) {
            super(preview);
        }

        /**
         * A null entry counts as 0.
         */
        @Override
        protected float getProgress(Float value) {
            return (value == null) ? 0 : value;
        }

        /**
         * DOWNLOAD_FAILED is logged and shown as PROCESSING, which keeps the download progress
         * feed subscribed.
         */
        @Override
        protected PreviewState getState(Attachment attachment) {
            return switch (attachment.getStatus()) {
                case DOWNLOADABLE -> PreviewState.DOWNLOADABLE;
                case DOWNLOADING -> PreviewState.PROCESSING;
                case COMPLETE -> PreviewState.READY;
                case UNTRANSFERRED -> PreviewState.UNTRANSFERRED;
                case DOWNLOAD_FAILED -> {
                    AppLogger.e("getDisplayState: attachment status is DOWNLOAD_FAILED");
                    yield PreviewState.PROCESSING;
                }
            };
        }

        @Override
        public void update(Attachment attachment) {
            // Runs first so the field, style, state and progress wiring are in place before the
            // action is chosen.
            super.update(attachment);
            if (attachment == null) return;

            // In UPLOADING, UNTRANSFERRED or PROCESSING no action is offered. DOWNLOADABLE offers
            // a download, and READY offers a save.
            switch (getState(attachment)) {
                case UPLOADING, UNTRANSFERRED, PROCESSING -> getPreview().setAction(Optional.empty());
                case DOWNLOADABLE -> getPreview().setAction(Optional.of(() -> {
                    // The lambda uses the attachment passed to this update, not the field. When no
                    // owned identity is selected, the click does nothing.
                    byte[] engineMessageIdentifier = attachment.getEngineMessageIdentifier();
                    SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().ifPresent(ownedIdentityInfo ->
                            Api.getAttachmentApi()
                                    .downloadLargeAttachment(ownedIdentityInfo.bytesOwnedIdentity(), attachment.getItemId(), engineMessageIdentifier, attachment.getIdx()));
                }));
                // Save copies the attachment's details, via AttachmentInfos.of, from the record
                // captured at this update.
                case READY -> getPreview().setAction(Optional.of(() -> AttachmentSaveUtils.save(AttachmentInfos.of(attachment))));
            }

        }
    }

    // endregion

    // region Concrete implementations

    public static final class Inbound<
            Preview extends PreviewUtils.Preview
            > extends Received<InboundAttachment, Preview> {
        public Inbound(Preview preview) {
            super(preview);
        }

        @Override
        protected LiveData<Map<Id<InboundAttachment>, Float>> getProgressLiveData() {
            // Inbound progress comes from the inbound download map, keyed by item id.
            return AttachmentProgressCache.getInstance().getInboundDownloadProgressLiveData();
        }
    }

    public static final class Owned<
            Preview extends PreviewUtils.Preview
            > extends Received<OwnedAttachment, Preview> {
        public Owned(Preview preview) {
            super(preview);
        }

        @Override
        protected boolean isOnPrimarySurface() {
            // Owned attachments reuse the received logic but get the on-primary style.
            return true;
        }

        @Override
        protected LiveData<Map<Id<OwnedAttachment>, Float>> getProgressLiveData() {
            // Progress is read from the owned download map rather than the inbound one.
            return AttachmentProgressCache.getInstance().getOwnedDownloadProgressLiveData();
        }
    }

    public static final class Outbound<
            Preview extends PreviewUtils.Preview
            > extends PreviewAttachmentController<OutboundAttachment, Preview, AttachmentProgressCache.UploadInfo> {

        public Outbound(Preview preview) {
            super(preview);
        }

        @Override
        protected boolean isOnPrimarySurface() {
            return true;
        }

        @Override
        protected LiveData<Map<Id<OutboundAttachment>, AttachmentProgressCache.UploadInfo>> getProgressLiveData() {
            // Entries carry UploadInfo, so getProgress reads its progress field.
            return AttachmentProgressCache.getInstance().getUploadProgressLiveData();
        }

        @Override
        protected PreviewState getState(OutboundAttachment attachment) {
            // Every sent or finished status displays as READY. Only UPLOADING tracks upload
            // progress, and FAILED is logged and shown as PROCESSING.
            return switch (attachment.getStatus()) {
                case DRAFT_READY, UNPROCESSED, CANCELLED, SENT, DELIVERED, READ, NO_CONTACT_RECIPIENTS ->
                        PreviewState.READY;
                case UPLOADING -> PreviewState.UPLOADING;
                case COPYING -> PreviewState.PROCESSING;
                case UNTRANSFERRED -> PreviewState.UNTRANSFERRED;
                case FAILED -> {
                    AppLogger.e("getDisplayState: attachment status is FAILED");
                    yield PreviewState.PROCESSING;
                }
            };
        }

        @Override
        protected float getProgress(AttachmentProgressCache.UploadInfo uploadInfo) {
            // Null entries are filtered out in onProgressChanged before this is called.
            return uploadInfo.progress();
        }

        @Override
        public void update(OutboundAttachment outboundAttachment) {
            // Save is offered for every status but UNTRANSFERRED, including while uploading or
            // copying. The lambda reads the attachment field at click time.
            super.update(outboundAttachment);
            if (outboundAttachment == null || outboundAttachment.getStatus() == OutboundAttachmentGenerated.Status.UNTRANSFERRED) {
                getPreview().setAction(Optional.empty());
            } else {
                getPreview().setAction(Optional.of(() -> AttachmentSaveUtils.save(AttachmentInfos.of(attachment))));
            }
        }
    }


    public static final class Draft<
            Preview extends PreviewUtils.Preview
            > extends PreviewAttachmentController<OutboundAttachment, Preview, Float> {

        public Draft(Preview preview) {
            super(preview);
        }

        @Override
        protected LiveData<Map<Id<OutboundAttachment>, Float>> getProgressLiveData() {
            // Drafts track copying progress rather than upload progress.
            return AttachmentProgressCache.getInstance().getCopyingProgressLiveData();
        }

        @Override
        protected PreviewState getState(OutboundAttachment attachment) {
            // UNTRANSFERRED and FAILED are both logged and shown as PROCESSING, which keeps the
            // copying feed subscribed. Draft sets no action of its own.
            return switch (attachment.getStatus()) {
                case DRAFT_READY, UNPROCESSED, CANCELLED, SENT, DELIVERED, READ, NO_CONTACT_RECIPIENTS ->
                        PreviewState.READY;
                case UPLOADING -> PreviewState.UPLOADING;
                case COPYING -> PreviewState.PROCESSING;
                case UNTRANSFERRED,FAILED -> {
                    AppLogger.e("getDisplayState: attachment status is FAILED");
                    yield PreviewState.PROCESSING;
                }
            };
        }

        @Override
        protected float getProgress(Float value) {
            // A null entry counts as 0.
            return (value == null) ? 0 : value;
        }


    }

    // endregion
}
