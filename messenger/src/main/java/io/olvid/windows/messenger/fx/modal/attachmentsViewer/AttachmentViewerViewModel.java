package io.olvid.windows.messenger.fx.modal.attachmentsViewer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * Header and toolbar state of the attachment viewer: who sent the shown attachment, when, its
 * name, and whether it can be downloaded or saved.
 */
class AttachmentViewerViewModel {
    private final StringProperty senderName = new SimpleStringProperty();
    private final StringProperty date = new SimpleStringProperty();
    private final StringProperty imageName = new SimpleStringProperty();
    private final BooleanProperty downloadable = new SimpleBooleanProperty(false);
    private final BooleanProperty complete = new SimpleBooleanProperty(false);

    /**
     * Null when the sender is unknown.
     */
    StringProperty senderNameProperty() { return senderName; }
    void setSenderName(String value) { senderName.set(value); }

    StringProperty dateProperty() { return date; }
    String getDate() { return date.get(); }
    void setDate(String value) { date.set(value); }

    StringProperty imageNameProperty() { return imageName; }
    String getImageName() { return imageName.get(); }
    void setImageName(String value) { imageName.set(value); }

    BooleanProperty downloadableProperty() { return downloadable; }
    BooleanProperty completeProperty() { return complete; }
}
