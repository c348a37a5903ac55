/*
 * List cell that draws a ContactInfo as a bubble avatar with a name title and a position and
 * company subtitle, plus a right-hand container where the base cell places a check box when the
 * cell is selectable. updateItem remembers the last contact it drew, so a refresh with an equal
 * contact leaves the graphic as it is, and an empty cell clears both the graphic and that memory.
 */
package io.olvid.windows.messenger.fx.contacts.contacts_list;

import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.misc.BubbleAndDescription;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.IdentityDetailsInfo;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

public class ContactListCell extends AbstractListCell<ContactInfo> {
    private final BubbleAndDescription bubbleAndDescription;
    /**
     * Returned by getCheckBoxParent, so the base cell decides what goes into this right-hand slot.
     */
    private final StackPane checkBoxContainer = new StackPane();
    /**
     * Last contact drawn in this cell, or empty after the cell was cleared; it lets updateItem
     * skip work when the same data arrives again.
     */
    private Optional<ContactInfo> lastKnownContactInfo = Optional.empty();
    public ContactListCell(boolean selectable) {
        super();
        this.bubbleAndDescription = new BubbleAndDescription();
        BorderPane.setMargin(bubbleAndDescription.bubble, new Insets(0, 12, 0, 4));
        bubbleAndDescription.setRight(checkBoxContainer);
        bubbleAndDescription.getStyleClass().addAll("c-surface-button");
        ButtonSizeHelper.applyMinHeight(bubbleAndDescription, ButtonSizeHelper.Size.LG);
        bubbleAndDescription.setPadding(new Insets(0, 12, 0, 12));
        // Runs only after the bubble layout is in place, passing on whether the cell shows a
        // selection check box.
        initListCell(selectable);
    }

    @Override
    public void updateItem(ContactInfo contact, boolean empty) {
        super.updateItem(contact, empty);

        if (!empty && contact != null) {
            // Relies on ContactInfo.equals: a contact equal to the one already shown returns early
            // and keeps the current graphic and texts.
            if (lastKnownContactInfo.isPresent() && lastKnownContactInfo.get().equals(contact)) {
                return;
            }
            BubbleUtils.setBubbleData(contact, bubbleAndDescription.bubble);
            // A custom display name wins; without one the title falls back to the first-then-last
            // format of the contact's details.
            bubbleAndDescription.title.setText(contact.customDisplayName().orElse(contact.detailsInfo().getDisplayName(IdentityDetailsInfo.Format.FIRST_LAST)));
            // A null position and company name becomes an empty Optional rather than a null
            // subtitle.
            bubbleAndDescription.setSubtitle(Optional.ofNullable(contact.detailsInfo().getDisplayName(IdentityDetailsInfo.Format.POSITION_COMPANY)));

            lastKnownContactInfo = Optional.of(contact);
            setGraphic(bubbleAndDescription);
        } else {
            // Clearing the cache makes a reused cell redraw its next contact even when that
            // contact equals the one shown before it was emptied.
            lastKnownContactInfo = Optional.empty();
            setGraphic(null);
        }
    }

    @Override
    protected Pane getCheckBoxParent() {
        return checkBoxContainer;
    }

}
