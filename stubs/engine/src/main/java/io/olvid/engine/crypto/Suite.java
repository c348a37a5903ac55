/*
 * Stand-in for the engine library's crypto suite: hands out JDK-backed randomness and digests
 * (SHA-256 only), never any cryptography of its own.
 */
package io.olvid.engine.crypto;

import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class Suite {
    private static final PRNGService DEFAULT_PRNG = new PRNGService();

    /** Every suite version gets the same SecureRandom-backed service. */
    public static PRNGService getDefaultPRNGService(int suiteVersion) {
        return DEFAULT_PRNG;
    }

    /** "sha-256" (any case, with or without the dash); other names throw IllegalArgumentException. */
    public static Hash getHash(String name) {
        String normalized = name == null ? "" : name.toLowerCase(Locale.ROOT).replace("-", "");
        if (!normalized.equals("sha256")) {
            throw new IllegalArgumentException("Unsupported hash: " + name);
        }
        try {
            return new Hash("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
