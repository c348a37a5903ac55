/*
 * A JavaFX list cell that shows an Invitation in one of two prebuilt layouts. The pending layout
 * has a name label and two buttons; the SAS layout shows a code and has an input field. The
 * constructor loads both FXML files with this cell as controller, so the @FXML fields of both
 * layouts live on one object. updateItem stores the item and picks a layout by state, and the
 * buttons call InvitationApi with the owned identity's bytes. For introduction states the cell
 * watches the mediator's entry in DbCache, and the listener rewrites the name label.
 */
package io.olvid.windows.messenger.fx.invitations;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.ContactRef;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.Invitation;
import io.olvid.windows.messenger.database.tables.OwnedIdentity;
import io.olvid.windows.messenger.database.tables.gen.InvitationGenerated;
import io.olvid.windows.messenger.engine.helpers.discussion.DiscussionApi;
import io.olvid.windows.messenger.engine.helpers.invitations.InvitationApi;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.LiveDataListener;
import io.olvid.windows.messenger.livedata.cache.DbCache;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;
import io.olvid.windows.messenger.logger.AppLogger;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.TextField;

public class InvitationListCell extends ListCell<Invitation> {
	/**
	 * The current item, read by the mediator listener and the SAS submit handler when they run,
	 * not when they are created.
	 */
	Invitation invitation = null;
	// the mediator whose name the label currently follows, released when the cell shows another item
	Id<ContactRef> listenedMediatorRefId = null;

	public InvitationListCell() {
		// Each FXML gets its own loader, but both inject into this cell. One cell therefore holds
		// both layouts and swaps them with setGraphic.
		FXMLLoader obv_mFxmlLoader_pending = ViewControllerHelper.buildFXMLLoader("fx/invitation/invitation_view_pending_cell.fxml");
		ViewControllerHelper.loadWithExplicitLoader(obv_mFxmlLoader_pending, this, "fx/invitation/invitation_view_pending_cell.fxml");
		FXMLLoader obv_mFxmlLoader_sas = ViewControllerHelper.buildFXMLLoader("fx/invitation/invitation_view_sas_cell.fxml");
		ViewControllerHelper.loadWithExplicitLoader(obv_mFxmlLoader_sas, this, "fx/invitation/invitation_view_sas_cell.fxml");
	}


	@Override
	protected void updateItem(Invitation invitation, boolean empty) {
		super.updateItem(invitation, empty);
		// Stored before the update so callbacks registered during it see this item.
		this.invitation = invitation;
		updateItemTask(invitation, empty);
	}

	private void updateItemTask(Invitation invitation, boolean empty) {
		// Cells are reused, so every update first resets the background and drops the previous
		// item's mediator listener. Without that, the old listener could overwrite the label of
		// the new item.
		setStyle("-fx-background-color: white");
		if (listenedMediatorRefId != null) {
			DbCache.getInstance().contactRefInfoMapLiveData.removeListener(listenedMediatorRefId, identityInfoChangeListener);
			listenedMediatorRefId = null;
		}

		// An empty cell shows nothing and registers no listener.
		if (empty) {
			setGraphic(null);
			return;
		}
		final String name = DiscussionApi.computeTitle(invitation.getDiscussion());
		final OwnedIdentity ownedIdentity = DbManager.getInstance().getOwnedIdentityDao().get(invitation.getOwnedIdentityId());

		if (invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_IT_TO_ACCEPT
				|| invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_YOU_TO_ACCEPT
				|| invitation.getState() == InvitationGenerated.State.INVITATION_STATUS_IN_PROGRESS) {
			//display cell base on invitation pending
			invitation_view_pending_cell_contact_name.setText(name);

			// Only the WAIT_YOU state offers answers. The handlers are replaced on every update,
			// so a reused cell answers for the invitation it currently shows.
			if (invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_YOU_TO_ACCEPT) {
				invitation_view_pending_cell_ok_button.setVisible(true);
				invitation_view_pending_cell_no_button.setVisible(true);

				invitation_view_pending_cell_ok_button.setText("Accept");
				invitation_view_pending_cell_no_button.setText("Decline");

				invitation_view_pending_cell_ok_button.setOnMouseClicked((event) -> {
					InvitationApi.answerInvitation(invitation, true, ownedIdentity.getBytesOwnedIdentity());
				});
				invitation_view_pending_cell_no_button.setOnMouseClicked((event) -> {
					InvitationApi.answerInvitation(invitation, false, ownedIdentity.getBytesOwnedIdentity());
				});
			} else if (invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_IT_TO_ACCEPT || invitation.getState() == InvitationGenerated.State.INVITATION_STATUS_IN_PROGRESS) {
				// Visibility is reset explicitly because a reused cell may still have visible
				// buttons from an earlier item.
				invitation_view_pending_cell_ok_button.setVisible(false);
				invitation_view_pending_cell_no_button.setVisible(false);
				if (invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_IT_TO_ACCEPT) {
					// Appends to the name just set, for example "Team" becomes "Team Waiting For
					// Acceptation".
					invitation_view_pending_cell_contact_name.setText(invitation_view_pending_cell_contact_name.getText() + " Waiting For Acceptation");
				} else if (invitation.getState() == InvitationGenerated.State.INVITATION_STATUS_IN_PROGRESS) {
					invitation_view_pending_cell_contact_name.setText(invitation_view_pending_cell_contact_name.getText() + " Protocol in progress");
				}
			}
			setGraphic(invitation_view_pending_cell);
			return;
		}

		if (invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE
				|| invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_IT_FOR_SAS_EXCHANGE) {
			invitation_view_sas_cell_contact_name.setText(name);
			// The code bytes are decoded as UTF-8, and an absent code shows as an empty field.
			invitation_view_sas_cell_sas_display.setText(new String(invitation.getSasToDisplay().orElse(new byte [0]), StandardCharsets.UTF_8));
			// The input field and submit button appear only when the local side must enter the
			// code.
			if (invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_YOU_FOR_SAS_EXCHANGE) {
				invitation_view_sas_cell_submit_button.setVisible(true);
				invitation_view_sas_cell_sas_input.setVisible(true);
				invitation_view_sas_cell_submit_button.setOnMouseClicked(event -> {
					submitSasButtonHandler(ownedIdentity.getBytesOwnedIdentity());
				});

			} else if (invitation.getState() == InvitationGenerated.State.INVITATION_WAIT_IT_FOR_SAS_EXCHANGE) {
				invitation_view_sas_cell_submit_button.setVisible(false);
				invitation_view_sas_cell_sas_input.setVisible(false);
			}
			setGraphic(invitation_view_sas_cell);

			return;
		}

		if (invitation.getState() == InvitationGenerated.State.INTRODUCTION_WAIT_IT_TO_ACCEPT || invitation.getState() == InvitationGenerated.State.INTRODUCTION_WAIT_YOU_TO_ACCEPT) {

			// The mediator's id is kept so the next update can remove exactly this registration.
			if (invitation.getMediatorRef().isPresent()) {
				listenedMediatorRefId = invitation.getMediatorRef().get().getItemId();
				DbCache.getInstance().contactRefInfoMapLiveData.addListener(listenedMediatorRefId, identityInfoChangeListener);
			}
			// This branch sets no label text; the mediator listener writes the introduced-by
			// message.
			if (invitation.getState() == InvitationGenerated.State.INTRODUCTION_WAIT_YOU_TO_ACCEPT) {

				invitation_view_pending_cell_ok_button.setVisible(true);
				invitation_view_pending_cell_no_button.setVisible(true);
				invitation_view_pending_cell_ok_button.setText("Accept");
				invitation_view_pending_cell_no_button.setText("Decline");

				invitation_view_pending_cell_ok_button.setOnMouseClicked(event -> {
					InvitationApi.answerIntroduction(invitation, true, ownedIdentity.getBytesOwnedIdentity());
				});
				invitation_view_pending_cell_no_button.setOnMouseClicked(event -> {
					InvitationApi.answerIntroduction(invitation, false, ownedIdentity.getBytesOwnedIdentity());
				});

			} else {
				// The other side has not answered yet, so the only button aborts the introduction
				// protocol through InvitationApi.abortProtocol.
				invitation_view_pending_cell_contact_name.setText(name);
				invitation_view_pending_cell_ok_button.setVisible(true);
				invitation_view_pending_cell_ok_button.setText("Wait it to accept");
				invitation_view_pending_cell_ok_button.setOnMouseClicked((event) -> {
					AppLogger.e("Deleting introduction");
					InvitationApi.abortProtocol(invitation, ownedIdentity.getBytesOwnedIdentity());
				});

				invitation_view_pending_cell_no_button.setVisible(false);

			}

			setGraphic(invitation_view_pending_cell);
		}
	}

	/**
	 * Ignores notifications where the state did not change. A missing contact falls back to the
	 * deleted_contact string. The two names fill {0} and {1} of the invitation_introduce_by
	 * pattern with java.text.MessageFormat.
	 */
	private void identityInfoChangeListener(ContactInfoLiveData.ContactInfoState newValue, ContactInfoLiveData.ContactInfoState oldValue) {
		if (newValue.equals(oldValue)) {
			return;
		}

		String mediatorName = newValue.toOptional()
				.map(info -> info.getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST_POSITION_COMPANY))
				.orElse(ViewControllerHelper.getString("deleted_contact"));

		final String name = DiscussionApi.computeTitle(invitation.getDiscussion());
		MessageFormat messageFormat = new MessageFormat(ViewControllerHelper.getString("invitation_introduce_by"));
		String message = messageFormat.format(new String[]{name, mediatorName});


		// Goes through smartUIUpdate so the label changes on the UI thread, whichever thread the
		// cache notifies from.
		ViewControllerHelper.smartUIUpdate(() -> {
			invitation_view_pending_cell_contact_name.setText(message);

		});

	}


	/**
	 * A rejected code clears the input so the user can type it again. An accepted code leaves the
	 * field as it is.
	 */
	private void submitSasButtonHandler(byte[] ownedIdentityBytes) {
		if (!InvitationApi.submitSas(invitation, invitation_view_sas_cell_sas_input.getText(), ownedIdentityBytes)) {
			invitation_view_sas_cell_sas_input.setText("");
			return;
		}

	}


	/**
	 * Filled by fx:id when the constructor loads the FXML files. Each field is set by whichever
	 * file declares a matching id.
	 */
	@FXML
	Node invitation_view_pending_cell;
	@FXML
	Label invitation_view_pending_cell_contact_name;
	@FXML
	Button invitation_view_pending_cell_ok_button;
	@FXML
	Button invitation_view_pending_cell_no_button;

	@FXML
	Node invitation_view_sas_cell;
	@FXML
	Label invitation_view_sas_cell_contact_name;

	@FXML
	TextField invitation_view_sas_cell_sas_display;
	@FXML
	TextField invitation_view_sas_cell_sas_input;
	@FXML
	Button invitation_view_sas_cell_submit_button;

	/**
	 * Held as one instance so removeListener receives the same object that addListener registered.
	 * It is a field initializer, so it exists before the constructor body runs.
	 */
	private final LiveDataListener<ContactInfoLiveData.ContactInfoState> identityInfoChangeListener = this::identityInfoChangeListener;
}
