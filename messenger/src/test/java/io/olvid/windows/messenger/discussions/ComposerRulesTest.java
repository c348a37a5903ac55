/*
 * Drives the discussion screen's own JavaFX controllers against a headless app. `start()` boots
 * the app and the FX platform, creates Alice and Bob as contacts and selects Alice. It then builds
 * one `DiscussionViewController` and pulls its private composer out by reflection, so every test
 * shares that composer and whatever discussion was last selected. Tests switch discussions by
 * posting the same UI notification a click would and polling the selection model. All node work
 * goes through `fx()`, which runs on the FX thread and waits up to 20 seconds. Private fields and
 * `sendMessageHandler` are reached reflectively, so renaming them breaks these tests at run time
 * rather than at compile time.
 */
package io.olvid.windows.messenger.discussions;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.PreContact;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;
import io.olvid.windows.messenger.fx.discussions.discussion_view.DiscussionViewController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.MessageComposerController;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.MessageListCell;
import io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_list.view.InboundMessageView;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.richtextfx.EditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.RichStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.ScrollableEditableStyledArea;
import io.olvid.windows.messenger.fx.misc.richtextfx.style.SegmentStyle;
import io.olvid.windows.messenger.fx.misc.richtextfx.utils.RichStyledConfiguration;
import io.olvid.windows.messenger.fx.misc.textflow.LineLimitedTextFlow;
import io.olvid.windows.messenger.fx.modal.ephemeral_message.EphemeralMessageModalModel;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;
import io.olvid.windows.messenger.misc.notification_pattern.concrete_notifications.GenericNotification;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.NCRegistry;
import io.olvid.windows.messenger.misc.notification_pattern.notification_centers.UIActionNC;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

/** Rich text composed and rendered, composer availability, a wrapped message's row: through the discussion screen's own controllers. */
class ComposerRulesTest {
    /**
     * Created once in `start()` and reused by every test; Alice is the selected identity
     * throughout.
     */
    static OwnedIdentity alice;
    static OwnedIdentity bob;
    static DiscussionViewController view;
    /**
     * The composer instance held inside `view`, not a separate one, so its visibility and models
     * follow whatever discussion the view has selected.
     */
    static MessageComposerController composer;

    @BeforeAll
    static void start() throws Exception {
        // The headless app comes up before the FX platform; `Platform.startup` may be called only
        // once per JVM, which is why it sits in a static `@BeforeAll`.
        TestApp.startHeadless();
        Platform.startup(() -> {});
        fx(() -> {
            // as the program's FX start does
            DbManager.setUIThreadId(Thread.currentThread().threadId());
            ViewControllerHelper.MAIN_STAGE = new Stage();
            AppRuntimeHelper.initializeViewRuntime(null);
            return null;
        });
        alice = OwnedIdentityApi.createIdentitySync(null, null, "Alice", "Martin", null, null, null);
        bob = OwnedIdentityApi.createIdentitySync(null, null, "Bob", "Durand", null, null, null);
        TestApp.makeContacts(alice, bob);
        // Created here, so the model already exists before any `DISCUSSION_SELECTED` notification
        // is posted; `select()` reads its live data.
        DiscussionSelectionModel.getInstance();
        SelectedOwnedIdentitySingleton.getInstance().updateCurrentIdentity(alice);
        // The listener does nothing; it only registers an observer on the identity live data.
        SelectedOwnedIdentitySingleton.getInstance().currentOwnedIdentityInfo.addListener((n, o) -> { });
        TestApp.await("Alice selected", 20_000, () -> SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityId()
                .filter(alice.getItemId()::equals).isPresent());
        // Built on the FX thread because its constructor creates nodes.
        view = fx(DiscussionViewController::new);
        Field f = DiscussionViewController.class.getDeclaredField("messageComposerController");
        f.setAccessible(true);
        composer = (MessageComposerController) f.get(view);
    }

    /**
     * Posts the call with `runLater` and blocks for its result. Any throwable, including an
     * `AssertionError` raised inside, completes the future exceptionally, so `get` rethrows it
     * wrapped and the test fails. It must never be called from the FX thread itself: the posted
     * call could not run until the caller returns, and `get` would time out after 20 seconds.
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
     * Returns the first of the owner's discussions with that kind, or null when there is none.
     */
    private static Discussion discussionOf(OwnedIdentity owner, Discussion.Kind kind) {
        return DbManager.getInstance().getDiscussionDao().getAllForIdentity(owner.getItemId()).stream()
                .filter(d -> d.getKind() == kind).findFirst().orElse(null);
    }

    /** The discussion Alice's sent invitation opens with Carol, before Carol accepts. */
    private static Discussion pendingDiscussion(OwnedIdentity carol) {
        // Returns null until a contact ref for Carol exists, so the polling in `await` never
        // reaches `getOrCreateContactRef` before the invitation has produced one.
        if (!DbManager.getInstance().getContactRefDao().isContactRefExists(alice, carol.getBytesOwnedIdentity())) {
            return null;
        }
        PreContact preContact = DbManager.getInstance().getPreContactDao().get(DbManager.getInstance().getContactRefDao().getOrCreateContactRef(alice, carol.getBytesOwnedIdentity()));
        return preContact == null ? null : DbManager.getInstance().getDiscussionDao().get(preContact);
    }

    private static void select(Discussion discussion) {
        // Posts the same UI action a click would send, then waits until the selection model holds
        // a discussion with that item id; ids are compared because the live value may be a
        // different object for the same row.
        NCRegistry.getUIActionNC().postNotification(GenericNotification.of(UIActionNC.UserInteractionNotificationEnumType.DISCUSSION_SELECTED, discussion.getItemId()));
        TestApp.await("selection", 20_000, () -> {
            Discussion selected = DiscussionSelectionModel.getInstance().getSelectedDiscussionLiveData().getValue();
            return selected != null && selected.getItemId().equals(discussion.getItemId());
        });
    }

    private static boolean composerShown() throws Exception {
        return fx(() -> {
            Node layout = composer.getLayout();
            // Usable means both visible and enabled; the hidden check below looks at visibility
            // only.
            return layout.isVisible() && !layout.isDisabled();
        });
    }

    @Test
    void composerIsHiddenForAPendingInvitationAndUsableForAContact() throws Exception {
        OwnedIdentity carol = OwnedIdentityApi.createIdentitySync(null, null, "Carol", "Petit", null, null, null);
        // The invitation link is built from Carol's identity and stored details, then sent from
        // Alice's side.
        String link = InvitationApi.getUrlRepresentation(new OwnedIdentityInfo(carol, DbManager.getInstance().getIdentityDetailsDao().get(carol.getIdentityDetailsId())));
        assertTrue(InvitationApi.sendInvitation(link, alice.getBytesOwnedIdentity()));
        TestApp.await("pending invitation discussion", 20_000, () -> pendingDiscussion(carol) != null);
        Discussion pending = pendingDiscussion(carol);
        assertEquals(Discussion.Kind.PRE_CONTACT, pending.getKind());
        // A discussion opened by an invitation that has not been accepted yet refuses posting at
        // the data level, before any UI is involved.
        assertFalse(pending.canPostMessage());

        // The contact discussion is selected first, so hiding the composer is observed as a change
        // away from a usable state.
        select(discussionOf(alice, Discussion.Kind.CONTACT));
        TestApp.await("composer usable for a contact", 20_000, () -> {
            try {
                return composerShown();
            } catch (Exception e) {
                // The `await` predicate cannot throw checked exceptions, so `fx()` failures are
                // rethrown unchecked to fail the test at once.
                throw new AssertionError(e);
            }
        });
        select(pending);
        TestApp.await("composer hidden for a pending invitation", 20_000, () -> {
            try {
                return !fx(() -> composer.getLayout().isVisible());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    void aDiscussionWithNoCustomizationRowGetsTheDefaultEphemeralSettings() throws Exception {
        OwnedIdentity dave = OwnedIdentityApi.createIdentitySync(null, null, "Dave", "Roux", null, null, null);
        String link = InvitationApi.getUrlRepresentation(new OwnedIdentityInfo(dave, DbManager.getInstance().getIdentityDetailsDao().get(dave.getIdentityDetailsId())));
        assertTrue(InvitationApi.sendInvitation(link, alice.getBytesOwnedIdentity()));
        TestApp.await("pending invitation discussion", 20_000, () -> pendingDiscussion(dave) != null);
        Discussion noRow = pendingDiscussion(dave);
        // Removing the pending discussion's customization row leaves a discussion with no row at
        // all, without touching Alice and Bob's settings.
        DbManager.getInstance().getDiscussionCustomizationDao().delete(DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(noRow.getItemId()));
        Field f = MessageComposerController.class.getDeclaredField("ephemeralMessageModalModel");
        f.setAccessible(true);
        EphemeralMessageModalModel model = (EphemeralMessageModalModel) f.get(composer);
        Discussion aliceToBob = discussionOf(alice, Discussion.Kind.CONTACT);
        DiscussionCustomization bobRow = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(aliceToBob.getItemId());
        // Read-once is turned on only for Alice's discussion with Bob, so the two discussions need
        // different values.
        bobRow.setPrefDefaultSettingReadOnce(true);
        DbManager.getInstance().getDiscussionCustomizationDao().update(bobRow);
        try {
            // `noRow` is selected first, so selecting Bob's discussion is a real change. Switching
            // back must then reset the model to the default rather than keep Bob's read-once
            // value.
            select(noRow);
            select(aliceToBob);
            TestApp.await("Bob's read-once default", 20_000, () -> model.isReadOnce());
            select(noRow);
            TestApp.await("the default read-once setting", 20_000, () -> !model.isReadOnce());
        } finally {
            bobRow.setPrefDefaultSettingReadOnce(false);
            DbManager.getInstance().getDiscussionCustomizationDao().update(bobRow);
        }
    }

    @Test
    void boldSelectionIsSentAsMarkdownAndRenderedBold() throws Exception {
        Discussion aliceToBob = discussionOf(alice, Discussion.Kind.CONTACT);
        select(aliceToBob);
        Field f = MessageComposerController.class.getDeclaredField("messageInput");
        f.setAccessible(true);
        ScrollableEditableStyledArea input = (ScrollableEditableStyledArea) f.get(composer);
        String body = fx(() -> {
            EditableStyledArea area = input.getContent();
            // Bold can only be toggled in rich mode; the check keeps a second run from toggling
            // back to plain.
            if (area.getMode() == EditableStyledArea.Mode.PLAIN) {
                area.switchMode(); // the toolbar's rich-text toggle
            }
            area.replaceText(0, area.getLength(), "hello world");
            // Characters 0 to 5 are "hello", so only that word becomes bold and the mapped text is
            // "**hello** world".
            area.selectRange(0, 5);
            area.toggleStyle(new SegmentStyle.Style.Bold());
            return input.getMappedText().text();
        });
        assertEquals("**hello** world", body);

        // the composer's send path, then the receiving side renders the body
        Method send = MessageComposerController.class.getDeclaredMethod("sendMessageHandler");
        send.setAccessible(true);
        // The private handler is invoked on the FX thread, as a button press would run it, and
        // reads the text from the composer's input.
        fx(() -> send.invoke(composer));
        // Only a non-draft outbound message counts, since the composer may keep a draft with the
        // same body.
        TestApp.await("sent body", 20_000, () -> DbManager.getInstance().getOutboundMessageDao().getAllMessagesForDiscussion(aliceToBob).stream()
                .anyMatch(m -> m.getStatus() != OutboundMessageGenerated.Status.DRAFT && m.getBody().orElse("").equals(body)));
        Discussion bobToAlice = discussionOf(bob, Discussion.Kind.CONTACT);
        TestApp.await("received body", 20_000, () -> DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(bobToAlice).stream()
                .anyMatch(m -> m.getBody().orElse("").equals(body)));
        fx(() -> {
            // A fresh area with the app's rendering style parses the received body. The markers
            // disappear from the plain text, position 2 falls inside "hello" and is bold, and
            // position 8 falls inside "world" and is not.
            RichStyledArea shown = new RichStyledArea(RichStyledConfiguration.style());
            shown.replaceText(body);
            assertEquals("hello world", shown.getPlainText());
            assertTrue(shown.getStyleAtPosition(2).contains(SegmentStyle.Style.Bold.class));
            assertFalse(shown.getStyleAtPosition(8).contains(SegmentStyle.Style.Bold.class));
            return null;
        });
    }

    @Test
    void aLinkAfterAnEscapeIsMarkedOnItsOwnCharacters() throws Exception {
        fx(() -> {
            RichStyledArea shown = new RichStyledArea(RichStyledConfiguration.style());
            shown.replaceText("a \\* b https://example.com/x");
            String text = shown.getPlainText();
            int start = text.indexOf("https://");
            // A position reads the style of the character just before it, as the messages say.
            // With `start` at the 'h', `start` reads the space, `start + 1` reads 'h', and
            // `text.length()` reads the final 'x'.
            assertEquals(Optional.empty(), shown.getStyleAtPosition(start).url(), "the space before the link");
            assertEquals(Optional.of("https://example.com/x"), shown.getStyleAtPosition(start + 1).url());
            assertEquals(Optional.of("https://example.com/x"), shown.getStyleAtPosition(text.length()).url(), "the link's last character");
            return null;
        });
    }

    @Test
    void markdownIsStillAppliedAfterACommitThatFailed() throws Exception {
        fx(() -> {
            // A one-element array lets the anonymous style flip its flag, so `linkFound` throws on
            // its first call only.
            boolean[] failed = {false};
            RichStyledArea shown = new RichStyledArea(new RichStyledConfiguration.Style() {
                @Override public boolean enableLinkDetection() { return true; }
                @Override public void linkFound(Optional<String> url) {
                    if (!failed[0]) {
                        failed[0] = true;
                        throw new IllegalStateException("link report failed");
                    }
                }
            });
            // If either `replaceText` let the exception escape this callable, `fx()` would fail
            // the test; the second call must still turn the markdown into bold text.
            shown.replaceText("hello");
            shown.replaceText("**hello** world");
            assertEquals("hello world", shown.getPlainText());
            assertTrue(shown.getStyleAtPosition(2).contains(SegmentStyle.Style.Bold.class));
            return null;
        });
    }

    @Test
    void aOneLineFlowInALargerFontStillShowsTheStartOfItsText() throws Exception {
        String shown = fx(() -> {
            LineLimitedTextFlow small = new LineLimitedTextFlow();
            LineLimitedTextFlow large = new LineLimitedTextFlow();
            small.setStyle("-fx-font-size: 8px;");
            // At 48 pixels six words cannot fit in 300 pixels on one line, while the 8-pixel flow
            // serves as a short comparison in the same scene.
            large.setStyle("-fx-font-size: 48px;");
            small.setMaxWidth(300);
            large.setMaxWidth(300);
            Stage stage = new Stage();
            stage.setScene(new Scene(new VBox(small, large), 400, 600));
            stage.show();
            small.replaceText("a short line");
            large.replaceText("word word word word word word");
            // CSS and layout are applied by hand so that the flow's text has been cut to fit
            // before `getText` is read.
            stage.getScene().getRoot().applyCss();
            stage.getScene().getRoot().layout();
            return large.getText();
        });
        // Whatever the large flow kept must begin with the text's first word, not a later part of
        // it.
        assertTrue(shown.startsWith("word"), shown);
    }

    @Test
    void aWrappedIncomingMessageGetsARowAsTallAsItsView() throws Exception {
        fx(() -> {
            Stage stage = new Stage();
            // The view is placed in a shown 600 by 500 window so its list cells get real widths
            // and heights.
            stage.setScene(new Scene(new StackPane(view.getLayout()), 600, 500));
            stage.show();
            return null;
        });
        select(discussionOf(alice, Discussion.Kind.CONTACT));
        // Twelve copies of a 51-character phrase give 612 characters, far more than one line at
        // this width.
        String body = "a long message that wraps at the width of the list ".repeat(12);
        // Bob sends to Alice, so the message shows as inbound in Alice's selected discussion.
        Api.getMessageApi().sendMessageDbTask(Optional.of(body), Optional.of(List.of()), discussionOf(bob, Discussion.Kind.CONTACT).getItemId(), Optional.empty());
        TestApp.await("the wrapped message laid out", 20_000, () -> {
            try {
                return fx(() -> inboundView(view.getLayout()) != null);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        double[] heights = fx(() -> {
            InboundMessageView message = inboundView(view.getLayout());
            Node cell = message;
            // Climbs from the message view to the list cell that hosts it; only that cell's height
            // is the row's height.
            while (!(cell instanceof MessageListCell)) {
                cell = cell.getParent();
            }
            return new double[]{((MessageListCell) cell).getHeight(), message.getHeight()};
        });
        // The row must be at least as tall as the message it holds, or the wrapped lines would be
        // cut off.
        assertTrue(heights[0] >= heights[1], "row " + heights[0] + " < message " + heights[1]);
    }

    private static InboundMessageView inboundView(Node node) {
        // Only a view taller than 60 pixels counts, so a view not yet grown to its wrapped height,
        // or a one-line message, is passed over. The search is depth-first and returns the first
        // match.
        if (node instanceof InboundMessageView message && message.getHeight() > 60) {
            return message;
        }
        if (node instanceof Parent parent) {
            for (Node child : parent.getChildrenUnmodifiable()) {
                InboundMessageView found = inboundView(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
