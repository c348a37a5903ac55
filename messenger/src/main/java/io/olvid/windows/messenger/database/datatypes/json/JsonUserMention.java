/*
 * Describes one mention inside a text as JSON: a start/end range plus either a user identifier
 * (type TYPE_USER) or no identifier (type TYPE_EVERYONE). The constructor and everyone set the
 * type, Jackson fills the fields through the annotated setters under short keys, and the static
 * helpers test whether a list of mentions concerns a given identity.
 */
package io.olvid.windows.messenger.database.datatypes.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JsonUserMention {
    public static final int TYPE_USER = 0;
    public static final int TYPE_EVERYONE = 1;

    private byte[] userIdentifier;
    private int rangeStart;
    private int rangeEnd;
    private int type;


    public JsonUserMention() {
    }

    /**
     * Always builds a user mention; apart from setType, everyone is the only way here to get a
     * TYPE_EVERYONE mention.
     */
    public JsonUserMention(@NotNull byte[] userIdentifier, int rangeStart, int rangeEnd) {
        this.userIdentifier = userIdentifier;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.type = TYPE_USER;
    }

    public static JsonUserMention everyone(int rangeStart, int rangeEnd) {
        JsonUserMention userMention = new JsonUserMention();
        userMention.userIdentifier = null;
        userMention.rangeStart = rangeStart;
        userMention.rangeEnd = rangeEnd;
        userMention.type = TYPE_EVERYONE;
        return userMention;
    }


    @JsonProperty("uid")
    public byte[] getUserIdentifier() {
        return userIdentifier;
    }

    @JsonProperty("uid")
    public void setUserIdentifier(byte[] userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    @JsonProperty("rs")
    public int getRangeStart() {
        return rangeStart;
    }

    @JsonProperty("rs")
    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    @JsonProperty("re")
    public int getRangeEnd() {
        return rangeEnd;
    }

    @JsonProperty("re")
    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    @JsonProperty("t")
    public int getType() {
        return type;
    }

    @JsonProperty("t")
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Kept out of the JSON. With rangeStart 4 and rangeEnd 9 the length is 5; a reversed range
     * gives a negative length.
     */
    @JsonIgnore
    public int getLength() {
        return rangeEnd - rangeStart;
    }

    @JsonIgnore
    public static boolean isMentionEveryone(@NotNull JsonUserMention userMention) {
        return userMention.getType() == TYPE_EVERYONE;
    }

    /**
     * Returns true at the first mention that is either an everyone mention or carries exactly the
     * same identifier bytes; a null list, an empty list, or a list with neither gives false. An
     * everyone mention matches any identity because its null identifier is never compared.
     */
    @JsonIgnore
    public static boolean isIdentityMentioned(@Nullable List<JsonUserMention> mentions, @NotNull byte[] bytesIdentity) {
        if (mentions == null) return false;
        boolean mentionMine;
        for (JsonUserMention mention : mentions) {
            mentionMine = isMentionEveryone(mention) || Arrays.equals(bytesIdentity, mention.getUserIdentifier());
            if (mentionMine) {
                return true;
            }
        }
        return false;
    }

    /**
     * Type is left out of the hash but compared in equals; equal objects still get equal hashes.
     */
    @Override
    @JsonIgnore
    public int hashCode() {
        int result = rangeStart;
        result = 31 * result + rangeEnd;
        result = 31 * result + Arrays.hashCode(userIdentifier);
        return result;
    }

    @Override
    @JsonIgnore
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof JsonUserMention r) {
            return rangeStart == r.rangeStart
                    && rangeEnd == r.rangeEnd
                    && type == r.type
                    && Arrays.equals(userIdentifier, r.userIdentifier);
        }
        return false;
    }
}
