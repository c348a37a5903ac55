/*
 * Holds the observable state that one image preview reads: the image data to show, whether it is a
 * draft, and a loading flag. The controller listens to the image data and draft properties, and it
 * clears the loading flag once a thumbnail result arrives.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import io.olvid.windows.messenger.fx.misc.ImageHelper;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;

public class PreviewImageModel {


    private final ObjectProperty<ImageHelper.ImageData> imageData = new SimpleObjectProperty<>();
    private final BooleanProperty draft = new SimpleBooleanProperty();

    /**
     * Public and written directly; the shown code only ever sets it to false.
     */
    public final BooleanProperty isLoading = new SimpleBooleanProperty();


    public ImageHelper.ImageData getImageData() {
        return imageData.get();
    }

    public ObjectProperty<ImageHelper.ImageData> imageDataProperty() {
        return imageData;
    }

    public void setImageData(ImageHelper.ImageData imageData) {
        this.imageData.set(imageData);
    }

    public boolean isDraft() {
        return draft.get();
    }

    public BooleanProperty draftProperty() {
        return draft;
    }

    public void setDraft(boolean draft) {
        this.draft.set(draft);
    }
}
