package io.olvid.windows.messenger.engine.attachment;

import io.olvid.windows.messenger.database.datatypes.fyle.JsonMetadata;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.attachment.AttachmentRecipientInfo;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.attachment.OutboundAttachmentGenerated;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Objects;

/**
 * Static helpers for outbound attachment status, MIME types, metadata and downloaded-file marking.
 * The private constructor stops instantiation.
 */
public final class AttachmentUtils {
    public static final AppLogger logger = new AppLogger(AttachmentUtils.class);

    public static final String HomeDownloadsFolder = "Downloads";

    private AttachmentUtils() {
    }

    // region refreshStatus

    /**
     * This method queries all AttachmentRecipientInfo associated with the given OutboundAttachment and sets the OutboundAttachment status accordingly.
     * Note that it does NOT save the OutboundAttachment, so you should be careful when using it.
     *
     * @param attachment the OutboundAttachment for which you want to set the status
     * @return true if the status was updated, false if no changes were made
     */
    public static boolean refreshStatus(OutboundAttachment attachment) {
        List<AttachmentRecipientInfo> attachmentRecipientInfos = DbManager.getInstance().getAttachmentRecipientInfoDao().getAllForAttachment(attachment.getItemId());
        return refreshStatus(attachment, attachmentRecipientInfos);
    }

    /**
     * This method sets the attachment status according to the given list of AttachmentRecipientInfos.
     * Note that it does NOT save the OutboundAttachment, so you should be careful when using it.
     *
     * @param attachment             the OutboundAttachment for which you want to set the status
     * @param attachmentRecipientInfos the List of the AttachmentRecipientInfos associated with this OutboundAttachment
     * @return true if the status was updated, false if no changes were made
     */
    public static boolean refreshStatus(OutboundAttachment attachment, List<AttachmentRecipientInfo> attachmentRecipientInfos) {
        // Without this guard allMatch on an empty list returns true, so an attachment with no
        // recipient rows would jump to READ.
        if (attachmentRecipientInfos.isEmpty()) {
            return false;
        }

        //whatever happens, do not change the status of canceled or failed or attachment
        switch (attachment.getStatus()) {
            case CANCELLED:
            case FAILED:
            case NO_CONTACT_RECIPIENTS:
            case COPYING:
            case DRAFT_READY:
                return false;
            // Only these statuses are recomputed. A status listed in neither group, such as
            // UNTRANSFERRED, also falls through to the recomputation below.
            case UNPROCESSED:
            case UPLOADING:
            case SENT:
            case DELIVERED:
            case READ:
                break;
        }

        OutboundAttachmentGenerated.Status newStatus;

        // Levels are tried from READ downwards, and the first one every recipient reaches wins.
        // For example, recipients at READ, DELIVERED and UPLOADING give UPLOADING.
        if (attachmentRecipientInfos.stream().allMatch(info -> AttachmentRecipientInfo.Status.READ.isLessOrEqualTo(info.status()))) {
            newStatus = OutboundAttachmentGenerated.Status.READ;
        } else if (attachmentRecipientInfos.stream().allMatch(info -> AttachmentRecipientInfo.Status.DELIVERED.isLessOrEqualTo(info.status()))) {
            newStatus = OutboundAttachmentGenerated.Status.DELIVERED;
        } else if (attachmentRecipientInfos.stream().allMatch(info -> AttachmentRecipientInfo.Status.SENT.isLessOrEqualTo(info.status()))) {
            newStatus = OutboundAttachmentGenerated.Status.SENT;
        } else if (attachmentRecipientInfos.stream().allMatch(info -> AttachmentRecipientInfo.Status.UPLOADING.isLessOrEqualTo(info.status()))) {
            newStatus = OutboundAttachmentGenerated.Status.UPLOADING;
        } else {
            // Reached when at least one recipient has not reached UPLOADING.
            newStatus = OutboundAttachmentGenerated.Status.UNPROCESSED;
        }

        // Returning false on no change lets callers skip the save.
        if (attachment.getStatus() == newStatus) {
            return false;
        }
        attachment.setStatus(newStatus);
        return true;
    }

    // endregion refreshStatus

    // region mimeType micsellanous

    public static String getNonNullMimeType(AbstractAttachmentGenerated<?> attachment) {
        String mimeType = attachment.getMimeType();
        String filename = attachment.getFilename();

        if (mimeType != null && mimeType.contains("/")) {
            return mimeType;
        }

        String determineMimeType = URLConnection.getFileNameMap().getContentTypeFor(filename);
        return Objects.requireNonNullElse(determineMimeType, "application/octet-stream");
    }

    /**
     * Same fallback as above, but an empty guessed type also counts as unknown.
     */
    public static String determineMimeType(File file) {
        String mime = URLConnection.getFileNameMap().getContentTypeFor(file.getName());
        if (mime == null || mime.isEmpty()) {
            return "application/octet-stream";
        }
        return mime;
    }

    /**
     * Serialises MIME type, filename and SHA-256 to JSON bytes. The hash is null while the fyle
     * has none yet.
     */
    public static byte[] getMetadata(AbstractAttachmentGenerated<?> attachment, Fyle fyle) throws Exception {
        JsonMetadata jsonMetadata = new JsonMetadata(AttachmentUtils.getNonNullMimeType(attachment), attachment.getFilename(), fyle.getSha256().orElse(null));
        return EngineWrapper
                .getJsonObjectMapper()
                .writeValueAsBytes(jsonMetadata);
    }

    /**
     * Examples: "photo.jpg" gives "jpg", "a.tar.gz" gives "gz". ".bashrc" (dot at index 0),
     * "name." and "README" give null.
     */
    public static String getFileExtension(String filename) {
        if (filename == null || filename.isEmpty()) {
            return null;
        }
        int lastDot = filename.lastIndexOf('.');
        if (lastDot <= 0 || lastDot >= filename.length() - 1) {
            return null;
        }
        return filename.substring(lastDot + 1);
    }

        /**
         * Throws IllegalArgumentException if the file is missing. On other platforms it returns
         * before checking.
         */
        public static void createZoneIdentifier(String filePath) throws IOException {
                // Only applied on Windows: on other platforms Zone.Identifier alternate data streams do not exist.
                if (!AppRuntimeHelper.isWindows()) {
                        return;
                }

                File file = new File(filePath);
                if (!file.exists()) {
                        throw new IllegalArgumentException("File does not exist: " + filePath);
                }

                // On NTFS, "path:Zone.Identifier" names an alternate data stream of the same file,
                // not a separate file. FileWriter truncates any existing stream.
                File zoneIdentifierFile = new File(filePath + ":Zone.Identifier");

                try (BufferedWriter writer = new BufferedWriter(new FileWriter(zoneIdentifierFile))) {
                        // Write the required Zone.Identifier data
                        writer.write("[ZoneTransfer]\n");
                        writer.write("ZoneId=3\n"); // ZoneId=3 corresponds to "Internet Zone"
                }
        }

    // endregion
}
