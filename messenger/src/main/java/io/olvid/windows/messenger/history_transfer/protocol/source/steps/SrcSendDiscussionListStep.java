package io.olvid.windows.messenger.history_transfer.protocol.source.steps;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.olvid.engine.datatypes.containers.GroupV2;
import io.olvid.engine.encoder.DecodingException;
import io.olvid.engine.engine.types.ObvBytesKey;
import io.olvid.engine.secure_io.SecureFile;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.SortableItemId;
import io.olvid.windows.messenger.history_transfer.TransferMessageType;
import io.olvid.windows.messenger.history_transfer.TransferStatsHelper;
import io.olvid.windows.messenger.history_transfer.TransferUtils;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.JsonDiscussionIdentifier;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionList;
import io.olvid.windows.messenger.history_transfer.protocol.data_types.SrcDiscussionRanges;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.source.SrcHistoryTransferProtocolCtxt;
import io.olvid.windows.messenger.keycloak.protocol.step.AbstractStep;
import io.olvid.windows.messenger.misc.ByteArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * source-side discussion list preparation.
 *
 * <p>two phases:</p>
 * <ol>
 *   <li><b>synchronous</b> : enumerate transferable discussions, resolve each
 *       {@link JsonDiscussionIdentifier.DiscussionType} (CONTACT / GROUP V1 / GROUP_V2),
 *       compute the attachment SHA-256 sums, and emit {@link TransferMessageType#SRC_DISCUSSION_LIST}
 *       to the destination so the peer can populate its discussion adapter.</li>
 *   <li><b>async</b> : for every discussion, compute its message ranges and emit one
 *       {@link TransferMessageType#SRC_DISCUSSION_RANGES} per
 *       discussion. the loop runs off the protocol thread so a discussion
 *       with thousands of messages cannot stall the step machine.</li>
 * </ol>
 *
 * <p>this step {@code FAILED} only if phase 1 fails ; phase 2 failures are
 * force-failed via {@link SrcHistoryTransferProtocolCtxt#fail}.</p>
 */
public class SrcSendDiscussionListStep extends AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> {

    /**
     * Three lists of message ids, one each for inbound, outbound and owned messages.
     */
    public record TypedSortableItemIdTripleList(List<SortableItemId> inbounds, List<SortableItemId> outbounds, List<SortableItemId> owned) {
        public static TypedSortableItemIdTripleList of(List<SortableItemId> inbounds, List<SortableItemId> outbounds, List<SortableItemId> owned) {
            return new TypedSortableItemIdTripleList(inbounds, outbounds, owned);
        }
    }

    @Override
    public Result execute(SrcHistoryTransferProtocolCtxt protocolContext) {

        // phase 1a : enumerate the discussions to transfer
        final List<Discussion> discussions = new ArrayList<>();
        final List<JsonDiscussionIdentifier> identifiers = new ArrayList<>();
        final Map<Id<Discussion>, JsonDiscussionIdentifier> identifiersByDiscussion = new HashMap<>();

        // All discussions of the owned identity, both contact and group discussions.
        List<Discussion> all = DbManager.getInstance().getDiscussionDao().getAllForIdentity(protocolContext.getOwnedIdentity().getItemId());
        var ownedIdentity = protocolContext.getOwnedIdentity();

        for (Discussion d: all) {
            // Pre-discussions are never transferred and get no identifier.
            if (d.isPreDiscussion())
                continue;

            // Type resolution never throws for a locked discussion, so one unresolved discussion
            // cannot drop the whole list.
            var jdi = buildIdentifier(d, ownedIdentity);

            discussions.add(d);
            identifiers.add(jdi);
            // Phase 2 looks up each discussion's identifier here instead of resolving it again off
            // the protocol thread.
            identifiersByDiscussion.put(d.getItemId(), jdi);
        }

        // With nothing to send, the step fails before any message goes to the destination.
        if (discussions.isEmpty()) {
            failReasonOpt = HistoryTransferProtocolNC.HTPFailReason.NO_DISCUSSIONS_TO_TRANSFER;

            return Result.FAILED;
        }

        // map (sha256 -> plaintext size) of the transferable attachments, sent as the sha256s
        // of the discussion list; left empty when attachments are not included
        final Map<ObvBytesKey, Long> sha256sum;

        if (!protocolContext.includeAttachments)
            sha256sum = Collections.emptyMap();
        else {
            // A second fyle with the same sha256 overwrites the first entry, so each sha256 is
            // announced once.
            sha256sum = new HashMap<>();
            List<Id<Discussion>> discussionIds = new ArrayList<>(discussions.size());
            for (Discussion d : discussions) discussionIds.add(d.getItemId());
            // Collected into a set, so duplicate Fyle rows by equality are processed once.
            Set<Fyle> fyles = new HashSet<>(DbManager.getInstance().getFyleDao().getAllTransferableForDiscussionIds(discussionIds));

            for (Fyle fyle : fyles) {
                // A fyle without a sha256 cannot be requested by the destination, so it is left
                // out.
                if (fyle.getSha256().isEmpty())
                    continue;
                try {
                    // Only fyles with readable content on disk are announced, so the destination
                    // never requests a file that cannot be sent.
                    if (!fyle.hasContentOnDisk())
                        continue;

                    SecureFile secureFile = new SecureFile(FileApi.absolutePathFromRelative(fyle.getFilePath()));

                    if (!secureFile.isFile() || !secureFile.canRead())
                        continue;

                    // publish the recorded plaintext size; when no attachment row is
                    // recorded for this fyle, skip it rather than emit a misleading zero
                    Long plaintextSize = TransferStatsHelper.lookupPlaintextSize(fyle.getItemId());
                    // A missing or non-positive size leaves the file out, so progress totals never
                    // include a zero entry.
                    if (plaintextSize == null || plaintextSize <= 0) {
                        logger.warning("SrcSendDiscussionListStep: no Attachment row for fyle %s, skipping", fyle.getItemId());
                        continue;
                    }

                    sha256sum.put(new ObvBytesKey(fyle.getSha256().get()), plaintextSize);
                } catch (Exception ex) {
                    // Any error on one fyle only skips that fyle; the list is still sent.
                    logger.warning("SrcSendDiscussionListStep: skipping unreadable fyle %s", fyle.getItemId(), ex);
                }
            }
        }

        // The identifier set is stored in the context before the list goes out, so later steps see
        // the same discussions as the destination.
        protocolContext.setDiscussionIdentifiers(new HashSet<>(identifiers));

        // phase 1b : synchronously send SRC_DISCUSSION_LIST so the dst can populate
        //            its adapter without waiting for the per-discussion ranges below
        SrcDiscussionList list = new SrcDiscussionList();
        list.discussions = identifiers;
        // An empty map means no attachments will be announced or requested.
        list.sha256s = sha256sum;

        try {
            protocolContext.getTransferTransportDelegate().writeMessage(
                    TransferMessageType.SRC_DISCUSSION_LIST,
                    new ByteArray(protocolContext.objMapper.writeValueAsBytes(list))
            );
        } catch (JsonProcessingException e) {
            logger.error("SrcSendDiscussionListStep: couldn't serialize SRC_DISCUSSION_LIST", e);

            // A serialization failure here is the only way phase 1b fails; no ranges task is
            // submitted after it.
            failReasonOpt = HistoryTransferProtocolNC.HTPFailReason.DISCUSSION_LIST_SEND_FAILURE;

            return Result.FAILED;
        }

        // phase 2 : offload per-discussion ranges to the shared queue so the step machine
        // isn't blocked walking thousands of messages.
        AsyncTaskExecutor.submitTask(() -> {
            // Ranges are computed in the same order as the discussion list was sent.
            for (Discussion d : discussions) {
                JsonDiscussionIdentifier jdi = identifiersByDiscussion.get(d.getItemId());

                // This walks every message of the discussion, which is why it runs in the async
                // task.
                Map<ObvBytesKey, Map<UUID, List<List<Long>>>> ranges = TransferUtils.computeMessageRanges(d, protocolContext.getOwnedIdentityBytes());
                SrcDiscussionRanges payload = new SrcDiscussionRanges();

                payload.setDiscussion(jdi);
                payload.setTitle(DiscussionApi.computeTitle(d));
                payload.setRangesByThreadAndSenderTyped(ranges);

                // Each write is handed to the transport delegate's executor instead of being
                // written from the async task.
                protocolContext.getTransferTransportDelegate().singleThreadExecutor().execute(() -> {
                    try {
                        protocolContext.getTransferTransportDelegate().writeMessage(
                                TransferMessageType.SRC_DISCUSSION_RANGES,
                                new ByteArray(protocolContext.objMapper.writeValueAsBytes(payload))
                        );
                    } catch (JsonProcessingException e) {
                        logger.error("SrcSendDiscussionListStep: couldn't serialize SRC_DISCUSSION_RANGES for %s", jdi, e);

                        // The step has already returned SUCCESS at this point, so a failure can
                        // only be reported by failing the context.
                        protocolContext.fail(HistoryTransferProtocolNC.HTPFailReason.DISCUSSION_LIST_SEND_FAILURE);
                    }
                });
            }
        });

        // SUCCESS is returned while ranges may still be pending, so the next step can start before
        // every SRC_DISCUSSION_RANGES is written.
        return Result.SUCCESS;
    }

    private JsonDiscussionIdentifier buildIdentifier(Discussion d, OwnedIdentity ownedIdentity) {
        return new JsonDiscussionIdentifier(resolveType(d, ownedIdentity), new ByteArray(d.getBytesDiscussionIdentifier()));
    }

    /**
     * resolves discussion type from the local DB. when no contact or group is
     * linked to the discussion, the type is inferred from a ContactRef match,
     * then from whether the discussion identifier decodes as a group v2 identifier.
     */
    private JsonDiscussionIdentifier.DiscussionType resolveType(Discussion d, OwnedIdentity ownedIdentity) {
        // Priority order: linked contact, linked group, ContactRef match, group v2 decoding, and
        // GROUP as the fallback.
        if (d.isContactDiscussion())
            return JsonDiscussionIdentifier.DiscussionType.CONTACT;

        if (d.getGroupId().isPresent()) {
            Group g = DbManager.getInstance().getGroupDao().get(d.getGroupId().get());

            // A group id with no group row falls through to inference instead of failing.
            if (g != null)
                return g.isV2() ? JsonDiscussionIdentifier.DiscussionType.GROUP_V2 : JsonDiscussionIdentifier.DiscussionType.GROUP;
        }

        // locked discussion : no contact / group is linked to it, but it is kept on the
        // transfer list rather than failing the whole protocol, and its type is inferred.
        //
        // type inference: prefer the ContactRef match (a presence check).

        byte[] discIdBytes = d.getBytesDiscussionIdentifier();

        if (DbManager.getInstance().getContactRefDao().isContactRefExists(ownedIdentity, discIdBytes)) {
            logger.info("SrcSendDiscussionListStep: locked discussion inferred as CONTACT (ContactRef match)");
            return JsonDiscussionIdentifier.DiscussionType.CONTACT;
        }

        try {
            // Only whether decoding succeeds matters; the decoded identifier is discarded.
            GroupV2.Identifier.of(discIdBytes);
            logger.info("SrcSendDiscussionListStep: locked discussion inferred as GROUP_V2 (identifier decoded)");
            return JsonDiscussionIdentifier.DiscussionType.GROUP_V2;
        } catch (DecodingException ex) {
            // not a group v2 identifier -> assume v1 group
            logger.info("SrcSendDiscussionListStep: locked discussion inferred as GROUP (V1, identifier not V2-decodable)");
            return JsonDiscussionIdentifier.DiscussionType.GROUP;
        }
    }

    @Override
    public AbstractStep<SrcHistoryTransferProtocolCtxt, HistoryTransferProtocolNC.HTPFailReason> getNextStep() {
        // The discussion list is followed by message transfer.
        return new SrcSendMessageStep();
    }
}
