/*
 * Summarises a message's link preview from its attachments. It finds the first attachment whose
 * MIME type counts as a link, loads that attachment's stored file through the fyle DAO and parses
 * it as OpenGraph. From that it records a description, whether the content is present, and the
 * width of any embedded image. getLinkPreviewKind then maps these fields to a preview kind.
 */
package io.olvid.windows.messenger.engine.helpers.message;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.engine.attachment.AttachmentUtils;
import io.olvid.windows.messenger.fx.misc.OpenGraph;
import io.olvid.windows.messenger.fx.misc.OpenGraphHelper;
import io.olvid.windows.messenger.misc.ImageUtils;
import io.olvid.windows.messenger.misc.Result;
import io.olvid.windows.messenger.misc.StringUtils;

import java.io.ByteArrayInputStream;
import java.util.List;
import java.util.Optional;

import javafx.scene.image.Image;

public record LinkPreviewInfo(Optional<String> description, boolean isComplete, Optional<Double> imageWidth) {

    /**
     * Returns the {@link LinkPreviewInfo} attached to this message, if there is one
     * This assumes that there is only one OpenGraph link per message
     *
     * @return the LinkPreviewInfo of this Message if the Message has link preview, empty otherwise.
     */
    public static <Attachment extends AbstractAttachmentGenerated<?>> Optional<LinkPreviewInfo> of(List<Attachment> attachments) {
        // Only the first link attachment is examined, because every path past the MIME check
        // returns. Later links are ignored even if this one fails to load.
        for (Attachment attachment : attachments) {
            if (!ImageUtils.isLink(AttachmentUtils.getNonNullMimeType(attachment))) {
                continue;
            }
            Fyle openGraphFyle = DbManager.getInstance().getFyleDao().get(attachment.getFyleId());

            // Content not yet on disk gives an incomplete info, which getLinkPreviewKind reports
            // as DOWNLOADING.
            if (!openGraphFyle.hasContentOnDisk()) {
                return Optional.of(new LinkPreviewInfo(
                        Optional.empty(),
                        false,
                        Optional.empty()
                ));
            }

            Result<OpenGraph, Throwable> openGraphResult = OpenGraphHelper.loadOpenGraph(openGraphFyle.getFilePath());

            // A load or parse failure returns empty instead of moving on to another attachment.
            if (openGraphResult.isFailure()) {
                return Optional.empty();
            }

            OpenGraph openGraph = openGraphResult.getSuccess();

            byte[] imageBytes = openGraph.getImageBytes();
            String description;
            // Falls back to the link's URL when the description is empty, so the preview still has
            // text.
            if (StringUtils.isEmpty(openGraph.getDescription())) {
                description = openGraph.getUrl();
            } else {
                description = openGraph.getDescription();
            }
            if (imageBytes == null) {
                return Optional.of(new LinkPreviewInfo(
                        Optional.ofNullable(description),
                        true,
                        Optional.empty()
                ));
            } else {
                // The image is decoded only to read its pixel width.
                Image image = new Image(new ByteArrayInputStream(imageBytes));

                return Optional.of(new LinkPreviewInfo(
                        Optional.ofNullable(description),
                        true,
                        Optional.of(image.getWidth())
                ));
            }
        }

        return Optional.empty();
    }

    public AbstractUserMessageGenerated.LinkPreviewKind getLinkPreviewKind() {
        // Completeness is checked first, so an incomplete info is DOWNLOADING whatever imageWidth
        // holds. For example, (desc, true, empty) gives PARTIAL and (desc, true, 640.0) gives
        // FULL.
        if (!isComplete) {
            return AbstractUserMessageGenerated.LinkPreviewKind.DOWNLOADING;
        } else {
            if (imageWidth.isEmpty()) {
                return AbstractUserMessageGenerated.LinkPreviewKind.PARTIAL;
            } else {
                return AbstractUserMessageGenerated.LinkPreviewKind.FULL;
            }
        }
    }
}
