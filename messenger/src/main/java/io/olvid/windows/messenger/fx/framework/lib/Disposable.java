/*
 * Contract for objects that expose a shared atomic disposed flag together with a setter for it.
 */
package io.olvid.windows.messenger.fx.framework.lib;

import java.util.concurrent.atomic.AtomicBoolean;

public interface Disposable {
	AtomicBoolean isDisposed();
	void setDisposed(boolean value);
}
