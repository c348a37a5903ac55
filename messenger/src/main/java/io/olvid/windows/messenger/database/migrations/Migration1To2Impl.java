/*
 * Migrates stored messages to the link preview columns. setupMigration changes the schema of the
 * inbound, outbound and owned message tables, and performMigration then walks every message of
 * each kind. For each message it loads the attachments in index order and derives preview data
 * from the first attachment whose MIME type counts as a link. The derived kind, description and
 * image width are written back to the message, and the per-message updates rely on the columns
 * that setupMigration adds. Afterwards, two startup jobs are queued to run later.
 */
package io.olvid.windows.messenger.database.migrations;

import com.j256.ormlite.field.DataType;

import io.olvid.windows.messenger.database.dao.common.OlvidDao;
import io.olvid.windows.messenger.database.dao.common.gen.Column;
import io.olvid.windows.messenger.database.management.DbMigration;
import io.olvid.windows.messenger.database.migrations.gen.Migration1To2Generated;
import io.olvid.windows.messenger.database.migrations.gen.v2.FyleV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.StartupJobV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.AbstractAttachmentV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.InboundAttachmentV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.OutboundAttachmentV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.attachment.OwnedAttachmentV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.AbstractUserMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.InboundMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.OutboundMessageV2;
import io.olvid.windows.messenger.database.migrations.gen.v2.message.OwnedMessageV2;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.misc.OpenGraphHelper;
import io.olvid.windows.messenger.misc.ImageUtils;
import io.olvid.windows.messenger.misc.StringUtils;
import io.olvid.windows.messenger.misc.startupJob.StartupJobKind;

import java.io.ByteArrayInputStream;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javafx.scene.image.Image;

// This migration adds link preview columns to messages and drops the wiped attachment count.
public class Migration1To2Impl extends Migration1To2Generated {

    @Override
    public void setupMigration() throws SQLException {
        // Each of the three message tables gets the same three columns, with no extra clauses, so
        // existing rows start with them unset. The kind is stored by enum name and the width as a
        // nullable double.
        addColumn("inbound_message_table", InboundMessageV2.LINK_PREVIEW_KIND.name, DataType.ENUM_NAME, List.of());
        addColumn("inbound_message_table", InboundMessageV2.LINK_PREVIEW_DESCRIPTION.name, DataType.STRING, List.of());
        addColumn("inbound_message_table", InboundMessageV2.LINK_PREVIEW_IMAGE_WIDTH.name, DataType.DOUBLE_OBJ, List.of());
        dropColumn("inbound_message_table", InboundMessageV1Pojo.WIPED_ATTACHMENT_COUNT.name);

        addColumn("outbound_message_table", OutboundMessageV2.LINK_PREVIEW_KIND.name, DataType.ENUM_NAME, List.of());
        addColumn("outbound_message_table", OutboundMessageV2.LINK_PREVIEW_DESCRIPTION.name, DataType.STRING, List.of());
        addColumn("outbound_message_table", OutboundMessageV2.LINK_PREVIEW_IMAGE_WIDTH.name, DataType.DOUBLE_OBJ, List.of());
        dropColumn("outbound_message_table", OutboundMessageV1Pojo.WIPED_ATTACHMENT_COUNT.name);

        addColumn("owned_message_table", OwnedMessageV2.LINK_PREVIEW_KIND.name, DataType.ENUM_NAME, List.of());
        addColumn("owned_message_table", OwnedMessageV2.LINK_PREVIEW_DESCRIPTION.name, DataType.STRING, List.of());
        addColumn("owned_message_table", OwnedMessageV2.LINK_PREVIEW_IMAGE_WIDTH.name, DataType.DOUBLE_OBJ, List.of());
        dropColumn("owned_message_table", OwnedMessageV1Pojo.WIPED_ATTACHMENT_COUNT.name);
    }

    @Override
    public void performMigration() throws SQLException, DbMigration.DbMigrationException {
        // The same per-message pass runs once for each message and attachment DAO pair. The
        // foreign column passed in is what links each attachment row to its message.
        performMigration(getInboundMessageDao(), getInboundAttachmentDao(), InboundAttachmentV2.FK_MESSAGE);
        performMigration(getOutboundMessageDao(), getOutboundAttachmentDao(), OutboundAttachmentV2.FK_MESSAGE);
        performMigration(getOwnedMessageDao(), getOwnedAttachmentDao(), OwnedAttachmentV2.FK_MESSAGE);

        // check if there are any images that need to be downloaded
        getStartupJobDao().insert(new StartupJobV2(StartupJobKind.DOWNLOAD_DOWNLOADABLE_LINK_PREVIEWS));

        // run cleanup for contact groups
        getStartupJobDao().insert(new StartupJobV2(StartupJobKind.CLEAN_CONTACT_GROUP_JOIN));
    }


    /**
     * Returns the attachments whose foreign column points at the given message, sorted ascending
     * by index. Because of this order, the lowest-index link attachment is the one
     * linkPreviewInfoOf uses.
     */
    private <Message extends AbstractUserMessageV2<Message>, Attachment extends AbstractAttachmentV2<Attachment>> List<Attachment> getAttachmentsForMessage(Id<Message> message, OlvidDao<Attachment> attachmentDao, Column.ForeignColumn<Attachment, Message> column) throws SQLException {
        var attachmentQB = attachmentDao.queryBuilder();
        attachmentQB.where().eq(column, message);
        attachmentQB.orderBy(AbstractAttachmentV2.IDX, true);
        return attachmentQB.query();
    }

    /**
     * Loads every message of the table at once, then updates each one individually. When no
     * preview info is derived, only the kind is set to NONE, and the description and width columns
     * keep the empty values they got when added.
     */
    private <Message extends AbstractUserMessageV2<Message>, Attachment extends AbstractAttachmentV2<Attachment>> void performMigration(OlvidDao<Message> messageDao, OlvidDao<Attachment> attachmentDao, Column.ForeignColumn<Attachment, Message> column) throws SQLException {
        List<Message> messages = messageDao.getAll();

        for (Message message : messages) {
            List<Attachment> attachments = getAttachmentsForMessage(message.getItemId(), attachmentDao, column);

            // An empty result covers three cases: no attachments, no link attachment, or an open
            // graph file that failed to load. All three end as NONE.
            var linkPreviewInfoOpt = linkPreviewInfoOf(attachments);
            if (linkPreviewInfoOpt.isPresent()) {
                var linkPreviewInfo = linkPreviewInfoOpt.get();
                message.setLinkPreviewKind(linkPreviewInfo.getLinkPreviewKind());
                message.setLinkPreviewDescription(linkPreviewInfo.description());
                message.setLinkPreviewImageWidth(linkPreviewInfo.imageWidth());
            } else {
                message.setLinkPreviewKind(AbstractUserMessageV2.LinkPreviewKind.NONE);
            }
            messageDao.updateOrThrow(message);
        }
    }

    /**
     * Stops at the first link attachment, and whatever that one yields is the result, so later
     * attachments are never examined. Non-link attachments are skipped by their MIME type, which
     * is resolved by getNonNullMimeType.
     */
    private <Attachment extends AbstractAttachmentV2<Attachment>> Optional<LinkPreviewInfo> linkPreviewInfoOf(List<Attachment> attachments) {
        for (var attachment : attachments) {
            if (!ImageUtils.isLink(getNonNullMimeType(attachment))) {
                continue;
            }

            FyleV2 openGraphFyle = getFyleDao().get(attachment.getFyleId());

            // A fyle without a SHA-256 is treated as incomplete. The record then gets isComplete
            // false and no description or width, so its kind becomes DOWNLOADING.
            boolean isComplete = openGraphFyle.getSha256().isPresent();
            if (!isComplete) {
                return Optional.of(new LinkPreviewInfo(Optional.empty(), false, Optional.empty()));
            }

            var openGraphResult = OpenGraphHelper.loadOpenGraph(openGraphFyle.getFilePath());
            // A load failure returns empty rather than an incomplete preview, so the message falls
            // back to NONE instead of DOWNLOADING.
            if (openGraphResult.isFailure()) {
                return Optional.empty();
            }
            var openGraph = openGraphResult.getSuccess();

            byte[] imageBytes = openGraph.getImageBytes();

            String description;
            // The URL replaces an empty description. If that URL is null as well,
            // Optional.ofNullable below stores no description.
            if (StringUtils.isEmpty(openGraph.getDescription())) {
                description = openGraph.getUrl();
            } else {
                description = openGraph.getDescription();
            }

            if (imageBytes == null) {
                return Optional.of(new LinkPreviewInfo(Optional.ofNullable(description), true, Optional.empty()));
            }

            // The image bytes are decoded only to read the pixel width. For example, a 1200 by 630
            // image stores 1200.0, and the record kind becomes FULL.
            var image = new Image(new ByteArrayInputStream(imageBytes));
            return Optional.of(new LinkPreviewInfo(Optional.ofNullable(description), true, Optional.of(image.getWidth())));

        }

        return Optional.empty();
    }

    /**
     * The kind is derived rather than stored. An incomplete preview is DOWNLOADING whatever its
     * width. A complete preview with no width is PARTIAL, and one with a width is FULL.
     */
    private record LinkPreviewInfo(Optional<String> description, boolean isComplete, Optional<Double> imageWidth) {

        public AbstractUserMessageV2.LinkPreviewKind getLinkPreviewKind() {
            if (!isComplete) {
                return AbstractUserMessageV2.LinkPreviewKind.DOWNLOADING;
            } else if (imageWidth.isEmpty()) {
                return AbstractUserMessageV2.LinkPreviewKind.PARTIAL;
            } else {
                return AbstractUserMessageV2.LinkPreviewKind.FULL;
            }
        }
    }


    /**
     * The stored MIME type is used only if it contains a slash, so null or a bare value like
     * "image" falls through to a guess from the filename through the JDK file name map. For
     * example, a null type with filename "a.html" gives "text/html". An unknown extension gives
     * application/octet-stream, so the value returned is never null.
     */
    private static String getNonNullMimeType(AbstractAttachmentV2<?> attachment) {
        String mimeType = attachment.getMimeType();
        String filename = attachment.getFilename();
        if (mimeType != null && mimeType.contains("/")){
            return mimeType;
        }
        // Fall back to a type guessed from the file name.
        String type = URLConnection.getFileNameMap().getContentTypeFor(filename);
        return Objects.requireNonNullElse(type, "application/octet-stream");
    }

}
