/*
 * Tests the WebRTC history transfer end to end with two processes. Setup creates Alice and Bob,
 * has them exchange two messages, and then starts a second JVM running Laptop.main. The test
 * relays the session number to it on standard input and reads its SAS back from standard output
 * until the laptop is one of Bob's owned devices. The ordered tests then each start a transfer to
 * that device through transferEnd. The laptop answers each line it reads ("refuse" then "accept")
 * by firing a button on the prompt it captured, and reports back with prefixed lines.
 */
package io.olvid.windows.messenger.history_transfer;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedDevice;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.api.TransferApi;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.mainflow.IdentityManagementFlow;
import io.olvid.windows.messenger.fx.main_stack.identity_management_layer.sync.IdentitySyncModel;
import io.olvid.windows.messenger.fx.settings.history_transfer.webrtc_destination.HistoryTransferDestinationModalController;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC;
import io.olvid.windows.messenger.history_transfer.protocol.common.AbstractHistoryTransferProtocolNC.CommonNotificationEnum;
import io.olvid.windows.messenger.history_transfer.protocol.source.HistoryTransferProtocolNC;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationListener;
import io.olvid.windows.messenger.misc.state_pattern.FlowStackContext;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.ModalNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UtilityNC;

import javafx.application.Platform;
import javafx.scene.control.Button;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Send the history to another of my devices over WebRTC and receive it: this program is the source, a second
 * program in its own JVM and data directory (added as Bob's device, sharing the server folder) answers the prompt.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WebrtcTransferTest {
    /**
     * Holds only the latest transfer step notification, so awaitStep sees a step only while no
     * newer one has replaced it; each JVM fills its own copy.
     */
    static final AtomicReference<UtilityNC.TransferNotification> step = new AtomicReference<>();
    /**
     * Every line the laptop prints, stderr included because of redirectErrorStream; awaitPeer
     * consumes them in order.
     */
    static final BlockingQueue<String> peerLines = new LinkedBlockingQueue<>();
    static OwnedIdentity alice;
    static OwnedIdentity bob;
    static Process laptop;
    /**
     * Autoflush is on, so each println reaches the laptop's blocking readLine at once.
     */
    static PrintWriter toLaptop;
    /**
     * The laptop's device row in this program's database, the one that is not the current device.
     */
    static OwnedDevice target;

    @BeforeAll
    static void start() throws Exception {
        TestApp.startHeadless();
        // Subscribed before any protocol starts, so no step is missed.
        NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.IDENTITY_TRANSFERT_STEP,
                n -> step.set((UtilityNC.TransferNotification) n));
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        TestApp.makeContacts(alice, bob);
        // Bob writes "Hello Alice" and Alice writes "Hi Bob"; Bob's discussion must then hold one
        // outbound and one inbound message, which is why hasMessage checks both tables.
        Api.getMessageApi().sendMessageDbTask(Optional.of("Hello Alice"), Optional.of(List.of()), discussion(bob, alice).getItemId(), Optional.empty());
        Api.getMessageApi().sendMessageDbTask(Optional.of("Hi Bob"), Optional.of(List.of()), discussion(alice, bob).getItemId(), Optional.empty());
        TestApp.await("both messages in Bob's discussion", 20_000, () -> hasMessage(discussion(bob, alice), "Hello Alice") && hasMessage(discussion(bob, alice), "Hi Bob"));

        // the laptop becomes Bob's second device
        ProcessBuilder program = TestApp.programJvm(Laptop.class, b64(bob), b64(alice)).redirectErrorStream(true);
        // A new temporary directory on each run, so the laptop begins without this program's data.
        program.environment().put("XDG_DATA_HOME", Files.createTempDirectory("laptop").toString());
        laptop = program.start();
        toLaptop = new PrintWriter(laptop.getOutputStream(), true, StandardCharsets.UTF_8);
        // Echoes laptop output for the log and queues it; the virtual thread ends when the
        // process's output closes.
        Thread.ofVirtual().start(() -> new BufferedReader(new InputStreamReader(laptop.getInputStream(), StandardCharsets.UTF_8)).lines().forEach(line -> {
            System.out.println("[laptop] " + line);
            peerLines.add(line);
        }));
        // Starts the source side of the ownership transfer for Bob.
        Api.getTransferApi().initiateOwnedIdentityTransferProtocolOnSourceDevice(new OwnedIdentityInfo(bob, DbManager.getInstance().getIdentityDetailsDao().get(bob.getIdentityDetailsId())));
        // The session number shown on this side is what the laptop reads at its first readLine.
        toLaptop.println(((TransferApi.SourceDisplaySessionNumber) awaitStep(TransferApi.Kind.SOURCE_DISPLAY_SESSION_NUMBER).step()).value());
        String sas = awaitPeer("SAS");
        UtilityNC.TransferNotification sasInput = awaitStep(TransferApi.Kind.SOURCE_SAS_INPUT);
        // The SAS the laptop displayed is entered here, as a user would type it.
        assertTrue(Api.getTransferApi().setTransferSasAndDeviceUid(sas, Optional.empty(), sasInput.step(), sasInput.uuid(), sasInput.bytesOwnedIdentity(), sasInput.encodedElements()));
        UtilityNC.TransferNotification sent = awaitStep(TransferApi.Kind.SOURCE_SNAPSHOT_SENT);
        // Once the snapshot has been sent, the source side is ended. The laptop goes on to restore
        // Bob and signals READY.
        Api.getTransferApi().abortTransfer(sent.step(), sent.uuid(), sent.bytesOwnedIdentity(), sent.encodedElements());
        awaitPeer("READY");
        // Two devices means this one plus the laptop.
        TestApp.await("the laptop among Bob's devices", 20_000, () -> DbManager.getInstance().getOwnedDeviceDao().getAllSync(bob.getItemId()).size() == 2);
        target = DbManager.getInstance().getOwnedDeviceDao().getAllSync(bob.getItemId()).stream().filter(d -> !d.isCurrentDevice()).findFirst().orElseThrow();
    }

    @AfterAll
    static void stop() {
        // Null when setup failed before the process started.
        if (laptop != null) {
            laptop.destroyForcibly();
        }
    }

    /**
     * Waits up to 20 s for the latest step to have this kind and returns it. A step arriving
     * between the check and the return would be returned instead.
     */
    static UtilityNC.TransferNotification awaitStep(TransferApi.Kind kind) {
        TestApp.await("transfer at " + kind, 20_000, () -> step.get() != null && step.get().step().getKind() == kind);
        return step.get();
    }

    /**
     * Waits up to 60 s in total for a line starting with the prefix and a space, discarding other
     * lines, and returns the rest: "READY 7" with prefix "READY" gives "7".
     */
    static String awaitPeer(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        // The timeout is the remaining time, kept at least 1 ms so poll never gets zero or a
        // negative value; poll returns null once the deadline passes.
        for (String line; (line = peerLines.poll(Math.max(1, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null; ) {
            if (line.startsWith(prefix + " ")) {
                return line.substring(prefix.length() + 1);
            }
        }
        throw new AssertionError("the laptop never said " + prefix);
    }

    static Discussion discussion(OwnedIdentity owner, OwnedIdentity contact) {
        return discussion(owner, contact.getBytesOwnedIdentity());
    }

    /**
     * Null when there is no discussion; hasMessage returns false for it.
     */
    static Discussion discussion(OwnedIdentity owner, byte[] contact) {
        return DbManager.getInstance().getDiscussionDao().getWithContactBytes(owner.getItemId(), contact).orElse(null);
    }

    static String b64(OwnedIdentity identity) {
        return Base64.getEncoder().encodeToString(identity.getBytesOwnedIdentity());
    }

    static boolean hasMessage(Discussion d, String body) {
        // An absent body compares as "", so it never matches a non-empty text.
        return d != null && (DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(d).stream().anyMatch(m -> m.getBody().orElse("").equals(body))
                || DbManager.getInstance().getOutboundMessageDao().getAllMessagesForDiscussion(d).stream().anyMatch(m -> m.getBody().orElse("").equals(body)));
    }

    @Test
    @Order(1)
    void refusingThePromptFailsTheTransferOnMySide() throws Exception {
        // Sent before the transfer starts; the laptop waits up to 60 s for the prompt after
        // reading it.
        toLaptop.println("refuse");
        NotificationType end = transferEnd();
        assertEquals(CommonNotificationEnum.FAILED, end.getNotificationType());
        assertEquals(HistoryTransferProtocolNC.HTPFailReason.TRANSFER_REJECTED_BY_PEER, ((AbstractHistoryTransferProtocolNC.TransferFailure) end).reason());
        // Waiting for the reply keeps the laptop's loop in step before the next test sends its
        // answer.
        awaitPeer("REFUSED");
    }

    @Test
    @Order(2)
    void theHistoryReachesMyOtherDeviceOnceItAcceptsThePrompt() throws Exception {
        toLaptop.println("accept");
        assertEquals(CommonNotificationEnum.SUCCEEDED, transferEnd().getNotificationType());
        // the laptop has both messages in its discussion with Alice
        awaitPeer("RECEIVED");
    }

    /** Starts the transfer to the laptop as the flow's "start" does, and returns how it ended. */
    static NotificationType transferEnd() throws Exception {
        // Starts a transfer from Bob's profile here to the laptop's device.
        var transfer = TransferSvc.startWebrtcTransfer(bob.getItemId(), bob.getBytesOwnedIdentity(), target, false);
        assertNotNull(transfer);
        CompletableFuture<NotificationType> end = new CompletableFuture<>();
        NotificationListener<NotificationType> listener = end::complete;
        // The future completes with whichever of SUCCEEDED or FAILED arrives first.
        transfer.getNotifCenter().subscribe(new NotificationType.NotificationEnumType[]{CommonNotificationEnum.SUCCEEDED, CommonNotificationEnum.FAILED}, listener);
        // Throws a TimeoutException if neither comes within 60 s.
        return end.get(60, TimeUnit.SECONDS);
    }

    /** Bob's laptop: another program in the data directory it is given, driven by the test through its standard input and output. */
    public static final class Laptop {
        public static void main(String[] args) throws Exception {
            TestApp.startHeadless(false);
            // Starts the JavaFX toolkit so the Platform.runLater below has an FX thread to run on.
            Platform.startup(() -> { });
            // Same subscription as the test's, filling this JVM's own step field for awaitStep.
            NCRegistry.getUtilityNC().subscribe(UtilityNC.UtilityNotificationEnumType.IDENTITY_TRANSFERT_STEP,
                    n -> step.set((UtilityNC.TransferNotification) n));
            // Keeps the last history transfer prompt opened; other modals are ignored.
            AtomicReference<HistoryTransferDestinationModalController> prompt = new AtomicReference<>();
            NCRegistry.getUIActionNC().subscribe(UIActionNC.UserInteractionNotificationEnumType.OPEN_MODAL, n -> {
                if (((ModalNotification) n).getIncomingValue() instanceof HistoryTransferDestinationModalController c) {
                    prompt.set(c);
                }
            });
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));

            // the laptop joins as a new device on the target side, as "transfer from another of my devices" does
            FlowStackContext<IdentityManagementFlow> flow = new FlowStackContext<>();
            flow.pushState(IdentityManagementFlow.SYNC_TARGET, IdentityManagementFlow.SyncTargetState.CHOOSE_NAME);
            new IdentitySyncModel(flow);
            Api.getTransferApi().initiateOwnedIdentityTransferProtocolOnTargetDevice("Laptop");
            UtilityNC.TransferNotification input = awaitStep(TransferApi.Kind.TARGET_SESSION_NUMBER_INPUT);
            // Reads the session number the test writes after the source displays it.
            Api.getTransferApi().setTransferSessionNumber(Long.parseLong(in.readLine()), input.step(), input.uuid(), input.bytesOwnedIdentity(), input.encodedElements());
            // Printed for awaitPeer("SAS") on the source side.
            System.out.println("SAS " + ((TransferApi.TargetShowSas) awaitStep(TransferApi.Kind.TARGET_SHOW_SAS).step()).sas());
            awaitStep(TransferApi.Kind.TARGET_SNAPSHOT_RECEIVED);
            // Bob's identity bytes, encoded by b64 in the test's setup.
            byte[] bytesBob = Base64.getDecoder().decode(args[0]);
            TestApp.await("Bob in the laptop's database", 20_000, () -> DbManager.getInstance().getOwnedIdentityDao().get(bytesBob) != null);
            OwnedIdentity bob = DbManager.getInstance().getOwnedIdentityDao().get(bytesBob);
            // the main window follows the selected profile
            SelectedOwnedIdentitySingleton.getInstance().addListener((now, before) -> { });
            // Selects the restored Bob profile.
            SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(bob);
            TestApp.await("Bob selected", 20_000, () -> SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo() != null
                    && SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo().isPresent());
            // Tells the test that Bob is restored and selected.
            System.out.println("READY " + bob.getItemId());

            // each request opens the prompt; its start button accepts, the other one refuses
            byte[] bytesAlice = Base64.getDecoder().decode(args[1]);
            // One prompt per answer line; readLine returns null when standard input closes, which
            // ends the loop.
            for (String answer; (answer = in.readLine()) != null; ) {
                TestApp.await("the prompt", 60_000, () -> prompt.get() != null);
                // after the prompt's own mount, queued on the FX thread when it was built
                String button = answer.equals("accept") ? ".c-button--primary" : ".c-button--secondary-outline";
                // Cleared so the next answer waits for a newly opened prompt.
                HistoryTransferDestinationModalController shown = prompt.getAndSet(null);
                // The button is fired on the FX thread, where the prompt's own mount was queued
                // earlier.
                Platform.runLater(() -> ((Button) shown.getLayout().lookup(button)).fire());
                if (answer.equals("accept")) {
                    // Waits until both messages are in the laptop's discussion with Alice before
                    // reporting.
                    TestApp.await("the history", 60_000, () -> hasMessage(discussion(bob, bytesAlice), "Hello Alice") && hasMessage(discussion(bob, bytesAlice), "Hi Bob"));
                    System.out.println("RECEIVED " + bob.getItemId());
                } else {
                    System.out.println("REFUSED " + bob.getItemId());
                }
            }
            // Exits explicitly because the JavaFX toolkit started above keeps its thread running.
            System.exit(0);
        }
    }
}
