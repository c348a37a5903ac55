/*
 * Stand-in for the engine library's group v2 types: the group identifier (server URL, category and
 * a 32-byte uid, written as an Encoded list) and the member permissions.
 */
package io.olvid.engine.datatypes.containers;

import io.olvid.engine.encoder.DecodingException;
import io.olvid.engine.encoder.Encoded;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;

public class GroupV2 {
    public static class Identifier {
        public static final int CATEGORY_SERVER = 0;
        public static final int CATEGORY_KEYCLOAK = 1;
        public static final int UID_LENGTH = 32;

        public final byte[] groupUid;
        public final String serverUrl;
        public final int category;

        public Identifier(byte[] groupUid, String serverUrl, int category) {
            this.groupUid = groupUid;
            this.serverUrl = serverUrl;
            this.category = category;
        }

        public byte[] getBytes() {
            return Encoded.of(new Encoded[]{Encoded.of(groupUid), Encoded.of(serverUrl), Encoded.of((long) category)}).getBytes();
        }

        /** Throws DecodingException for any bytes that getBytes() cannot have produced. */
        public static Identifier of(byte[] bytes) throws DecodingException {
            Encoded[] items = new Encoded(bytes).decodeList();
            if (items.length != 3) {
                throw new DecodingException("Not a group v2 identifier");
            }
            byte[] uid = items[0].decodeBytes();
            String serverUrl = items[1].decodeString();
            long category = items[2].decodeLong();
            if (uid.length != UID_LENGTH || (category != CATEGORY_SERVER && category != CATEGORY_KEYCLOAK)) {
                throw new DecodingException("Not a group v2 identifier");
            }
            return new Identifier(uid, serverUrl, (int) category);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Identifier other && category == other.category
                    && Arrays.equals(groupUid, other.groupUid) && Objects.equals(serverUrl, other.serverUrl);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(groupUid) * 31 + category;
        }
    }

    public enum Permission {
        GROUP_ADMIN("group_admin"),
        REMOTE_DELETE_ANYTHING("remote_delete_anything"),
        EDIT_OR_REMOTE_DELETE_OWN_MESSAGES("edit_or_remote_delete_own_messages"),
        CHANGE_SETTINGS("change_settings"),
        SEND_MESSAGE("send_message");

        public static final Permission[] DEFAULT_ADMIN_PERMISSIONS = values();
        public static final Permission[] DEFAULT_MEMBER_PERMISSIONS = {EDIT_OR_REMOTE_DELETE_OWN_MESSAGES, SEND_MESSAGE};

        private final String string;

        Permission(String string) {
            this.string = string;
        }

        public String getString() {
            return string;
        }

        public static Permission fromString(String string) {
            for (Permission permission : values()) {
                if (permission.string.equals(string)) {
                    return permission;
                }
            }
            return null;
        }

        /** Unknown strings are skipped. */
        public static HashSet<Permission> fromStrings(Collection<String> strings) {
            HashSet<Permission> permissions = new HashSet<>();
            for (String string : strings) {
                Permission permission = fromString(string);
                if (permission != null) {
                    permissions.add(permission);
                }
            }
            return permissions;
        }
    }
}
