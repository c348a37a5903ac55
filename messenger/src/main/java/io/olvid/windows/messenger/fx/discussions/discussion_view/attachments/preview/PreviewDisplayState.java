/*
 * States an attachment preview can be in, each chosen by a subclass's getDisplayState.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.attachments.preview;

public enum PreviewDisplayState {

	LOADING,
	IMAGE_PREVIEW,
	LINK_PREVIEW,
	DOWNLOADABLE,
	FILE_PREVIEW;
}
