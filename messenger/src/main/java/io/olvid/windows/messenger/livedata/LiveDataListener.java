/*
 * Callback receiving a LiveData's new value and the value it replaced.
 */
package io.olvid.windows.messenger.livedata;

public interface LiveDataListener<ValueType> {
	void onChange(ValueType newValue, ValueType oldValue);
}
