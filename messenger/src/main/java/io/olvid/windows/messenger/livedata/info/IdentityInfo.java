/*
 * Wraps either a contact, whose info may be missing, or the user's own identity, under one
 * IdentityRef id, so lists can show both kinds the same way. The static factories are the only way
 * to build one; makeEmpty gives a contact side with no info. Names come from whichever side is
 * present, and diffing compares within a side only.
 */
package io.olvid.windows.messenger.livedata.info;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.misc.Either;

import java.util.Optional;

/**
 * Contains informations about an identity: either an optional contact or an owned identity.
 */
public final class IdentityInfo implements Diffable {
    public final Id<IdentityRef> refId;
    /**
     * Left holds a contact whose info may be absent; right holds the owned identity. isMe is true
     * exactly for the right side.
     */
    private final Either<Optional<ContactInfo>, OwnedIdentityInfo> either;
    public boolean isMe () { return either.isRight(); }
    public Optional<ContactInfo> getContactInfo() { return either.getLeft(); }
    public OwnedIdentityInfo getOwnedIdentityInfo() { return either.getRight(); }

    private IdentityInfo(Id<IdentityRef> refId, Either<Optional<ContactInfo>, OwnedIdentityInfo> either) {
        this.refId = refId;
        this.either = either;
    }

    public static IdentityInfo makeContactInfo(Id<IdentityRef> refId, Optional<ContactInfo> contact) {
        return new IdentityInfo(refId, Either.left(contact));
    }
    public static IdentityInfo makeOwnedInfo(Id<IdentityRef> refId, OwnedIdentityInfo ownedIdentity) {
        return new IdentityInfo(refId, Either.right(ownedIdentity));
    }
    public static IdentityInfo makeEmpty(Id<IdentityRef> refId) {
        return new IdentityInfo(refId, Either.left(Optional.empty()));
    }

    /**
     * The owned side always gives a name, wrapped with Optional.of; the contact side is empty when
     * there is no contact info.
     */
    public Optional<String> getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format format) {
        if (either.isRight()) { // Info of my identity
            return Optional.of(either.getRight().getCustomDisplayNameOrDisplayName(format));
        } else { // Info of an optional contact
            return either.getLeft().map(info -> info.getCustomOrDisplayName(format));
        }
    }

    // Diffable

    @Override
    public boolean areContentTheSame(Object obj) {
        // Content is the same only when the ref ids match and both sides are the same kind. For
        // two owned infos or two present contacts the check is passed on to their own
        // areContentTheSame; two empty contacts match; a contact against an owned identity, or a
        // present contact against an empty one, never matches.
        if (obj == null) { return false; }
        if (obj instanceof IdentityInfo casted) {

            boolean infoEqual = false;
            if (either.isRight() && casted.either.isRight()) {
                infoEqual = either.getRight().areContentTheSame(casted.either.getRight());
            } else if (either.isLeft() && casted.either.isLeft()) {
                if (either.getLeft().isPresent() && casted.either.getLeft().isPresent()) {
                    infoEqual = either.getLeft().get().areContentTheSame(casted.either.getLeft().get());
                }
                if (either.getLeft().isEmpty() && casted.either.getLeft().isEmpty()) {
                    infoEqual = true;
                }
            }

            return refId.equals(casted.refId) && infoEqual;
        }
        return false;
    }
    @Override
    public Object getItemId() {
        return refId;
    }
}
