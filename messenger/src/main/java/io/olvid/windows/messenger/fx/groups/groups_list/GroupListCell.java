/*
 * Renders one Group in a list cell: a title, a subtitle of member names, and an avatar bubble on
 * the left. updateItem fills the text at once, then builds the avatar on a background task and
 * applies it on the UI thread through smartUIUpdate. The avatar is a photo bubble when the group
 * has a photo URL, otherwise a composite bubble built from member rows read through DbManager.
 * lastKnownGroup holds the group the cell now shows. It lets a repeated update with an equal group
 * and the same photo skip all work, and it lets late background results for a group the cell no
 * longer shows be dropped, since list cells are reused.
 */
package io.olvid.windows.messenger.fx.groups.groups_list;

import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.custom_components.bubbles.GroupCompositeBubble;
import io.olvid.windows.messenger.fx.generic_types.list_view.AbstractListCell;
import io.olvid.windows.messenger.fx.groups.group_management.GroupCardController;
import io.olvid.windows.messenger.fx.helpers.ButtonSizeHelper;
import io.olvid.windows.messenger.fx.helpers.ViewControllerHelper;
import io.olvid.windows.messenger.fx.misc.BubbleAndDescription;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.BorderPane;

public class GroupListCell extends AbstractListCell<Group> {
    private final BubbleAndDescription bubbleAndDescription;
    /**
     * Empty while the cell shows nothing. It is set before the background tasks start, so their UI
     * callbacks can check it.
     */
    private Optional<Group> lastKnownGroup = Optional.empty();

    public GroupListCell() {
        super.initListCell(true);
        bubbleAndDescription = new BubbleAndDescription();
        BorderPane.setMargin(bubbleAndDescription.bubble, new Insets(0d, 12d, 0d, 4d));
        bubbleAndDescription.getStyleClass().addAll("c-surface-button");
        ButtonSizeHelper.applyMinHeight(bubbleAndDescription, ButtonSizeHelper.Size.LG);
        bubbleAndDescription.setPadding(new Insets(0d, 12d, 0d, 12d));
    }

    @Override
    protected void updateItem(Group group, boolean empty) {
        super.updateItem(group, empty);
        // Clearing lastKnownGroup means the next non-empty update is never skipped, and any avatar
        // task still pending will discard its result.
        if (empty || group == null) {
            lastKnownGroup = Optional.empty();
            setGraphic(null);
        } else {
            // A re-render is skipped only when the group is equal to the last one and its photo
            // URL is also unchanged. An equal group whose photo changed is rebuilt, so the avatar
            // follows photo edits.
            if (lastKnownGroup.isPresent() && lastKnownGroup.get().equals(group) && lastKnownGroup.get().getCustomPhotoUrlOrPhotoUrl().equals(group.getCustomPhotoUrlOrPhotoUrl())) {
                return;
            }
            bubbleAndDescription.title.setText(group.getDisplayName().orElse(ViewControllerHelper.getString("unnamed_group")));
            bubbleAndDescription.setSubtitle(group.getGroupMembersNames());

            lastKnownGroup = Optional.of(group);


            // No URL at all, either custom or regular, means a composite avatar is built from the
            // members.
            if (group.getCustomPhotoUrlOrPhotoUrl().isEmpty()) {

                AsyncTaskExecutor.submitTask(() ->{
                    // composite bubble built from the members
                    var discussion = DbManager.getInstance()
                            .getDiscussionDao()
                            .get(group);
                    // Without a discussion that carries a group id, there is no way to look up
                    // members, so no avatar is built.
                    if(discussion == null || discussion.getGroupId().isEmpty())
                        return;

                    List<Id<Contact>> contactIds = DbManager.getInstance()
                            .getContactGroupJoinDao()
                            .getGroupMembersContactIds(discussion.getGroupId().get());

                    if(contactIds == null) {
                        return;
                    }

                    // A null pending list counts as zero pending members.
                    int pendingSize = Optional.ofNullable(DbManager.getInstance().getPendingGroupMemberDao().getPendingMembers(group))
                            .map(List::size)
                            .orElse(0);

                    List<GroupCardController.MemberInfo> memberInfoList = new ArrayList<>();

                    var ownedIdentity = DbManager
                            .getInstance()
                            .getOwnedIdentityDao()
                            .get(group.getOwnedIdentityId());

                    // The user's own identity goes first in the composite. It is left out if the
                    // identity row or its details row is missing.
                    if(ownedIdentity != null){
                        var ownedIdentityDetail = DbManager.getInstance()
                                .getIdentityDetailsDao()
                                .get(ownedIdentity.getIdentityDetailsId());

                        if(ownedIdentityDetail != null){
                            memberInfoList.add(GroupCardController.MemberInfo.of(new OwnedIdentityInfo(ownedIdentity, ownedIdentityDetail)));
                        }
                    }

                    // A contact whose row or details row is missing is left out of memberInfoList,
                    // but it is still counted in the total passed at 251.
                    contactIds.forEach(contactId -> {
                        Contact contact = DbManager
                                .getInstance()
                                .getContactDao()
                                .get(contactId);
                        if(contact == null)
                            return;

                        var contactDetail = DbManager.getInstance()
                                .getIdentityDetailsDao()
                                .get(contact.getIdentityDetailsId());

                        if(contactDetail == null)
                            return;

                        memberInfoList.add(GroupCardController.MemberInfo.of(new ContactInfo(contact, contactDetail)));

                    });

                    ViewControllerHelper.smartUIUpdate(() ->{
                        // This is an identity check against the exact Group object this task was
                        // built for. If the cell has since been emptied or given another group,
                        // the result is dropped.
                        if (lastKnownGroup.orElse(null) != group)
                            return;
                        var groupBubble = new GroupCompositeBubble(25, 14);
                        // The total is contacts, plus one for the user, plus pending members. For
                        // example, 3 contacts and 2 pending give 6, even if fewer MemberInfo
                        // entries were loaded.
                        groupBubble.setMembers(memberInfoList, contactIds.size() + 1 + pendingSize);
                        BorderPane.setAlignment(groupBubble, Pos.CENTER_LEFT);
                        bubbleAndDescription.setLeft(groupBubble);
                        // The margin is a layout constraint stored on the node itself. The
                        // constructor set it on the original bubble, so each new left node needs
                        // it set again.
                        BorderPane.setMargin(bubbleAndDescription.getLeft(), new Insets(0d, 12d, 0d, 4d));
                    });
                });
            }
            else {
                // photo bubble
                AsyncTaskExecutor.submitTask(() -> {
                    // The URL was found present at 189, which is the only way into this branch.
                    var photoUrl = group.getCustomPhotoUrlOrPhotoUrl().get();

                    ViewControllerHelper.smartUIUpdate(() ->{
                        if (lastKnownGroup.orElse(null) != group)
                            return;
                        var groupBubble = new GroupCompositeBubble(25, 14);
                        groupBubble.setGroupPhoto(photoUrl);
                        BorderPane.setAlignment(groupBubble, Pos.CENTER_LEFT);
                        bubbleAndDescription.setLeft(groupBubble);
                        BorderPane.setMargin(bubbleAndDescription.getLeft(), new Insets(0d, 12d, 0d, 4d));
                    });
                });

            }

            // The graphic is shown right away with the new text. The avatar arrives later, when
            // the task's UI update replaces the left node.
            setGraphic(bubbleAndDescription);
        }
    }
}
