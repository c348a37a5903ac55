/*
 * Runs a headless program with two profiles that are contacts of each other, then drives history
 * transfer to and from a ZIP file through TransferSvc. Setup creates both identities and waits
 * until the cache lists both. The auto-invitation helper then links them, and each side's
 * one-to-one discussion is kept in static fields for the tests. Each transfer is watched by end,
 * which blocks up to 20 seconds for the protocol's first SUCCEEDED or FAILED notification. The
 * round-trip test exports messages with a password, deletes them, then checks that a wrong
 * password and another profile are refused while the right password brings both messages back.
 */
package io.olvid.windows.messenger.history_transfer;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.message.MessageDeletionHelper;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.helpers.AutoInvitationHelper;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC.CommonNotificationEnum;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;

import net.lingala.zip4j.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Export the history of a profile to a (password protected) ZIP file, import it back. */
class ZipTransferTest {
    /**
     * Set once by start and read by every test; each discussion is its owner's one-to-one
     * discussion with the other profile.
     */
    static OwnedIdentity alice;
    static OwnedIdentity bob;
    static Discussion aliceToBob;
    static Discussion bobToAlice;

    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        AutoInvitationHelper.getInstance().startAutoInvitation();
        // the helper invites the profiles the cache knows of; a listener keeps the cache live
        DbCache.getInstance().ownedIdentitiesInfo.addListener((n, o) -> { });
        // The check is for exactly two cached entries, so with any other profile already present
        // it would not pass within the 20 s.
        TestApp.await("both profiles cached", 20_000, () -> DbCache.getInstance().ownedIdentitiesInfo.getValue() != null
                && DbCache.getInstance().ownedIdentitiesInfo.getValue().size() == 2);
        AutoInvitationHelper.getInstance().inviteEveryOtherIdentities();
        // Contacts and their discussions appear asynchronously on each side, so both directions
        // are awaited before the discussions are read.
        TestApp.await("contact discussions", 20_000, () -> discussion(alice, bob) != null && discussion(bob, alice) != null);
        aliceToBob = discussion(alice, bob);
        bobToAlice = discussion(bob, alice);
    }

    /**
     * Returns null until owner holds other as a contact, and also while the discussion found for
     * other's bytes has no contact id, so the wait in start keeps polling until the discussion is
     * linked to the contact.
     */
    private static Discussion discussion(OwnedIdentity owner, OwnedIdentity other) {
        if (DbManager.getInstance().getContactDao().get(owner.getBytesOwnedIdentity(), other.getBytesOwnedIdentity()) == null) {
            return null;
        }
        return DbManager.getInstance().getDiscussionDao().getWithContactBytes(owner.getItemId(), other.getBytesOwnedIdentity())
                .filter(d -> d.getContactId().isPresent()).orElse(null);
    }

    /**
     * First message whose body equals the text; a message without a body compares as the empty
     * string.
     */
    private static Optional<InboundMessage> inbound(Discussion d, String body) {
        return DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(d).stream().filter(m -> m.getBody().orElse("").equals(body)).findFirst();
    }

    /**
     * Same lookup as inbound but over sent messages, so a text can be found on each side
     * independently.
     */
    private static Optional<OutboundMessage> outbound(Discussion d, String body) {
        return DbManager.getInstance().getOutboundMessageDao().getAllMessagesForDiscussion(d).stream().filter(m -> m.getBody().orElse("").equals(body)).findFirst();
    }

    /** Subscribes to the protocol's end, then starts its center, as HistoryTransferFlowController does; returns the outcome. */
    private static AbstractHistoryTransferProtocolNC.HistoryTransferOutputNotification end(AbstractHistoryTransferProtocolNC notifCenter) throws Exception {
        CompletableFuture<AbstractHistoryTransferProtocolNC.HistoryTransferOutputNotification> end = new CompletableFuture<>();
        NotificationListener<NotificationType> listener = n -> end.complete((AbstractHistoryTransferProtocolNC.HistoryTransferOutputNotification) n);
        // The subscription comes before startCenter, so an outcome posted at once, as for a
        // profile without discussions, is not missed and left to time out.
        notifCenter.subscribe(new NotificationType.NotificationEnumType[]{CommonNotificationEnum.SUCCEEDED, CommonNotificationEnum.FAILED}, listener);
        notifCenter.startCenter();
        // Only the first outcome counts, since complete ignores later calls; no outcome within 20
        // s throws TimeoutException and fails the test.
        return end.get(20, TimeUnit.SECONDS);
    }

    private static boolean awaitEnd(AbstractHistoryTransferProtocolNC notifCenter) throws Exception {
        // Any failure, whatever its reason, reads as false; the wrong-password and other-profile
        // checks rely only on that.
        return end(notifCenter) instanceof AbstractHistoryTransferProtocolNC.TransferSuccess;
    }

    @Test
    void exportOfAProfileWithoutDiscussionsFailsAtOnceAndSaysWhy() throws Exception {
        // A freshly created profile with no contacts, hence nothing to export.
        OwnedIdentity carol = OwnedIdentityApi.createIdentitySync(null, null, "Carol", "Petit", null, null, null);
        File zip = Files.createTempFile("empty", ".zip").toFile();
        var export = TransferSvc.startZipExport(carol.getItemId(), carol.getBytesOwnedIdentity(), new byte[0],
                new FileOutputStream(zip), Optional.empty(), false);
        assertNotNull(export);
        // Compared by equality with a newly built TransferFailure, so the outcome must carry
        // exactly the NO_DISCUSSIONS_TO_TRANSFER reason.
        assertEquals(new AbstractHistoryTransferProtocolNC.TransferFailure(HistoryTransferProtocolNC.HTPFailReason.NO_DISCUSSIONS_TO_TRANSFER),
                end(export.getNotifCenter()));
    }

    @Test
    void exportedHistoryComesBackOnImportAndNeedsThePassword() throws Exception {
        // Each send is awaited on the receiving side before the reply. The last wait also checks
        // alice's sent copy, so the export sees one received and one sent message in her
        // discussion.
        Api.getMessageApi().sendMessageDbTask(Optional.of("Hello Bob"), Optional.of(List.of()), aliceToBob.getItemId(), Optional.empty());
        TestApp.await("Bob got it", 20_000, () -> inbound(bobToAlice, "Hello Bob").isPresent());
        Api.getMessageApi().sendMessageDbTask(Optional.of("Hi Alice"), Optional.of(List.of()), bobToAlice.getItemId(), Optional.empty());
        TestApp.await("Alice got it", 20_000, () -> inbound(aliceToBob, "Hi Alice").isPresent() && outbound(aliceToBob, "Hello Bob").isPresent());

        File zip = Files.createTempFile("history", ".zip").toFile();
        var export = TransferSvc.startZipExport(alice.getItemId(), alice.getBytesOwnedIdentity(), new byte[0],
                new FileOutputStream(zip), Optional.of("Secret123!"), false);
        assertNotNull(export);
        assertTrue(awaitEnd(export.getNotifCenter()), "export succeeded");
        ZipFile archive = new ZipFile(zip);
        // The password given to the export shows up as zip4j encryption of the archive.
        assertTrue(archive.isEncrypted());
        // At least rather than exactly four, leaving room for further entries.
        assertTrue(archive.getFileHeaders().size() >= 4, "identity, discussion list, discussion and messages entries");

        // the history is gone from this device...
        MessageDeletionHelper.deleteMessagesDbTask(List.of(inbound(aliceToBob, "Hi Alice").orElseThrow()), false);
        // Deletion runs as a database task, so the wait polls until both lookups are empty;
        // otherwise the import checks below could pass on the original rows.
        MessageDeletionHelper.deleteMessagesDbTask(List.of(outbound(aliceToBob, "Hello Bob").orElseThrow()), false);
        TestApp.await("deleted", 20_000, () -> inbound(aliceToBob, "Hi Alice").isEmpty() && outbound(aliceToBob, "Hello Bob").isEmpty());

        // a wrong password is refused, the right one brings the history back
        var refused = TransferSvc.startZipImport(alice.getItemId(), alice.getBytesOwnedIdentity(), zip, Optional.of("wrong"));
        assertNotNull(refused);
        // awaitEnd blocks until this import has ended, so the refused and the accepted imports
        // never run at the same time.
        assertFalse(awaitEnd(refused.getNotifCenter()), "wrong password fails");
        var imported = TransferSvc.startZipImport(alice.getItemId(), alice.getBytesOwnedIdentity(), zip, Optional.of("Secret123!"));
        assertNotNull(imported);
        assertTrue(awaitEnd(imported.getNotifCenter()), "import succeeded");
        // Messages are found again by body, so the imported rows are matched by content and not by
        // their old ids.
        assertTrue(inbound(aliceToBob, "Hi Alice").isPresent(), "received message imported");
        assertTrue(outbound(aliceToBob, "Hello Bob").isPresent(), "sent message imported");

        // another profile cannot import it
        var other = TransferSvc.startZipImport(bob.getItemId(), bob.getBytesOwnedIdentity(), zip, Optional.of("Secret123!"));
        assertNotNull(other);
        // The archive belongs to alice's profile: bob with the right password still gets a
        // failure.
        assertFalse(awaitEnd(other.getNotifCenter()), "archive of another profile is refused");
    }
}
