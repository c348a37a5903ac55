/*
 * Records one counted vote: the choice, the identity that cast it, and the timestamp used to order
 * each choice's voters newest first.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.pollMessage.PollMessageChoice;

record PollDetailsVoteInfo(
        Id<PollMessageChoice> choiceId,
        Id<IdentityRef> identityRefId,
        long timestamp
) {}
