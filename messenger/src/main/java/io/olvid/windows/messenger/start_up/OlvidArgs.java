/*
 * A parsed command line takes one of three shapes: no options, background only, or a link with its
 * own background flag. Launcher reads only background() and link(); Link gets background() from
 * its record component.
 */
package io.olvid.windows.messenger.start_up;

import java.util.Optional;

public sealed interface OlvidArgs {

    boolean background();

    Optional<String> link();

    static OlvidArgs empty() {
        return new Empty();
    }

    record Empty() implements OlvidArgs {
        @Override public boolean background() { return false; }
        @Override public Optional<String> link() { return Optional.empty(); }
    }

    record Background() implements OlvidArgs {
        @Override public boolean background() { return true; }
        @Override public Optional<String> link() { return Optional.empty(); }
    }

    record Link(String uri, boolean background) implements OlvidArgs {
        @Override public Optional<String> link() { return Optional.of(uri); }
    }
}
