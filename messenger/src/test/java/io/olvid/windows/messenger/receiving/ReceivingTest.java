/*
 * Tests receiving between two profiles, Alice and Bob, of one headless program, made contacts in
 * setup. Alice sends through the message API and post helpers, and each test polls the database on
 * Bob's side, or on Alice's for answers. send and received wait until a row with the exact body
 * exists, so each test uses a body no other test uses. status rereads the outbound row by id, so
 * changes written after send are seen.
 */
package io.olvid.windows.messenger.receiving;

import io.olvid.windows.messenger.TestApp;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.message.InboundMessage;
import io.olvid.windows.messenger.database.tables.message.OutboundMessage;
import io.olvid.windows.messenger.database.tables.gen.message.OutboundMessageGenerated.Status;
import io.olvid.windows.messenger.engine.api.Api;
import io.olvid.windows.messenger.engine.atom.tasks.AtomTasks;
import io.olvid.windows.messenger.engine.helpers.standalone_interfaces.AppSettingsHelper;
import io.olvid.windows.messenger.database.tables.ApplicationSetting;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessage;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;
import io.olvid.windows.messenger.engine.helpers.message.MessageBuilder;
import io.olvid.windows.messenger.engine.helpers.message.MessageDeletionHelper;
import io.olvid.windows.messenger.engine.helpers.message.MessagePostHelper;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.owned_identity.OwnedIdentityApi;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.*;

/** Receiving messages and their control payloads (reaction, edit, deletion, discussion deletion, poll vote), auto-download, outbound status and return receipts, between two profiles of one program. */
class ReceivingTest {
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
     * Sends from Alice to Bob and waits up to 20 000 ms for her outbound row, which it then
     * returns.
     */
    static OutboundMessage send(String body) {
        Api.getMessageApi().sendMessageDbTask(Optional.of(body), aliceToBob.getItemId(), Optional.empty(), Optional.empty());
        TestApp.await("outbound " + body, 20_000, () -> outbound(body) != null);
        return outbound(body);
    }

    /**
     * First outbound message in Alice's discussion with this exact body, or null.
     */
    static OutboundMessage outbound(String body) {
        return DbManager.getInstance().getOutboundMessageDao().getAllMessagesForDiscussion(aliceToBob).stream()
                .filter(m -> m.getBody().filter(body::equals).isPresent()).findFirst().orElse(null);
    }

    /**
     * First inbound message in Bob's discussion with this exact body, or null; null also once the
     * message is removed.
     */
    static InboundMessage inbound(String body) {
        return DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(bobToAlice).stream()
                .filter(m -> m.getBody().filter(body::equals).isPresent()).findFirst().orElse(null);
    }

    /**
     * Waits up to 20 000 ms for Bob to receive the body, then returns his row.
     */
    static InboundMessage received(String body) {
        TestApp.await("inbound " + body, 20_000, () -> inbound(body) != null);
        return inbound(body);
    }

    static Status status(OutboundMessage message) {
        return DbManager.getInstance().getOutboundMessageDao().get(message.getItemId()).getStatus();
    }

    @Test
    void messageArrivesAndReturnReceiptsMarkItDeliveredThenRead() {
        OutboundMessage sent = send("Hello Bob");
        received("Hello Bob");
        // Delivery moves the status to DELIVERED once the return receipt comes back.
        TestApp.await("delivered", 20_000, () -> status(sent) == Status.DELIVERED);
        // The global read receipt setting is turned on before Bob marks the messages read, so that
        // his read receipt reaches Alice.
        DbManager.getInstance().getApplicationSettingsDao().updateApplicationSetting(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY, Optional.of("true"));
        // Marks Bob's messages read; the receipt this sends moves Alice's row to
        // DELIVERED_AND_READ.
        DiscussionApi.markDiscussionMessagesAsReadUpTo(bobToAlice.getItemId(), Optional.empty());
        TestApp.await("read", 20_000, () -> status(sent) == Status.DELIVERED_AND_READ);
    }

    @Test
    void readReceiptsTurnedOffForOneContactStayOffWhenGloballyOn() {
        DbManager.getInstance().getApplicationSettingsDao().updateApplicationSetting(ApplicationSetting.GlobalAppSettings.SEND_READ_RECEIPT_SETTING_KEY, Optional.of("true"));
        // Turns read receipts off for this one contact while they are on globally; the check below
        // must follow the contact's setting.
        AtomTasks.updateSendReadReceiptContactSetting(aliceToBob, false, false);
        try {
            assertFalse(AppSettingsHelper.needToSendReadReceiptsInDiscussionDbTask(aliceToBob.getItemId()));
        } finally {
            // Sets the contact setting to null in finally, so the false set here does not outlast
            // this test.
            AtomTasks.updateSendReadReceiptContactSetting(aliceToBob, null, false);
        }
    }

    @Test
    void reactionAndEditArriveOnTheOtherSide() {
        OutboundMessage sent = send("Lunch at noon?");
        InboundMessage in = received("Lunch at noon?");
        // Bob reacts to his inbound copy; the wait checks the reaction lands on Alice's outbound
        // message.
        assertTrue(Api.getMessageApi().reactToMessageDbTask(in, Optional.of("👍")));
        TestApp.await("reaction", 20_000, () -> DbManager.getInstance().getOutboundMessageReactionDao().getReactionForMessageId(sent.getItemId())
                .stream().anyMatch(r -> r.getEmoji().filter("👍"::equals).isPresent()));

        // Alice edits her sent message; Bob's inbound row, found by the same item id, must get the
        // new body.
        assertTrue(Api.getMessageApi().updateMessageBodyDbTask(sent.getItemId(), "Lunch at one?"));
        TestApp.await("edited body", 20_000, () -> DbManager.getInstance().getInboundMessageDao().get(in.getItemId()).getBody().filter("Lunch at one?"::equals).isPresent());
    }

    @Test
    void deletionEverywhereRemovesTheMessageOnTheOtherSide() {
        OutboundMessage sent = send("Oops, wrong chat");
        InboundMessage in = received("Oops, wrong chat");
        // Deletes Alice's message with true, which the test name describes as deletion everywhere.
        assertTrue(MessageDeletionHelper.deleteMessagesDbTask(List.of(sent), true));
        TestApp.await("remote deletion", 20_000, () -> {
            InboundMessage now = DbManager.getInstance().getInboundMessageDao().get(in.getItemId());
            // Passes whether Bob's row is deleted or kept with its body emptied.
            return now == null || now.getBody().isEmpty();
        });
    }

    @Test
    void pollVoteReachesThePollAuthor() throws Exception {
        PollMessage poll = new PollMessage("string", "Pizza or sushi?", false, null, null);
        // The poll and then its choices are stored before posting; the choices are also set on the
        // poll object passed to the post helper.
        DbManager.getInstance().getPollMessageDao().create(poll);
        List<PollMessageChoice> choices = List.of(new PollMessageChoice(poll, UUID.randomUUID(), "Pizza"), new PollMessageChoice(poll, UUID.randomUUID(), "Sushi"));
        DbManager.getInstance().getPollMessageOptionDao().create(choices);
        poll.choices = choices;
        MessagePostHelper.postPollMessageDbTask(aliceToBob, poll);

        // Waits for any inbound message in Bob's discussion that carries a poll.
        TestApp.await("poll received", 20_000, () -> DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(bobToAlice).stream().anyMatch(m -> m.getPollMessageId().isPresent()));
        InboundMessage in = DbManager.getInstance().getInboundMessageDao().getAllMessagesForDiscussion(bobToAlice).stream().filter(m -> m.getPollMessageId().isPresent()).findFirst().orElseThrow();
        // Bob has his own poll row, so his Sushi choice is looked up by label within it.
        PollMessage bobPoll = DbManager.getInstance().getPollMessageDao().get(in.getPollMessageId().get());
        PollMessageChoice sushi = DbManager.getInstance().getPollMessageOptionDao().getByPollMessageId(bobPoll.getItemId()).stream()
                .filter(c -> "Sushi".equals(c.getLabel())).findFirst().orElseThrow();
        Api.getMessageApi().voteToPollMessageDbTask(in, bobPoll, sushi);

        // Counts only a vote on Alice's own poll for the Sushi choice, at index 1 of her choices.
        TestApp.await("vote counted on the author's side", 20_000, () -> DbManager.getInstance().getPollMessageVoteDao().getVotesForPoll(poll.getItemId()).stream()
                .anyMatch(v -> v.isVoted() && v.getPollMessageChoice().map(c -> c.getItemId().equals(choices.get(1).getItemId())).orElse(false)));
    }

    @Test
    void discussionDeletedEverywhereIsEmptiedOnTheOtherSide() {
        send("Keep this secret");
        received("Keep this secret");
        // The false argument is passed through as is; the wait then checks that Bob's message is
        // gone.
        assertTrue(MessagePostHelper.postDeleteDiscussionEverywhereMessageDbTask(aliceToBob, false));
        TestApp.await("remote discussion deletion", 20_000, () -> inbound("Keep this secret") == null);
    }
}
