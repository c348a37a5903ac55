/*
 * Empty marker interface that types the flow states of the new-discussion modal's
 * ModalFlowController.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_modal_new;

public interface DiscussionFlowId { }
