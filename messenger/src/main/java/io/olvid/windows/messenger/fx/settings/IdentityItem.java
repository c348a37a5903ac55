/*
 * A selectable identity as seen by the settings screen: a fixed id plus an observable display name
 * and photo that the UI can bind to or read. Equality and hashing use only the id, so an item
 * whose name or photo changes still matches the same entry in lists, sets and maps.
 */
package io.olvid.windows.messenger.fx.settings;

import java.util.Objects;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.image.Image;

public class IdentityItem {
    private final String id;
    private final StringProperty displayName = new SimpleStringProperty("");
    private final ObjectProperty<Image> image = new SimpleObjectProperty<>(null);

    /**
     * Goes through the setters so the initial name and photo land in the same properties that
     * listeners observe.
     */
    public IdentityItem(String id, String displayName, Image image) {
        this.id = id;
        setDisplayName(displayName);
        setPhoto(image);
    }

    public String id() {
        return id;
    }

    public final StringProperty displayNameProperty() {
        return displayName;
    }

    public final String getDisplayName() {
        return displayName.get();
    }

    public final void setDisplayName(String value) {
        displayName.set(value);
    }

    public final ObjectProperty<Image> photoProperty() {
        return image;
    }

    public final Image getPhoto() {
        return image.get();
    }

    public final void setPhoto(Image value) {
        image.set(value);
    }

    /**
     * Two items with the same id but different names or photos are equal; a null id equals only
     * another null id.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof IdentityItem other && Objects.equals(id, other.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
