/*
 * Stand-in for the engine library's random generator: the JDK's SecureRandom.
 */
package io.olvid.engine.crypto;

import java.security.SecureRandom;

public class PRNGService {
    private final SecureRandom random = new SecureRandom();

    public byte[] bytes(int length) {
        byte[] out = new byte[length];
        random.nextBytes(out);
        return out;
    }
}
