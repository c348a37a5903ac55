/*
 * Holds a pending edit of a user message that is either outbound or owned, carried as an Either
 * with the outbound id on the left and the owned id on the right. It also holds an optional
 * replacement body and optional replacement mentions. The factories choose the side and the
 * setters fill in the changes; changes never set read back as empty Optionals.
 */
package io.olvid.windows.messenger.database.tables.message;

import io.olvid.windows.messenger.database.datatypes.json.JsonUserMention;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.gen.message.AbstractUserMessageGenerated;
import io.olvid.windows.messenger.misc.Either;

import java.util.List;
import java.util.Optional;

public class MessageEditionState {
    public final Either<Id<OutboundMessage>, Id<OwnedMessage>> id;
    private String modifiedBody;
    private List<JsonUserMention> modifiedMentions;

    private MessageEditionState(Either<Id<OutboundMessage>, Id<OwnedMessage>> id) {
        this.id = id;
    }

    public static MessageEditionState ofOutbound(Id<OutboundMessage> fkOutboundMessageId) {
        return new MessageEditionState(Either.left(fkOutboundMessageId));
    }

    public static MessageEditionState ofOwned(Id<OwnedMessage> fkOwnedMessageId) {
        return new MessageEditionState(Either.right(fkOwnedMessageId));
    }

    @SuppressWarnings("smell:S1452")
    public Id<? extends AbstractUserMessageGenerated<?>> getItemId() {
        // Returns whichever side is present, widened to one wildcard id type so callers need not
        // check which kind of message is being edited.
        if (id.isLeft()) {
            return id.getLeft();
        } else {
            return id.getRight();
        }
    }

    public Optional<String> getModifiedBody() {
        return Optional.ofNullable(modifiedBody);
    }

    /**
     * Passing null clears a body set earlier, and getModifiedBody then reports it as empty.
     */
    public void setModifyBody(String modifyBody) {
        this.modifiedBody = modifyBody;
    }

    public Optional<List<JsonUserMention>> getModifiedMentions() {
        return Optional.ofNullable(modifiedMentions);
    }

    public void setModifyMentions(List<JsonUserMention> modifyMentions) {
        this.modifiedMentions = modifyMentions;
    }

    @Override
    public String toString() {
        return "MessageEditionState{" +
                "id=" + id +
                ", modifiedBody='" + modifiedBody + '\'' +
                ", modifiedMentions=" + modifiedMentions +
                '}';
    }
}
