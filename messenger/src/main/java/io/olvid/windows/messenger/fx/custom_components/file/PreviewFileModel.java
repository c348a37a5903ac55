/*
 * Holds the observable state of a file attachment preview: direction, draft flag, title, byte
 * size, file extension, and an action together with its kind. Each value lives in a JavaFX
 * property that has a plain getter, a setter and a property accessor, so a view can bind to it and
 * follow later changes. Defaults are an empty title, a size of zero, no extension, no action type
 * and an action that does nothing.
 */
package io.olvid.windows.messenger.fx.custom_components.file;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class PreviewFileModel {


    private final BooleanProperty inbound = new SimpleBooleanProperty();
    private final BooleanProperty draft = new SimpleBooleanProperty();
    private final StringProperty title = new SimpleStringProperty("");
    private final LongProperty size = new SimpleLongProperty(0);
    private final ObjectProperty<FileExtension> fileExtension = new SimpleObjectProperty<>(FileExtension.NONE);
    /**
     * Starts as a no-op so that running the action before one is assigned does nothing instead of
     * failing on null.
     */
    private final ObjectProperty<Runnable> action = new SimpleObjectProperty<>(() -> {});
    private final ObjectProperty<ActionType> actionType = new SimpleObjectProperty<>(ActionType.NONE);


    /**
     * Each kind carries a style class name; NONE carries an empty string, so it adds no style.
     */
    enum ActionType {
        DOWNLOAD("svg-download"),
        SAVE("svg-save"),
        NONE("");

        private final String style;

        ActionType(String style) {
            this.style = style;
        }

        public String getStyle() {
            return style;
        }
    }


    public String getTitle() {
        return title.get();
    }

    public StringProperty titleProperty() {
        return title;
    }

    public void setTitle(String title) {
        this.title.set(title);
    }

    /**
     * Uses a boxed Long to match setSize, while the underlying property stores a primitive long.
     */
    public Long getSize() {
        return size.get();
    }

    public LongProperty sizeProperty() {
        return size;
    }

    public void setSize(Long size) {
        this.size.set(size);
    }

    public FileExtension getFileExtension() {
        return fileExtension.get();
    }

    public ObjectProperty<FileExtension> fileExtensionProperty() {
        return fileExtension;
    }

    public void setFileExtension(FileExtension fileExtension) {
        this.fileExtension.set(fileExtension);
    }



    public boolean isInbound() {
        return inbound.get();
    }

    public void setInbound(boolean inbound) {
        this.inbound.set(inbound);
    }

    public BooleanProperty inboundProperty() {
        return inbound;
    }

    public Runnable getAction() {
        return action.get();
    }

    public ObjectProperty<Runnable> actionProperty() {
        return action;
    }

    public void setAction(Runnable action) {
        this.action.set(action);
    }

    public ActionType getActionType() {
        return actionType.get();
    }

    public ObjectProperty<ActionType> actionTypeProperty() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType.set(actionType);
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
