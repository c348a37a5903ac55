/*
 * Holds one autocomplete entry: the identity bytes and display name, plus either a contact or the
 * user's own identity. The of factory fills only the contact and ofSelf fills only the own
 * identity, so isSelf tells the two apart.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention;

import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import org.jetbrains.annotations.Nullable;

/**
 * Une entrée du popup d'autocomplétion : un contact ou soi-même.
 */
public record MentionCandidate(
        byte[] bytesIdentity,
        String displayName,
        @Nullable ContactInfo contact,
        @Nullable OwnedIdentityInfo selfIdentity) {

    public static MentionCandidate of(ContactInfo info, String displayName) {
        return new MentionCandidate(info.bytesContactIdentity(), displayName, info, null);
    }

    public static MentionCandidate ofSelf(OwnedIdentityInfo info, String displayName) {
        return new MentionCandidate(info.bytesOwnedIdentity(), displayName, null, info);
    }

    /**
     * True only for entries built by ofSelf; of always leaves selfIdentity null.
     */
    public boolean isSelf() {
        return selfIdentity != null;
    }

    public @Nullable ContactInfo contact() {
        return contact;
    }

    public @Nullable OwnedIdentityInfo selfIdentity() {
        return selfIdentity;
    }
}
