/*
 * Couples a notification center with a TCP server. Bytes the server passes to bytesReceived are
 * decoded as UTF-8 JSON with an integer "type" and a string "secret", wrapped in a
 * TcpMessageNotification and queued for the worker thread, which delivers them to subscribers.
 * Starting the center starts the server first, and the worker starts only if the server did.
 * Stopping the center stops the server before the worker.
 */
package io.olvid.windows.messenger.misc.notification_pattern.notification_centers;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import io.olvid.windows.messenger.misc.network.tcp.TcpServer;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.TcpMessageNotification;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * TCPServerMessageNotifier class is a {@link AbstractNotificationCenter}
 * </p>
 * TCPServerMessageNotifier is a specific {@link AbstractNotificationCenter} that will launch a TCP server and forward any incoming bytes into
 * a {@link TcpMessageNotification} type of notification.
 * Message types: configuration URI, KeyCloak authentication redirect URI and invitation URI.
 */
public final class TcpServerNC extends AbstractNotificationCenter {

    private static final String TCP_MESSAGE_NOTIFIER_THREAD_NAME = "App-TcpServerMessageNotifier";
    private final TcpServer tcpServer;
    private final ObjectMapper jsonObjectMapper;


    TcpServerNC() {
        super(TCP_MESSAGE_NOTIFIER_THREAD_NAME);
        tcpServer = new TcpServer(this::bytesReceived);
        jsonObjectMapper = new JsonMapper();
    }

    @Override
    public boolean startCenter() {
        return tcpServer.startServer() && super.startCenter();
    }

    @Override
    public void stopCenter() {
        tcpServer.stopServer();
        super.stopCenter();
    }

    public int getPort() {
        return tcpServer.getPort();
    }


    /**
     * Malformed JSON is logged and dropped; by Jackson's default, so is JSON with extra
     * properties. The type integer is not checked: an unknown value such as 7 logs as null, and
     * the notification is still posted with the raw integer and secret. Posting blocks this
     * calling thread while the twenty-slot queue is full.
     */
    private void bytesReceived(byte[] receivedBytes) {
        try {
            String data = new String(receivedBytes, StandardCharsets.UTF_8);
            var message = jsonObjectMapper.readValue(data, TcpMessage.class);
            logger.debug("TcpServerNC::bytesReceived message type :" +  TcpServerNC.TcpMessageNotificationEnumType.valueOf(message.messageType));
            TcpMessageNotification tcpMessageNotification = new TcpMessageNotification(message.messageType, message.data);
            this.postNotification(tcpMessageNotification);
        } catch (JsonProcessingException decodingException) {
            logger.error("TcpServerMessageNotifier::bytesReceived Couldn't decode received bytes...", decodingException);
        }
    }

    // region class concrete implementation
    public enum TcpMessageNotificationEnumType implements NotificationType.NotificationEnumType {
        NONE(0),
        CONFIGURATION_URI(1),
        KEYCLOAK_AUTHENTICATION_REDIRECT_URI(2),
        INVITATION_URI(3),
        UNKNOWN(-1);

        public final int messageId;
        /**
         * The static block fills this map once, with each messageId pointing to its constant.
         * Looking up an id with no constant returns null, not UNKNOWN.
         */
        private static final Map<Integer, TcpMessageNotificationEnumType> map = new HashMap<>();

        static {
            for (var e : values()) {
                map.put(e.messageId, e);
            }
        }

        TcpMessageNotificationEnumType(int messageNumber) {
            this.messageId = messageNumber;
        }

        /**
         * Adds a lookup by numeric id next to the implicit valueOf(String): for example,
         * valueOf(2) gives KEYCLOAK_AUTHENTICATION_REDIRECT_URI, and valueOf(-1) gives UNKNOWN.
         */
        public static TcpMessageNotificationEnumType valueOf(int id) {
            return map.get(id);
        }
    }


    /**
     * JSON form of a TCP message: the annotated accessors map "type" to messageType and "secret"
     * to data. The no-argument constructor lets Jackson create the object before calling the
     * setters. For example, {"type":1,"secret":"abc"} gives messageType 1 and data "abc".
     */
    public static class TcpMessage {

        int messageType;
        String data;

        public TcpMessage() {

        }

        public TcpMessage(int messageType) {
            this(messageType, null);
        }

        public TcpMessage(int messageType, String data) {
            this.messageType = messageType;
            this.data = data;
        }

        @JsonProperty("type")
        public int getMessageType() {
            return messageType;
        }

        @JsonProperty("type")
        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        @JsonProperty("secret")
        public String getData() {
            return data;
        }

        @JsonProperty("secret")
        public void setData(String data) {
            this.data = data;
        }
    }
    // endregion
}
