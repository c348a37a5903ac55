/*
 * Tracks in-memory progress of attachment transfers: local copying and upload of outbound
 * attachments, and download of inbound and owned attachments, each published through its own
 * LiveData. Transfer callbacks arrive keyed by owned identity, message identifier and attachment
 * index, and these keys are resolved to database ids through the DAOs, then cached in per-kind
 * maps until the transfer is done. Every update or completion changes a private map and then posts
 * an unmodifiable copy of it, so observers only see whole snapshots. All mutating public methods
 * are synchronized on the single instance, which serializes them against each other.
 */
package io.olvid.windows.messenger.livedata.cache;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public final class AttachmentProgressCache {
    /**
     * Lookup key for engine transfer callbacks. Records compare array components by reference, so
     * equals and hashCode are overridden to compare the arrays' contents; otherwise two callbacks
     * carrying equal but separately allocated byte arrays would never hit the cached id.
     */
    private record AttachmentKey(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int idx) {
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj instanceof AttachmentKey that) {
                return this.idx == that.idx &&
                        Arrays.equals(this.bytesOwnedIdentity, that.bytesOwnedIdentity) &&
                        Arrays.equals(this.messageIdentifier, that.messageIdentifier);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            return Objects.hash(Arrays.hashCode(bytesOwnedIdentity), Arrays.hashCode(messageIdentifier), idx);
        }
    }

    /**
     * Caches from engine key to database id, filled on the first callback for a transfer and
     * purged by value when it finishes. Several keys may point to the same id, which is why
     * purging scans the values instead of removing one key.
     */
    private final Map<AttachmentKey, Id<OutboundAttachment>> outboundAttachmentIdMap = new HashMap<>();
    private final Map<AttachmentKey, Id<InboundAttachment>> inboundAttachmentIdMap = new HashMap<>();
    private final Map<AttachmentKey, Id<OwnedAttachment>> ownedAttachmentIdMap = new HashMap<>();

    private final Map<Id<OutboundAttachment>, Float> copyingProgressMap = new HashMap<>();
    /**
     * Starts with an empty map rather than null, like the other published maps below.
     */
    private final MutableLiveData<Map<Id<OutboundAttachment>, Float>> copyingProgressLiveData = new MutableLiveData<>(Map.of());

    public record UploadInfo(float progress, float speed, Optional<Integer> eta) { }

    /**
     * Raw upload reports per outbound attachment, one entry for each message identifier that
     * reported on it; uploadProgressMap holds their merged result, and only that merged map is
     * published.
     */
    private final Map<Id<OutboundAttachment>, Map<BytesKey, UploadInfo>> serverUploadInfo = new HashMap<>();
    private final Map<Id<OutboundAttachment>, UploadInfo> uploadProgressMap = new HashMap<>();
    private final MutableLiveData<Map<Id<OutboundAttachment>, UploadInfo>> uploadProgressMapLiveData = new MutableLiveData<>(Map.of());


    private final Map<Id<InboundAttachment>, Float> inboundDownloadProgressMap = new HashMap<>();
    private final MutableLiveData<Map<Id<InboundAttachment>, Float>> inboundDownloadProgressLiveData = new MutableLiveData<>(Map.of());
    private final Map<Id<OwnedAttachment>, Float> ownedDownloadProgressMap = new HashMap<>();
    private final MutableLiveData<Map<Id<OwnedAttachment>, Float>> ownedDownloadProgressLiveData = new MutableLiveData<>(Map.of());



    private static AttachmentProgressCache instance = null;

    private AttachmentProgressCache() {

    }

    /**
     * Lazily creates the single instance; synchronized so two first callers cannot each create
     * one.
     */
    public synchronized static AttachmentProgressCache getInstance() {
        if (instance == null) {
            instance = new AttachmentProgressCache();
        }
        return instance;
    }

    /**
     * Copies before wrapping, so a snapshot already posted is not changed by later puts or removes
     * on the live map.
     */
    private static <K, V> Map<K, V> snapshot(Map<K, V> progressMap) {
        return Collections.unmodifiableMap(new HashMap<>(progressMap));
    }

    // region copying attachment progress

    public synchronized void doneCopying(Id<OutboundAttachment> id) {
        copyingProgressMap.remove(id);
        copyingProgressLiveData.postValue(snapshot(copyingProgressMap));
    }

    public synchronized void updateCopying(Id<OutboundAttachment> id, float progress) {
        copyingProgressMap.put(id, progress);
        copyingProgressLiveData.postValue(snapshot(copyingProgressMap));
    }

    public LiveData<Map<Id<OutboundAttachment>, Float>> getCopyingProgressLiveData() {
        return copyingProgressLiveData;
    }

    // endregion

    // region upload progress

    public synchronized void doneUploading(Id<OutboundAttachment> id, byte[] engineMessageIdentifier) {
        Map<BytesKey, UploadInfo> uploadInfoMap = serverUploadInfo.get(id);
        // An attachment with no recorded upload reports is ignored.
        if (uploadInfoMap == null) {
            return;
        }
        BytesKey key = BytesKey.of(engineMessageIdentifier);
        uploadInfoMap.remove(key);
        // Re-merges the remaining reports; when none remain, consolidate removes the published
        // entry.
        consolidate(id, uploadInfoMap.values());

        // Only when every message identifier for this attachment has finished are the raw map and
        // cached keys released, so a report for one still pending keeps resolving without a
        // database query.
        if (uploadInfoMap.isEmpty()) {
            serverUploadInfo.remove(id);
            outboundAttachmentIdMap.values().removeIf(id::equals);
        }
    }

    /**
     * Drops all upload state for the attachment at once, whatever reports are still pending.
     */
    private void cleanOutbound(Id<OutboundAttachment> id) {
        serverUploadInfo.remove(id);
        uploadProgressMap.remove(id);
        uploadProgressMapLiveData.postValue(snapshot(uploadProgressMap));
        outboundAttachmentIdMap.values().removeIf(id::equals);

    }

    public synchronized void updateUploading(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int idx, float progress, float speed, Optional<Integer> eta) {
        AttachmentKey attachmentKey = new AttachmentKey(bytesOwnedIdentity, messageIdentifier, idx);
        Id<OutboundAttachment> id = outboundAttachmentIdMap.get(attachmentKey);
        // On a cache miss the id is looked up in the database; if no outbound attachment matches,
        // the report is dropped and nothing is cached, so the next report tries the lookup again.
        if (id == null) {
            var outboundAttachment = DbManager.getInstance().getOutboundAttachmentDao().getFromIndexAndMessageIdentifier(bytesOwnedIdentity, messageIdentifier, idx);
            if (outboundAttachment.isEmpty()) {
                return;
            }
            id = outboundAttachment.get().getItemId();
            outboundAttachmentIdMap.put(attachmentKey, id);
        }
        // Reports with the same message identifier overwrite each other; different ones add
        // entries that consolidate merges.
        Map<BytesKey, UploadInfo> uploadInfoMap = serverUploadInfo.computeIfAbsent(id, k -> new ConcurrentHashMap<>());
        BytesKey key = BytesKey.of(messageIdentifier);
        UploadInfo uploadInfo = new UploadInfo(progress, speed, eta);
        uploadInfoMap.put(key, uploadInfo);
        consolidate(id, uploadInfoMap.values());
    }

    /**
     * Merges raw reports into one: progress is the mean, speed the sum, and eta the largest value,
     * or empty if any report lacks one. For example progresses 0.2 and 0.6, speeds 100 and 50 and
     * etas 10 and 30 give 0.4, 150 and 30; if the second eta were empty the merged eta would be
     * empty.
     */
    private void consolidate(Id<OutboundAttachment> id, Collection<UploadInfo> uploadInfos) {
        // With no reports left the attachment leaves the published map instead of being averaged
        // over zero reports.
        if (uploadInfos.isEmpty()) {
            uploadProgressMap.remove(id);
            uploadProgressMapLiveData.postValue(snapshot(uploadProgressMap));
            return;
        }
        float totalProgress = 0;
        float sumSpeedProgress = 0;
        Optional<Integer> maxEta = Optional.of(-1); // starts at -1, empty stands for an unknown eta

        for (UploadInfo info : uploadInfos) {
            totalProgress += info.progress();
            sumSpeedProgress += info.speed();
            if (info.eta().isEmpty()) {
                maxEta = Optional.empty();
            } else if (maxEta.isPresent()) {
                // Once unknown, the merged eta stays unknown.
                maxEta = Optional.of(Math.max(maxEta.get(), info.eta().get()));
            }
        }
        UploadInfo consolidateUploadInfo = new UploadInfo(totalProgress / uploadInfos.size(), sumSpeedProgress, maxEta);
        uploadProgressMap.put(id, consolidateUploadInfo);
        uploadProgressMapLiveData.postValue(snapshot(uploadProgressMap));
    }

    public LiveData<Map<Id<OutboundAttachment>, UploadInfo>> getUploadProgressLiveData() {
        return uploadProgressMapLiveData;
    }

    // endregion

    // region download progress

    public synchronized void doneDownloading(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int idx) {
        // Resolves the key in the same order as updateDownloading: cached inbound id, cached owned
        // id, then the inbound table and finally the owned table; a key found in neither table is
        // ignored.
        AttachmentKey attachmentKey = new AttachmentKey(bytesOwnedIdentity, messageIdentifier, idx);
        Id<InboundAttachment> inboundId = inboundAttachmentIdMap.get(attachmentKey);
        if (inboundId != null) {
            doneInboundDownloading(inboundId);
            return;
        }
        Id<OwnedAttachment> ownedId = ownedAttachmentIdMap.get(attachmentKey);
        if (ownedId != null) {
            doneOwnedDownloading(ownedId);
            return;
        }

        // The id cached here is removed again by the done step, so this lookup only serves to find
        // which progress entry to clear.
        InboundAttachment inboundAttachment = DbManager.getInstance().getInboundAttachmentDao().getByEngineIdentifierAndNumber(bytesOwnedIdentity, messageIdentifier, idx);
        if (inboundAttachment != null) {
            inboundId = inboundAttachment.getItemId();
            inboundAttachmentIdMap.put(attachmentKey, inboundId);
            doneInboundDownloading(inboundId);
        } else {
            OwnedAttachment ownedAttachment = DbManager.getInstance().getOwnedAttachmentDao().getByEngineIdentifierAndNumber(bytesOwnedIdentity, messageIdentifier, idx);
            if (ownedAttachment != null) {
                ownedId = ownedAttachment.getItemId();
                ownedAttachmentIdMap.put(attachmentKey, ownedId);
                doneOwnedDownloading(ownedId);
            }
        }
    }

    public synchronized void updateDownloading(byte[] bytesOwnedIdentity, byte[] messageIdentifier, int idx, float progress) {
        // The inbound kind is tried first both in the cache and in the database; a key found in
        // neither table drops the report and caches nothing, so a later report repeats both
        // queries.
        AttachmentKey attachmentKey = new AttachmentKey(bytesOwnedIdentity, messageIdentifier, idx);
        Id<InboundAttachment> inboundId = inboundAttachmentIdMap.get(attachmentKey);
        if (inboundId != null) {
            updateInboundDownloading(inboundId, progress);
            return;
        }
        Id<OwnedAttachment> ownedId = ownedAttachmentIdMap.get(attachmentKey);
        if (ownedId != null) {
            updateOwnedDownloading(ownedId, progress);
            return;
        }

        InboundAttachment inboundAttachment = DbManager.getInstance().getInboundAttachmentDao().getByEngineIdentifierAndNumber(bytesOwnedIdentity, messageIdentifier, idx);
        if (inboundAttachment != null) {
            inboundId = inboundAttachment.getItemId();
            inboundAttachmentIdMap.put(attachmentKey, inboundId);
            updateInboundDownloading(inboundId, progress);
        } else {
            OwnedAttachment ownedAttachment = DbManager.getInstance().getOwnedAttachmentDao().getByEngineIdentifierAndNumber(bytesOwnedIdentity, messageIdentifier, idx);
            if (ownedAttachment != null) {
                ownedId = ownedAttachment.getItemId();
                ownedAttachmentIdMap.put(attachmentKey, ownedId);
                updateOwnedDownloading(ownedId, progress);
            }
        }
    }

    /**
     * Clears the progress entry, publishes the new snapshot, and forgets every cached key pointing
     * at this id.
     */
    private void doneInboundDownloading(Id<InboundAttachment> id) {
        inboundDownloadProgressMap.remove(id);
        inboundDownloadProgressLiveData.postValue(snapshot(inboundDownloadProgressMap));

        inboundAttachmentIdMap.values().removeIf(id::equals);
    }

    private void updateInboundDownloading(Id<InboundAttachment> id, float progress) {
        inboundDownloadProgressMap.put(id, progress);
        inboundDownloadProgressLiveData.postValue(snapshot(inboundDownloadProgressMap));
    }

    public LiveData<Map<Id<InboundAttachment>, Float>> getInboundDownloadProgressLiveData() {
        return inboundDownloadProgressLiveData;
    }

    private void doneOwnedDownloading(Id<OwnedAttachment> id) {
        ownedDownloadProgressMap.remove(id);
        ownedDownloadProgressLiveData.postValue(snapshot(ownedDownloadProgressMap));

        ownedAttachmentIdMap.values().removeIf(id::equals);
    }

    private void updateOwnedDownloading(Id<OwnedAttachment> id, float progress) {
        ownedDownloadProgressMap.put(id, progress);
        ownedDownloadProgressLiveData.postValue(snapshot(ownedDownloadProgressMap));
    }

    public LiveData<Map<Id<OwnedAttachment>, Float>> getOwnedDownloadProgressLiveData() {
        return ownedDownloadProgressLiveData;
    }

    /**
     * Finishes a download by database id instead of engine key: the generic id is rewrapped as an
     * inbound or owned id with the same number according to its class, and ids of any other class
     * are ignored.
     */
    public synchronized <ReceivedAttachment extends ReceivedAttachmentGenerated<ReceivedAttachment>> void doneDownloading(Id<ReceivedAttachment> id) {
        if (id.clazz.equals(InboundAttachment.class)) {
            doneInboundDownloading(new Id<>(InboundAttachment.class, id.getId()));
        } else if (id.clazz.equals(OwnedAttachment.class)) {
            doneOwnedDownloading(new Id<>(OwnedAttachment.class, id.getId()));
        }
    }

    // endregion

    public synchronized void clean(List<? extends AbstractAttachmentGenerated<?>> attachments) {
        // Each attachment is dispatched by its runtime type to the matching cleanup; types other
        // than inbound, owned and outbound are skipped.
        for (var attachment  : attachments) {
            if (attachment instanceof InboundAttachment inboundAttachment) {
                doneInboundDownloading(inboundAttachment.getItemId());
            } else if (attachment instanceof OwnedAttachment ownedAttachment) {
                doneOwnedDownloading(ownedAttachment.getItemId());
            } else if (attachment instanceof OutboundAttachment outboundAttachment) {
                cleanOutbound(outboundAttachment.getItemId());
            }
        }
    }
}
