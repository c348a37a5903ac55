/*
 * Holds a pre-group row: it belongs to one owned identity and stores the group owner-and-uid
 * bytes, the name, the description and the member names.
 */
package io.olvid.windows.messenger.database.tables;

import com.j256.ormlite.table.DatabaseTable;

import io.olvid.windows.messenger.database.tables.gen.PreGroupGenerated;

import java.util.Optional;

@DatabaseTable(tableName = "pre_group_table")
public class PreGroup extends PreGroupGenerated<PreGroup> {
    public PreGroup() {
        super();
    }

    public PreGroup(long genId) {
        super(genId);
    }

    public PreGroup(OwnedIdentity fkOwnedIdentity, byte[] bytesGroupOwnerAndUid, String name, String description, String preGroupMembersNames) {
        super(0, fkOwnedIdentity, bytesGroupOwnerAndUid, name, description, preGroupMembersNames);
    }

    @Override
    protected Class<PreGroup> getClazz() {
        return PreGroup.class;
    }

    @Override
    public String toString() {
        // Includes genId, so a row not yet stored prints with id 0.
        return String.format("PreGroup[%d]: %s %s", genId, name, preGroupMembersNames);
    }

    /**
     * Uses the name when it is present and otherwise falls back to the member names, so the result
     * is empty only when both are empty.
     */
    public Optional<String> getDisplayName() {
        return getName().or(this::getPreGroupMembersNames);
    }
}
