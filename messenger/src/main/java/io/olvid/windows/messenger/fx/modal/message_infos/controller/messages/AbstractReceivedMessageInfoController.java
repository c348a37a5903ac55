/*
 * Specialises the message info screen for received messages so that the timeline always starts
 * with an upload entry. It maps the base timeline, and when no metadata row is of kind UPLOADED it
 * adds a synthetic one stamped with the message's own timestamp. This override runs from the
 * superclass constructor, relying on messageId having been assigned before that call.
 */
package io.olvid.windows.messenger.fx.modal.message_infos.controller.messages;

import io.olvid.windows.messenger.database.dao.attachment.AbstractAttachmentDao;
import io.olvid.windows.messenger.database.dao.message.AbstractUserMessageDao;
import io.olvid.windows.messenger.database.dao.metadata.AbstractMessageMetadataDao;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.ReceivedMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.metadata.AbstractMessageMetadataGenerated;
import io.olvid.windows.messenger.fx.misc.CollectionUtils;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.model.MetadataKind;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.state_pattern.StackContext;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public abstract class AbstractReceivedMessageInfoController<Message extends ReceivedMessageGenerated<Message>, Attachment extends ReceivedAttachmentGenerated<Attachment>, Metadata extends AbstractMessageMetadataGenerated<Metadata>>
        extends AbstractMessageInfoController<Message, Attachment, Metadata> {
    protected AbstractReceivedMessageInfoController(StackContext<InfoController.InfoState> stackContext, int recipientsCount, boolean hasOwnedDevice,
                                                    Id<Message> messageId,
                                                    Class<Message> messageClass, AbstractUserMessageDao<Message, ?, ?> messageDao,
                                                    Class<Metadata> metadataClass, AbstractMessageMetadataDao<Message, Metadata> metadataDao,
                                                    Class<Attachment> attachmentClass, AbstractAttachmentDao<Message, Attachment> attachmentDao,
                                                    Function<Attachment, InfoData.AttachmentData<Attachment>> makeData) {
        super(stackContext, recipientsCount, hasOwnedDevice, messageId, messageClass, messageDao, metadataClass, metadataDao, attachmentClass, attachmentDao, makeData);
    }

    @Override
    protected LiveData<List<InfoData.MetadataOrStatus>> getTimelineLiveData() {
        // Reuses the base mapping of metadata rows and adds the upload entry on top of it.
        LiveData<List<InfoData.MetadataOrStatus>> timelineLiveData = super.getTimelineLiveData();

        return LiveDataFactory.map(timelineLiveData, List.of(), datas -> {
            boolean hasUploadedMetadata = false;
            for (InfoData.MetadataOrStatus data : datas) {
                // Entries on the right side are statuses and are skipped; only metadata kinds can
                // count as an existing upload.
                if (!data.kind().isRight() && data.kind().getLeft() == MetadataKind.UPLOADED) {
                    hasUploadedMetadata = true;
                    break;
                }
            }

            if (hasUploadedMetadata) {
                return datas;
            }
            // Loaded again from the database on every timeline update, so the synthetic entry uses
            // the message timestamp current at that moment.
            Message message = messageDao.get(messageId);

            InfoData.MetadataOrStatus uploaded = new InfoData.MetadataOrStatus(Either.left(MetadataKind.UPLOADED), message.getTimestamp(), Optional.empty());

            // The synthetic entry has no deleter id and is combined with the existing rows,
            // leaving those rows unchanged.
            return CollectionUtils.asList(uploaded, datas);
        });
    }
}
