/*
 * Builds one clickable row for a group, with a composite avatar, the group name, a line of member
 * names and a chevron. update fills the labels from a Group, then either shows the group's own
 * photo at once or loads up to three member contacts on a background task and passes them to the
 * composite bubble. currentGroupId records the last group given to update, so that when the same
 * item is reused for another group, a late background result for the earlier group is dropped.
 */
package io.olvid.windows.messenger.fx.contacts.contact_details;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.database.tables.IdentityDetails;
import io.olvid.windows.messenger.fx.custom_components.bubbles.BubbleUtils;
import io.olvid.windows.messenger.fx.custom_components.bubbles.GroupCompositeBubble;
import io.olvid.windows.messenger.fx.framework.utils.FxIcons;
import io.olvid.windows.messenger.fx.groups.group_management.GroupCardController;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

public class GroupItem {

    private final Button root;
    private final GroupCompositeBubble bubble = new GroupCompositeBubble(22.0, 15.0);
    private final Label groupName;
    private final Label groupMembers;

    /**
     * Written on the UI thread in update and read inside the smartUIUpdate callback to detect
     * stale results.
     */
    private Id<Group> currentGroupId;

    public GroupItem() {
        groupName = new Label();
        groupName.getStyleClass().add("u-title-lg");

        groupMembers = new Label();
        groupMembers.getStyleClass().add("u-body");

        VBox textVBox = new VBox(groupName, groupMembers);
        textVBox.setAlignment(Pos.CENTER_LEFT);
        HBox.setHgrow(textVBox, Priority.ALWAYS);
        HBox.setMargin(textVBox, new Insets(0, 0, 0, 12));

        Node chevron = FxIcons.icon(FxIcons.CHEVRON(), 20, 20, 20, 20);

        HBox hBox = new HBox(
                bubble,
                textVBox,
                chevron
        );
        hBox.setAlignment(Pos.CENTER);

        root = new Button();
        root.setMnemonicParsing(false);
        root.getStyleClass().addAll(List.of("c-button", "c-button--no-radius"));
        // An unbounded max width lets the row stretch across its container instead of shrinking to
        // its content.
        root.setMaxWidth(Double.MAX_VALUE);
        root.setPrefHeight(80);
        root.setGraphic(hBox);
    }

    public void update(Group group) {
        currentGroupId = group.getItemId();

        groupName.setText(group.getDisplayName().orElse(ViewControllerHelper.getString("unnamed_group")));
        // With no member names the label text is set to null, clearing any text left from a
        // previous group.
        groupMembers.setText(group.getGroupMembersNames().orElse(null));

        // A group with its own photo uses only the single bubble and skips the member lookup
        // entirely.
        if (group.getCustomPhotoUrlOrPhotoUrl().isPresent()) {
            BubbleUtils.setBubbleData(group, bubble.getSingleBubble());
            return;
        }

        loadGroupMembersBubble(group);
    }

    private void loadGroupMembersBubble(Group group) {
        // Captured before the task starts and compared with currentGroupId when the result comes
        // back.
        Id<Group> expectedGroupId = group.getItemId();
        AsyncTaskExecutor.submitTask(() -> {
            List<Id<Contact>> contactIds = DbManager.getInstance().getContactGroupJoinDao().getGroupMembersContactIds(group.getItemId());
            // A null member list leaves the bubble exactly as it was before.
            if (contactIds == null) {
                return;
            }
            // A null pending list counts as zero pending members.
            int pendingCount = Optional.ofNullable(DbManager.getInstance().getPendingGroupMemberDao().getPendingMembers(group)).map(List::size).orElse(0);

            List<GroupCardController.MemberInfo> members = new ArrayList<>();
            // Only the first three joined ids are resolved. Contacts or identity details that
            // cannot be found are skipped, so members can hold fewer than three entries or none at
            // all.
            contactIds.stream().limit(3).forEach(contactId -> {
                Contact contact = DbManager.getInstance().getContactDao().get(contactId);
                if (contact == null) {
                    return;
                }

                IdentityDetails details = DbManager.getInstance().getIdentityDetailsDao().get(contact.getIdentityDetailsId());
                if (details == null) {
                    return;
                }

                members.add(GroupCardController.MemberInfo.of(new ContactInfo(contact, details)));
            });

            // The total counts every joined contact plus every pending member, so 5 contacts and 2
            // pending give 7, while members holds at most 3.
            int total = contactIds.size() + pendingCount;
            ViewControllerHelper.smartUIUpdate(() -> {
                // this item may have been updated with another group in the meantime
                if (!expectedGroupId.equals(this.currentGroupId)) {
                    return;
                }

                // When no member could be resolved, the bubble falls back to the group's first
                // initial, coloured from its identifier bytes and marked as a group.
                if (members.isEmpty()) {
                    bubble.getSingleBubble().setInitial(StringUtils.firstChar(group.getDisplayName().orElse(null)));
                    bubble.getSingleBubble().setColorByteSource(group.getBytesGroupIdentifier());
                    bubble.getSingleBubble().setGroup(true);
                    return;
                }

                bubble.setMembers(members, total);
            });
        });
    }

    public Button getLayout() {
        return root;
    }
}
