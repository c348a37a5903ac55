/*
 * Turns two counts into one "draft still being created" flag: the draft attachments left to create
 * and the copying or draft attachments. Each source's latest value is cached, and consolidate
 * recomputes the flag after every change.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view;

import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.MediatorLiveData;

public class DraftCreationInProgress extends MediatorLiveData<Boolean> {

    private final LiveDataListener<Integer> remainingAttachmentsToCreateLiveDataListener = this::remainingAttachmentsToCreateLiveDataListener;
    private final LiveDataListener<Long> copyingOrDraftAttachmentCountChanged = this::copyingOrDraftAttachmentCountListener;
    /**
     * Both caches start null, meaning that source has not reported yet.
     */
    private Integer lastRemainingAttachmentsToCreateValue;
    private Long lastCopyingOrDraftAttachmentCount;


    public DraftCreationInProgress(LiveData<Integer> remainingDraftAttachmentToCreate, LiveData<Long> copyingOrDraftAttachmentCount) {
        // The flag starts false; at the first report from either source it becomes true, because
        // the other cache is still null.
        super(false);
        this.addSource(remainingDraftAttachmentToCreate, remainingAttachmentsToCreateLiveDataListener);
        this.addSource(copyingOrDraftAttachmentCount, copyingOrDraftAttachmentCountChanged);

    }

    private void remainingAttachmentsToCreateLiveDataListener(Integer newValue, Integer oldValue) {
        lastRemainingAttachmentsToCreateValue = newValue;
        consolidate();
    }

    private void copyingOrDraftAttachmentCountListener(Long newValue, Long oldValue) {
        lastCopyingOrDraftAttachmentCount = newValue;
        consolidate();
    }

    private void consolidate() {
        // True when either cached value is null or above zero; for example, 0 remaining and 2
        // copying gives true, while 0 and 0 gives false.
        postValue(lastRemainingAttachmentsToCreateValue == null || lastRemainingAttachmentsToCreateValue > 0 || lastCopyingOrDraftAttachmentCount == null || lastCopyingOrDraftAttachmentCount > 0L);
    }
}
