/*
 * Carries one group update request. Callers set only the parts to change on a Builder and then
 * call build. Unset text parts become empty Optionals and unset collections become empty ones, so
 * consumers such as GroupV1ApiImpl.updateGroup can test isPresent or isEmpty without null checks.
 * Each setter accepts its value once, and the identity and group identifier come from the Builder
 * constructor.
 */
package io.olvid.windows.messenger.engine.helpers.groups;

import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * Member removals are keyed by identity bytes. permissionChanges and permissionsPerNewMembers both
 * map identity bytes to sets of permission strings.
 */
public record GroupUpdateInput(byte[] ownedIdentityBytes, byte[] groupIdentifier,
                               Optional<String> name, Optional<String> description,
                               Optional<String> personalNote, Optional<String> absolutePhotoUrl,
                               Set<BytesKey> identitiesToRemove,
                               Map<BytesKey, Set<String>> permissionChanges,
                               Map<BytesKey, Set<String>> permissionsPerNewMembers) {

    public static Builder builder(byte[] ownedIdentityBytes, byte[] groupIdentifier) {
        return new Builder(ownedIdentityBytes, groupIdentifier);
    }

    public static class Builder {
        private byte[] ownedIdentityBytes;
        private byte[] groupIdentifier;
        private String name;
        private String description;
        private String personalNote;
        private String absolutePhotoUrl;
        private Set<BytesKey> identitiesToRemove;
        private Map<BytesKey, Set<String>> permissionChanges;
        private Map<BytesKey, Set<String>> permissionsPerNewMembers;

        /**
         * When either argument is null, an error is logged and both fields stay null. build still
         * succeeds, but the record then has null identifiers, which implementations such as
         * updateGroupMembers reject.
         */
        public Builder(byte[] ownedIdentityBytes, byte[] groupIdentifier) {
            if (ownedIdentityBytes == null || groupIdentifier == null) {
                AppLogger.e("GroupUpdateInput: Builder(): invalid parameter");
            } else {
                this.ownedIdentityBytes = ownedIdentityBytes;
                this.groupIdentifier = groupIdentifier;
            }
        }

        /**
         * Every setter follows the same set-once rule: the value is stored only while the field is
         * still null. For example, setName("A") followed by setName("B") keeps "A" and logs an
         * error. A null argument leaves the field unset, so a later call can still fill it.
         */
        public Builder setName(String name) {
            if (this.name == null) {
                this.name = name;
            } else {
                AppLogger.e("GroupUpdateInput:Builder name already set");
            }
            return this;
        }

        public Builder setDescription(String description) {
            if (this.description == null) {
                this.description = description;
            } else {
                AppLogger.e("GroupUpdateInput:Builder description already set");
            }
            return this;
        }

        public Builder setPersonalNote(String personalNote) {
            if (this.personalNote == null) {
                this.personalNote = personalNote;
            } else {
                AppLogger.e("GroupUpdateInput:Builder personal note already set");
            }
            return this;
        }

        public Builder setAbsolutePhotoUrl(String absolutePhotoUrl) {
            if (this.absolutePhotoUrl == null) {
                this.absolutePhotoUrl = absolutePhotoUrl;
            } else {
                AppLogger.e("GroupUpdateInput:Builder Absolute PhotoUrl already set");
            }
            return this;
        }

        public Builder setIdentitiesToRemove(Set<BytesKey> identitiesToRemove) {
            if (this.identitiesToRemove == null) {
                this.identitiesToRemove = identitiesToRemove;
            } else {
                AppLogger.e("GroupUpdateInput:Builder identities already set");
            }
            return this;
        }

        public Builder setPermissionChanges(Map<BytesKey, Set<String>> permissionChanges) {
            if (this.permissionChanges == null) {
                this.permissionChanges = permissionChanges;
            } else {
                AppLogger.e("GroupUpdateInput:Builder permission changes already set");
            }
            return this;
        }

        public Builder setPermissionPerNewMembers(Map<BytesKey, Set<String>> permissionsPerNewMembers) {
            if (this.permissionsPerNewMembers == null) {
                this.permissionsPerNewMembers = permissionsPerNewMembers;
            } else {
                AppLogger.e("GroupUpdateInput:Builder permission new members already set");
            }
            return this;
        }

        /**
         * Null text fields become Optional.empty() through ofNullable, and null collections become
         * immutable empty ones. Collections that were set go into the record by reference, so
         * later changes to the caller's set or map show through.
         */
        public GroupUpdateInput build() {
            return new GroupUpdateInput(
                    ownedIdentityBytes,
                    groupIdentifier,
                    Optional.ofNullable(name),
                    Optional.ofNullable(description),
                    Optional.ofNullable(personalNote),
                    Optional.ofNullable(absolutePhotoUrl),
                    identitiesToRemove == null ? Collections.emptySet() : identitiesToRemove,
                    permissionChanges == null ? Collections.emptyMap() : permissionChanges,
                    permissionsPerNewMembers == null ? Collections.emptyMap() : permissionsPerNewMembers
            );
        }

    }

}
