/*
 * Holds the backup security modal's current state through SimpleContext. Each state is a small
 * record with a static of factory. Buttons and the confirmation modal push these records.
 */
package io.olvid.windows.messenger.fx.settings.backups.security;

import io.olvid.windows.messenger.misc.state_pattern.SimpleContext;

import javafx.beans.property.StringProperty;

public class SecurityViewContext extends SimpleContext<ISecurityViewState> {



    public record CompromisedState() implements ISecurityViewState {
        public static CompromisedState of() {
            return new CompromisedState();
        }
    }

    public record ResetState() implements ISecurityViewState {
        public static ResetState of() {

            return new ResetState();
        }
    }

    /**
     * Pushed by the confirmation modal, where reset reports the outcome. It is false both on
     * cancel and on failure.
     */
    public record MainState(boolean reset) implements ISecurityViewState {

        public static MainState of(boolean reset) {
            return new MainState(reset);
        }

    }

    /**
     * Wraps the property object itself, so the receiver is given the property rather than a
     * snapshot of its string.
     */
    public record ShowKeyState(StringProperty key) implements ISecurityViewState {
        public static ShowKeyState of(StringProperty key) {
            return new ShowKeyState(key);
        }
    }

}
