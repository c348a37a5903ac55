/*
 * Pairs a username with a password; toString prints both, labelled.
 */
package io.olvid.windows.messenger.rtc;

public record Credentials(String username, String password) {
    @Override
    public String toString() {
        return "USERNAME : " + username + "\n" + "PASSWORD : " + password;
    }
}
