package io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications;

import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.TcpServerNC;

/**
 * One message received on the local TCP socket: its numeric type and its data (configuration
 * URI, keycloak redirect URI or invitation link). The type is also the notification type; an
 * unlisted number maps to UNKNOWN.
 */
public class TcpMessageNotification implements NotificationType {
    public final int messageType;
    public final String data;

    public TcpMessageNotification(int messageType, String data) {
        this.messageType = messageType;
        this.data = data;
    }

    @Override
    public TcpServerNC.TcpMessageNotificationEnumType getNotificationType() {
        TcpServerNC.TcpMessageNotificationEnumType type = TcpServerNC.TcpMessageNotificationEnumType.valueOf(messageType);
        return type == null ? TcpServerNC.TcpMessageNotificationEnumType.UNKNOWN : type;
    }
}
