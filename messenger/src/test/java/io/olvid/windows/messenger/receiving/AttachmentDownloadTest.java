/*
 * Tests inbound attachment downloads between this program's profile Alice and a contact, Oscar,
 * who lives on a second Engine built in a temporary directory. Setup starts the headless app and
 * creates Alice, then starts the second engine and runs the invitation and SAS exchange from both
 * sides. It waits for the discussion that exchange creates and sets the automatic download limit.
 * Each test posts files from Oscar with oscarSends, polls Alice's rows with attachment until one
 * has the wanted size and status, and compares its stored bytes from content against random(size).
 * The static fields are written once in setup and read by every test.
 */
package io.olvid.windows.messenger.receiving;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.JsonIdentityDetails;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.ObvOutboundAttachment;
import io.olvid.engine.secure_io.SecureFile;
import io.olvid.engine.secure_io.SecureFileInputStream;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.configuration.EngineConfiguration;
import io.olvid.windows.messenger.database.datatypes.fyle.JsonMetadata;
import io.olvid.windows.messenger.database.datatypes.json.JsonMessage;
import io.olvid.windows.messenger.database.datatypes.json.JsonOneToOneMessageIdentifier;
import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.datatypes.json.JsonReturnReceipt;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.InboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated.State;
import io.olvid.windows.messenger.database.tables.gen.attachment.ReceivedAttachmentGenerated.Status;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.files.FileApi;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Download a large attachment and auto-download under the size setting: a contact on a second engine in its own
 * data directory (sharing the server folder) sends files, so this program's profile really downloads them from the server folder.
 */
class AttachmentDownloadTest {
    /**
     * Latest dialog raised by the second engine, set from its notification listener and read by
     * the SAS wait on the test thread, so an AtomicReference is used.
     */
    static final AtomicReference<ObvDialog> otherDialog = new AtomicReference<>();
    /**
     * Gives every message Oscar posts a sender sequence number one above the last, across all
     * tests.
     */
    static final AtomicLong sequence = new AtomicLong();
    static Engine other;
    static byte[] oscar;
    static OwnedIdentity alice;
    static File otherDir;
    static Discussion aliceToOscar;

    @BeforeAll
    static void start() throws Exception {
        TestApp.startHeadless();
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        otherDir = Files.createTempDirectory("other-engine").toFile();
        // Second engine with its own data directory; its identity below is created on the server
        // name from this program's EngineConfiguration, so both sides use the same server.
        other = new Engine(otherDir, null, "", null, "test", null, 0);
        // The listener is registered before startSendingNotifications, so no dialog sent once
        // notifications start goes unseen.
        TestApp.listen(other, "engine_notification_ui_dialog", u -> otherDialog.set((ObvDialog) u.get("dialog")));
        other.startSendingNotifications();
        other.startProcessing();
        JsonIdentityDetails details = new JsonIdentityDetails();
        details.setFirstName("Oscar");
        // Oscar's identity bytes become the contact bytes that the discussion lookup in setup and
        // the message identifier in oscarSends key on.
        oscar = other.generateOwnedIdentity(EngineConfiguration.getInstance().getServerName(), details, null, "Desk").getBytesIdentity();

        // Oscar invites Alice; Alice accepts in the program, then each side types the code the other shows
        other.startTrustEstablishmentProtocol(alice.getBytesOwnedIdentity(), "Alice", oscar);
        // invitation() blocks until Alice has an invitation in this state, so the accept only
        // happens once Oscar's invitation has arrived.
        assertTrue(InvitationApi.answerInvitation(invitation(State.INVITATION_WAIT_YOU_TO_ACCEPT), true, alice.getBytesOwnedIdentity()));
        Invitation aliceSas = invitation(State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE);
        // Each new dialog overwrites the last, so this waits until the latest one from the second
        // engine is the SAS exchange.
        TestApp.await("SAS on the other engine", 20_000, () -> otherDialog.get() != null && otherDialog.get().getCategory().getId() == ObvDialog.Category.SAS_EXCHANGE);
        ObvDialog oscarSas = otherDialog.get();
        // Alice enters the code shown on Oscar's dialog.
        assertTrue(InvitationApi.submitSas(aliceSas, new String(oscarSas.getCategory().getSasToDisplay()), alice.getBytesOwnedIdentity()));
        // Oscar enters the code Alice's invitation shows; orElseThrow fails the setup if Alice has
        // none to show.
        oscarSas.setResponseToSasExchange(aliceSas.getSasToDisplay().orElseThrow());
        other.respondToDialog(oscarSas);
        // the contact's row and then its discussion are written in one transaction
        TestApp.await("Oscar's discussion with Alice", 20_000, () -> DbManager.getInstance().getDiscussionDao().getWithContactBytes(alice.getItemId(), oscar).isPresent());
        // The await above proved the discussion exists; it is fetched again here to keep it for
        // the tests.
        aliceToOscar = DbManager.getInstance().getDiscussionDao().getWithContactBytes(alice.getItemId(), oscar).orElseThrow();
        // With a limit of 100000 bytes, the 40_000 byte file downloads on its own while the
        // 160_000 and 300_000 byte files stay DOWNLOADABLE.
        DbManager.getInstance().getApplicationSettingsDao().updateApplicationSetting(ApplicationSetting.GlobalAppSettings.AUTOMATIC_ATTACHMENT_DOWNLOAD_SIZE_SETTING_KEY, Optional.of("100000"));
    }

    /**
     * Polls for up to 20 000 ms for Alice's first invitation in the given state; the one-element
     * array lets the lambda hand the match out to the return.
     */
    static Invitation invitation(State state) {
        Invitation[] found = new Invitation[1];
        TestApp.await(state.name(), 20_000, () -> (found[0] = DbManager.getInstance().getInvitationDao().getInvitationsByIdentity(alice.getItemId()).stream()
                .filter(i -> i.getState() == state).findFirst().orElse(null)) != null);
        return found[0];
    }

    /** Oscar's engine posts a one-to-one message to Alice with these files, as the program's payload and metadata read them. */
    static void oscarSends(String body, byte[]... contents) throws Exception {
        JsonMessage message = new JsonMessage();
        message.body = body;
        // incrementAndGet gives the first message 1, the next 2, and so on.
        message.senderSequenceNumber = sequence.incrementAndGet();
        message.senderThreadIdentifier = UUID.randomUUID();
        message.oneToOneIdentifier = new JsonOneToOneMessageIdentifier(oscar, alice.getBytesOwnedIdentity());
        ObvOutboundAttachment[] attachments = new ObvOutboundAttachment[contents.length];
        for (int i = 0; i < contents.length; i++) {
            // Files are named from the body and index, so the two files of one message and the
            // files of other tests do not overwrite each other.
            File file = new File(otherDir, body + "-" + i);
            Files.write(file.toPath(), contents[i]);
            // Metadata holds a name built from the length, e.g. "file-40000.bin", and the SHA-256
            // digest of the content, serialized with the program's own mapper.
            byte[] metadata = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(new JsonMetadata("application/octet-stream",
                    "file-" + contents[i].length + ".bin", MessageDigest.getInstance("SHA-256").digest(contents[i])));
            attachments[i] = new ObvOutboundAttachment(file.getAbsolutePath(), contents[i].length, metadata);
        }
        // The payload carries Oscar's return receipt nonce and key next to the message.
        byte[] payload = EngineWrapper.getJsonObjectMapper().writeValueAsBytes(new JsonPayload(message, new JsonReturnReceipt(other.getReturnReceiptNonce(), other.getReturnReceiptKey())));
        // Posts to Alice only; the assertion fails the test if no contact got the message.
        assertTrue(other.post(payload, null, attachments, List.of(alice.getBytesOwnedIdentity()), oscar, true, false).isMessagePostedForAtLeastOneContact());
    }

    /**
     * Polls Alice's discussion with Oscar until an attachment of this size is in this status; size
     * is the only key, so each test uses sizes no other test uses.
     */
    static InboundAttachment attachment(int size, Status status) {
        InboundAttachment[] found = new InboundAttachment[1];
        TestApp.await("attachment of " + size + " bytes " + status, 20_000, () -> (found[0] = DbManager.getInstance().getInboundAttachmentDao()
                .getDiscussionAttachments(aliceToOscar).stream().filter(a -> a.getSize() == size && a.getStatus() == status).findFirst().orElse(null)) != null);
        return found[0];
    }

    static byte[] content(InboundAttachment attachment) throws Exception {
        // Resolves the stored file's relative path to an absolute one and reads all its bytes
        // through SecureFileInputStream.
        String path = DbManager.getInstance().getFyleDao().get(attachment.getFyleId()).getFilePath();
        try (InputStream in = new SecureFileInputStream(new SecureFile(FileApi.absolutePathFromRelative(path)))) {
            return in.readAllBytes();
        }
    }

    static byte[] random(int size) {
        byte[] bytes = new byte[size];
        // Seeding with the size makes random(40_000) return the same bytes on every call, so a
        // test can compare against a second call instead of keeping the array.
        new Random(size).nextBytes(bytes);
        return bytes;
    }

    @Test
    void underTheSizeSettingAFileDownloadsByItselfAndALargerOneWaits() throws Exception {
        // The 160_000 byte file comes first in the message, ahead of the 40_000 byte one.
        oscarSends("two files", random(160_000), random(40_000));

        // Waits for the small file, which falls under the limit, to finish on its own.
        InboundAttachment small = attachment(40_000, Status.COMPLETE);
        assertArrayEquals(random(40_000), content(small));
        // the larger one, decided first in the same pass, is still waiting for a click
        assertEquals(Status.DOWNLOADABLE, DbManager.getInstance().getInboundAttachmentDao().getAttachmentsForMessage(DbManager.getInstance().getInboundAttachmentDao().getMessageId(small)).stream()
                .filter(a -> a.getSize() == 160_000).findFirst().orElseThrow().getStatus());
    }

    @Test
    void clickingADownloadableFileDownloadsItWithTheSameBytes() throws Exception {
        byte[] large = random(300_000);
        oscarSends("large file", large);
        InboundAttachment waiting = attachment(300_000, Status.DOWNLOADABLE);

        // as the bubble's DownloadAction and the preview's download button do
        assertTrue(Api.getAttachmentApi().downloadLargeAttachment(alice.getBytesOwnedIdentity(), waiting.getItemId(), waiting.getEngineMessageIdentifier(), waiting.getIdx()));
        // Waits for the download started by the call above to finish.
        InboundAttachment done = attachment(300_000, Status.COMPLETE);
        // The row that was waiting is the one that became COMPLETE, not a new row.
        assertEquals(waiting.getItemId(), done.getItemId());
        assertArrayEquals(large, content(done));
    }
}
