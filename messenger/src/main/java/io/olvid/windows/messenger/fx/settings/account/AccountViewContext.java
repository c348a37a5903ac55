/*
 * Holds the account settings screen's current state as one of three records: the options list, the
 * leave-identity-provider pane or the delete-identity pane. The controller pushes these states and
 * listens for changes to switch panes.
 */
package io.olvid.windows.messenger.fx.settings.account;

import io.olvid.windows.messenger.misc.state_pattern.SimpleContext;

class AccountViewContext extends SimpleContext<IAccountViewState> {
    public record MainState(boolean reset) implements IAccountViewState {
        public static MainState of(boolean reset) {
            return new MainState(reset);
        }
    }

    public record LeaveIdentityProviderState() implements IAccountViewState {
        public static LeaveIdentityProviderState of() {
            return new LeaveIdentityProviderState();
        }
    }

    public record DeleteIdentity() implements IAccountViewState {
        public static DeleteIdentity of() {
            return new DeleteIdentity();
        }
    }
}
