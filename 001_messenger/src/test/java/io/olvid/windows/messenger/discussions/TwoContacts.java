package io.olvid.windows.messenger.discussions;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.helpers.AutoInvitationHelper;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;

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
        // the window's models (selection, poll draft, composer) talk through the UI action centre the start registers with a window
        if (NCRegistry.getUIActionNC() == null) {
            NCRegistry.registerNotificationCenter(NCRegistry.NCTypes.UI_ACTION_NC);
        }
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        AutoInvitationHelper.getInstance().startAutoInvitation();
        // the helper invites the profiles the cache knows of; a listener keeps the cache live
        DbCache.getInstance().ownedIdentitiesInfo.addListener((n, o) -> { });
        TestApp.await("both profiles cached", 20_000, () -> {
            List<?> cached = DbCache.getInstance().ownedIdentitiesInfo.getValue();
            return cached != null && cached.size() == 2;
        });
        AutoInvitationHelper.getInstance().inviteEveryOtherIdentities();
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
