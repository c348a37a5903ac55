/*
 * Tests ephemeral settings between two profiles, Alice and Bob, of the one headless program, made
 * contacts in setup with a discussion on each side. Each test sets an existence duration of 3 on
 * Alice's discussion, sends a message through the message API and polls both sides with count. It
 * waits for the message to appear and then for it to be removed. count adds inbound and outbound
 * rows, so the same call checks Alice's sent copy and Bob's received copy.
 */
package io.olvid.windows.messenger.receiving;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.ephemerality.OutboundMessageEphemeralInfo;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.message.MessageDeletionHelper;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.DiscussionCustomizationApi;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

/** Shared ephemeral settings received, and the expiration service removing expired messages on both sides. */
class EphemeralTest {
    static OwnedIdentity alice, bob;
    static Discussion aliceToBob, bobToAlice;

    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        TestApp.makeContacts(alice, bob);
        aliceToBob = DbManager.getInstance().getDiscussionDao().getWithContactBytes(alice.getItemId(), bob.getBytesOwnedIdentity()).orElseThrow();
        bobToAlice = DbManager.getInstance().getDiscussionDao().getWithContactBytes(bob.getItemId(), alice.getBytesOwnedIdentity()).orElseThrow();
    }

    /**
     * Counts inbound plus outbound messages of the discussion whose body equals the text; a
     * message with no body never matches, so a wiped or removed message counts as 0.
     */
    static long count(Discussion discussion, String body) {
        return DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(discussion).stream().filter(m -> m.getBody().filter(body::equals).isPresent()).count()
                + DbManager.getInstance().getOutboundMessageDao().getAllMessagesForDiscussion(discussion).stream().filter(m -> m.getBody().filter(body::equals).isPresent()).count();
    }

    @Test
    void sharedExistenceDurationMakesMessagesExpireOnBothSides() {
        // A non-null result means the setting was stored; the await that follows checks it was
        // shared and reached Bob's side with the same duration.
        assertNotNull(DiscussionCustomizationApi.updateEphemeralSettingsForADiscussion(aliceToBob, false, 3L, null));
        TestApp.await("shared settings on the other side", 20_000, () -> {
            var custom = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(bobToAlice.getItemId());
            // A missing duration reads as 0, which keeps the wait going until Bob's customization
            // carries 3.
            return custom != null && custom.getSettingExistenceDuration().orElse(0L) == 3L;
        });

        Api.getMessageApi().sendMessageDbTask(Optional.of("Self-destructing"), aliceToBob.getItemId(), Optional.empty(), Optional.empty());
        TestApp.await("sent", 20_000, () -> count(aliceToBob, "Self-destructing") == 1);
        TestApp.await("received", 20_000, () -> count(bobToAlice, "Self-destructing") == 1);
        // Needs both copies gone: Bob's received message and Alice's sent one.
        TestApp.await("expired on both sides", 20_000, () -> count(bobToAlice, "Self-destructing") == 0 && count(aliceToBob, "Self-destructing") == 0);
    }

    @Test
    void wipedMessageIsStillRemovedAtItsExistenceExpiration() throws Exception {
        assertNotNull(DiscussionCustomizationApi.updateEphemeralSettingsForADiscussion(aliceToBob, false, 3L, null));
        Api.getMessageApi().sendMessageDbTask(Optional.of("Wiped, then expired"), aliceToBob.getItemId(), Optional.empty(), Optional.empty());
        OutboundMessage[] sent = new OutboundMessage[1];
        // Waits until the sent row has an existence timestamp, so the wipe below happens only
        // after expiration is scheduled.
        TestApp.await("existence expiration set", 20_000, () -> {
            sent[0] = DbManager.getInstance().getOutboundMessageDao().getAllMessagesForDiscussion(aliceToBob).stream()
                    .filter(m -> m.getBody().filter("Wiped, then expired"::equals).isPresent()).findFirst().orElse(null);
            return sent[0] != null && DbManager.getInstance().getOutboundMessageDao().getEphemeralInfo(sent[0])
                    .flatMap(i -> i.getExistenceTimestamp()).isPresent();
        });
        // the content is wiped (as for a retained read-once message) before the existence expiration
        TransactionWrapper.startStatementTransaction(() -> {
            MessageDeletionHelper.wipeOutboundMessagesContentDbTask(List.of(sent[0]));
            return null;
        });
        // get returns null once the row is deleted, which shows the wipe did not cancel the
        // scheduled removal.
        TestApp.await("wiped message removed", 20_000, () -> DbManager.getInstance().getOutboundMessageDao().get(sent[0].getItemId()) == null);
    }

    @Test
    void laterMessagesStillExpireWhenTheEarliestRowOutlivesAPass() throws Exception {
        // an expiration row without its message is left in place by every pass
        OutboundMessageEphemeralInfo orphan = new OutboundMessageEphemeralInfo(false, null, 1L, false);
        // A timestamp of now makes the orphan row already due and earlier than the expiration of
        // the message sent below.
        orphan.setExistenceTimestamp(Optional.of(System.currentTimeMillis()));
        DbManager.getInstance().getOutboundMessageEphemeralInfoDao().insert(orphan);
        // The finally block deletes the orphan even if an await fails, so it does not stay behind
        // for other tests.
        try {
            assertNotNull(DiscussionCustomizationApi.updateEphemeralSettingsForADiscussion(aliceToBob, false, 3L, null));
            Api.getMessageApi().sendMessageDbTask(Optional.of("After the leftover row"), aliceToBob.getItemId(), Optional.empty(), Optional.empty());
            TestApp.await("sent", 20_000, () -> count(aliceToBob, "After the leftover row") == 1);
            TestApp.await("expired on both sides", 20_000, () -> count(bobToAlice, "After the leftover row") == 0 && count(aliceToBob, "After the leftover row") == 0);
        } finally {
            DbManager.getInstance().getOutboundMessageEphemeralInfoDao().delete(orphan);
        }
    }
}
