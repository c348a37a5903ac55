/*
 * Stand-in for the engine library's directory listing: the files found in a SecureFile directory.
 */
package io.olvid.engine.secure_io.datatypes;

import io.olvid.engine.secure_io.SecureFile;

import java.util.List;

public class DirectoryListingResult {
    private final List<SecureFile> secureFileList;

    public DirectoryListingResult(List<SecureFile> secureFileList) {
        this.secureFileList = secureFileList;
    }

    public List<SecureFile> getSecureFileList() {
        return secureFileList;
    }
}
