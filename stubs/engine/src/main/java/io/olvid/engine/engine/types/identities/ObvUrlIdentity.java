/*
 * Stand-in for the engine library's invitation link: the identity bytes and display name written as
 * an Encoded list in base64url after the '#' of a link. Any link whose fragment holds such a list is
 * read back.
 */
package io.olvid.engine.engine.types.identities;

import io.olvid.engine.datatypes.ObvBase64;
import io.olvid.engine.encoder.Encoded;

public class ObvUrlIdentity {
    // The form the app's start_up/OlvidLinkClassifier.INVITATION_PATTERN accepts as an invitation link.
    public static final String LINK_PREFIX = "https://invitation.olvid.io/#";

    private final byte[] bytesIdentity;
    public final String displayName;

    public ObvUrlIdentity(byte[] bytesIdentity, String displayName) {
        this.bytesIdentity = bytesIdentity;
        this.displayName = displayName;
    }

    public byte[] getBytesIdentity() {
        return bytesIdentity;
    }

    /** withoutDisplayName leaves the name out of the link (it is read back as ""). */
    public String getUrlRepresentation(boolean withoutDisplayName) {
        String name = withoutDisplayName || displayName == null ? "" : displayName;
        Encoded encoded = Encoded.of(new Encoded[]{Encoded.of(bytesIdentity), Encoded.of(name)});
        return LINK_PREFIX + ObvBase64.encode(encoded.getBytes());
    }

    /** null when the text is not such a link. */
    public static ObvUrlIdentity fromUrlRepresentation(String url) {
        if (url == null) {
            return null;
        }
        int hash = url.trim().lastIndexOf('#');
        if (hash < 0) {
            return null;
        }
        try {
            Encoded[] items = new Encoded(ObvBase64.decode(url.trim().substring(hash + 1))).decodeList();
            if (items.length != 2) {
                return null;
            }
            byte[] identity = items[0].decodeBytes();
            if (identity.length == 0) {
                return null;
            }
            return new ObvUrlIdentity(identity, items[1].decodeString());
        } catch (Exception e) {
            return null;
        }
    }
}
