/*
 * One person's reaction to a message, shown as a row in the details list. equals and hashCode use
 * only the identity's item id, so two entries for the same person are equal even when their emoji
 * or timestamp differ. areContentTheSame compares emoji, timestamp and identity content, which
 * lets a diff spot an updated row for the same person.
 */
package io.olvid.windows.messenger.fx.modal.reactions_details;

import io.olvid.windows.messenger.livedata.Diffable;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;

public record ReactionDetailsInfo(IdentityInfo identityInfo, String reaction,
								  long timestamp) implements Diffable {

	public static ReactionDetailsInfo of(IdentityInfo identityInfo, String reaction, long timestamp) {
		return new ReactionDetailsInfo(identityInfo, reaction, timestamp);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof ReactionDetailsInfo) {
			ReactionDetailsInfo casted = (ReactionDetailsInfo) obj;
			// consolidate relies on this through indexOf to find a sender's earlier entry within
			// one emoji list.
			return this.identityInfo.getItemId().equals(casted.identityInfo.getItemId());
		}
		return false;
	}

	@Override
	public int hashCode() {
		return this.identityInfo.getItemId().hashCode();
	}

	@Override
	public boolean areContentTheSame(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof ReactionDetailsInfo) {
			ReactionDetailsInfo casted = (ReactionDetailsInfo) obj;
			return this.reaction.equals(casted.reaction)
					&& this.timestamp == casted.timestamp()
					&& this.identityInfo.areContentTheSame(casted.identityInfo);
		}
		return false;
	}

	@Override
	public Object getItemId() {
		return this.identityInfo.getItemId();
	}
}
