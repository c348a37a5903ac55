/*
 * Maps one row of system_message_table and turns its stored category and expiration columns into
 * display text. getStringContent switches on the category and fills localized strings from
 * ViewControllerHelper. Only the group join and leave and the remote-deletion categories use the
 * actor's name. Discussion-settings updates combine a header, chosen like
 * getDiscussionSettingsUpdateHeader does, with a second line built from getExpiration.
 */
package io.olvid.windows.messenger.database.tables.message;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.datatypes.json.JsonExpiration;
import io.olvid.windows.messenger.database.tables.Discussion;
import io.olvid.windows.messenger.database.tables.IdentityRef;
import io.olvid.windows.messenger.database.tables.gen.message.SystemMessageGenerated;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.IdentityInfo;
import io.olvid.windows.messenger.misc.DateUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@DatabaseTable(tableName = "system_message_table")
public class SystemMessage
		extends SystemMessageGenerated<SystemMessage>
		implements SystemMessageGenerated.Interface {

	public SystemMessage() {
	}

	@Override
	protected Class<SystemMessage> getClazz() {
		return SystemMessage.class;
	}


	public SystemMessage(
			long itemId,
			Discussion discussion,
			long createdSequenceNumber,
			double sortIndex,
			long timestamp,
			Category category,
			IdentityRef identity,
			Boolean readOnce,
			Long visibilityDuration,
			Long existenceDuration
	) {
		super(itemId, discussion, createdSequenceNumber, sortIndex, timestamp, category, identity, readOnce, visibilityDuration, existenceDuration);
	}


	/**
	 * Returns empty only when read-once, visibility duration and existence duration are all unset.
	 * Otherwise each unset field becomes null in the JSON object. For example, read-once true with
	 * no durations yields readOnce true and both durations null.
	 */
	public static Optional<JsonExpiration> getExpiration(Interface systemMessage) {
		if (systemMessage.getReadOnce().isEmpty() && systemMessage.getVisibilityDuration().isEmpty() && systemMessage.getExistenceDuration().isEmpty()) {
			return Optional.empty();
		}
		JsonExpiration jsonExpiration = new JsonExpiration();
		jsonExpiration.setReadOnce(systemMessage.getReadOnce().orElse(null));
		jsonExpiration.setVisibilityDuration(systemMessage.getVisibilityDuration().orElse(null));
		jsonExpiration.setExistenceDuration(systemMessage.getExistenceDuration().orElse(null));
		return Optional.of(jsonExpiration);
	}


	public String getStringContent() {
		// Passing no identity makes the name empty. Name-based categories then fall back to their
		// unknown-contact wording, and settings updates use the generic header.
		return SystemMessage.getStringContent(this, Optional.empty(), 0L);
	}



	public static String getDiscussionSettingsUpdateHeader(Optional<IdentityInfo> identityOpt) {
		Optional<String> name = identityOpt.flatMap(identity -> identity.getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));
		// The branch needs both an identity and a display name. An identity without a name, even
		// the user's own, falls back to the generic "updated" text.
		if (identityOpt.isPresent() && name.isPresent()) {
			if (identityOpt.get().isMe()) {
				return ViewControllerHelper.getString("message_content_discussion_setting_updated_by_you");
			} else {
				// MessageFormat substitutes the first-last display name into the contact
				// placeholder of the localized pattern.
				MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("message_content_discussion_setting_updated_by_contact"));
				return messageFormat.format(new String[]{name.get()});
			}
		} else {
			return ViewControllerHelper.getString("message_content_discussion_setting_updated");
		}
	}


	public static String getStringContent(Interface systemMessage, Optional<IdentityInfo> identityOpt, long timestamp) {
		// The name is empty when no identity is given or when the identity has neither a custom
		// nor a regular display name.
		Optional<String> name = identityOpt.flatMap(identity -> identity.getCustomDisplayNameOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST));
		return switch (systemMessage.getCategory()) {
			case GROUP_MEMBER_JOINED -> name.isPresent() ? ViewControllerHelper.getString("message_content_contact_joined_the_group", name.get()) : ViewControllerHelper.getString("message_content_unknown_contact_joined_the_group");
			case GROUP_MEMBER_LEFT -> name.isPresent() ? ViewControllerHelper.getString("message_content_contact_left_the_group", name.get()) : ViewControllerHelper.getString("message_content_unknown_contact_left_the_group");
			case LEFT_GROUP -> ViewControllerHelper.getString("message_content_left_group");
			case JOINED_GROUP -> ViewControllerHelper.getString("message_content_joined_group");
			case RE_JOINED_GROUP -> ViewControllerHelper.getString("message_content_rejoined_group");
			case CONTACT_DELETED -> ViewControllerHelper.getString("message_content_contact_deleted");
			case DISCUSSION_SETTINGS_UPDATE -> {
				Optional<JsonExpiration> jsonExpirationOpt = getExpiration(systemMessage);

				StringBuilder builder = new StringBuilder();
				// Picks the header with the same rules as getDiscussionSettingsUpdateHeader, so
				// the wording of the two stays consistent only if both are changed together.
				if (identityOpt.isPresent() && name.isPresent()) {
					if (identityOpt.get().isMe()) {
						builder.append(ViewControllerHelper.getString("message_content_discussion_setting_updated_by_you"));
					} else {
						MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("message_content_discussion_setting_updated_by_contact"));
						builder.append(messageFormat.format(new String[]{name.get()}));
					}
				} else {
					builder.append(ViewControllerHelper.getString("message_content_discussion_setting_updated"));
				}

                if (jsonExpirationOpt.isPresent()) {
                    JsonExpiration jsonExpiration = jsonExpirationOpt.get();
                    List<String> settings = new ArrayList<>();
                    // Read-once is checked against null first, because unboxing a null Boolean
                    // would throw. An explicit false adds nothing.
                    if (jsonExpiration.getReadOnce() != null && jsonExpiration.getReadOnce()) {
                        settings.add("🔥");
                    }
                    if (jsonExpiration.getVisibilityDuration() != null) {
                        settings.add(String.format("%s %s", "👀", DateUtils.formatDurationPlainText(jsonExpiration.getVisibilityDuration())));
                    }
                    if (jsonExpiration.getExistenceDuration() != null) {
                        settings.add(String.format("%s %s", "⏱️", DateUtils.formatDurationPlainText(jsonExpiration.getExistenceDuration())));
                    }
                    // If read-once is false and both durations are null, no second line is added
                    // and only the header remains. With read-once true and a visibility duration,
                    // the line is the fire mark and the eyes mark with its formatted duration,
                    // separated by two spaces.
                    if (!settings.isEmpty()) {
                        builder.append(System.lineSeparator()).append(String.join("  ", settings));
                    }
                } else {
                    // A missing expiration means no ephemeral settings at all, so a localized "non
                    // ephemeral" line is shown instead.
                    builder.append(System.lineSeparator()).append(ViewControllerHelper.getString("non_ephemeral_messages"));
				}
                yield builder.toString();
			}
			case DISCUSSION_REMOTELY_DELETED -> name.isPresent() ? ViewControllerHelper.getString("message_content_discussion_remotely_deleted_by", name.get()) : ViewControllerHelper.getString("message_content_discussion_remotely_deleted");
			case NEW_PUBLISHED_DETAILS -> ViewControllerHelper.getString("message_content_new_published_details");
			case CONTACT_REVOKED -> ViewControllerHelper.getString("message_content_contact_was_blocked_revoked");
			case CONTACT_FORCEFULLY_UNBLOCKED -> ViewControllerHelper.getString("message_content_contact_was_blocked");
			case CONTACT_RE_ADDED -> ViewControllerHelper.getString("message_content_contact_re_added");
			case GAINED_GROUP_ADMIN -> ViewControllerHelper.getString("message_content_you_became_admin");
			case LOST_GROUP_ADMIN -> ViewControllerHelper.getString("message_content_you_are_no_longer_admin");
			case GROUP_MEMBERS_JOINED -> ViewControllerHelper.getString("message_content_members_joined_the_group");
			case GROUP_MEMBERS_LEFT -> ViewControllerHelper.getString("message_content_members_left_the_group");
		};
	}
}
