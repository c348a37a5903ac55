/*
 * Builds one listener per notification category, each constructed with the same engine, and keeps
 * them in final fields for the lifetime of this object. The engine is told to start sending
 * notifications only after all of them exist.
 */
package io.olvid.windows.messenger.engine.notifications;

import io.olvid.engine.engine.Engine;

public class MasterNotificationListener {
    private final DialogNotificationListener dialogNotificationListener;
    private final IdentityNotificationListener identityNotificationListener;
    private final ContactNotificationListener contactNotificationListener;

    private final MessageNotificationListener messageNotificationListener;
    private final GroupV1NotificationListener groupV1NotificationListener;
    private final GroupV2NotificationListener groupV2NotificationListener;
    private final AttachmentNotificationListener attachmentNotificationListener;
    private final ConnectivityNotificationListener connectivityNotificationListener;

    public MasterNotificationListener(Engine engine) {

        this.dialogNotificationListener = new DialogNotificationListener(engine);
        this.identityNotificationListener = new IdentityNotificationListener(engine);
        this.contactNotificationListener = new ContactNotificationListener(engine);
        this.messageNotificationListener = new MessageNotificationListener(engine);
        this.groupV1NotificationListener = new GroupV1NotificationListener(engine);
        this.groupV2NotificationListener = new GroupV2NotificationListener(engine);
        this.attachmentNotificationListener = new AttachmentNotificationListener(engine);
        this.connectivityNotificationListener = new ConnectivityNotificationListener(engine);

        // Called last so that every listener is already constructed and subscribed before the
        // first notification is sent; a notification sent earlier would have no handler.
        engine.startSendingNotifications();
    }
}
