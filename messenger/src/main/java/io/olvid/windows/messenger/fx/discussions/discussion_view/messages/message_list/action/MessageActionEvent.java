/*
 * Defines JavaFX event types for the actions a message in the list can trigger, so views can fire
 * them and ancestors can handle them by type. Most types are children of MESSAGE_EVENT, so a
 * single handler registered for MESSAGE_EVENT receives those.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.action;

import javafx.event.Event;
import javafx.event.EventType;

public class MessageActionEvent extends Event {

    /**
     * Root type for message actions. The one-argument EventType constructor makes it a child of
     * Event.ANY.
     */
    public static EventType<MessageActionEvent> MESSAGE_EVENT = new EventType<>("MESSAGE_EVENT");

    public static EventType<MessageActionEvent> DELETE = new EventType<>(MESSAGE_EVENT, "DELETE");
    public static EventType<MessageActionEvent> REPLY = new EventType<>(MESSAGE_EVENT, "REPLY");
    public static EventType<MessageActionEvent> EDIT = new EventType<>(MESSAGE_EVENT, "EDIT");
    public static EventType<MessageActionEvent> FORWARD = new EventType<>(MESSAGE_EVENT, "FORWARD");
    public static EventType<MessageActionEvent> OPEN_INFO =  new EventType<>(MESSAGE_EVENT, "OPEN_INFO");
    public static EventType<MessageActionEvent> COPY =  new EventType<>(MESSAGE_EVENT, "COPY");
    public static EventType<MessageActionEvent> REACT_TO = new EventType<>(MESSAGE_EVENT, "REACT_TO");
    public static EventType<MessageActionEvent> REACTIONS_DETAILS = new EventType<>(MESSAGE_EVENT, "REACTIONS_DETAILS");
    public static final EventType<MessageActionEvent> SAVE = new EventType<>(ANY, "SAVE");
    public static final EventType<MessageActionEvent> SAVE_ALL_MEDIA = new EventType<>(MESSAGE_EVENT, "SAVE_ALL_ATTACHMENT");


    /**
     * The event carries only its type and no payload, so a handler has to work out which message
     * is meant from the event's source or target.
     */
    public MessageActionEvent(EventType<? extends MessageActionEvent> eventType) {
        super(eventType);
    }

}
