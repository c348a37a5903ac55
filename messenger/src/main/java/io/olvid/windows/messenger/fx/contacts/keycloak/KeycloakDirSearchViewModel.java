/*
 * Holds the directory search results and the current selection for the search view. customReSearch
 * reads the selected owned identity on the calling thread and runs the search on
 * AsyncTaskExecutor. It wraps each returned JsonKeycloakUserDetails in a list item and posts the
 * whole list as a new value. A failed search posts nothing, so the previous results remain. The
 * selection is a plain field, null until set.
 */
package io.olvid.windows.messenger.fx.contacts.keycloak;

import io.olvid.engine.engine.types.JsonKeycloakUserDetails;
import io.olvid.windows.messenger.async.AsyncTaskExecutor;
import io.olvid.windows.messenger.keycloak.KeycloakCallReturn;
import io.olvid.windows.messenger.keycloak.KeycloakManager;
import io.olvid.windows.messenger.keycloak.pojos.KeycloakSearchResponsePojo;
import io.olvid.windows.messenger.livedata.LiveData;
import io.olvid.windows.messenger.livedata.MutableLiveData;
import io.olvid.windows.messenger.livedata.SelectedOwnedIdentitySingleton;
import io.olvid.windows.messenger.livedata.info.OwnedIdentityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class KeycloakDirSearchViewModel {

    final MutableLiveData<List<KeycloakUserDetailsListItemData>> keycloakUserDetailsList = new MutableLiveData<>();
    /**
     * Not observable: readers only see what was last passed to setSelectedItems.
     */
    private List<KeycloakUserDetailsListItemData> selectedItems;

    public LiveData<List<KeycloakUserDetailsListItemData>> getKeycloakUserDetailsList() {
        return keycloakUserDetailsList;
    }

    public List<KeycloakUserDetailsListItemData> getSelectedItems() {
        return selectedItems;
    }

    public void setSelectedItems(List<KeycloakUserDetailsListItemData> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void customReSearch(String searchPattern) {

        // Read before the task is submitted, so the search runs for the identity selected at call
        // time even if the selection changes meanwhile.
        Optional<OwnedIdentityInfo> selectedOwnedIdentity = SelectedOwnedIdentitySingleton.getInstance().getSelectedOwnedIdentityInfo();
        if (selectedOwnedIdentity.isEmpty()) {
            // No selected identity means no search and no new value.
            return;
        }

        AsyncTaskExecutor.submitTask(() -> {
            KeycloakCallReturn<KeycloakSearchResponsePojo> searchRet = KeycloakManager.getInstance().search(selectedOwnedIdentity.get().bytesOwnedIdentity(), searchPattern);
            if (searchRet.isSuccess()) {
                // Sized to the result count, since exactly one item is added per result.
                ArrayList<KeycloakUserDetailsListItemData> keycloakUserDetailsListItemDataList = new ArrayList<>(searchRet.getResult().results.size());
                for (JsonKeycloakUserDetails jsonKeycloakUserDetails : searchRet.getResult().results) {
                    KeycloakUserDetailsListItemData keycloakUserDetailsListItemData = new KeycloakUserDetailsListItemData(jsonKeycloakUserDetails);
                    keycloakUserDetailsListItemDataList.add(keycloakUserDetailsListItemData);
                }
                // Replaces the whole list; a search with no matches posts an empty list rather
                // than keeping old results.
                keycloakUserDetailsList.postValue(keycloakUserDetailsListItemDataList);
            }
        });
    }
}
