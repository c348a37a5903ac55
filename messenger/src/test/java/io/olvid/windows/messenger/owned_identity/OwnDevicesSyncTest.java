/*
 * Tests synchronisation between two devices of one profile. Setup starts a second engine in its
 * own temporary directory, moves a new profile onto it with the owned identity transfer protocol
 * (session number typed on the target, SAS typed on the source), and waits for both devices to be
 * active. It then makes a second local profile that profile's contact. The tests run in a fixed
 * order and share the static engine, profile and discussions: a nickname atom sent both ways, a
 * read marker in both directions, and a read-once "opened" payload that deletes the local copy.
 * Listener-filled lists record everything the other engine shows or receives, and the tests poll
 * them.
 */
package io.olvid.windows.messenger.owned_identity;

import io.olvid.engine.engine.Engine;
import io.olvid.engine.engine.types.ObvDialog;
import io.olvid.engine.engine.types.ObvMessage;
import io.olvid.engine.engine.types.ObvOutboundAttachment;
import io.olvid.engine.engine.types.ObvTransferStep;
import io.olvid.engine.engine.types.sync.ObvSyncAtom;
import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.datatypes.json.JsonDiscussionRead;
import io.olvid.windows.messenger.database.datatypes.json.JsonLimitedVisibilityMessageOpened;
import io.olvid.windows.messenger.database.datatypes.json.JsonPayload;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.engine.EngineWrapper;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.TransferApi;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.modal.ephemeral_message.EphemeralMessageModalModel;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import javafx.application.Platform;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Sync atoms between my devices and the payloads from my other device (discussion read marker, read-once opened): this program's profile
 * added to a second engine (free licence: both devices stay active) in its own data directory sharing the server folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OwnDevicesSyncTest {
    /**
     * Holds only the latest transfer step seen by the app, overwritten by each notification, so
     * awaitApp checks the current step.
     */
    static final AtomicReference<UtilityNC.TransferNotification> appStep = new AtomicReference<>();
    /**
     * Both lists are appended from engine threads while the test thread reads them, hence
     * copy-on-write lists; they are never cleared, so each one holds every dialog or message since
     * setup.
     */
    static final List<ObvDialog> otherDialogs = new CopyOnWriteArrayList<>();
    static final List<ObvMessage> otherMessages = new CopyOnWriteArrayList<>();
    static Engine other;
    static OwnedIdentity bob;
    static Discussion aliceToBob;
    static Discussion bobToAlice;

    @BeforeAll
    static void start() throws Exception {
        TestApp.startHeadless();
        Platform.startup(() -> { });
        NCRegistry.getUtilityNC().startCenter();
        // The subscription is made before the transfer begins, so the source's first step is not
        // missed.
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.IDENTITY_TRANSFERT_STEP,
                n -> appStep.set((UtilityNC.TransferNotification) n));
        other = new Engine(Files.createTempDirectory("other-device").toFile(), null, "", null, "test", null, 0);
        TestApp.listen(other, "engine_notification_ui_dialog", u -> otherDialogs.add((ObvDialog) u.get("dialog")));
        TestApp.listen(other, "engine_notification_new_message_received", u -> otherMessages.add((ObvMessage) u.get("message")));
        other.startSendingNotifications();
        other.startProcessing();

        // Bob's profile goes to the other device after the SAS
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        // The target device starts listening for a transfer before the source starts one.
        other.initiateOwnedIdentityTransferProtocolOnTargetDevice("Laptop");
        Api.getTransferApi().initiateOwnedIdentityTransferProtocolOnSourceDevice(
                new OwnedIdentityInfo(bob, DbManager.getInstance().getIdentityDetailsDao().get(bob.getIdentityDetailsId())));
        // The session number shown by the source is typed into the target's input dialog, parsed
        // as a long.
        String session = ((TransferApi.SourceDisplaySessionNumber) awaitApp(TransferApi.Kind.SOURCE_DISPLAY_SESSION_NUMBER).step()).value();
        ObvDialog input = awaitOther(ObvTransferStep.Step.TARGET_SESSION_NUMBER_INPUT);
        input.setTransferSessionNumber(Long.parseLong(session));
        other.respondToDialog(input);
        // The SAS shown on the target is the value the source must enter next.
        String sas = ((ObvTransferStep.TargetShowSas) awaitOther(ObvTransferStep.Step.TARGET_SHOW_SAS).getCategory().getObvTransferStep()).sas;
        UtilityNC.TransferNotification n = awaitApp(TransferApi.Kind.SOURCE_SAS_INPUT);
        // The SAS is entered with an empty device uid, and the call must return true.
        assertTrue(Api.getTransferApi().setTransferSasAndDeviceUid(sas, Optional.empty(), n.step(), n.uuid(), n.bytesOwnedIdentity(), n.encodedElements()));
        awaitOther(ObvTransferStep.Step.TARGET_SNAPSHOT_RECEIVED);
        // Both conditions are required: the other engine holds the profile as active, and the
        // app's database lists two owned devices for it.
        TestApp.await("two active devices of Bob", 20_000, () -> other.getOwnedIdentity(bob.getBytesOwnedIdentity()).isActive()
                && DbManager.getInstance().getOwnedDeviceDao().getAllSync(bob.getItemId()).size() == 2);
        assertTrue(DbManager.getInstance().getOwnedIdentityDao().get(bob.getBytesOwnedIdentity()).isActive());

        // Alice, another profile of this program, becomes Bob's contact
        OwnedIdentity alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        TestApp.makeContacts(alice, bob);
        // The one-to-one discussions are created asynchronously on both sides, so the test waits
        // until both lookups succeed.
        TestApp.await("one-to-one discussions", 20_000, () -> discussion(alice, bob) != null && discussion(bob, alice) != null);
        aliceToBob = discussion(alice, bob);
        bobToAlice = discussion(bob, alice);
    }


    /**
     * Polls until the latest app step has the wanted kind, then returns that notification.
     */
    static UtilityNC.TransferNotification awaitApp(TransferApi.Kind kind) {
        TestApp.await("app at " + kind, 20_000, () -> appStep.get() != null && appStep.get().step().getKind() == kind);
        return appStep.get();
    }

    static ObvDialog awaitOther(ObvTransferStep.Step step) {
        return awaitOtherDialog("other device at " + step, d -> d.getCategory().getId() == ObvDialog.Category.TRANSFER
                && d.getCategory().getObvTransferStep().getStep() == step);
    }

    static ObvDialog awaitOtherDialog(String what, Predicate<ObvDialog> which) {
        AtomicReference<ObvDialog> found = new AtomicReference<>();
        TestApp.await(what, 20_000, () -> {
            // reduce((a, b) -> b) keeps the last matching dialog, which is the most recent one
            // because the list only grows by appending.
            otherDialogs.stream().filter(which).reduce((a, b) -> b).ifPresent(found::set);
            return found.get() != null;
        });
        return found.get();
    }

    @Test
    @Order(0)
    void aNicknameSetHereReachesMyOtherDeviceAndOneSetThereIsAppliedHere() {
        // The final true asks for the nickname change to be propagated, and it is expected to
        // reach the other engine as a sync item to apply.
        AtomTasks.updateOwnedIdentityNickname(bob.getItemId(), Optional.of("Bobby"), true);
        ObvSyncAtom atom = awaitOtherDialog("the atom on the other device", d -> d.getCategory().getId() == ObvDialog.Category.SYNC_ITEM_TO_APPLY
                && Arrays.equals(d.getBytesOwnedIdentity(), bob.getBytesOwnedIdentity())).getCategory().getObvSyncItem();
        assertEquals(ObvSyncAtom.TYPE_OWN_PROFILE_NICKNAME_CHANGE, atom.syncType);
        assertEquals("Bobby", atom.getStringValue());

        // The reverse direction: the other engine propagates its own nickname atom, and this
        // program must write it into the database.
        other.propagateAppSyncAtomToOtherDevicesIfNeeded(bob.getBytesOwnedIdentity(), ObvSyncAtom.createOwnProfileNicknameChange("Laptop Bob"));
        TestApp.await("the nickname applied here", 20_000, () -> DbManager.getInstance().getOwnedIdentityDao().get(bob.getBytesOwnedIdentity())
                .getNickname().filter("Laptop Bob"::equals).isPresent());
    }

    @Test
    @Order(1)
    void aReadMarkerFromMyOtherDeviceMarksTheDiscussionReadUpToIt() throws Exception {
        Api.getMessageApi().sendMessageDbTask(Optional.of("one"), Optional.of(List.of()), aliceToBob.getItemId(), Optional.empty());
        // Each message is awaited before the next is sent, so "two" gets a later server timestamp
        // than "one" in the normal case.
        InboundMessage first = awaitInbound(bobToAlice, "one");
        Api.getMessageApi().sendMessageDbTask(Optional.of("two"), Optional.of(List.of()), aliceToBob.getItemId(), Optional.empty());
        InboundMessage second = awaitInbound(bobToAlice, "two");
        // With equal timestamps, a marker up to "one" would also cover "two", so the test is
        // skipped rather than failed.
        Assumptions.assumeTrue(second.getTimestamp() > first.getTimestamp(), "both messages got the same server timestamp");

        // the other device read up to "one": it posts the marker to its own devices as MessagePostHelper does
        JsonDiscussionRead read = JsonDiscussionRead.of(bobToAlice);
        read.setLastReadMessageServerTimestamp(first.getTimestamp());
        JsonPayload payload = new JsonPayload();
        payload.setJsonDiscussionRead(read);
        // true marks the payload as user content.
        postFromOtherDevice(payload, true);
        TestApp.await("\"one\" read here", 20_000, () -> reload(first).getStatus() == InboundMessageGenerated.Status.READ);
        // Only messages up to the marker's timestamp become READ, so "two" has to stay UNREAD.
        assertEquals(InboundMessageGenerated.Status.UNREAD, reload(second).getStatus(), "a later message stays unread");

        // reading the discussion here sends the marker to the other device
        DiscussionApi.markDiscussionMessagesAsReadUpTo(bobToAlice.getItemId(), Optional.empty());
        TestApp.await("the marker up to \"two\" on the other device", 20_000, () -> otherMessages.stream().anyMatch(m -> {
            try {
                // Each payload the other device receives is parsed as a JsonPayload; one that
                // cannot be parsed throws IOException and counts as no match.
                JsonDiscussionRead marker = EngineWrapper.getJsonObjectMapper().readValue(m.getMessagePayload(), JsonPayload.class).getJsonDiscussionRead();
                return marker != null && marker.getLastReadMessageServerTimestamp() == second.getTimestamp();
            } catch (IOException e) {
                return false;
            }
        }));
    }

    @Test
    @Order(2)
    void aReadOnceMessageOpenedOnMyOtherDeviceIsDeletedHere() throws Exception {
        EphemeralMessageModalModel ephemeral = new EphemeralMessageModalModel();
        ephemeral.setReadOnce(true);
        ephemeral.applyChanges(aliceToBob, DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(aliceToBob.getItemId()));
        // The test waits until both the read-once default and the draft's ephemeral info are
        // stored, so the message sent next is read-once.
        TestApp.await("read-once default stored", 20_000, () -> DbManager.getInstance().getDiscussionCustomizationDao()
                .getDiscussionCustomization(aliceToBob.getItemId()).isPrefDefaultSettingReadOnce()
                && DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(aliceToBob.getItemId()).flatMap(d -> d.getOutboundMessageEphemeralInfoId()).isPresent());
        Api.getMessageApi().sendMessageDbTask(Optional.of("Burn after reading"), Optional.of(List.of()), aliceToBob.getItemId(), Optional.empty());
        InboundMessage received = awaitInbound(bobToAlice, "Burn after reading");
        // A read-once message arrives boxed, so it must still be closed here when the other device
        // reports it opened.
        assertTrue(received.isBoxed());

        // opened on the other device: it posts "opened" to its own devices as InboundEphemeralUnboxTask does
        JsonPayload payload = new JsonPayload();
        payload.setJsonLimitedVisibilityMessageOpened(JsonLimitedVisibilityMessageOpened.of(bobToAlice, received));
        postFromOtherDevice(payload, false);
        // reload returns null once the row is deleted, which is the expected result of the
        // "opened" payload.
        TestApp.await("the read-once message deleted here", 20_000, () -> reload(received) == null);
    }

    static void postFromOtherDevice(JsonPayload payload, boolean hasUserContent) throws Exception {
        // The profile is both the sender and the only recipient, so the payload goes to that
        // profile's other device, which is this program.
        other.post(EngineWrapper.getJsonObjectMapper().writeValueAsBytes(payload), null, new ObvOutboundAttachment[0],
                List.of(bob.getBytesOwnedIdentity()), bob.getBytesOwnedIdentity(), hasUserContent, false);
    }

    static InboundMessage reload(InboundMessage message) {
        return DbManager.getInstance().getInboundMessageDao().get(message.getItemId());
    }

    static InboundMessage awaitInbound(Discussion discussion, String body) {
        AtomicReference<InboundMessage> found = new AtomicReference<>();
        // Matches the first message of the discussion whose body equals the text exactly; a
        // message without a body is compared as an empty string.
        TestApp.await("inbound \"" + body + "\"", 20_000, () -> {
            DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(discussion).stream()
                    .filter(m -> m.getBody().orElse("").equals(body)).findFirst().ifPresent(found::set);
            return found.get() != null;
        });
        return found.get();
    }

    static Discussion discussion(OwnedIdentity owner, OwnedIdentity contact) {
        // Only discussions with a contact id count, so this returns the one-to-one discussion, or
        // null while it does not exist yet.
        return DbManager.getInstance().getDiscussionDao().getWithContactBytes(owner.getItemId(), contact.getBytesOwnedIdentity())
                .filter(d -> d.getContactId().isPresent()).orElse(null);
    }
}
