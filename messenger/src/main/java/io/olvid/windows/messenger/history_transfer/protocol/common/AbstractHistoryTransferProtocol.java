package io.olvid.windows.messenger.history_transfer.protocol.common;

import io.olvid.windows.messenger.keycloak.protocol.AbstractProtocol;
import io.olvid.windows.messenger.keycloak.protocol.ProtocolContext;

/// Base class of the history-transfer protocols, ensuring only one transfer runs at a time.
///
/// The single slot is held in [AbstractHistoryTransferProtocolCtxt.SLOT_OWNER]
/// (an `AtomicReference<…Ctxt>` that can only be acquired when the slot is `null`).
///
/// The slot is acquired before [AbstractProtocol#start()] is called,
/// and released again if the slot is taken or the start throws.
/// Callers should use `tryStart()` to encapsulate `super.start()`
/// and `tryAcquireSlot`.
///
/// @param <C> the concrete [AbstractHistoryTransferProtocolCtxt] subclass.
/// @param <F> the FailReason type of the protocol.
public abstract class AbstractHistoryTransferProtocol<C extends AbstractHistoryTransferProtocolCtxt, F extends ProtocolContext.FailReason>
        extends AbstractProtocol<C, F> {

    /// Accessor to this protocol's notification center.
    public abstract AbstractHistoryTransferProtocolNC getNotifCenter();

    // Acquire the single slot before starting, ensuring that there's only one active transfer across the entire process.
    public final boolean tryStart() {
        // A refused slot still clears the context so its profile is cleaned up; the slot release
        // inside clear() is a no-op here, because this context does not own the slot.
        if(!AbstractHistoryTransferProtocolCtxt.tryAcquireSlot(context)) {
            this.context.clear();
            return false;
        }
        try {
            super.start();
        } catch (RuntimeException e) {
            // If super.start() has failed, we have held the slot for no reason, and failed to release it properly.
            // We release it here to avoid a deadlock.
            this.context.clear();
            // The exception is rethrown after the release so the caller still sees the start
            // failure. Only a RuntimeException is caught here.
            throw e;
        }
        return true;
    }

    @Override
    @Deprecated
    public final void start() {
        // Plain start() is blocked so that no caller can skip the single-slot check in tryStart().
        throw new UnsupportedOperationException("use tryStart()");
    }
}
