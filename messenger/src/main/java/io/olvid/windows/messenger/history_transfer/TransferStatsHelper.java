package io.olvid.windows.messenger.history_transfer;

import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.secure_io.SecureFile;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.fx.settings.history_transfer.HistoryTransferViewModel;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.logger.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javafx.application.Platform;

/**
 * Computes the export statistics (discussion, message and attachment counts,
 * total attachment size) for the source side of a history transfer.
 *
 * <p>Fyles whose file is missing or unreadable on disk are excluded from the
 * totals, and attachments are deduplicated by SHA-256.</p>
 */
public class TransferStatsHelper {

    private static final AppLogger logger = new AppLogger(TransferStatsHelper.class);

    /**
     * Immutable snapshot of the export statistics.
     *
     * @param discussionCount       number of non-pre-discussions included in
     *                              the export scope.
     * @param totalMessages         total message count across all included
     *                              discussions.
     * @param totalAttachments      number of distinct attachments; {@code 0}
     *                              unless the content choice is
     *                              {@code COMPLETE}.
     * @param totalBytes            cumulative plaintext size of those
     *                              attachments.
     */
    public record ExportStatsSnapshot(
            int discussionCount,
            int totalMessages,
            int totalAttachments,
            long totalBytes
    ) {
        /** Empty snapshot, used when the computation fails. */
        public static final ExportStatsSnapshot EMPTY = new ExportStatsSnapshot(0, 0, 0, 0L);
    }

    private TransferStatsHelper() {
        // stateless utility — not instantiable
    }

    /**
     * Compute the export statistics for {@code ownedIdentityId} (DB reads and
     * file checks; meant to run off the JavaFX thread).
     *
     * @param ownedIdentityId    id of the identity whose discussions are
     *                           being walked.
     * @param ownedIdentityBytes the matching owned-identity bytes, passed to
     *                           {@link TransferUtils#computeMessageRanges}.
     * @param contentChoice      attachments are only counted when this is
     *                           {@code COMPLETE}.
     * @return the computed {@link ExportStatsSnapshot}
     */
    public static ExportStatsSnapshot computeExportStats(
            Id<OwnedIdentity> ownedIdentityId,
            byte[] ownedIdentityBytes,
            HistoryTransferViewModel.ContentChoice contentChoice
    ) {
        // Pre-discussions are skipped entirely. They add nothing to the counts, and their ids
        // never reach the attachment query below.
        List<Discussion> all = DbManager.getInstance().getDiscussionDao().getAllForIdentity(ownedIdentityId);
        int discussionCount = 0;
        int totalMessages = 0;

        Set<Id<Discussion>> keptDiscussionIds = new HashSet<>();
        for (Discussion discussion : all) {
            if (discussion.isPreDiscussion()) continue;
            discussionCount++;

            keptDiscussionIds.add(discussion.getItemId());

            Map<ObvBytesKey, Map<UUID, List<List<Long>>>> ranges =
                    TransferUtils.computeMessageRanges(discussion, ownedIdentityBytes);
            // Messages are counted from the ranges TransferUtils computes for the owned identity,
            // not from raw message rows.
            totalMessages += TransferUtils.countMessagesInRanges(ranges);
        }

        int totalAttachments = 0;
        long totalBytes = 0L;
        if (contentChoice == HistoryTransferViewModel.ContentChoice.COMPLETE) {
            // The HashSet drops duplicate Fyle entries returned by the DAO, as defined by Fyle's
            // own equality.
            Set<Fyle> fyles = new HashSet<>(
                    DbManager.getInstance().getFyleDao()
                            .getAllTransferableForDiscussionIds(new ArrayList<>(keptDiscussionIds))
            );
            // Keyed by SHA-256, so attachments with the same content count once. Two fyles with
            // the same hash and 500 bytes each give 1 attachment and 500 bytes. If their sizes
            // differ, the one iterated last wins.
            Map<ObvBytesKey, Long> sha256sum = new HashMap<>();
            for (Fyle fyle : fyles) {
                // A fyle with no SHA-256 has no key to dedupe on, so it is left out of both
                // totals.
                if (fyle.getSha256().isEmpty()) continue;
                try {
                    SecureFile secureFile = new SecureFile(FileApi.absolutePathFromRelative(fyle.getFilePath()));
                    if (!secureFile.isFile() || !secureFile.canRead()) {
                        // Stale reference: row exists but file is gone. Exclude from totals.
                        continue;
                    }
                    Long size = lookupPlaintextSize(fyle.getItemId());
                    // Fyles with no attachment row, or with a size of zero or less, are left out.
                    if (size == null || size <= 0L) continue;
                    sha256sum.put(new ObvBytesKey(fyle.getSha256().get()), size);
                } catch (Exception e) {
                    logger.warning("computeExportStats: skipping unreadable fyle %s",
                            fyle.getItemId(), e);
                }
            }
            totalAttachments = sha256sum.size();
            // Summed as a long, so totals above 2 GiB do not overflow.
            totalBytes = sha256sum.values().stream().mapToLong(Long::longValue).sum();
        }

        return new ExportStatsSnapshot(discussionCount, totalMessages, totalAttachments, totalBytes);
    }

    /**
     * If no export stats are set yet and an owned identity is selected, run
     * {@link #computeExportStats} on a background executor and post the result
     * back via {@link Platform#runLater}; on failure {@link ExportStatsSnapshot#EMPTY}
     * is posted.
     *
     * @param viewModel the modal-scoped view model.
     */
    public static void triggerStatsWalkIfNeeded(HistoryTransferViewModel viewModel) {
        OwnedIdentityInfo info;
        info = viewModel.selectedOwnedIdentity.get();
        // exportStats stays null until the result is posted, so a second call before then submits
        // another walk.
        if (viewModel.exportStats.get() == null && info != null) {
            AsyncTaskExecutor.submitTask(() -> {
                try {
                    // Always computed as COMPLETE, so the attachment totals are filled in whatever
                    // content choice the user later makes.
                    ExportStatsSnapshot snapshot = TransferStatsHelper.computeExportStats(
                            info.genId(),
                            info.bytesOwnedIdentity(),
                            HistoryTransferViewModel.ContentChoice.COMPLETE
                    );
                    // The view model is only written on the JavaFX thread.
                    Platform.runLater(() -> viewModel.exportStats.set(snapshot));
                } catch (Exception e) {
                    logger.error("TransferStatsHelper: computeExportStats failed", e);
                    // Posting EMPTY leaves exportStats non-null, so a failed walk is not retried
                    // by later calls.
                    Platform.runLater(() -> viewModel.exportStats.set(ExportStatsSnapshot.EMPTY));
                }
            });
        }
    }

    /**
     * Look up the plaintext size of a fyle from its inbound, outbound or owned
     * attachment row, in that order.
     *
     * @param fyleId the fyle id to resolve.
     * @return the attachment size, or {@code null} when no row exists or a DAO
     * error occurs.
     */
    public static Long lookupPlaintextSize(Id<Fyle> fyleId) {
        // The first row of the first non-empty table wins. Outbound is only queried when inbound
        // has no row, and owned only when neither has one.
        try {
            return DbManager.getInstance().getInboundAttachmentDao()
                    .getForFyleId(fyleId).stream().findFirst()
                    .map(AbstractAttachmentGenerated::getSize)
                    .orElseGet(() ->
                            DbManager.getInstance().getOutboundAttachmentDao()
                                    .getForFyleId(fyleId).stream().findFirst()
                                    .map(AbstractAttachmentGenerated::getSize)
                                    .orElseGet(() ->
                                            DbManager.getInstance().getOwnedAttachmentDao()
                                                    .getForFyleId(fyleId).stream().findFirst()
                                                    .map(AbstractAttachmentGenerated::getSize)
                                                    .orElse(null)));
        } catch (Exception e) {
            logger.warning("lookupPlaintextSize: DAO error", e);
            return null;
        }
    }
}
