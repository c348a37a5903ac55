/*
 * Checks per-message features end to end between two profiles that are contacts, created once and
 * shared by all tests in the class. Each test acts on one side through the message API, a deletion
 * helper or a modal model, then polls the other side's rows with TestApp.await. Messages are found
 * by their body text, so each test uses bodies that no other test sends. Helpers re-read rows by
 * id because fetched objects keep the values they had when loaded. The read-once test resets the
 * default it sets before it ends, so later tests send plain messages.
 */
package io.olvid.windows.messenger.discussions;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.DiscussionCustomization;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.InboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.MessageRef;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.database.tables.reaction.InboundMessageReaction;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.message.MessageDeletionHelper;
import io.olvid.windows.messenger.engine.helpers.message.tasks.InboundEphemeralUnboxTask;
import io.olvid.windows.messenger.fx.modal.poll.PollAnswerDraftModel;
import io.olvid.windows.messenger.fx.modal.ephemeral_message.EphemeralMessageModalModel;
import io.olvid.windows.messenger.fx.modal.poll.PollDraftModel;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.mediator.MessageItemLiveData;
import io.olvid.windows.messenger.livedata.mediator.PaginatedLiveData;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.sql.SQLException;
import java.util.List;
import java.util.Optional;

import static org.junit.jupiter.api.Assertions.*;

/** Send, read and read receipt, reply, react, edit, delete, poll and vote, read-once default and opening it, mentions, between two contacts. */
class MessagingTest {
    /**
     * Shared by all tests. Each new TwoContacts creates a new pair of profiles with their
     * one-to-one discussions.
     */
    static TwoContacts c;

    @BeforeAll
    static void start() {
        c = new TwoContacts();
    }

    /**
     * Finds the sent copy with this body and skips drafts, since a discussion's draft row is also
     * an outbound message and could hold the same text.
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
     * Returns null once the row is gone, which the deletion checks below rely on.
     */
    private static OutboundMessage reload(OutboundMessage m) {
        return DbManager.getInstance().getOutboundMessageDao().get(m.getItemId());
    }

    private static InboundMessage reload(InboundMessage m) {
        return DbManager.getInstance().getInboundMessageDao().get(m.getItemId());
    }

    @Test
    void sentTextArrivesUnreadAndReadingItSendsAReadReceipt() {
        // Written straight to the settings table so that reading on Bob's side sends a receipt.
        // Both profiles run in one program and so share this setting.
        DbManager.getInstance().getApplicationSettingsDao().updateApplicationSetting(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY, Optional.of("true"));
        Api.getMessageApi().sendMessageDbTask(Optional.of("Hello Bob"), Optional.of(List.of()), c.aliceToBob.getItemId(), Optional.empty());

        InboundMessage received = TwoContacts.awaitInbound(c.bobToAlice, "Hello Bob");
        // A freshly received message must start as UNREAD.
        assertEquals(InboundMessageGenerated.Status.UNREAD, received.getStatus());
        OutboundMessage sent = awaitOutbound(c.aliceToBob, "Hello Bob");
        // Waiting for DELIVERED first means the later change to DELIVERED_AND_READ can only come
        // from the receipt.
        TestApp.await("delivered", 20_000, () -> reload(sent).getStatus() == OutboundMessageGenerated.Status.DELIVERED);

        // Marks Bob's discussion as read; the two waits below then check the message on Bob's side
        // and the receipt on Alice's.
        DiscussionApi.markDiscussionMessagesAsReadUpTo(c.bobToAlice.getItemId(), Optional.empty());

        TestApp.await("read on Bob's side", 20_000, () -> reload(received).getStatus() == InboundMessageGenerated.Status.READ);
        TestApp.await("read receipt on Alice's side", 20_000, () -> reload(sent).getStatus() == OutboundMessageGenerated.Status.DELIVERED_AND_READ);
    }

    @Test
    void replyReactionEditAndDeletionReachTheOtherSide() {
        Api.getMessageApi().sendMessageDbTask(Optional.of("Lunch at noon?"), Optional.of(List.of()), c.aliceToBob.getItemId(), Optional.empty());
        InboundMessage question = TwoContacts.awaitInbound(c.bobToAlice, "Lunch at noon?");
        OutboundMessage asked = awaitOutbound(c.aliceToBob, "Lunch at noon?");

        // reply
        Api.getMessageApi().sendMessageDbTask(Optional.of("Yes"), Optional.of(List.of()), c.bobToAlice.getItemId(),
                Optional.of(DbManager.getInstance().getMessageRefDao().getOrCreate(question)));
        // The reply goes from Bob to Alice, quoting the message Bob received; Alice's copy is
        // found by its body.
        InboundMessage answer = TwoContacts.awaitInbound(c.aliceToBob, "Yes");
        // The reply must carry a reference; orElseThrow fails the test if it does not.
        MessageRef quoted = DbManager.getInstance().getMessageRefDao().get(answer.getReplyToId().orElseThrow());
        // The reference on Alice's side must carry the sender sequence number of her own original,
        // which ties the quote to that message.
        assertEquals(asked.getSenderSequenceNumber(), quoted.toJson().getSenderSequenceNumber());

        // react
        assertTrue(Api.getMessageApi().reactToMessageDbTask(question, Optional.of("👍")));
        // Bob reacted to his inbound copy, and the reaction must appear on Alice's outbound copy.
        TestApp.await("reaction on Alice's message", 20_000, () -> DbManager.getInstance().getOutboundMessageReactionDao()
                .getReactionForMessageId(asked.getItemId()).stream().anyMatch(r -> r.getEmoji().orElse("").equals("👍")));

        // edit
        assertTrue(Api.getMessageApi().updateMessageBodyDbTask(asked.getItemId(), "Lunch at one?"));
        // Requires both the new text and an edition status other than NONE, so an edit that
        // arrived is told apart from text that merely matches.
        TestApp.await("edit on Bob's side", 20_000, () -> reload(question).getBody().orElse("").equals("Lunch at one?")
                && reload(question).getEditionStatus() != AbstractUserMessageGenerated.EditionStatus.NONE);

        // delete everywhere
        assertTrue(MessageDeletionHelper.deleteMessagesDbTask(List.of(reload(asked)), true));
        // Alice's row must be gone. On Bob's side, either removal or a REMOTE_DELETED wipe status
        // counts.
        TestApp.await("deleted on both sides", 20_000, () -> reload(asked) == null
                && (reload(question) == null || reload(question).getWipeStatus() == AbstractUserMessageGenerated.WipeStatus.REMOTE_DELETED));
    }

    @Test
    void aReactionShownOnTheVisibleMessageStaysWhenAnOlderOneScrollsIntoView() {
        Api.getMessageApi().sendMessageDbTask(Optional.of("Older"), Optional.of(List.of()), c.aliceToBob.getItemId(), Optional.empty());
        InboundMessage older = TwoContacts.awaitInbound(c.bobToAlice, "Older");
        Api.getMessageApi().sendMessageDbTask(Optional.of("Newer"), Optional.of(List.of()), c.aliceToBob.getItemId(), Optional.empty());
        InboundMessage newer = TwoContacts.awaitInbound(c.bobToAlice, "Newer");
        // Reacts to the older message before the list below exists, so that reaction lies outside
        // the first range.
        assertTrue(Api.getMessageApi().reactToMessageDbTask(older, Optional.of("👍")));

        // the discussion screen's reaction list, over the range of the messages shown
        MutableLiveData<Optional<MessageItemLiveData.SortIndexInfo>> shown = new MutableLiveData<>(
                Optional.of(new MessageItemLiveData.SortIndexInfo(c.bobToAlice.getItemId(), newer.getSortIndex(), newer.getSortIndex())));
        // Fetches reactions for the discussion within the sort-index range published by shown. The
        // range starts as just the newer message, with minimum and maximum both set to its index.
        PaginatedLiveData<InboundMessageReaction> reactions = new PaginatedLiveData<>(InboundMessageReaction.class, shown) {
            @Override
            protected List<InboundMessageReaction> fetch(Id<Discussion> id, double minSortIndex, boolean excludeMin, double maxSortIndex, boolean excludeMax) throws SQLException {
                return DbManager.getInstance().getInboundMessageReactionDao().getAllReactionsForDiscussion(id, minSortIndex, excludeMin, maxSortIndex, excludeMax);
            }
        };
        // An empty listener gives the list an observer, as the discussion screen's list would
        // have.
        reactions.addListener((n, o) -> { });
        assertTrue(Api.getMessageApi().reactToMessageDbTask(newer, Optional.of("❤️")));
        // Only the heart on the newer message falls in range, so the count is one; the thumbs-up
        // on the older message is not yet counted.
        TestApp.await("reaction on the message shown", 20_000, () -> reactions.getValue().size() == 1);

        // Widens the range down to the older message, as when it scrolls into view.
        shown.postValue(Optional.of(new MessageItemLiveData.SortIndexInfo(c.bobToAlice.getItemId(), older.getSortIndex(), newer.getSortIndex())));
        // A count of two means the older reaction was added and the one already shown was kept.
        TestApp.await("both reactions once the older message is shown", 20_000, () -> reactions.getValue().size() == 2);
    }

    @Test
    void deletingLocallyKeepsTheOtherSidesCopy() {
        Api.getMessageApi().sendMessageDbTask(Optional.of("Only here"), Optional.of(List.of()), c.aliceToBob.getItemId(), Optional.empty());
        InboundMessage received = TwoContacts.awaitInbound(c.bobToAlice, "Only here");
        OutboundMessage sent = awaitOutbound(c.aliceToBob, "Only here");

        // The false argument limits the deletion to Bob's side.
        assertTrue(MessageDeletionHelper.deleteMessagesDbTask(List.of(received), false));

        TestApp.await("gone on Bob's side", 20_000, () -> reload(received) == null);
        // Alice's copy must survive and keep its body.
        assertNotNull(reload(sent));
        assertEquals("Only here", reload(sent).getBody().orElse(""));
    }

    @Test
    void pollCreatedByAliceGetsBobsVote() throws Exception {
        // Builds the poll as the poll modal does: a question and two answers.
        PollDraftModel draft = new PollDraftModel();
        draft.setQuestion("Where?");
        for (String answer : List.of("Park", "Beach")) {
            PollAnswerDraftModel a = new PollAnswerDraftModel();
            a.setText(answer);
            draft.getAnswers().add(a);
        }
        draft.createPollAsync(c.aliceToBob.getItemId());

        InboundMessage[] poll = new InboundMessage[1];
        // Polls Bob's side for the first inbound message that carries a poll id.
        TestApp.await("poll on Bob's side", 20_000, () -> {
            poll[0] = DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(c.bobToAlice).stream()
                    .filter(m -> m.getPollMessageId().isPresent()).findFirst().orElse(null);
            return poll[0] != null;
        });
        PollMessage bobsPoll = DbManager.getInstance().getPollMessageDao().get(poll[0].getPollMessageId().get());
        assertEquals("Where?", bobsPoll.getQuestion());
        // Bob's own choice rows are read, so the vote uses an option stored on his side.
        List<PollMessageChoice> choices = DbManager.getInstance().getPollMessageOptionDao().getByPollMessageId(bobsPoll.getItemId());
        PollMessageChoice beach = choices.stream().filter(ch -> ch.getLabel().equals("Beach")).findFirst().orElseThrow();

        Api.getMessageApi().voteToPollMessageDbTask(poll[0], bobsPoll, beach);

        // Read once, without waiting; orElseThrow fails the test if Alice's outbound poll is not
        // found.
        OutboundMessage alicesPoll = DbManager.getInstance().getOutboundMessageDao().getAllMessagesForDiscussion(c.aliceToBob).stream()
                .filter(m -> m.getPollMessageId().isPresent()).findFirst().orElseThrow();
        // A vote counts only if it is marked as voted and its choice label is Beach.
        TestApp.await("Bob's vote on Alice's side", 20_000, () -> DbManager.getInstance().getPollMessageVoteDao()
                .getVotesForPoll(alicesPoll.getPollMessageId().get()).stream()
                .anyMatch(v -> v.isVoted() && v.getPollMessageChoice().map(PollMessageChoice::getLabel).orElse("").equals("Beach")));
    }

    @Test
    void readOnceDefaultBoxesTheMessageUntilItIsOpened() {
        // The discussion must already have a customization row, which the modal model updates.
        DiscussionCustomization customization = DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(c.aliceToBob.getItemId());
        assertNotNull(customization);
        EphemeralMessageModalModel ephemeral = new EphemeralMessageModalModel();
        ephemeral.setReadOnce(true);
        // Applies read-once as the default for Alice's discussion with Bob.
        ephemeral.applyChanges(c.aliceToBob, customization);
        TestApp.await("read-once default stored", 20_000, () -> DbManager.getInstance().getDiscussionCustomizationDao()
                .getDiscussionCustomization(c.aliceToBob.getItemId()).isPrefDefaultSettingReadOnce());
        // The message is sent only after Alice's draft refers to ephemeral info, so it goes out
        // under the new default.
        TestApp.await("draft carries the expiration", 20_000, () -> DbManager.getInstance().getOutboundMessageDao().getDiscussionDraftMessage(c.aliceToBob.getItemId())
                .flatMap(d -> d.getOutboundMessageEphemeralInfoId()).isPresent());

        Api.getMessageApi().sendMessageDbTask(Optional.of("Burn after reading"), Optional.of(List.of()), c.aliceToBob.getItemId(), Optional.empty());
        InboundMessage received = TwoContacts.awaitInbound(c.bobToAlice, "Burn after reading");
        // A read-once message must arrive boxed.
        assertTrue(received.isBoxed());

        // Runs the unbox task directly on this thread for Bob's message, instead of going through
        // the screen.
        new InboundEphemeralUnboxTask(received.getItemId(), 0L, false).run();

        // Either outcome counts as opened: the row is unboxed or already removed.
        TestApp.await("opened on Bob's side", 20_000, () -> reload(received) == null || !reload(received).isBoxed());

        // back to plain messages for the other tests
        ephemeral.setReadOnce(false);
        // The customization is re-read because the earlier object predates the change just stored.
        ephemeral.applyChanges(c.aliceToBob, DbManager.getInstance().getDiscussionCustomizationDao().getDiscussionCustomization(c.aliceToBob.getItemId()));
        TestApp.await("read-once default cleared", 20_000, () -> !DbManager.getInstance().getDiscussionCustomizationDao()
                .getDiscussionCustomization(c.aliceToBob.getItemId()).isPrefDefaultSettingReadOnce());
    }

    @Test
    void mentionMarksTheMessageForTheMentionedContact() {
        // Positions 3 and 7 in this body fall at the '@' and just past "Bob".
        String body = "Hi @Bob, lunch?";
        Api.getMessageApi().sendMessageDbTask(Optional.of(body), Optional.of(List.of(new JsonUserMention(c.bob.getBytesOwnedIdentity(), 3, 7))),
                c.aliceToBob.getItemId(), Optional.empty());

        InboundMessage received = TwoContacts.awaitInbound(c.bobToAlice, body);
        // Polled rather than read once, until the mention flag is set on Bob's copy.
        TestApp.await("mention flag", 20_000, () -> reload(received).isMentioned());
        // The stored mentions text must be longer than two characters, so an empty value fails.
        assertTrue(reload(received).getMentions().orElse("").length() > 2);
    }
}
