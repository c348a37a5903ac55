/*
 * Drives the reply banner loaded from its FXML view. The banner shows the quoted message's author,
 * a fixed-height body line, an attachment count, and a close button that runs the callback given
 * at construction. Callers fill it through the set overloads for the message and the author's
 * contact state, or through setOwnedIdentity. Each of these works out its text on the calling
 * thread and hands the label changes to smartUIUpdate. The body and attachment labels hide
 * themselves and give up their layout space whenever their text is empty.
 */
package io.olvid.windows.messenger.fx.discussions.discussion_view.messages.message_composer.reply;

import io.olvid.windows.messenger.fx.framework.annotations.FXMLView;
import io.olvid.windows.messenger.fx.framework.view_controller.BaseViewController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;
import io.olvid.windows.messenger.livedata.info.MessageRefInfo;
import io.olvid.windows.messenger.livedata.mediator.ContactInfoLiveData;

import java.text.MessageFormat;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleLongProperty;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;

@FXMLView(path = "fx/discussions/discussion_view/messages/message_composer/reply/reply.fxml")
public class ReplyController extends BaseViewController {
    @FXML private HBox root;
    @FXML private Label contact_name;
    @FXML private Label body;
    @FXML private Label attachments;
    @FXML private Button close_button;

    public ReplyController(Runnable close) {
        // The FXML must be loaded first; the @FXML fields are only injected by it, and
        // close_button is used on the next line.
        loadFxml();
        close_button.setOnAction(event -> close.run());

        // hide empty labels
        attachments.managedProperty().bind(attachments.visibleProperty());
        attachments.visibleProperty().bind(attachments.textProperty().isNotEmpty());

        // Min, pref and max height are all bound to the same constant 25. The body therefore keeps
        // a fixed height, and the bound properties cannot be changed by later set calls.
        body.maxHeightProperty().bind(new SimpleLongProperty(25));
        body.prefHeightProperty().bind(body.maxHeightProperty());
        body.minHeightProperty().bind(body.maxHeightProperty());
        // Binding managed to visible makes a hidden body take no room in the layout.
        body.managedProperty().bind(body.visibleProperty());
        body.visibleProperty().bind(Bindings.isNotEmpty(body.textProperty()));
    }

    @Override
    public Region getLayout() {
        return root;
    }

    /**
     * Nothing to set up or release when the layout is attached or detached.
     */
    @Override
    public void onLayoutAttached() {

    }

    @Override
    public void onLayoutDetached() {

    }

    public void set(MessageRefInfo messageRefInfo) {
        // A message with no body gives "", which hides the body label through the binding above.
        String body = messageRefInfo.getBody().orElse("");

        String attachmentText;
        // For example, 0 gives "" (label hidden), 1 gives the singular string, and 3 formats the
        // plural string with 3.
        switch (messageRefInfo.getTotalAttachmentCount()) {
            case 0 -> attachmentText = "";
            case 1 -> attachmentText = ViewControllerHelper.getString("one_attachment_count");
            default -> attachmentText = MessageFormat.format(ViewControllerHelper.getString("multiple_attachment_count"), messageRefInfo.getTotalAttachmentCount());
        }

        // Both texts are computed before this point and applied together in one UI update.
        ViewControllerHelper.smartUIUpdate(() -> {
            this.body.setText(body);
            this.attachments.setText(attachmentText);
        });
    }

    public void set(ContactInfoLiveData.ContactInfoState contactInfoState) {
        switch (contactInfoState) {
            // While the contact is still being computed the name is cleared rather than left
            // showing a previous contact.
            case ContactInfoLiveData.ContactInfoState.Computing computing ->
                ViewControllerHelper.smartUIUpdate(() -> contact_name.setText(null));
            case ContactInfoLiveData.ContactInfoState.Deleted deleted ->
                ViewControllerHelper.smartUIUpdate(() -> contact_name.setText(ViewControllerHelper.getString("deleted_contact")));
            case ContactInfoLiveData.ContactInfoState.Present present -> {
                ContactInfo contactInfo = present.info();
                String name = contactInfo.getCustomOrDisplayName(IdentityDetailsInfo.Format.FIRST_LAST);
                ViewControllerHelper.smartUIUpdate(() -> contact_name.setText(name));
            }
        }
    }

    public void setOwnedIdentity() {
        // Used when the quoted message was sent by the user's own identity.
        ViewControllerHelper.smartUIUpdate(() -> contact_name.setText(ViewControllerHelper.getString("you")));
    }
}
