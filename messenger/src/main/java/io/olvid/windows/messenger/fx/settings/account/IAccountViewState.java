/*
 * Sealed to three records, so switches over account states are exhaustive.
 */
package io.olvid.windows.messenger.fx.settings.account;

sealed interface IAccountViewState permits AccountViewContext.LeaveIdentityProviderState, AccountViewContext.DeleteIdentity, AccountViewContext.MainState {
}
