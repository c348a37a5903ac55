/*
 * Stand-in for the engine library's databases: the whole engine state (owned identities with their
 * device, details, keycloak binding, contacts, groups v1/v2, received messages and attachments;
 * persisted protocol dialogs; backup keys) as plain Jackson beans, saved as one JSON file under the
 * data directory instead of an encrypted database.
 */
package io.olvid.engine.engine.standin;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.olvid.engine.engine.types.JsonGroupDetails;
import io.olvid.engine.engine.types.JsonIdentityDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Store {
    private Store() {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class State {
        public Map<String, Owned> owned = new LinkedHashMap<>();
        /** Persisted protocol dialogs, by dialog uuid. */
        public Map<String, Dialog> dialogs = new LinkedHashMap<>();
        public Backup backup = new Backup();
        /** The last well-known app_info read from the server folder. */
        public Map<String, Integer> wellKnown;
    }

    /** An owned identity, as seen by this device. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Owned {
        public byte[] identity;
        public Card published;
        /** Unpublished details being edited, null when there are none. */
        public Card latest;
        public byte[] deviceUid;
        public String deviceName;
        public boolean active = true;
        public String pushPlatform;
        public Keycloak keycloak;
        public Map<String, Contact> contacts = new LinkedHashMap<>();
        public Map<String, GroupV1> groups = new LinkedHashMap<>();
        public Map<String, GroupV2> groups2 = new LinkedHashMap<>();
        public Map<String, InMessage> messages = new LinkedHashMap<>();
        /** Received attachments, by message hex + "/" + number. */
        public Map<String, InAttachment> attachments = new LinkedHashMap<>();
    }

    /** Versioned identity details with their photo: the local path, and label and key in the server folder. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Card {
        public JsonIdentityDetails details;
        public int version;
        public String photoUrl;
        public byte[] photoLabel;
        public byte[] photoKey;
        public List<String> capabilities;
        public boolean keycloakManaged;

        public Card copy() {
            Card c = new Card();
            c.details = details;
            c.version = version;
            c.photoUrl = photoUrl;
            c.photoLabel = photoLabel;
            c.photoKey = photoKey;
            c.capabilities = capabilities;
            c.keycloakManaged = keycloakManaged;
            return c;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Keycloak {
        public String server;
        /** "id_based", or the client id and secret of an OpenID Connect login. */
        public List<AuthMethod> authMethods = new ArrayList<>();
        public String jwks;
        public String signatureKey;
        public String authState;
        public boolean transferRestricted;
        public String apiKey;
        public long revocationTimestamp;
        public long groupUpdateTimestamp;
        public String userId;
        public boolean idBasedAuth;
        public Map<String, String> selfRevocationNonces = new LinkedHashMap<>();
        public List<String> pushTopics = new ArrayList<>();
        public List<String> revokedIdentities = new ArrayList<>();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class AuthMethod {
        public boolean idBased;
        public String clientId;
        public String clientSecret;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Contact {
        public byte[] identity;
        public Card trusted;
        /** Newer details the contact published and the user has not trusted yet. */
        public Card published;
        public boolean oneToOne;
        public boolean active = true;
        public boolean revoked;
        public int trustLevel;
        public List<Origin> origins = new ArrayList<>();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Origin {
        public String type;
        public long timestamp;
        public String keycloakServer;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class GroupCard {
        public JsonGroupDetails details;
        public int version;
        public String photoUrl;
        public byte[] photoLabel;
        public byte[] photoKey;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Member {
        public byte[] identity;
        public Card card;
        public boolean declined;
    }

    /** A group v1: the owner publishes; members trust what the owner published. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class GroupV1 {
        public byte[] ownerAndUid;
        /** null when the owned identity owns the group. */
        public byte[] owner;
        public GroupCard published;
        /** Owner: unpublished latest details; member: the trusted details when older than the published ones. */
        public GroupCard other;
        public List<Member> members = new ArrayList<>();
        public List<Member> pending = new ArrayList<>();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Member2 {
        public byte[] identity;
        public Set<String> permissions = new LinkedHashSet<>();
        /** Serialized JsonIdentityDetails. */
        public String details;
    }

    /** A group v2, the owned identity included in members once it joined. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class GroupV2 {
        public byte[] identifier;
        public int version;
        public String details;
        public String photoUrl;
        public byte[] trustedPhotoLabel;
        public String publishedDetails;
        public String publishedPhotoUrl;
        public byte[] photoLabel;
        public byte[] photoKey;
        public String type;
        public Map<String, Member2> members = new LinkedHashMap<>();
        public Map<String, Member2> pending = new LinkedHashMap<>();
        public boolean joined;
        public boolean keycloak;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class InMessage {
        public byte[] id;
        public byte[] from;
        public byte[] fromDevice;
        public byte[] payload;
        public long serverTimestamp;
        public long downloadTimestamp;
        public int attachmentCount;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class InAttachment {
        public byte[] messageId;
        public int number;
        public byte[] metadata;
        public long length;
        /** The file in this device's inbox of the server folder. */
        public String serverFile;
        public String localPath;
        public boolean downloadRequested;
        public boolean downloaded;
    }

    /** A persisted dialog and the state of the protocol instance it belongs to. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Dialog {
        public String uuid;
        public byte[] owned;
        public int category;
        /** trust, intro, o2o, g1, g2, sync, transfer */
        public String kind;
        /** Protocol instance uid shared by both sides. */
        public String proto;
        public long created;
        public byte[] contact;
        /** Plain display name (category 0) or serialized JsonIdentityDetails. */
        public String contactText;
        public byte[] mediator;
        public byte[] nonce;
        public byte[] peerNonce;
        public Card peerCard;
        public boolean accepted;
        public boolean peerAccepted;
        public boolean confirmed;
        public boolean peerConfirmed;
        public String groupKey;
        public List<Member> groupMembers;
        public String groupDetails;
        // sync atom (category 17)
        public Atom atom;
        // transfer (category 18)
        public String role;
        public long session;
        public int step;
        public String sas;
        public String targetDeviceName;
        public byte[] targetDeviceUid;
        public Integer failReason;
        public boolean keycloakProofSent;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Atom {
        public int type;
        public byte[] contact;
        public byte[] groupOwnerAndUid;
        public byte[] groupIdentifier;
        public String string;
        public Boolean bool;
        public List<Integer> discussionTypes;
        public List<byte[]> discussionIdentifiers;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class Backup {
        /** Legacy backups: the seed shown to the user. */
        public String seed;
        public long keyGenerationTimestamp;
        public long lastVerificationTimestamp;
        public int verificationCount;
        public long lastExport;
        public long lastUpload;
        public int version;
        public boolean autoBackup;
        /** Legacy backups waiting for the app's part: version -> for export. */
        public Map<Integer, Boolean> awaitingApp = new LinkedHashMap<>();
        // device and profile backups
        public String deviceSeed;
        public String deviceServer;
        public Map<String, String> profileSeeds = new LinkedHashMap<>();
        public long profileBackupVersion;
    }
}
