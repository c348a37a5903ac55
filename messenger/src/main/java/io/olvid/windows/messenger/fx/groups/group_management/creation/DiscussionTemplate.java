/*
 * Enumerates four discussion presets: public, private, personalized, or none.
 */
package io.olvid.windows.messenger.fx.groups.group_management.creation;

public enum DiscussionTemplate {
	PUBLIC,
	PRIVATE,
	PERSONALIZE,
	NONE,
}
