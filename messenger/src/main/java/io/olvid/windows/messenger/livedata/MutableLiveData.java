/*
 * Public postValue lets any holder push values; the one-argument constructor sets the initial
 * value through setValue.
 */
package io.olvid.windows.messenger.livedata;

import io.olvid.windows.messenger.logger.AppLogger;

public class MutableLiveData<DataType> extends LiveData<DataType> {

    public MutableLiveData() {
        loggerInstance = new AppLogger(this.getClass());

    }

    public MutableLiveData(DataType initialValue) {
        loggerInstance = new AppLogger(this.getClass());
        setValue(initialValue);
    }

    @Override
    public void postValue(DataType value) {
        super.postValue(value);
    }
}
