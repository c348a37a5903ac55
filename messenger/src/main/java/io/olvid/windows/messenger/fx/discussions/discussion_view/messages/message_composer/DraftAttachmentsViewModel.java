/*
 * Tracks the draft attachments of the selected discussion and manages the single link-preview
 * draft. attachmentLiveData follows the selected discussion and is split two ways: drafts that are
 * not link previews, and the first ready link preview. fetchOpenGraph takes the last URL in the
 * input, fetches its OpenGraph data and replaces the stored preview draft. It drops the preview
 * when there is no URL, the fetch yields nothing or the thread is interrupted.
 * lastHandledOpenGraph lets a repeated URL or graph skip the work. Two integer properties hold an
 * attachment count and a maximum to download.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.engine.attachment.tasks.DeleteDraftAttachmentsDbTask;
import io.olvid.windows.messenger.engine.helpers.message.tasks.DraftsBackupTask;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.misc.OpenGraph;
import io.olvid.windows.messenger.fx.misc.OpenGraphHelper;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;

public class DraftAttachmentsViewModel {
    /**
     * Graph currently stored as the preview. fetchOpenGraph compares it by URL and updateOpenGraph
     * by equals. It is reset to empty whenever the preview is dropped.
     */
    private Optional<OpenGraph> lastHandledOpenGraph = Optional.empty();

    private final LiveData<List<OutboundAttachment>> attachmentLiveData;
    private final LiveData<List<OutboundAttachment>> pureDraftAttachment;
    private final LiveData<Optional<OutboundAttachment>> linkPreviewDraftAttachment;

    private final IntegerProperty attachmentCountProperty = new SimpleIntegerProperty(0);
    private final IntegerProperty maxAttachmentToDownload = new SimpleIntegerProperty();

    private final AppLogger logger = new AppLogger(DraftAttachmentsViewModel.class);

    public DraftAttachmentsViewModel() {
        // The selection drives a switchMap, so the draft query is rebuilt on each selection
        // change. A null discussion yields a null source.
        attachmentLiveData = LiveDataFactory.switchMap(DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData(), discussion -> {
            if (discussion != null)
            {
                return LiveDataFactory.buildDbLiveDataList(OutboundAttachment.class, () -> DbManager.getInstance().getOutboundAttachmentDao().getDiscussionDraftAttachments(discussion.getItemId()));
            }
            else
            {
                return  null;
            }
        });
        // we want to display drafts for the current discussion
        this.pureDraftAttachment = ListLiveData
                .filter(
                        attachmentLiveData,
                        outboundAttachment -> {
                            // The "olvid/link-preview" mime type marks the preview. Every other
                            // draft, whatever its status, counts as a pure draft.
                            return ! "olvid/link-preview".equals(outboundAttachment.getMimeType());
                        }
                );
        this.linkPreviewDraftAttachment = ListLiveData
                .findFirst(
                        attachmentLiveData,
                        outboundAttachment -> {
                            // Only a preview in DRAFT_READY status is picked, and only the first
                            // match.
                            return  outboundAttachment.getStatus().equals(OutboundAttachmentGenerated.Status.DRAFT_READY)
                                    && "olvid/link-preview".equals(outboundAttachment.getMimeType());
                        }
                );
    }

    /**
     * trimmedInput is the text stored with the preview, and last is the URL to preview. The
     * interrupt checks before and after the network fetch each drop the preview draft and reset
     * the last graph instead of continuing.
     */
    void fetchOpenGraph(String trimmedInput, Optional<String> last) {
        logger.trace("DraftAttachmentViewModel::fetchOpenGraph run");
        if (last.isEmpty() || Thread.currentThread().isInterrupted()) {
            deleteLastLinkPreviewDraft();
            return;
        }
        // Example: the text changes while its last URL stays the same; the URL equals the handled
        // graph's URL, so nothing is fetched again.
        if (lastHandledOpenGraph.isPresent() && lastHandledOpenGraph.get().getUrl().equals(last.get())) {
            logger.trace("DraftAttachmentViewModel::fetchOpenGraph run same url as last, nothing to do");
            return; // same and already handled
        }
        if (Thread.currentThread().isInterrupted()) {
            deleteLastLinkPreviewDraft();
            return;
        }

        // no info about it, so fetch it
        var openGraph = OpenGraphHelper.fetchOpenGraph(last.get());
        if (Thread.currentThread().isInterrupted()) {
            deleteLastLinkPreviewDraft();
            return;
        }
        // An empty fetch result goes to deleteLastLinkPreviewDraft. A present one is stored only
        // if updateOpenGraph accepts it as new. The old ready preview is then deleted before the
        // new one is written.
        openGraph.ifPresentOrElse(v -> {
                if (updateOpenGraph(Optional.of(v))) {
                    if (getLinkPreviewDraftAttachment().getValue().isPresent()) {
                        new DeleteDraftAttachmentsDbTask(getLinkPreviewDraftAttachment().getValue().get()).run();
                    }
                    if (Thread.currentThread().isInterrupted()) {
                        deleteLastLinkPreviewDraft();
                        return;
                    }
                    logger.debug("DraftAttachmentViewModel::fetchOpenGraph found link preview, adding it to draft");
                    // The preview is stored with the trimmed text as draft content. This needs a
                    // selected discussion; without one, nothing is stored and the last graph is reset.
                    var selectedDiscussion = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();
                    if (selectedDiscussion == null) {
                        updateOpenGraph(Optional.empty());
                        return;
                    }
                    new DraftsBackupTask(
                            selectedDiscussion.getItemId(),
                            trimmedInput,
                            new DraftsBackupTask.DataInputStruct(
                                    OpenGraphHelper.encodeOpenGraphStruct(v),
                                    "olvid/link-preview")
                    ).run();
                }
            }, this::deleteLastLinkPreviewDraft
        );
    }


    /**
     * Deletes the current ready preview if any, then resets the last graph so a later call
     * refetches even the same URL.
     */
    private void deleteLastLinkPreviewDraft() {
        if (getLinkPreviewDraftAttachment().getValue().isPresent()) {
            new DeleteDraftAttachmentsDbTask(getLinkPreviewDraftAttachment().getValue().get()).run();
        }
        updateOpenGraph(Optional.empty());
    }

    public int getAttachmentCountProperty() {
        return attachmentCountProperty.get();
    }

    public IntegerProperty attachmentCountPropertyProperty() {
        return attachmentCountProperty;
    }

    public void setAttachmentCountProperty(int attachmentCountProperty) {
        this.attachmentCountProperty.set(attachmentCountProperty);
    }

    public List<OutboundAttachment> getPureDraftAttachmentsList() {
        // Before the filtered list has a value, an empty list is returned instead of null.
        return pureDraftAttachment.getValue() == null ? Collections.emptyList() : pureDraftAttachment.getValue();
    }

    public int getMaxAttachmentToDownload() {
        return maxAttachmentToDownload.get();
    }

    public IntegerProperty maxAttachmentToDownloadProperty() {
        return maxAttachmentToDownload;
    }

    public void setMaxAttachmentToDownload(int maxAttachmentToDownload) {
        this.maxAttachmentToDownload.set(maxAttachmentToDownload);
    }

    public LiveData<List<OutboundAttachment>> getPureDraftAttachment() {
        return pureDraftAttachment;
    }

    public LiveData<Optional<OutboundAttachment>> getLinkPreviewDraftAttachment() {
        return linkPreviewDraftAttachment;
    }

    /**
     * An empty graph always replaces the last one and reports true. A present graph does so only
     * when it differs by equals. Example: with last A, passing A returns false; passing B stores B
     * and returns true.
     */
    boolean updateOpenGraph(Optional<OpenGraph> graph) {
        boolean updated = false;
        if (graph.isEmpty() || ! graph.get().equals(lastHandledOpenGraph.orElse(null)) ) {
            this.lastHandledOpenGraph = graph;
            updated = true;
        }
        logger.trace(graph.toString());
        return updated;
    }
}
