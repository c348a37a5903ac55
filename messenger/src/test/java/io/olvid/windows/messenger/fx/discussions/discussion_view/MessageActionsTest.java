/*
 * Exercises the discussion screen's actions, view models and helpers inside one running app that
 * holds two owned identities, Alice and Bob, made contacts of each other. start() runs once and
 * sets up state that every test shares: the FX toolkit, both identities, their contact
 * discussions, a record of modal and contact-selection UI notifications in uiActions, and Alice as
 * the selected identity. Messages are sent through the message API, and the helpers poll the
 * database until they appear. Anything that touches JavaFX nodes runs on the FX thread through
 * fx(). Private methods and fields are reached by reflection to trigger what a click, a chooser or
 * a palette would.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.attachment.OutboundAttachment;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.message.tasks.DraftsBackupTask;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.discussions.discussion_modal_new.NewDiscussionModalController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.mention.MentionClickRouter;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageItem;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.PollMessageView;
import io.olvid.windows.messenger.fx.discussions.discussion_view.reaction.ReactionPalette;
import io.olvid.windows.messenger.fx.discussions.discussion_view.reaction.ReactionPaletteDelegate;
import io.olvid.windows.messenger.fx.discussions.discussion_view.save.AttachmentSaveUtils;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.modal.confirmation.FileOpeningWarningModalController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.EmojiHelper;
import io.olvid.windows.messenger.fx.modal.message_infos.controller.InfoController;
import io.olvid.windows.messenger.fx.modal.message_infos.model.InfoData;
import io.olvid.windows.messenger.fx.modal.message_infos.model.MetadataKind;
import io.olvid.windows.messenger.fx.modal.message_infos.model.RecipientStatus;
import io.olvid.windows.messenger.fx.modal.message_infos.view.messages.MetadataListCell;
import io.olvid.windows.messenger.fx.modal.reactions_details.ReactionDetailsInfo;
import io.olvid.windows.messenger.fx.modal.reactions_details.components.ReactionInfoRow;
import io.olvid.windows.messenger.fx.modal.save_mode.SaveModeModalController;
import io.olvid.windows.messenger.fx.settings.SettingsModalController;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.misc.Either;
import io.olvid.windows.messenger.misc.notification_pattern.NotificationType;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Labeled;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.Clipboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * New discussion, search in a discussion, copy, message info, save attachments, open an attachment,
 * click a mention: the view models, actions and helpers the discussion screen calls, between two contacts.
 */
class MessageActionsTest {
    /**
     * Shared by all tests and set once in start(); nothing is reset between tests, so data written
     * by one test stays visible to the others.
     */
    static OwnedIdentity alice;
    static OwnedIdentity bob;
    /**
     * aliceToBob is Alice's discussion with her contact Bob, and bobToAlice is Bob's discussion
     * with Alice. A message sent in one shows up as an inbound message in the other.
     */
    static Discussion aliceToBob;
    static Discussion bobToAlice;
    /** What the window would show: modals, contact cards, discussion selections. */
    static final List<NotificationType> uiActions = new CopyOnWriteArrayList<>();

    /**
     * Platform.startup may be called only once per JVM, so the toolkit is started here, once for
     * the whole class, rather than before each test.
     */
    @BeforeAll
    static void start() {
        TestApp.startHeadless();
        Platform.startup(() -> {});
        // Queued on the FX thread without waiting for it. Identity creation below goes on
        // meanwhile on the test thread.
        Platform.runLater(() -> {
            // as the program's FX start does; modals size themselves on the main window
            DbManager.setUIThreadId(Thread.currentThread().threadId());
            ViewControllerHelper.MAIN_STAGE = new Stage();
        });
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        TestApp.makeContacts(alice, bob);
        // discussion() returns null until both the contact row and the contact discussion exist,
        // so this waits for both directions to be set up.
        TestApp.await("contact discussions", 20_000, () -> discussion(alice, bob) != null && discussion(bob, alice) != null);
        aliceToBob = discussion(alice, bob);
        bobToAlice = discussion(bob, alice);
        // Only OPEN_MODAL and CONTACT_SELECTED notifications are recorded. A CopyOnWriteArrayList
        // lets them be appended from other threads while tests stream over the list.
        NCRegistry.getUIActionNC().subscribe(new UIActionNC.UserInteractionNotificationEnumType[]{UIActionNC.UserInteractionNotificationEnumType.OPEN_MODAL,
                UIActionNC.UserInteractionNotificationEnumType.CONTACT_SELECTED}, n -> uiActions.add(n));
        // created with the window in the program: follows DISCUSSION_SELECTED
        DiscussionSelectionModel.getInstance();
        // No-op observers, one on the contacts list and one on the current identity info. Later
        // waits read these live data through getValue().
        SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity.addListener((n, o) -> { });
        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(alice);
        SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo.addListener((n, o) -> { });
        // The value is null before the first load, then an Optional. The wait ends only once it
        // holds Alice's identity, not merely some identity.
        TestApp.await("Alice selected", 20_000, () -> SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo.getValue() != null
                && SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo.getValue().filter(i -> i.genId().equals(alice.getItemId())).isPresent());
    }

    /**
     * Returns null while owner has no contact row for other. Otherwise it returns owner's
     * discussion with that contact, keeping it only if the discussion carries a contact id.
     */
    private static Discussion discussion(OwnedIdentity owner, OwnedIdentity other) {
        if (DbManager.getInstance().getContactDao().get(owner.getBytesOwnedIdentity(), other.getBytesOwnedIdentity()) == null) {
            return null;
        }
        return DbManager.getInstance().getDiscussionDao().getWithContactBytes(owner.getItemId(), other.getBytesOwnedIdentity())
                .filter(d -> d.getContactId().isPresent()).orElse(null);
    }

    /**
     * Runs call on the FX thread and hands back its result, or rethrows its failure wrapped in an
     * ExecutionException. It gives up with a TimeoutException after 20 s. Calling it from the FX
     * thread itself would block on its own queued task until that timeout.
     */
    private static <T> T fx(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /**
     * Sends body with an empty attachment list, then waits until the non-draft message row exists
     * and returns it.
     */
    private static OutboundMessage send(Discussion discussion, String body) {
        Api.getMessageApi().sendMessageDbTask(Optional.of(body), Optional.of(List.of()), discussion.getItemId(), Optional.empty());
        return awaitOutbound(discussion, body);
    }

    /**
     * A one-slot array lets the polling lambda hand out the match. Drafts are skipped, and the
     * first message whose body equals the text wins, so tests use bodies that differ from each
     * other.
     */
    private static OutboundMessage awaitOutbound(Discussion discussion, String body) {
        OutboundMessage[] found = new OutboundMessage[1];
        TestApp.await("outbound \"" + body + "\"", 20_000, () -> {
            found[0] = DbManager.getInstance().getOutboundMessageDao().getAllMessagesForDiscussion(discussion).stream()
                    .filter(m -> m.getStatus() != OutboundMessageGenerated.Status.DRAFT && m.getBody().orElse("").equals(body)).findFirst().orElse(null);
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * True as soon as any inbound message in the discussion has exactly this body.
     */
    private static void awaitInbound(Discussion discussion, String body) {
        TestApp.await("inbound \"" + body + "\"", 20_000, () -> DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(discussion)
                .stream().anyMatch(m -> m.getBody().orElse("").equals(body)));
    }

    /** Waits for a modal of this type posted after the first {@code after} UI actions and returns it. */
    private static <T> T awaitModal(String what, Class<T> type, int after) {
        // skip(after) ignores notifications recorded before the caller's index, so a modal of the
        // same type opened by an earlier test is not returned.
        TestApp.await(what, 20_000, () -> uiActions.stream().skip(after).anyMatch(n -> n instanceof GenericNotification<?> g && type.isInstance(g.getIncomingValue())));
        return uiActions.stream().skip(after).map(n -> ((GenericNotification<?>) n).getIncomingValue()).filter(type::isInstance).map(type::cast).findFirst().orElseThrow();
    }

    /** Alice sends one message carrying these files; returns its attachments by file name, with the originals' content. */
    private static Map<String, OutboundAttachment> sendFiles(Path dir, Map<String, byte[]> contents) throws Exception {
        // Writes each file under dir, hands them to DraftsBackupTask as Alice's draft attachments,
        // then sends a message that takes them along.
        List<File> files = new ArrayList<>();
        Files.createDirectories(dir);
        for (Map.Entry<String, byte[]> e : contents.entrySet()) {
            files.add(Files.write(dir.resolve(e.getKey()), e.getValue()).toFile());
        }
        new DraftsBackupTask(aliceToBob.getItemId(), "", files).run();
        // Sending only after all drafts are copied ensures the message picks up every file.
        TestApp.await("draft attachments copied", 20_000, () -> DbManager.getInstance().getOutboundAttachmentDao().getDiscussionDraftAttachments(aliceToBob.getItemId()).size() == files.size());
        // The directory name makes the body unique, so awaitOutbound finds this message and not an
        // earlier file message.
        String body = "files " + dir.getFileName();
        Api.getMessageApi().sendMessageDbTask(Optional.of(body), Optional.of(List.of()), aliceToBob.getItemId(), Optional.empty());
        OutboundMessage sent = awaitOutbound(aliceToBob, body);
        Map<String, OutboundAttachment> byName = new HashMap<>();
        for (OutboundAttachment a : DbManager.getInstance().getOutboundAttachmentDao().getAttachmentsForMessage(sent.getItemId())) {
            byName.put(a.getFilename(), a);
        }
        // Each original file name must map to exactly one attachment. A name shared by two
        // attachments would collapse into one map key and fail here.
        assertEquals(contents.keySet(), byName.keySet());
        return byName;
    }

    /**
     * A fixed seed gives the same bytes on every run; for example, seed 1 always yields the same
     * 200,000 bytes for the report file.
     */
    private static byte[] randomBytes(int size, long seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    /**
     * Calls the modal's private row-click handler directly. The expected result is Alice's
     * discussion with Bob becoming selected and the modal's close callback running.
     */
    @Test
    void pickingAContactInTheNewDiscussionModalOpensItsDiscussion() throws Exception {
        // The modal is built from the selected identity's contacts, so this waits until Bob
        // appears among them.
        TestApp.await("Bob among Alice's contacts", 20_000, () -> {
            List<ContactInfo> contacts = SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity.getValue();
            return contacts != null && contacts.stream().anyMatch(c -> Arrays.equals(c.bytesContactIdentity(), bob.getBytesOwnedIdentity()));
        });
        ContactInfo bobInfo = SelectedOwnedIdentitySingleton.getInstance().contactsInfoOfSelectedOwnedIdentity.getValue().stream()
                .filter(c -> Arrays.equals(c.bytesContactIdentity(), bob.getBytesOwnedIdentity())).findFirst().orElseThrow();
        AtomicBoolean closed = new AtomicBoolean();
        // The first argument is the close callback, which flips closed.
        NewDiscussionModalController modal = fx(() -> new NewDiscussionModalController(() -> closed.set(true), null));
        // what a click on the contact's row in the modal's list calls
        Method onClick = NewDiscussionModalController.class.getDeclaredMethod("createNewDiscussionOnClick", ContactInfo.class, Node.class);
        onClick.setAccessible(true);
        // Method.invoke wraps anything the handler throws in an InvocationTargetException, which
        // fx() passes on to the test.
        fx(() -> onClick.invoke(modal, bobInfo, null));

        TestApp.await("Bob's discussion selected", 20_000, () -> {
            Discussion selected = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();
            return selected != null && selected.getItemId().equals(aliceToBob.getItemId());
        });
        TestApp.await("modal closed", 20_000, closed::get);
    }

    @Test
    void searchInADiscussionFindsItsHitsAndMovesBetweenThem() throws Exception {
        // Three bodies contain "apple" in Alice's discussion: two she sent and one received from
        // Bob. "nothing to find" is a non-hit between them.
        send(aliceToBob, "an apple a day");
        send(aliceToBob, "nothing to find");
        send(aliceToBob, "apple-pie tonight");
        send(bobToAlice, "green apple please");
        awaitInbound(aliceToBob, "green apple please");
        // DiscussionSelectionModel follows DISCUSSION_SELECTED notifications, so posting one
        // selects the discussion as a click would.
        NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, aliceToBob.getItemId()));
        TestApp.await("Alice's discussion selected", 20_000, () -> {
            Discussion selected = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();
            return selected != null && selected.getItemId().equals(aliceToBob.getItemId());
        });
        // The view model is built on the FX thread, bound to the selected-discussion live data,
        // with a throwaway VBox.
        DiscussionViewModel model = fx(() -> new DiscussionViewModel(DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData(), new VBox()));
        fx(() -> {
            // Search mode is switched on before any text is set.
            model.getSearchMode().set(true);
            model.getSearchTextProperty().set("apple");
            return null;
        });
        // two sent and one received hit in this discussion only (Bob's side holds the same words)
        TestApp.await("three hits", 20_000, () -> model.getSearchedItemsLiveData().getSearchedItems().size() == 3);
        // typed once the list is loaded, as when the user searches a shown discussion: the hit becomes current
        search(model, "day");
        // "day" matches only "an apple a day", so the single hit has index 0 and is also the last.
        TestApp.await("one hit current", 20_000, () -> model.getSearchedItemsLiveData().getSearchedItems().size() == 1
                && model.getCurrentSearchedItem().get() != null && model.getCurrentSearchedItem().get().filter(s -> s.searchIdx() == 0 && s.isLast()).isPresent());
        // a new text makes the newest hit current, shown "1/3"
        search(model, "APPLE");
        // Matching ignores case, since "APPLE" finds the same three hits. Index 2 is the newest
        // hit, "green apple please".
        TestApp.await("newest of three hits current", 20_000, () -> model.getSearchedItemsLiveData().getSearchedItems().size() == 3
                && model.getCurrentSearchedItem().get().filter(s -> s.searchIdx() == 2 && s.isLast()).isPresent());
        // Trace: previousSearch moves from index 2 to 1, then from 1 to 0.
        model.previousSearch();
        TestApp.await("previous hit", 20_000, () -> model.getCurrentSearchedItem().get().filter(s -> s.searchIdx() == 1).isPresent());
        model.previousSearch();
        TestApp.await("oldest hit", 20_000, () -> model.getCurrentSearchedItem().get().filter(s -> s.searchIdx() == 0).isPresent());
        // nothing before the oldest hit
        model.previousSearch();
        // At index 0, previousSearch leaves the current hit unchanged, so this nextSearch moves
        // from 0 to 1.
        model.nextSearch();
        TestApp.await("back to the second hit", 20_000, () -> model.getCurrentSearchedItem().get().filter(s -> s.searchIdx() == 1).isPresent());

        search(model, "banana");
        // No hit empties the list and leaves the current item as an empty Optional rather than
        // null.
        TestApp.await("no hit", 20_000, () -> model.getSearchedItemsLiveData().getSearchedItems().isEmpty() && model.getCurrentSearchedItem().get().isEmpty());
    }

    /**
     * Sets the search text on the FX thread, where the view model's properties are changed in the
     * screen.
     */
    private static void search(DiscussionViewModel model, String text) throws Exception {
        fx(() -> {
            model.getSearchTextProperty().set(text);
            return null;
        });
    }

    @Test
    void copyPutsTheMessageTextOnTheSystemClipboard() throws Exception {
        // CopyAction runs on the test thread. The clipboard is read through fx() because JavaFX's
        // Clipboard must be used on the FX thread, and polling allows for the copy landing later.
        OutboundMessage sent = send(aliceToBob, "copy me please");
        new DiscussionViewController.CopyAction(MessageItem.of(sent)).run();
        TestApp.await("text on the clipboard", 20_000, () -> {
            try {
                return "copy me please".equals(fx(() -> Clipboard.getSystemClipboard().getString()));
            } catch (Exception e) {
                // Checked exceptions from fx() inside the wait condition are rethrown unchecked so
                // they fail the test.
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Follows one message from Alice through sending, delivery and Bob's reading, then opens its
     * info modal.
     */
    @Test
    void messageInfoShowsTheTimelineOfADeliveredAndReadMessage() throws Exception {
        // read receipts are off by default
        DbManager.getInstance().getApplicationSettingsDao().updateApplicationSetting(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY, Optional.of("true"));
        // Read receipts must be switched on with the setting above; otherwise the status would not
        // move past DELIVERED.
        OutboundMessage sent = send(aliceToBob, "tell me when you read it");
        awaitInbound(bobToAlice, "tell me when you read it");
        TestApp.await("delivered", 20_000, () -> DbManager.getInstance().getOutboundMessageDao().get(sent.getItemId()).getStatus() == OutboundMessageGenerated.Status.DELIVERED);
        // An empty Optional marks everything in Bob's discussion as read. His read receipt should
        // then turn Alice's message to DELIVERED_AND_READ.
        DiscussionApi.markDiscussionMessagesAsReadUpTo(bobToAlice.getItemId(), Optional.empty());
        TestApp.await("read receipt", 20_000, () -> DbManager.getInstance().getOutboundMessageDao().get(sent.getItemId()).getStatus() == OutboundMessageGenerated.Status.DELIVERED_AND_READ);

        int before = uiActions.size();
        // The message is loaded again so the item carries its latest status rather than the
        // snapshot taken when it was sent.
        new DiscussionViewController.OpenInfoAction(MessageItem.of(DbManager.getInstance().getOutboundMessageDao().get(sent.getItemId()))).run();
        InfoController info = awaitModal("info modal", InfoController.class, before);

        // Metadata kinds are left values and recipient statuses are right values. containsAll
        // ignores the order of the timeline and any extra entries.
        Set<Either<MetadataKind, RecipientStatus>> expected = Set.of(Either.left(MetadataKind.SENT), Either.right(RecipientStatus.DELIVERED), Either.right(RecipientStatus.READ));
        TestApp.await("sent, delivered and read in the timeline", 20_000, () -> {
            try {
                return fx(() -> timeline(info.getLayout())).containsAll(expected);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Checks the natural order of RecipientInfo with two otherwise equal recipients.
     */
    @Test
    void messageInfoListsRecipientsWithoutATimeAfterTheDatedOnes() {
        InfoData.RecipientInfo undated = new InfoData.RecipientInfo(RecipientStatus.DELIVERED, Optional.empty(), new Id<>(IdentityRef.class, 1), List.of());
        InfoData.RecipientInfo dated = new InfoData.RecipientInfo(RecipientStatus.DELIVERED, Optional.of(1_700_000_000_000L), new Id<>(IdentityRef.class, 2), List.of());
        List<InfoData.RecipientInfo> recipients = new ArrayList<>(List.of(undated, dated));
        // Collections.sort uses compareTo, so the recipient with a time comes first even though it
        // was listed second.
        Collections.sort(recipients);
        assertEquals(List.of(dated, undated), recipients);
    }

    /**
     * Collects, in tree order, the kind of every MetadataListCell that holds a value. Empty cells
     * are skipped.
     */
    private static List<Either<MetadataKind, RecipientStatus>> timeline(Node layout) {
        return nodes(layout).stream().filter(n -> n instanceof MetadataListCell cell && cell.getValue() != null)
                .map(n -> ((MetadataListCell) n).getValue().kind()).toList();
    }

    /** The node and all below it; a scroll pane that was never shown has no skin, so its content is not among its children. */
    private static List<Node> nodes(Node node) {
        List<Node> all = new ArrayList<>(List.of(node));
        if (node instanceof ScrollPane scroll && scroll.getContent() != null) {
            all.addAll(nodes(scroll.getContent()));
        } else if (node instanceof Parent parent) {
            parent.getChildrenUnmodifiable().forEach(child -> all.addAll(nodes(child)));
        }
        return all;
    }

    @Test
    void aPollShownWithNoneOfTheseAnswersTickedKeepsItsOtherAnswersLocked() throws Exception {
        // a multiple-choice poll in which "none of these answers" was ticked earlier, shown again
        PollMessage poll = new PollMessage("text", "Where?", true, null, null);
        PollMessageChoice beach = new PollMessageChoice(poll, UUID.randomUUID(), "Beach");
        PollMessageChoice none = new PollMessageChoice(poll, new UUID(0L, 0L), "");
        // The second choice is ticked before the poll is shown again.
        none.setSelected(true);
        poll.choices = List.of(beach, none);
        List<Boolean> locked = fx(() -> {
            PollMessageView view = new PollMessageView(new MutableLiveData<>(System.currentTimeMillis()), Pos.CENTER_LEFT);
            // Shows the poll in a fresh view on the FX thread and reads each checkbox's disabled
            // state.
            view.showPoll(poll, true);
            return view.lookupAll(".c-checkbox").stream().map(Node::isDisable).toList();
        });
        // Expected: Beach disabled, the ticked choice still enabled.
        assertEquals(List.of(true, false), locked, "the other answers stay locked while none is ticked; none can still be unticked");
    }

    @Test
    void savedAttachmentsAreDecryptedCopiesOfTheOriginals(@TempDir Path dir) throws Exception {
        // One file of 200,000 random bytes and one short text file, so both a larger binary and a
        // small text are checked.
        Map<String, byte[]> contents = Map.of("report.bin", randomBytes(200_000, 1), "notes.txt", "some notes".getBytes());
        Map<String, OutboundAttachment> attachments = sendFiles(dir.resolve("sent"), contents);
        List<OutboundAttachment> all = List.copyOf(attachments.values());
        File folder = Files.createDirectories(dir.resolve("saved")).toFile();
        File zip = dir.resolve("medias.zip").toFile();

        // what saveIndividually / saveAsZip run once the folder or file chooser returns
        Method individually = AttachmentSaveUtils.class.getDeclaredMethod("performIndividualSave", File.class, List.class);
        // Both helpers are static, so they are invoked with a null receiver.
        Method asZip = AttachmentSaveUtils.class.getDeclaredMethod("performZipSave", File.class, List.class);
        individually.setAccessible(true);
        asZip.setAccessible(true);
        individually.invoke(null, folder, all);
        asZip.invoke(null, zip, all);

        for (Map.Entry<String, byte[]> e : contents.entrySet()) {
            // Each saved file must hold the same bytes as the file originally sent.
            assertArrayEquals(e.getValue(), Files.readAllBytes(folder.toPath().resolve(e.getKey())), e.getKey());
        }
        Map<String, byte[]> zipped = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            // Reads each zip entry fully before moving on to the next. Entry names must equal the
            // original file names, with no folders.
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                zipped.put(entry.getName(), in.readAllBytes());
            }
        }
        assertEquals(contents.keySet(), zipped.keySet());
        contents.forEach((name, bytes) -> assertArrayEquals(bytes, zipped.get(name), name));

        // saving again into the same folder keeps the earlier copies
        individually.invoke(null, folder, List.of(attachments.get("notes.txt")));
        // notes.txt already exists in the folder, so the second copy is written as "notes (1).txt"
        // and the earlier file stays.
        assertArrayEquals(contents.get("notes.txt"), Files.readAllBytes(folder.toPath().resolve("notes (1).txt")));
    }

    @Test
    void openingAnAttachmentDecryptsItToTempButNeverWritesAnExecutable(@TempDir Path dir) throws Exception {
        // nanoTime makes the file name unique in the shared temp directory, so a file left by
        // another run cannot pass the check.
        String name = "opened-" + System.nanoTime() + ".txt";
        Map<String, OutboundAttachment> attachments = sendFiles(dir, Map.of(name, "open me".getBytes(), "setup.exe", randomBytes(5_000, 2)));
        File temp = new File(AppRuntimeHelper.JRE_TEMP_DIR);

        // OpenAction writes the text attachment into the JRE temp directory under its own name.
        // The file is deleted in finally even if the comparison fails.
        new DiscussionViewController.OpenAction(attachments.get(name)).run();
        File opened = new File(temp, name);
        try {
            assertArrayEquals("open me".getBytes(), Files.readAllBytes(opened.toPath()));
        } finally {
            opened.delete();
        }

        // Temp entries are recorded first, so only files created by opening the executable are
        // checked afterwards.
        Set<String> before = Set.of(temp.list());
        new DiscussionViewController.OpenAction(attachments.get("setup.exe")).run();
        String title = ViewControllerHelper.getString("modal_file_opening_executable_title");
        // The warning is recognised by a modal of the file-opening type whose layout contains a
        // label with the executable-warning title.
        TestApp.await("executable warning", 20_000, () -> uiActions.stream().anyMatch(n -> n instanceof GenericNotification<?> g
                && g.getIncomingValue() instanceof FileOpeningWarningModalController modal
                && nodes(modal.getLayout()).stream().anyMatch(l -> l instanceof Labeled labeled && title.equals(labeled.getText()))));
        // No new temp entry may end with setup.exe; older entries of that name are ignored.
        assertTrue(Arrays.stream(temp.list()).noneMatch(f -> f.endsWith("setup.exe") && !before.contains(f)));
    }

    @Test
    void clickingAMentionOpensTheContactCardOrOnesOwnIdentitySettings() throws Exception {
        Contact bobContact = DbManager.getInstance().getContactDao().get(alice.getBytesOwnedIdentity(), bob.getBytesOwnedIdentity());
        int before = uiActions.size();
        // A mention of a contact posts CONTACT_SELECTED carrying that contact's item id in Alice's
        // contact table.
        MentionClickRouter.forUser(bob.getBytesOwnedIdentity()).run();
        TestApp.await("Bob's card requested", 20_000, () -> uiActions.stream().skip(before).anyMatch(n -> n instanceof GenericNotification<?> g
                && n.getNotificationType() == UIActionNC.UserInteractionNotificationEnumType.CONTACT_SELECTED && bobContact.getItemId().equals(g.getIncomingValue())));

        int beforeSelf = uiActions.size();
        // A mention of the selected identity itself opens the settings modal instead. This case
        // runs on the FX thread.
        fx(() -> {
            MentionClickRouter.forUser(alice.getBytesOwnedIdentity()).run();
            return null;
        });
        awaitModal("own identity settings", SettingsModalController.class, beforeSelf);
    }

    @Test
    void saveModeChosenWithTheKeyboardIsTheOneReported() throws Exception {
        CompletableFuture<SaveModeModalController.SaveMode> reported = new CompletableFuture<>();
        fx(() -> {
            // The callback completes the future with the mode the modal reports. A no-op close
            // delegate lets the OK button finish.
            SaveModeModalController modal = new SaveModeModalController(reported::complete);
            modal.setCloseModalDelegate(() -> { });
            List<Node> all = nodes(modal.getLayout());
            // fire() is what the space key does on a focused option or button
            all.stream().filter(n -> n instanceof ToggleButton).map(n -> (ToggleButton) n).findFirst().orElseThrow().fire();
            String ok = ViewControllerHelper.getString("action_ok");
            // OK is found by its localized label, so the test follows the current resource
            // strings.
            all.stream().filter(n -> n instanceof Button b && ok.equals(b.getText())).map(n -> (Button) n).findFirst().orElseThrow().fire();
            return null;
        });
        assertEquals(SaveModeModalController.SaveMode.ZIP, reported.get(20, TimeUnit.SECONDS));
    }

    /**
     * Shared anchor for all palette tests, created once in its own shown 600 × 500 window on first
     * use.
     */
    static Node paletteAnchor;

    /** A palette over a shown window, with two quick reactions and a catalogue of 30 emojis handed over once loading may go on; chosen reactions go to added. */
    private static ReactionPalette reactionPalette(CountDownLatch loading, List<String> added) throws Exception {
        return fx(() -> {
            // The main stage gets a scene only if it has none yet, so later calls leave it as is.
            if (ViewControllerHelper.MAIN_STAGE.getScene() == null) {
                // the program's main window always has a scene, which the palette watches for right clicks
                ViewControllerHelper.MAIN_STAGE.setScene(new Scene(new StackPane()));
            }
            if (paletteAnchor == null) {
                paletteAnchor = new Label("a message");
                Stage stage = new Stage();
                stage.setScene(new Scene(new StackPane(paletteAnchor), 600, 500));
                stage.show();
            }
            // Test delegate: quick reactions and the catalogue are fixed, and every chosen emoji
            // is appended to added.
            return new ReactionPalette(new ReactionPaletteDelegate() {
                public void onAddReaction(String emoji) { added.add(emoji); }
                public void onRemoveReaction() { }
                public List<String> getQuickAccessReactions() { return List.of("👍", "❤️"); }
                // getCatalog blocks until the latch reaches zero. A latch of 0 returns at once,
                // while a latch of 1 holds the catalogue until the test counts it down.
                public List<String> getCatalog() {
                    try {
                        loading.await();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                    return Collections.nCopies(30, "😀");
                }
                // Every category starts at index 0, since the catalogue has no real categories.
                public int getCategoryStartIndex(int categoryIndex) { return 0; }
            }, false, false);
        });
    }

    /**
     * Reads a private palette field by name. The unchecked cast means a wrong type fails with a
     * ClassCastException where the caller assigns it.
     */
    @SuppressWarnings("unchecked")
    private static <T> T paletteField(ReactionPalette palette, String name) throws Exception {
        Field f = ReactionPalette.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(palette);
    }

    /**
     * The grid is full once it has one child per catalogue entry, 30 here. The count is read on
     * the FX thread.
     */
    private static void awaitGridFilled(ReactionPalette palette) throws Exception {
        GridPane grid = paletteField(palette, "grid");
        TestApp.await("the catalogue in the grid", 20_000, () -> {
            try {
                return fx(() -> grid.getChildren().size()) == 30;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    void theReactionGridFillsWhenOpenedAfterThePaletteWasClosedAndReopened() throws Exception {
        // Closing and reopening before expanding the catalogue must still fill the grid.
        ReactionPalette palette = reactionPalette(new CountDownLatch(0), new CopyOnWriteArrayList<>());
        fx(() -> {
            palette.show(paletteAnchor);
            palette.hide();
            palette.show(paletteAnchor);
            palette.toggleCatalogView(); // the more button
            return null;
        });
        awaitGridFilled(palette);
    }

    @Test
    void aCatalogueLoadedWhileThePaletteWasClosedFillsTheGridOnceReopened() throws Exception {
        // The catalogue is held back while the palette is open and expanded, then released after
        // it closes.
        CountDownLatch loading = new CountDownLatch(1);
        ReactionPalette palette = reactionPalette(loading, new CopyOnWriteArrayList<>());
        fx(() -> {
            palette.show(paletteAnchor);
            palette.toggleCatalogView();
            palette.hide();
            return null;
        });
        loading.countDown();
        List<?> backingList = paletteField(palette, "backingList");
        // backingList reaching 30 shows the catalogue finished loading while the palette was
        // closed.
        TestApp.await("the catalogue loaded", 20_000, () -> backingList.size() == 30);
        fx(() -> {
            palette.show(paletteAnchor);
            return null;
        });
        awaitGridFilled(palette);
    }

    @Test
    void arrowKeysAtTheEndOfTheQuickRowStayThereWhileTheGridIsCollapsed() throws Exception {
        List<String> added = new CopyOnWriteArrayList<>();
        ReactionPalette palette = reactionPalette(new CountDownLatch(0), added);
        fx(() -> {
            palette.show(paletteAnchor);
            palette.toggleCatalogView();
            return null;
        });
        awaitGridFilled(palette);
        fx(() -> {
            // Trace: the first two RIGHT presses reach the second quick reaction, and ENTER adds
            // it. DOWN cannot enter the collapsed grid, so the next ENTER adds it again.
            palette.toggleCatalogView(); // collapsed again, its cells still there
            for (KeyCode key : List.of(KeyCode.RIGHT, KeyCode.RIGHT, KeyCode.ENTER, KeyCode.DOWN, KeyCode.ENTER)) {
                // Key events are fired at the palette's scene root with no modifier keys.
                Event.fireEvent(palette.getScene().getRoot(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", key, false, false, false, false));
            }
            return null;
        });
        // Two copies of the second quick reaction show that focus never moved into the hidden
        // grid.
        assertEquals(List.of("❤️", "❤️"), added);
    }

    @Test
    void aReactionRowUpdatedWithAChangedReactionShowsItsEmojiAndTime() throws Exception {
        IdentityInfo sender = IdentityInfo.makeEmpty(new Id<>(IdentityRef.class, 1));
        // The changed reaction has a different emoji and a later time value than the original one.
        ReactionDetailsInfo changed = ReactionDetailsInfo.of(sender, "❤️", 1_700_000_000_000L);
        List<Node> updated = fx(() -> {
            ReactionInfoRow row = ReactionInfoRow.of(ReactionDetailsInfo.of(sender, "👍", 1_600_000_000_000L));
            row.update(changed);
            return List.copyOf(row.getChildren());
        });
        // A row built straight from the changed reaction serves as the reference for the updated
        // one.
        List<Node> fresh = fx(() -> List.copyOf(ReactionInfoRow.of(changed).getChildren()));
        assertEquals("❤️", ((EmojiHelper.EmojiView) updated.getLast()).getEmoji());
        // The label at child index 3 must show the same text as in the fresh row, so update
        // recomputes it from the new time value.
        assertEquals(((Label) fresh.get(3)).getText(), ((Label) updated.get(3)).getText());
    }
}
