/*
 * Closed set of states that the backup security context can hold and dispatch on.
 */
package io.olvid.windows.messenger.fx.settings.backups.security;

public sealed interface ISecurityViewState
    permits
    SecurityViewContext.CompromisedState,
    SecurityViewContext.ResetState,
    SecurityViewContext.MainState,
    SecurityViewContext.ShowKeyState
{
}
