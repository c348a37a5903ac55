package io.olvid.windows.messenger.discussions;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;

import java.util.List;
import java.util.Optional;

/**
 * Two profiles of one program that become contacts through the program's own invitation path (the auto-invitation
 * helper answers the stand-in's dialogs and SAS as the invitation screens do), each with its one-to-one discussion.
 */
final class TwoContacts {
    final OwnedIdentity alice;
    final OwnedIdentity bob;
    final Discussion aliceToBob;
    final Discussion bobToAlice;

    TwoContacts() {
        TestApp.startHeadless();
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        TestApp.makeContacts(alice, bob);
        TestApp.await("contact discussions on both sides", 20_000, () -> discussion(alice, bob) != null && discussion(bob, alice) != null);
        aliceToBob = discussion(alice, bob);
        bobToAlice = discussion(bob, alice);
    }

    private static Discussion discussion(OwnedIdentity owner, OwnedIdentity other) {
        if (DbManager.getInstance().getContactDao().get(owner.getBytesOwnedIdentity(), other.getBytesOwnedIdentity()) == null) {
            return null;
        }
        Optional<Discussion> discussion = DbManager.getInstance().getDiscussionDao().getWithContactBytes(owner.getItemId(), other.getBytesOwnedIdentity());
        return discussion.filter(d -> d.getContactId().isPresent()).orElse(null);
    }

    /** Waits for the inbound message with this body in the discussion and returns it. */
    static InboundMessage awaitInbound(Discussion discussion, String body) {
        InboundMessage[] found = new InboundMessage[1];
        TestApp.await("inbound \"" + body + "\"", 20_000, () -> {
            List<InboundMessage> all = DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(discussion);
            found[0] = all.stream().filter(m -> m.getBody().orElse("").equals(body)).findFirst().orElse(null);
            return found[0] != null;
        });
        return found[0];
    }
}
