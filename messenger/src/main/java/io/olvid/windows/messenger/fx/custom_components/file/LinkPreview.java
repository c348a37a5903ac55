/*
 * Base for link previews: a title-and-description block whose width is capped at the smaller of
 * the attachment max width and 400, filled from OpenGraph data read from the attachment's file.
 * update stores the attachment, submits a Fyle lookup to a fresh CellScope and passes the
 * resulting ImageData to loadOpenGraph. That method asks the OpenGraph LRU cache for the parsed
 * file, parsing it with OpenGraphHelper on a miss, and then sets the title and image, or clears
 * both on failure. Subclasses decide where imageView sits; setImageData starts the same load from
 * ImageData a caller already has.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Fyle;
import io.olvid.windows.messenger.database.tables.gen.attachment.AbstractAttachmentGenerated;
import io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview.PreviewState;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.CellScope;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.ImageHelper;
import io.olvid.windows.messenger.fx.misc.OpenGraph;
import io.olvid.windows.messenger.fx.misc.OpenGraphHelper;
import io.olvid.windows.messenger.fx.misc.OpenGraphLruCache;
import io.olvid.windows.messenger.fx.misc.TitleAndSubtitle;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.Result;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public abstract class LinkPreview extends TitleAndSubtitle implements PreviewUtils.Preview {

    private AbstractAttachmentGenerated<?> attachment;
    protected ImageView imageView = new ImageView();
    private final ObjectProperty<OpenGraph> openGraph = new SimpleObjectProperty<>();
    public final OpenGraphLruCache openGraphLruCache;
    private final BooleanProperty isLoading = new SimpleBooleanProperty(false);
    /**
     * Scope of the pending load; it is replaced by renewLoadScope and disposed by
     * cancelPendingLoad.
     */
    private CellScope loadScope = null;

    public LinkPreview(OpenGraphLruCache openGraphLruCache, DoubleExpression attachmentMaxWidth) {
        this.openGraphLruCache = openGraphLruCache;

        getCenter().getStyleClass().add("link-preview");

        title.getStyleClass().setAll("title");
        getSubtitleStyleClass().setAll("description");
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers.
        bindMaxWidth(attachmentMaxWidth);

        imageView.setPreserveRatio(true);

        // The title and subtitle wrap to the same cap as the whole preview.
        title.maxWidthProperty().bind(maxWidthProperty());

        centerVBox.setPadding(new Insets(8, 8, 8, 8));

        subtitleMaxWidthProperty().bind(maxWidthProperty());
    }

    protected void bindMaxWidth(DoubleExpression attachmentMaxWidth) {
        // An attachment max width of 600 gives 400, and one of 250 gives 250.
        maxWidthProperty().bind(Bindings.min(attachmentMaxWidth, 400));
    }

    @Override
    public Node getLayout() {
        return this;
    }

    @Override
    public void setTitle(String title) {
        // A null or empty title hides the label so it leaves no blank line.
        if (!StringUtils.isEmpty(title)) {
            this.title.setText(title);
            ViewControllerHelper.showNode(this.title);
        } else {
            ViewControllerHelper.hideNode(this.title);
        }
    }

    public void setDescription(String description) {
        // A null or empty description hides the subtitle rather than showing an empty one.
        if (!StringUtils.isEmpty(description)) {
            setSubtitle(description);
            setSubtitleVisible(true);
        } else {
            setSubtitleVisible(false);
        }
    }

    @Override
    public void update(AbstractAttachmentGenerated<?> attachment, String filename, FileExtension fileExtension, Optional<Long> size, PreviewState state) {
        this.attachment = attachment;

        // Disposes the previous scope before this load is submitted.
        CellScope scope = renewLoadScope();

        scope.submit(
                () -> {
                    Fyle fyle = DbManager.getInstance().getFyleDao().get(attachment.getFyleId());

                    if (fyle == null) {
                        AppLogger.w("PreviewAttachment::update fyle null for attachement id : " + attachment.getItemId());
                        return null;
                    }

                    // Without a hash or content on disk there is nothing to parse; the null result
                    // is passed on to loadOpenGraph.
                    if (fyle.getSha256().isEmpty() || !fyle.hasContentOnDisk()) return null;

                    return ImageHelper.ImageData.of(fyle.getItemId(), fyle.getFilePath(), fyle.getSha256().get(), attachment.getMimeType());
                },
                (imageData) -> loadOpenGraph(scope, imageData));
    }

    private CellScope renewLoadScope() {
        cancelPendingLoad();
        loadScope = new CellScope();
        return loadScope;
    }

    protected final void cancelPendingLoad() {
        if (loadScope != null) {
            loadScope.dispose();
            loadScope = null;
        }
    }

    @Override
    public AbstractAttachmentGenerated<?> getAttachment() {
        return attachment;
    }

    public void setImage(Image image) {
        imageView.setImage(image);
    }

    /**
     * A null argument leaves the current content and any pending load as they are; otherwise this
     * replaces the pending load.
     */
    public void setImageData(ImageHelper.ImageData imageData) {
        if (imageData == null) return;
        loadOpenGraph(renewLoadScope(), imageData);
    }

    private void loadOpenGraph(CellScope scope, ImageHelper.ImageData imageData) {
        openGraphLruCache.compute(imageData, scope.guard(result -> {
            // A failure is logged and shown as an empty preview, with the title hidden and the
            // image cleared.
            if (result.isFailure()) {
                AppLogger.e("LinkPreview::setImageData.asyncGet Error while computing preview for attachment; error :" + result.getFailure());
                updateLinkPreview(Optional.empty());
            } else {
                updateLinkPreview(Optional.of(result.getSuccess()));
            }
        }), data -> {
            // Only the file path is used for parsing; map wraps a success in OpenGraphWrapper and
            // passes a failure through.
            Result<OpenGraph, Throwable> result = OpenGraphHelper.loadOpenGraph(data.path());

            return result.map(OpenGraphLruCache.OpenGraphWrapper::new);
        }, Optional.of(isLoading));
    }

    @Override
    public void dispose() {
        // Clears the visible content but keeps the stored attachment.
        cancelPendingLoad();
        openGraph.set(null);
        imageView.setImage(null);
        title.setText("");
        clearSubtitle();
    }

    /**
     * An empty optional hides the title and clears the image; the description is left unchanged.
     */
    public void updateLinkPreview(Optional<OpenGraphLruCache.OpenGraphWrapper> openGraphOptional) {
        openGraphOptional.ifPresentOrElse(openGraphWrapper -> {
            setTitle(openGraphWrapper.getTitle());
        }, () -> setTitle(null));

        openGraphOptional.ifPresentOrElse(graph -> {
            setImage(graph.getImage());
        }, () -> setImage(null));
    }

    /**
     * Link previews expose no click action.
     */
    @Override
    public void setAction(Optional<Runnable> action) {
        // Does nothing
    }

    /**
     * Link previews show no transfer progress.
     */
    @Override
    public void setProgress(Optional<Float> progress) {
        // Does nothing
    }

}
