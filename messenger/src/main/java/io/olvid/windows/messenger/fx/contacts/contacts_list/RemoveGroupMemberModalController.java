/*
 * Modal for removing members from a group, built on the shared group member selection modal with
 * the remove title and button. Candidates do not come from a database query: the group card's
 * member list is turned into ContactInfo values, where owned members are dropped, pending members
 * without a contact record get a made-up one, and every entry has its sixth flag forced true. On
 * validation the selected identities become a set of BytesKey passed to onRemove.
 */
package io.olvid.windows.messenger.fx.contacts.contacts_list;

import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.groups.group_management.GroupCardController;
import io.olvid.windows.messenger.fx.groups.group_management.GroupMemberSelectionModalController;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.info.ContactInfo;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javafx.scene.input.MouseEvent;

public class RemoveGroupMemberModalController extends GroupMemberSelectionModalController {
    /**
     * Receives the identity keys of the members to remove; the id consumer given to the parent
     * does nothing, so removals go only through this callback.
     */
    private final Consumer<Set<BytesKey>> onRemove;

    public RemoveGroupMemberModalController(Group group,
                                     List<GroupCardController.MemberInfo> allMembers,
                                     Consumer<Set<BytesKey>> onRemove,
                                     List<ContactInfo> alreadySelected) {
        // The empty consumer and the last argument, a live data of the converted members, replace
        // the parent's own contact source and add action for this modal.
        super(group,
                contactIds -> {},
                alreadySelected,
                "modal.remove_group_members.title",
                "modal_remove_group_members_confirm_button",
                true,
                false,
                LiveDataFactory.buildMutableLiveData(toContactInfos(group, allMembers)));
        this.onRemove = onRemove;
    }

    @Override
    protected LiveData<List<Contact>> buildContactsLiveData(Group group) {
        // Returns an empty list because the candidates come from the members list given to the
        // constructor.
        return LiveDataFactory.buildMutableLiveData(List.of());
    }

    @Override
    protected void onValidateClicked(MouseEvent mouseEvent) {
        // Both branches close the modal; onRemove is called only when at least one member is
        // selected.
        if (selectModel.getSelectedItems() != null && !selectModel.getSelectedItems().isEmpty()) {
            // Contacts with a null identity are dropped, and collecting into a set drops duplicate
            // identities.
            onRemove.accept(selectModel.getSelectedItems().stream()
                    .map(ContactInfo::bytesContactIdentity)
                    .filter(Objects::nonNull)
                    .map(BytesKey::of)
                    .collect(Collectors.toSet()));
            closeModalDelegate.run();
        } else {
            closeModalDelegate.run();
        }
    }

    private static List<ContactInfo> toContactInfos(Group group, List<GroupCardController.MemberInfo> allMembers) {
        // A null member list yields no candidates rather than an error.
        if (allMembers == null) {
            return List.of();
        }
        return allMembers.stream()
                .filter(memberInfo -> !memberInfo.isOwned())
                .map(memberInfo -> toContactInfo(group, memberInfo))
                .filter(Objects::nonNull)
                .map(RemoveGroupMemberModalController::forceVisibleInContactTab)
                .toList();
    }

    private static ContactInfo toContactInfo(Group group, GroupCardController.MemberInfo memberInfo) {
        // A pending member with a contact record uses that record; otherwise a ContactInfo is
        // built whose id is the negated pending id, so pending id 12 becomes contact id -12. It is
        // not keycloak managed, is active, has the sixth flag set, is not reachable, has no custom
        // name, and takes its photo and details from the pending entry.
        return switch (memberInfo) {
            case GroupCardController.MemberInfo.Owned owned -> null;
            case GroupCardController.MemberInfo.Contact contact -> contact.value();
            case GroupCardController.MemberInfo.Pending pending -> pending.value().contactInfo().orElseGet(() -> new ContactInfo(
                    new Id<>(Contact.class, -pending.value().getItemId().getId()),
                    pending.value().bytesContactIdentity(),
                    group.getOwnedIdentityId(),
                    false,
                    true,
                    true,
                    false,
                    Optional.empty(),
                    pending.value().detailsInfo().photoUrl(),
                    pending.value().detailsInfo()
            ));
        };
    }

    /**
     * Copies every field unchanged except the sixth, which is always set to true.
     */
    private static ContactInfo forceVisibleInContactTab(ContactInfo contactInfo) {
        return new ContactInfo(
                contactInfo.getItemId(),
                contactInfo.bytesContactIdentity(),
                contactInfo.ownedIdentityId(),
                contactInfo.isKeycloakManaged(),
                contactInfo.isActive(),
                true,
                contactInfo.isReachable(),
                contactInfo.customDisplayName(),
                contactInfo.customPhotoUrl(),
                contactInfo.detailsInfo()
        );
    }
}
