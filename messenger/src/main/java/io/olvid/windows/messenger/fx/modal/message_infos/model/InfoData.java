/*
 * Models each row that a message-information view can show as a record implementing InfoData, so
 * rows of mixed kinds can sit in one list, be sorted and be diffed. Sorting relies only on
 * getTimestamp, and diffing relies on each record's generated toString and equals. Navigation uses
 * getNextState, which yields an InfoState only for the two attachment row types. Static factories
 * in AttachmentData build rows from inbound, outbound and owned attachments, mapping each database
 * status to a MessageStatusView icon.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.model;

import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.PendingGroupMember;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.attachment.OwnedAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.fx.misc.MessageStatusView;
import io.olvid.windows.messenger.fx.misc.OptionalUtils.OptionalComparator;
import io.olvid.windows.messenger.fx.misc.OptionalUtils.OptionalComparator.EmptyOrder;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController.InfoState;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.misc.Either;

import java.util.List;
import java.util.Optional;

public interface InfoData extends Diffable, Comparable<InfoData> {
    Optional<Long> getTimestamp();

    @Override
    default int compareTo(InfoData o) {
        // Only timestamps are compared, through OptionalComparator with EMPTY_LAST, so two rows
        // with equal timestamps, or both without one, compare as 0 whatever their other
        // components.
        return OptionalComparator.<Long>of(EmptyOrder.EMPTY_LAST)
                .compare(this.getTimestamp(), o.getTimestamp());
    }

    @Override
    default boolean areContentTheSame(Object otherItem) {
        // Records implement equals over all their components, so the content counts as the same
        // only when every component is equal.
        return this.equals(otherItem);
    }

    @Override
    default Object getItemId() {
        // A record's toString lists every component, so the id changes whenever any component
        // changes, and rows with identical components share an id.
        return toString();
    }

    /**
     * Rows with nothing to open keep this empty default; only AttachmentData and
     * AttachmentsSummaryData override it.
     */
    default Optional<InfoState> getNextState() { return Optional.empty(); }

    record MetadataOrStatus(Either<MetadataKind, RecipientStatus> kind, @Override long timestamp, Optional<Id<IdentityRef>> deleterId) implements InfoData {
        @Override
        public Optional<Long> getTimestamp() {
            return Optional.of(timestamp);
        }
    }

    /**
     * The timestamp may be empty, and such a row is then placed by EMPTY_LAST relative to
     * timestamped rows; each previous info carries its own required timestamp.
     */
    record RecipientInfo(
            RecipientStatus status,
            @Override Optional<Long> timestamp,
            Id<IdentityRef> recipientId,
            List<PreviousRecipientInfo> previousRecipientInfos
    ) implements InfoData {
        @Override
        public Optional<Long> getTimestamp() {
            return timestamp;
        }
    }

    record PreviousRecipientInfo(RecipientStatus status, @Override long timestamp) implements InfoData {
        @Override
        public Optional<Long> getTimestamp() {
            return Optional.of(timestamp);
        }
    }

    /**
     * With no timestamp, this row compares as 0 with every other timestamp-less row.
     */
    record NotSentYetInfo(Id<ContactRef> recipientId) implements InfoData {
        @Override
        public Optional<Long> getTimestamp() {
            return Optional.empty();
        }
    }

    record NotSentToPendingMemberInfo(Id<PendingGroupMember> recipientId) implements InfoData {
        @Override
        public Optional<Long> getTimestamp() {
            return Optional.empty();
        }
    }

    /**
     * nextState is stored as the factory supplied it; only the outbound factory makes it present.
     */
    record AttachmentData<Attachement extends AbstractAttachmentGenerated<Attachement>>(Id<Attachement> id, String name, MessageStatusView.Icon icon, Optional<InfoState> nextState) implements InfoData {
        @Override
        public Optional<Long> getTimestamp() {
            return Optional.empty();
        }

        @Override
        public Optional<InfoState> getNextState() {
            return nextState;
        }

        /**
         * A switch expression without a default must cover every constant, so a new Status stops
         * compilation until it is mapped here. Failed and untransferred downloads show no icon.
         */
        private static MessageStatusView.Icon getIcon(ReceivedAttachmentGenerated.Status status) {
            return switch (status) {
                case DOWNLOADABLE -> MessageStatusView.Icon.DOWNLOADABLE;
                case DOWNLOADING -> MessageStatusView.Icon.PROCESSING;
                case COMPLETE -> MessageStatusView.Icon.DELIVERED_TO_ONE;
                case DOWNLOAD_FAILED, UNTRANSFERRED -> MessageStatusView.Icon.NONE;
            };
        }

        /**
         * The same exhaustiveness rule applies here; copying, uploading and unprocessed all share
         * the processing icon.
         */
        private static MessageStatusView.Icon getIcon(OutboundAttachmentGenerated.Status status) {
            return switch (status) {
                case NO_CONTACT_RECIPIENTS, UNTRANSFERRED, CANCELLED, FAILED, DRAFT_READY -> MessageStatusView.Icon.NONE;
                case COPYING, UPLOADING, UNPROCESSED -> MessageStatusView.Icon.PROCESSING;
                case SENT -> MessageStatusView.Icon.SENT;
                case DELIVERED -> MessageStatusView.Icon.DELIVERED_TO_ONE;
                case READ -> MessageStatusView.Icon.READ_BY_ONE;
            };
        }

        public static InfoData.AttachmentData<InboundAttachment> of(InboundAttachment attachment) {
            return new InfoData.AttachmentData<>(
                    attachment.getItemId(),
                    attachment.getFilename(),
                    getIcon(attachment.getStatus()),
                    Optional.empty()
            );
        }

        public static InfoData.AttachmentData<OutboundAttachment> of(OutboundAttachment attachment, int recipientsCount, boolean hasOwnedDevice) {
            // The state takes the attachment id, the message id, recipientsCount and
            // hasOwnedDevice exactly as given; none of them is checked here.
            var state = new InfoState.OutboundAttachmentInfoState(attachment.getItemId(), attachment.getMessageId(), recipientsCount, hasOwnedDevice);
            return new InfoData.AttachmentData<>(
                    attachment.getItemId(),
                    attachment.getFilename(),
                    getIcon(attachment.getStatus()),
                    Optional.of(state)
            );
        }

        public static InfoData.AttachmentData<OwnedAttachment> of(OwnedAttachment attachment) {
            return new InfoData.AttachmentData<>(
                    attachment.getItemId(),
                    attachment.getFilename(),
                    getIcon(attachment.getStatus()),
                    Optional.empty()
            );
        }
    }

    /**
     * count is stored as given and is not checked against state.
     */
    record AttachmentsSummaryData(
            InfoState.AttachmentsListState<?, ?> state,
            int count
    ) implements InfoData {
        @Override
        public Optional<Long> getTimestamp() {
            return Optional.empty();
        }

        @Override
        public Optional<InfoState> getNextState() {
            // Always present, so this row always leads to its list state.
            return Optional.of(state);
        }
    }

    record StatusInfoData(OutboundMessageGenerated.Status status) implements InfoData {
        @Override
        public Optional<Long> getTimestamp() {
            return Optional.empty();
        }
    }
}
