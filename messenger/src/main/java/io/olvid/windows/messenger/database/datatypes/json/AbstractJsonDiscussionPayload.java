package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.MessageRef;

import java.util.Arrays;

/**
 * Common part of every payload that targets a discussion. At most one target is set: a group v1
 * (uid and owner), a group v2 identifier, or a one-to-one identifier. The receiver resolves the
 * discussion from whichever is present (NewMessageReceivedTask.getDiscussion).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class AbstractJsonDiscussionPayload {
    /**
     * A group v1 identifier is the owner identity followed by a uid of this length.
     */
    private static final int GROUP_V1_UID_LENGTH = 32;

    @JsonProperty("gu")
    public byte[] groupUid;
    @JsonProperty("go")
    public byte[] groupOwner;
    @JsonProperty("gi")
    public byte[] groupV2Identifier;
    @JsonProperty("oi")
    public JsonOneToOneMessageIdentifier oneToOneIdentifier;

    public byte[] getGroupUid() {
        return groupUid;
    }

    public byte[] getGroupOwner() {
        return groupOwner;
    }

    public byte[] getGroupV2Identifier() {
        return groupV2Identifier;
    }

    public JsonOneToOneMessageIdentifier getOneToOneIdentifier() {
        return oneToOneIdentifier;
    }

    /**
     * Fills the target from the discussion, clearing any previous one. Group discussions carry the
     * group identifier (split into owner and uid for a group v1); any other discussion carries the
     * pair (our identity, discussion identifier), the latter being the contact identity.
     */
    @JsonIgnore
    public void setIdentifier(Discussion discussion) {
        groupUid = null;
        groupOwner = null;
        groupV2Identifier = null;
        oneToOneIdentifier = null;
        if (discussion.getGroupId().isPresent() || discussion.getPreGroupId().isPresent()) {
            Group group = discussion.getGroupId().map(id -> DbManager.getInstance().getGroupDao().get(id)).orElse(null);
            byte[] groupIdentifier = group != null ? group.getBytesGroupIdentifier() : discussion.getBytesDiscussionIdentifier();
            if (group != null && !group.isV2() && groupIdentifier.length > GROUP_V1_UID_LENGTH) {
                int ownerLength = groupIdentifier.length - GROUP_V1_UID_LENGTH;
                groupOwner = Arrays.copyOfRange(groupIdentifier, 0, ownerLength);
                groupUid = Arrays.copyOfRange(groupIdentifier, ownerLength, groupIdentifier.length);
            } else {
                groupV2Identifier = groupIdentifier;
            }
        } else {
            OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(discussion.getOwnedIdentityId());
            oneToOneIdentifier = new JsonOneToOneMessageIdentifier(
                    ownedIdentity == null ? null : ownedIdentity.getBytesOwnedIdentity(),
                    discussion.getBytesDiscussionIdentifier());
        }
    }

    /**
     * Reference (sender sequence number, thread and identity) of a stored message. Throws
     * IllegalStateException for a message that is neither inbound, outbound nor owned.
     */
    static JsonMessageReference referenceOf(AbstractUserMessageGenerated<?> message) {
        return MessageRef.of(message).toJson();
    }
}
