/*
 * Modal for adding members to a group, built on the shared group member selection modal with the
 * add title and confirm button, and handing the chosen contact ids to onAdd. Candidates are
 * contacts that are not yet members, have at least one established channel, and, when the group is
 * v2, have the groups v2 capability.
 */
package io.olvid.windows.messenger.fx.contacts.contacts_list;

import io.olvid.windows.messenger.database.management.DbManager;
import io.olvid.windows.messenger.database.tables.Capabilities;
import io.olvid.windows.messenger.database.tables.Contact;
import io.olvid.windows.messenger.database.tables.Group;
import io.olvid.windows.messenger.database.tables.Id;
import io.olvid.windows.messenger.fx.groups.group_management.GroupMemberSelectionModalController;
import io.olvid.windows.messenger.livedata.ListLiveData;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.LiveDataFactory;
import io.olvid.windows.messenger.livedata.info.ContactInfo;

import java.util.List;
import java.util.function.Consumer;

public class AddGroupMemberModalController extends GroupMemberSelectionModalController {
    public AddGroupMemberModalController(Group group, Consumer<List<Id<Contact>>> onAdd, List<ContactInfo> alreadySelected) {
        super(group, onAdd, alreadySelected, "modal.add_group_members.title", "modal_new_group_confirm_button", false, true);
    }

    @Override
    protected LiveData<List<Contact>> buildContactsLiveData(Group group) {
        // The live data re-runs this DAO query to get the contacts outside the group, already
        // sorted by the DAO.
        LiveData<List<Contact>> nonMembersLiveData = LiveDataFactory.buildDbLiveDataList(Contact.class,
                () -> DbManager.getInstance().getContactDao().getSortedNonGroupMembers(group));
        
        return ListLiveData.filter(nonMembersLiveData, contact -> {
            // A contact with zero established channels is never offered, whatever the group
            // version.
            if (contact.getEstablishedChannelCount() == 0) {
                return false;
            }
            if (group.isV2()) {
                // For v2 groups the capabilities row is read from the database for each contact
                // each time the filter runs; v1 groups skip this lookup.
                Capabilities capabilities = DbManager.getInstance().getCapabilitiesDao().get(contact.getCapabilitiesId());
                return capabilities.isGroupsV2();
            }
            return true;
        });
    }
}
