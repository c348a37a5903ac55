/*
 * Supplies the draft attachment list for the selected discussion. It rebinds a database-backed
 * list to each new selection through switchMap and pushes changes to the listener given at
 * construction, holding the small-image cache for the views that render the drafts.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.draft_attachment_list;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.misc.ImageLruCache;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;

import java.util.List;

public class DraftAttachmentsViewModel {
	private final LiveData<List<OutboundAttachment>> attachmentInfosLiveData;
	private final ImageLruCache smallImageCache;

	public DraftAttachmentsViewModel(LiveDataListener<List<OutboundAttachment>> attachmentInfosListener, ImageLruCache smallImageCache) {
		this.smallImageCache = smallImageCache;
		// For each selected discussion a new database list is built covering its draft and
		// still-copying outbound attachments; when the selection is null, no list source is
		// returned.
		this.attachmentInfosLiveData = LiveDataFactory.switchMap(DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData(), discussion -> {
			if (discussion != null) {
				return LiveDataFactory.buildDbLiveDataList(OutboundAttachment.class, () -> DbManager.getInstance().getOutboundAttachmentDao().getDiscussionDraftAndCopyingAttachments(discussion.getItemId()));
			} else {
				return null;
			}
		});
		// Registered in the constructor, so the listener gets updates for as long as this view
		// model exists.
		this.attachmentInfosLiveData.addListener(attachmentInfosListener);
	}

	public List<OutboundAttachment> getDraftAttachmentList() {
		return this.attachmentInfosLiveData.getValue();
	}

	public ImageLruCache getSmallImageCache() {
		return smallImageCache;
	}
}
