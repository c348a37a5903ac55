/*
 * Shows one embedded panel for each invitation of the currently selected discussion, stacked in
 * this VBox. The constructor turns the selected-discussion live data into a database-backed live
 * list of that discussion's sorted invitations, and updates the shared title property along the
 * way. Each time the list changes, the listener clears the box and rebuilds it.
 * createInvitationNode picks a fragment and controller from the invitation state, and every branch
 * passes the same title property, so fragment texts follow the discussion title. Changes to
 * children and to the title go through ViewControllerHelper.smartUIUpdate.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.invitation_embedded;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.fx.discussions.discussions_tab.DiscussionSelectionModel;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.LiveDataListener;

import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

public class EmbeddedInvitationList extends VBox {

    /**
     * Follows whichever discussion is selected: switching discussion swaps the underlying database
     * query.
     */
    private LiveData<List<Invitation>> invitationsLiveData;
    /**
     * The method reference is stored once, so the same listener instance is the one registered on
     * the live data.
     */
    private final LiveDataListener<List<Invitation>> invitationChangeListener = this::onInvitationChanged;
    /**
     * Shared by every fragment controller built below; it holds null when the selected discussion
     * has no title.
     */
    private final StringProperty discussionTitle = new SimpleStringProperty();

    public EmbeddedInvitationList() {

        // When no discussion is selected the mapping function returns null instead of a database
        // list, and the title keeps its previous value.
        invitationsLiveData = LiveDataFactory.switchMap(DiscussionSelectionModel.getInstance().getSelectedDiscussionInfoLiveData(), discussion -> {
            if (discussion.isPresent()) {

                // Goes through smartUIUpdate because fragment texts are bound to this property.
                ViewControllerHelper.smartUIUpdate(() -> discussionTitle.set(discussion.get().title().orElse(null)));

                return LiveDataFactory.buildDbLiveDataList(
                        Invitation.class,
                        () -> DbManager.getInstance().getInvitationDao().getSortedInvitationForDiscussion(discussion.get().id())
                );
            }else {
                return null;
            }
        });

        invitationsLiveData.addListener(invitationChangeListener);
    }


    /**
     * Always rebuilds from scratch: both branches clear the box first, so a null or empty list
     * leaves it empty. The old list is ignored.
     */
    private void onInvitationChanged(List<Invitation> newInvitation, List<Invitation> oldInvitation) {
        ViewControllerHelper.smartUIUpdate(() -> {
            if (newInvitation == null || newInvitation.size() == 0) {
                clearChildren();
            }else {
                clearChildren();
                // attachNode inserts at index 0, so when the queued updates run in call order, a
                // list A, B, C is displayed as C, B, A.
                for (Invitation invitation : newInvitation) {
                    Node node = createInvitationNode(invitation);
                    // States with no fragment mapped in createInvitationNode yield null and are
                    // skipped.
                    if (node != null) {
                        attachNode(node);
                    }
                }
            }
        });
    }


    /**
     * Several states share a fragment: both "wait it to accept" states use the sent fragment, and
     * "in progress" and frozen group invitations use the accepted fragment.
     */
    private Node createInvitationNode(Invitation invitation) {
        switch (invitation.getState()) {

            case INVITATION_WAIT_IT_TO_ACCEPT:{
                return ViewControllerHelper.loadNodeWithExplicitController(new InvitationSentFragmentController(invitation, this.discussionTitle), "fx/discussions/discussion_view/invitation_embedded/invitation_sent_state_fragment.fxml");
            }
            case INVITATION_STATUS_IN_PROGRESS, GROUP_V2_INVITATION_FROZEN: {
                return ViewControllerHelper.loadNodeWithExplicitController(new InvitationAcceptedFragmentController(invitation, this.discussionTitle), "fx/discussions/discussion_view/invitation_embedded/invitation_accepted_fragment.fxml");
            }
            case INVITATION_WAIT_YOU_TO_ACCEPT, GROUP_V1_INVITATION_WAIT_YOU_TO_ACCEPT, GROUP_V2_INVITATION_WAIT_YOU_TO_ACCEPT: {
                return ViewControllerHelper.loadNodeWithExplicitController(new InvitationReceivedFragmentController(invitation, this.discussionTitle), "fx/discussions/discussion_view/invitation_embedded/invitation_initial_fragment.fxml");
            }
            case INVITATION_WAIT_IT_FOR_SAS_EXCHANGE: {
                return ViewControllerHelper.loadNodeWithExplicitController(new InvitationSasConfirmedFragmentController(invitation, this.discussionTitle), "fx/discussions/discussion_view/invitation_embedded/invitation_sas_confirmed_fragment.fxml");
            }
            case INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE: {
                return ViewControllerHelper.loadNodeWithExplicitController(new InvitationSasExchangeFragmentController(invitation, this.discussionTitle), "fx/discussions/discussion_view/invitation_embedded/invitation_sas_exchange_fragment.fxml");
            }
            case INTRODUCTION_WAIT_YOU_TO_ACCEPT:{
                // The only branch that builds its node in code through getLayout instead of
                // loading an FXML file.
                return new MediatorInvitationController(invitation, this.discussionTitle).getLayout();
            }
            case ONE_TO_ONE_INVITATION_WAIT_IT_TO_ACCEPT:{
                return ViewControllerHelper.loadNodeWithExplicitController(new InvitationOneToOneSentFragmentController(invitation, this.discussionTitle), "fx/discussions/discussion_view/invitation_embedded/invitation_one_to_one_sent_fragment.fxml");
            }
            case ONE_TO_ONE_INVITATION_WAIT_YOU_TO_ACCEPT:{
                return ViewControllerHelper.loadNodeWithExplicitController(new InvitationOneToOneReceivedFragmentController(invitation, this.discussionTitle), "fx/discussions/discussion_view/invitation_embedded/invitation_one_to_one_received_fragment.fxml");
            }
            case INTRODUCTION_WAIT_IT_TO_ACCEPT: {
                return ViewControllerHelper.loadNodeWithExplicitController(new InvitationSentFragmentController(invitation, this.discussionTitle), "fx/discussions/discussion_view/invitation_embedded/invitation_sent_state_fragment.fxml");
            }
            // Any other state gets no panel.
            default:{
                return null;
            }
        }
    }


    public void clearChildren() {
        // Removing the full child list empties the box in one call.
        ViewControllerHelper.smartUIUpdate(() -> this.getChildren().removeAll(this.getChildren()));
    }

    public void attachNode(Node node) {
        ViewControllerHelper.smartUIUpdate(()->{
            // Index 0 puts each new node above the ones already attached.
            this.getChildren().add(0, node);
        });
    }
}
