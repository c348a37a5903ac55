/*
 * Stand-in for the engine library's hash primitive: a thin wrapper over the JDK's MessageDigest.
 */
package io.olvid.engine.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {
    private final String jdkAlgorithm;

    Hash(String jdkAlgorithm) throws NoSuchAlgorithmException {
        MessageDigest.getInstance(jdkAlgorithm);
        this.jdkAlgorithm = jdkAlgorithm;
    }

    public byte[] digest(byte[] input) {
        try {
            return MessageDigest.getInstance(jdkAlgorithm).digest(input);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
