/*
 * Pairs a participant's identity ref id, the key votes use, with the identity info used to display
 * them.
 */
package io.olvid.windows.messenger.fx.modal.poll;

import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;

record PollParticipantInfo(
        Id<IdentityRef> identityRefId,
        IdentityInfo identityInfo
) {}
