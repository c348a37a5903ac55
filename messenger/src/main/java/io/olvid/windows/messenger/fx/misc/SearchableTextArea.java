/*
 * Contract for a text display that can be hidden or shown, filled from a list of nodes or from
 * plain text, matched against a bound search string, and styled, sized and made editable from
 * outside. It only declares methods; state and behaviour belong to the implementing classes.
 */
package io.olvid.windows.messenger.fx.misc;

import java.util.List;

import javafx.beans.binding.DoubleExpression;
import javafx.beans.property.StringProperty;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.layout.Background;
import javafx.scene.text.TextAlignment;

public interface SearchableTextArea {
    void hide();

    void show();

    void configure(List<Node> nodes);

    void bindSearchProperty(StringProperty searchProperty);

    void setDisableSearch(boolean disableSearch);

    void bindMaxWidthProperty(DoubleExpression maxWidth);

    void setStyleClass(String styleClass);

    void setBackground(Background background);

    void setMouseTransparent(boolean mouseTransparent);

    void setTextAlignment(TextAlignment textAlignment);

    boolean isVisible();

    <T extends Event> void addEventFilter(EventType<T> eventType, EventHandler<? super T> eventFilter);

    void clear();

    void replaceText(String value);

    void setEditable(boolean editable);
}
