/*
 * Shows one message attachment as a StackPane holding a preview layout, and keeps that preview's
 * size, state, file type and progress in line with the attachment. Each update maps the attachment
 * status to a PreviewState through the subclass's getState, then pushes size, state and file
 * extension into the preview. While the state is PROCESSING the node listens to a progress
 * LiveData map chosen by the subclass; onChange looks up this attachment's item id there and hands
 * the value to the UI through ViewControllerHelper.smartUIUpdate. Subclasses differ in which
 * progress map they read, how they turn an entry into a float, and whether dispose returns them to
 * a Pool.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.fx.custom_components.file.FileExtension;
import io.olvid.windows.messenger.fx.custom_components.file.PreviewUtils;
import io.olvid.windows.messenger.fx.framework.lib.Pool;
import io.olvid.windows.messenger.fx.generic_types.DiffUtils;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.cache.AttachmentProgressCache;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Map;
import java.util.Optional;

import javafx.scene.layout.StackPane;

public abstract class PreviewAttachment<Attachment extends AbstractAttachmentGenerated<Attachment>, Preview extends PreviewUtils.Preview<Attachment>, Progress>
        extends StackPane
        implements DiffUtils.UpdatableNode<Attachment>, LiveDataListener<Map<Id<Attachment>, Progress>> {
    /**
     * The layout of this preview is the single child added by the constructor, so the node shows
     * nothing else.
     */
    public final Preview preview;

    // region Member variables
    protected Attachment attachment;
    /**
     * Records whether this node is registered on the progress LiveData, so repeated PROCESSING
     * updates add the listener only once and unplugProgress never removes one that was not added.
     */
    private boolean listenProgressCache = false;
    // endregion

    // region Constructor
    public PreviewAttachment(Preview preview) {
        this.preview = preview;
        getChildren().add(preview.getLayout());
    }
    // endregion

    // region Abstract methods
    protected abstract PreviewState getState(Attachment attachment);
    /**
     * Turns one entry of the progress map into the float passed to the preview.
     */
    protected abstract float getProgress(Progress progress);
    /**
     * Both plugProgress and unplugProgress call this, so removeListener only reaches the LiveData
     * that got addListener if the same one is returned each time.
     */
    protected abstract LiveData<Map<Id<Attachment>, Progress>> getProgressLiveData();
    // endregion

    // region Update
    @Override
    public final void update(Attachment attachment) {
        // Stored before the null check, so a null update also makes getValue return null and makes
        // onChange report empty progress, while preview and subscription are left as they were.
        this.attachment = attachment;

        if (attachment == null) {
            return;
        }

        PreviewState state = getState(attachment);

        // A size of zero or below is shown as unknown: size 0 gives Optional.empty(), size 2048
        // gives Optional.of(2048).
        if (attachment.getSize() > 0) {
            preview.setSize(Optional.of(attachment.getSize()));
        } else {
            preview.setSize(Optional.empty());
        }

        preview.setState(state);

        // update file
        FileExtension fileExtension = PreviewUtils.toFileExtension(attachment);
        preview.update(attachment, state, fileExtension);


        // Subscribes only while processing: a Received attachment that is DOWNLOADING maps to
        // PROCESSING and plugs in; once it becomes COMPLETE it maps to READY and the listener is
        // removed.
        if (state == PreviewState.PROCESSING) {
            plugProgress();
        } else {
            unplugProgress();
        }
    }

    /**
     * Called through smartUIUpdate from onChange; an empty Optional means no progress value is
     * known for the current attachment.
     */
    public void updateProgress(Optional<Float> progress) {
        preview.setProgress(progress);
    }
    // endregion

    // region Plug/Unplug to progress cache
    private void plugProgress() {
        if (listenProgressCache) {
            return;
        }

        LiveData<Map<Id<Attachment>, Progress>> progressLiveData = getProgressLiveData();
        progressLiveData.addListener(this);
        listenProgressCache = true;
    }

    private void unplugProgress() {
        if (!listenProgressCache) {
            return;
        }

        LiveData<Map<Id<Attachment>, Progress>> progressLiveData = getProgressLiveData();
        progressLiveData.removeListener(this);
        listenProgressCache = false;
    }
    // endregion

    // region UpdatableNode
    @Override
    public void dispose() {
        // The attachment is cleared before unplugging, so an onChange that arrives in between
        // finds it null and reports empty progress.
        this.attachment = null;
        preview.clear();
        unplugProgress();
    }

    @Override
    public Attachment getValue() {
        return attachment;
    }
    // endregion

    // region LiveDataListener
    @Override
    public void onChange(Map<Id<Attachment>, Progress> newValue, Map<Id<Attachment>, Progress> oldValue) {
        // The attachment can be null here after dispose or a null update while the listener is
        // still registered.
        if (attachment == null) {
            ViewControllerHelper.smartUIUpdate(() -> updateProgress(Optional.empty()));
            return;
        }
        // The map is keyed by item id; a missing entry means no progress is recorded for this
        // attachment.
        Progress progress = newValue.get(attachment.getItemId());

        if (progress == null) {
            ViewControllerHelper.smartUIUpdate(() -> updateProgress(Optional.empty()));
            return;
        }

        // The float is computed here and captured by the lambda, so the UI update does not read
        // the map or the entry again.
        float progressValue = getProgress(progress);

        ViewControllerHelper.smartUIUpdate(() -> updateProgress(Optional.of(progressValue)));
    }
    // endregion

    public Preview getPreview() {
        return preview;
    }

    // region Received
    private static abstract class Received<Attachment extends ReceivedAttachmentGenerated<Attachment>, Preview extends PreviewUtils.Preview<Attachment>> extends PreviewAttachment<Attachment, Preview, Float> {
        protected Received(Preview preview) {
            super(preview);
        }

        @Override
        protected float getProgress(Float value) {
            // A null entry counts as no progress: null gives 0f, 0.4f stays 0.4f.
            return value == null ? 0f : value;
        }

        @Override
        protected PreviewState getState(Attachment attachment) {
            // DOWNLOAD_FAILED is logged as an error and still shown as PROCESSING, so the node
            // keeps listening for download progress.
            return switch (attachment.getStatus()) {
                case COMPLETE -> PreviewState.READY;
                case DOWNLOADING -> PreviewState.PROCESSING;
                case DOWNLOADABLE -> PreviewState.DOWNLOADABLE;
                case DOWNLOAD_FAILED -> {
                    AppLogger.e("getDisplayState: attachment status is DOWNLOAD_FAILED");
                    yield PreviewState.PROCESSING;
                }
            };
        }
    }
    // endregion

    // region Inbound
    public static final class Inbound<Preview extends PreviewUtils.Preview<InboundAttachment>> extends Received<InboundAttachment, Preview> {
        /**
         * When present, dispose gives this node back to the pool after the base dispose has
         * cleared the attachment, the preview and the listener.
         */
        private final Optional<Pool<Inbound<Preview>>> pool;

        public Inbound(Preview preview, Optional<Pool<Inbound<Preview>>> pool) {
            super(preview);
            this.pool = pool;
        }

        @Override
        protected LiveData<Map<Id<InboundAttachment>, Float>> getProgressLiveData() {
            // Inbound download progress, keyed by InboundAttachment id with float values.
            return AttachmentProgressCache.getInstance().getInboundDownloadProgressLiveData();
        }

        @Override
        public void dispose() {
            super.dispose();

            if (pool.isPresent()) {
                pool.get().returnObject(this);

            }
        }
    }
    // endregion

    // region Owned
    public static final class Owned<Preview extends PreviewUtils.Preview<OwnedAttachment>> extends Received<OwnedAttachment, Preview> {
        private final Optional<Pool<Owned<Preview>>> pool;

        public Owned(Preview preview, Optional<Pool<Owned<Preview>>> pool) {
            super(preview);
            this.pool = pool;
        }

        @Override
        protected LiveData<Map<Id<OwnedAttachment>, Float>> getProgressLiveData() {
            // Progress for downloads of attachments in the owned download map, keyed by
            // OwnedAttachment id.
            return AttachmentProgressCache.getInstance().getOwnedDownloadProgressLiveData();
        }

        @Override
        public void dispose() {
            super.dispose();

            if (pool.isPresent()) {
                pool.get().returnObject(this);
            }
        }
    }
    // endregion

    // region Outbound
    public static final class Outbound<Preview extends PreviewUtils.Preview<OutboundAttachment>> extends PreviewAttachment<OutboundAttachment, Preview, AttachmentProgressCache.UploadInfo> {
        /**
         * Same pooling as Inbound: the base dispose runs first, then the node is handed back.
         */
        private final Optional<Pool<Outbound<Preview>>> pool;

        public Outbound(Preview preview, Optional<Pool<Outbound<Preview>>> pool) {
            super(preview);
            this.pool = pool;
        }


        @Override
        protected LiveData<Map<Id<OutboundAttachment>, AttachmentProgressCache.UploadInfo>> getProgressLiveData() {
            return AttachmentProgressCache.getInstance().getUploadProgressLiveData();
        }

        @Override
        protected PreviewState getState(OutboundAttachment attachment) {
            // FAILED is logged and shown as PROCESSING, UPLOADING and COPYING are PROCESSING, and
            // every other status is READY.
            return switch (attachment.getStatus()) {
                case FAILED -> {
                    AppLogger.e("getDisplayState: attachment status is FAILED");
                    yield PreviewState.PROCESSING;
                }
                case UPLOADING, COPYING -> PreviewState.PROCESSING;
                case READ, DELIVERED, SENT, CANCELLED, UNPROCESSED, DRAFT_READY, NO_CONTACT_RECIPIENTS -> PreviewState.READY;
            };
        }

        @Override
        protected float getProgress(AttachmentProgressCache.UploadInfo uploadInfo) {
            // Only called by onChange after a null entry has been ruled out, so uploadInfo is not
            // null here.
            return uploadInfo.progress();
        }

        @Override
        public void dispose() {
            super.dispose();

            if (pool.isPresent()) {
                pool.get().returnObject(this);
            }
        }
    }
    // endregion

    // region OutboundDraft
    public static final class Draft<Preview extends PreviewUtils.Preview<OutboundAttachment>> extends PreviewAttachment<OutboundAttachment, Preview, Float> {
        /**
         * Has no pool, so dispose is the base one: a disposed Draft is cleared and unsubscribed
         * but not reused.
         */
        public Draft(Preview preview) {
            super(preview);
        }

        @Override
        protected LiveData<Map<Id<OutboundAttachment>, Float>> getProgressLiveData() {
            // Drafts follow copying progress instead of upload progress, although getState maps
            // statuses the same way as Outbound.
            return AttachmentProgressCache.getInstance().getCopyingProgressLiveData();
        }

        @Override
        protected PreviewState getState(OutboundAttachment attachment) {
            return switch (attachment.getStatus()) {
                case FAILED -> {
                    AppLogger.e("getDisplayState: attachment status is FAILED");
                    yield PreviewState.PROCESSING;
                }
                case UPLOADING, COPYING -> PreviewState.PROCESSING;
                case READ, DELIVERED, SENT, CANCELLED, UNPROCESSED, DRAFT_READY, NO_CONTACT_RECIPIENTS -> PreviewState.READY;
            };
        }

        @Override
        protected float getProgress(Float value) {
            return value == null ? 0f : value;
        }
    }
    // endregion
}
