/*
 * Exercises discussion-level behaviour against two profiles that are contacts, built once and
 * shared by every test, so state such as pinning, archiving and ephemeral settings carries from
 * one test to the next. Each test acts through the message API, atom tasks, DAOs or a modal model,
 * then polls the database with TestApp.await until the asynchronous effect shows on one or both
 * sides. Tests are ordered by @Order; the tests without it take JUnit's default order value and so
 * run before the one test given the largest value.
 */
package io.olvid.windows.messenger.discussions;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.DiscussionCustomizationApi;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.wrappers.TransactionWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.misc.cache.ApplicationSettingsDatabaseCache;
import io.olvid.windows.messenger.fx.modal.confirmation.discussion_deletion.DiscussionDeletionModalController;
import io.olvid.windows.messenger.fx.modal.confirmation.discussion_deletion.DiscussionDeletionModalModel;
import io.olvid.windows.messenger.fx.notifications.NotificationCenter;
import io.olvid.windows.messenger.livedata.cache.UnreadMessageCountCache;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;

import static org.junit.jupiter.api.Assertions.*;

/** Unread count and pinning, archive and unarchive on a new message (its transaction and other threads' inserts share one connection), delete a discussion, forward, shared ephemeral settings (API only: no screen calls it). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DiscussionManagementTest {
    /**
     * Built once before all tests. Its Discussion fields are snapshots taken at setup, so tests
     * re-read rows through reload to see current flags.
     */
    static TwoContacts c;

    @BeforeAll
    static void start() {
        c = new TwoContacts();
    }

    /**
     * Fetches the current row by item id, because the objects held by the fixture do not pick up
     * later changes such as pinning or archiving.
     */
    private static Discussion reload(Discussion d) {
        return DbManager.getInstance().getDiscussionDao().get(d.getItemId());
    }

    @Test
    void arrivingMessageCountsAsUnreadAndPinnedDiscussionIsListedFirst() {
        // The baseline is read first because earlier tests in this class may already have left
        // unread messages in Bob's discussion. The wait below then expects exactly one more: for
        // example, 2 before means 3 after.
        long before = UnreadMessageCountCache.getInstance().getUnreadCountLiveData().getValue().getUnreadMessageCount(c.bobToAlice.getItemId());
        Api.getMessageApi().sendMessageDbTask(Optional.of("Count me"), Optional.of(List.of()), c.aliceToBob.getItemId(), Optional.empty());
        TwoContacts.awaitInbound(c.bobToAlice, "Count me");
        TestApp.await("unread count", 20_000, () -> UnreadMessageCountCache.getInstance().getUnreadCountLiveData().getValue()
                .getUnreadMessageCount(c.bobToAlice.getItemId()) == before + 1);

        AtomTasks.pinDiscussion(c.bob, c.bobToAlice, true);

        // Comparing to a one-element list also requires that Bob has no other pinned discussion.
        assertEquals(List.of(c.bobToAlice.getItemId()), DbManager.getInstance().getDiscussionDao().getPinnedDiscussions(c.bob.getItemId()).stream().map(Discussion::getItemId).toList());
        // The stored pinned value is numeric, and any nonzero value counts as pinned.
        assertNotEquals(0, reload(c.bobToAlice).getPinned());
    }

    @Test
    void archivedDiscussionComesBackOnANewMessageWhenTheSettingIsOn() {
        // Obtains the notification center before anything arrives, since the setting changed next
        // is the one for unarchiving on notification.
        NotificationCenter.getInstance();
        // as the settings screen does
        ApplicationSettingsDatabaseCache.getInstance().set(ApplicationSetting.GlobalAppSettings.UNARCHIVE_DISCUSSION_ON_NOTIFICATION, "true");
        AtomTasks.archiveDiscussions(List.of(c.aliceToBob.getItemId()), true, true);
        assertTrue(reload(c.aliceToBob).isArchived());
        // Checks Alice's archived listing as well as the flag on the row.
        assertTrue(DbManager.getInstance().getDiscussionDao().getArchivedDiscussionsAssociatedToIdentitySortedByLastMessageTimestamp(c.alice.getItemId())
                .stream().anyMatch(d -> d.getItemId().equals(c.aliceToBob.getItemId())));

        // Bob writes to Alice, so the new inbound message lands in Alice's archived discussion.
        Api.getMessageApi().sendMessageDbTask(Optional.of("Wake up"), Optional.of(List.of()), c.bobToAlice.getItemId(), Optional.empty());
        TwoContacts.awaitInbound(c.aliceToBob, "Wake up");

        // Polled, since unarchiving follows the message's arrival rather than the send call.
        TestApp.await("unarchived", 20_000, () -> !reload(c.aliceToBob).isArchived());
    }

    @Test
    void aTransactionStillOpenWhenAnotherThreadsInsertEndsCommits() throws Exception {
        // Released once the other thread's batch is under way, so the transaction below starts
        // only while that batch is running.
        CountDownLatch batchRunning = new CountDownLatch(1);
        Thread insert = new Thread(() -> {
            try {
                DbManager.getInstance().getDiscussionDao().callBatchTasks(() -> {
                    batchRunning.countDown();
                    // Holding the batch open for 200 ms lets this thread enter its transaction
                    // before the batch finishes.
                    Thread.sleep(200);
                    return null;
                });
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        });
        insert.start();
        batchRunning.await();
        // the other thread's batch ends (and turns auto-commit back on) while this transaction is open
        TransactionWrapper.startStatementTransaction(() -> {
            // A write inside the transaction gives it something to commit after the other batch
            // has ended.
            DbManager.getInstance().getDiscussionDao().updateArchived(c.bobToAlice.getItemId(), false);
            // Joining inside the transaction makes sure the other thread's batch has fully ended
            // before this one commits. The test passes when the transaction returns without
            // throwing.
            insert.join();
            return null;
        });
    }

    @Test
    void sharedEphemeralSettingsReachTheContact() {
        // Bob's side sets an existence duration of 3600 for the discussion and shares it. A null
        // return fails the test at once.
        assertNotNull(DiscussionCustomizationApi.updateEphemeralSettingsForADiscussion(c.bobToAlice, false, 3600L, null));

        TestApp.await("shared settings on Alice's side", 20_000, () -> {
            DiscussionCustomization dc = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(c.aliceToBob.getItemId());
            // A missing duration reads as 0, so the wait continues until exactly 3600 is stored on
            // Alice's side.
            return dc != null && dc.getSettingExistenceDuration().orElse(0L) == 3600L;
        });
    }

    @Test
    @Order(Integer.MAX_VALUE) // the local deletion replaces Alice's discussion row, so it runs last
    void deletingAOneToOneDiscussionLocallyEmptiesItOnlyHere() {
        Api.getMessageApi().sendMessageDbTask(Optional.of("Keep on your side"), Optional.of(List.of()), c.aliceToBob.getItemId(), Optional.empty());
        InboundMessage received = TwoContacts.awaitInbound(c.bobToAlice, "Keep on your side");

        DiscussionDeletionModalModel model = new DiscussionDeletionModalModel(c.aliceToBob.getItemId());
        // The model's flags are read only after its loading flag clears.
        TestApp.await("model loaded", 20_000, () -> !model.loading.get());
        assertFalse(model.canDeleteEverywhere.get(), "only group discussions can be deleted for everyone");
        assertTrue(model.handleDeletion(DiscussionDeletionModalController.DeletionMode.LOCAL));

        // Polls Alice's outbound messages for this body. Matching by text requires that no other
        // test in this class sends the same words.
        TestApp.await("emptied on Alice's side", 20_000, () -> DbManager.getInstance().getOutboundMessageDao().getAllMessagesForDiscussion(c.aliceToBob)
                .stream().noneMatch(m -> m.getBody().orElse("").equals("Keep on your side")));
        // Bob's inbound copy must still exist, which shows the deletion stayed on Alice's side.
        assertNotNull(DbManager.getInstance().getInboundMessageDao().get(received.getItemId()));
    }

    @Test
    void forwardedMessageReachesTheChosenDiscussion() {
        Api.getMessageApi().sendMessageDbTask(Optional.of("Pass it on"), Optional.of(List.of()), c.aliceToBob.getItemId(), Optional.empty());
        InboundMessage received = TwoContacts.awaitInbound(c.bobToAlice, "Pass it on");

        // Bob forwards Alice's message into his own discussion with Alice, so the copy travels
        // back to her.
        assertTrue(Api.getMessageApi().forwardMessage(received, List.of(c.bobToAlice.getItemId())));

        // One-slot array so the polling lambda can hand the found message out.
        InboundMessage[] back = new InboundMessage[1];
        TestApp.await("forwarded copy on Alice's side", 20_000, () -> {
            back[0] = DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(c.aliceToBob).stream()
                    .filter(m -> m.getBody().orElse("").equals("Pass it on")).findFirst().orElse(null);
            return back[0] != null;
        });
        // The copy arriving on Alice's side must carry the forwarded flag.
        assertTrue(back[0].isForwarded());
    }
}
