/*
 * Base observable value. It holds the latest value in a volatile field and the listeners in an
 * insertion-ordered set guarded by that set's own lock. The first callback from addListener and
 * every postValue run as tasks on the shared LiveDataCallBackExecutor. Each listener receives the
 * new value and the old one, and a listener that throws is logged without stopping the others.
 * setValue stores a value without notifying anyone.
 */
package io.olvid.windows.messenger.livedata;

import io.olvid.windows.messenger.async.LiveDataCallBackExecutor;
import io.olvid.windows.messenger.logger.AppLogger;
import io.olvid.windows.messenger.start_up.AppRuntimeHelper;

import java.util.LinkedHashSet;

@SuppressWarnings("unused")
public abstract class LiveData<DataType> {
	protected volatile DataType data;
	protected AppLogger loggerInstance = new AppLogger(this.getClass());
	protected final LinkedHashSet<LiveDataListener<DataType>> registeredListeners = new LinkedHashSet<>();

    public LiveData() {}
	
	public void addListener(LiveDataListener<DataType> listener) {
		if (listener == null) {
			return;
		}
		boolean added;
		synchronized (registeredListeners) {
			// add returns false for a listener already registered, so it does not get a second
			// initial callback.
			added = registeredListeners.add(listener);
		}
		if (added) {
            // The new listener gets the current value with null as old value; data is read when
            // the task runs, not when the listener is added.
            LiveDataCallBackExecutor.LIVEDATA_CALLBACK_EXECUTOR.submitTask(() -> listener.onChange(data,null));
		}
	}
	public void removeListener(LiveDataListener<DataType> listener) {
		if (listener == null) {
			return;
		}
		boolean removed;
		synchronized (registeredListeners) {
			removed = registeredListeners.remove(listener);
		}
		// Removing an unknown listener is only reported; dev mode logs a stack trace to find the
		// caller.
		if (!removed) {
			reportUnregisteredRemoval();
		}
	}

	private void reportUnregisteredRemoval() {
		if (!AppRuntimeHelper.isDevMode) {
			AppLogger.t("Tried to remove an unregistered listener");
		} else {
			loggerInstance.error("Tried to remove an unregistered listener", new Throwable("removal site"));
		}
	}

	public void removeAllListeners() {
		synchronized (registeredListeners) {
			registeredListeners.clear();
		}
	}
	
	public DataType getValue(){
		return data;
	}
	
	private String dataTypeName() {
		DataType current = data;
        return current == null ? "null" : current.getClass().getName();
	}
	
    protected void postValue(DataType newValue) {
    	LiveDataCallBackExecutor.LIVEDATA_CALLBACK_EXECUTOR.submitTask(() -> {
			try {
				// The swap happens inside the task, so getValue returns the previous value until
				// the task has run.
				DataType oldValue = data;
				data = newValue;

				LinkedHashSet<LiveDataListener<DataType>> tmpRegisteredListeners;
				synchronized (registeredListeners) {
					// Listeners are called on a copy taken under the lock, so they may add or
					// remove listeners during their callback.
					tmpRegisteredListeners = new LinkedHashSet<>(registeredListeners);
				}

				for (LiveDataListener<DataType> it : tmpRegisteredListeners) {
					try {
						it.onChange(data, oldValue);
					} catch (Exception e) {
						loggerInstance.error("Something went wrong calling livedata listener for data type : " + dataTypeName(), e);
					}
				}
			}catch (Exception ex){
				loggerInstance.error("Something went wrong during livedata postValue for data type : " + dataTypeName(), ex);
			}
		});
    }

    public boolean hasObservers() {
    	return !registeredListeners.isEmpty();
	}
	
	protected void setValue(DataType newValue) {
		// Stores the value without notifying listeners; the next postValue reports it as the old
		// value.
		data = newValue;
	}

	private static final boolean debug = false;
    /**
     * Has an empty body, so calls to it have no effect.
     */
    public static void debug(Object o, String fct, String format, Object... args) {
	}
}
