/*
 * Holds one group update as an immutable record, normally assembled through its Builder. The
 * Builder keeps nullable fields, and each setter takes effect only while its field is still null,
 * so the first non-null value wins. build() wraps the text fields in Optional and replaces unset
 * collections with empty immutable ones. Callers reading the record therefore see empty Optionals
 * or empty collections for anything left unset.
 */
package io.olvid.windows.messenger.engine.api;

import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.misc.BytesKey;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * When built through Builder, the three collection components are never null; a direct constructor
 * call gets no such guarantee.
 */
public record GroupUpdateInput(
        byte[] ownedIdentityBytes,
        byte[] groupIdentifier,
        Optional<String> name,
        Optional<String> description,
        Optional<String> personalNote,
        Optional<String> absolutePhotoUrl,
        Set<BytesKey> identitiesToRemove,
        Map<BytesKey, Set<String>> permissionChanges,
        Map<BytesKey, Set<String>> permissionsPerNewMembers
) {

    /**
     * Shorthand for the Builder constructor with the same two arguments.
     */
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
         * Both identifiers are stored only if both are non-null. Otherwise neither is kept, an
         * error is logged, and build() still returns a record whose two byte arrays are null.
         */
        public Builder(byte[] ownedIdentityBytes, byte[] groupIdentifier) {
            if (ownedIdentityBytes != null && groupIdentifier != null) {
                this.ownedIdentityBytes = ownedIdentityBytes;
                this.groupIdentifier = groupIdentifier;
            } else {
                AppLogger.e("GroupUpdateInput: Builder(): invalid parameter");
            }
        }

        /**
         * Write-once rule shared by every setter. For example, setName("A") followed by
         * setName("B") keeps "A" and logs an error. Passing null leaves the field unset, so a
         * later call can still set it.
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

        /**
         * The caller's set is stored by reference without copying, so later changes to that set
         * show up in the built record; the same holds for both map setters.
         */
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
         * build() can be called more than once. Each call creates a new record sharing the same
         * stored collections, with unset ones replaced by Collections.emptySet() or emptyMap(),
         * which reject modification.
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
