/*
 * Static builders for LiveData variants. They cover database-backed lists, items and fields tied
 * to the table classes they follow, mutable values, map and switchMap derivations, and a timer
 * value. The timer value is recomputed on a schedule only while it has listeners.
 */
package io.olvid.windows.messenger.livedata;

import io.olvid.windows.messenger.database.tables.Table;
import io.olvid.windows.messenger.livedata.db_livedata.DbLiveDataItem;
import io.olvid.windows.messenger.livedata.db_livedata.DbLiveDataItemField;
import io.olvid.windows.messenger.livedata.db_livedata.DbLiveDataList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

@SuppressWarnings("unused")
public class LiveDataFactory {

	private LiveDataFactory() {}

	///////////////
	//DbLiveData//
	/////////////
	public static <T extends Table> LiveData<List<T>> buildDbLiveDataList(Class<T> typeClass, Callable<List<T>> dbTask) {
		// Only the queried table class is followed.
		return new DbLiveDataList<>(dbTask, List.of( typeClass));
	}
	@SuppressWarnings("unchecked")
	public static <T extends Table> LiveData<List<T>> buildDbLiveDataList(Class<T> typeClass, Callable<List<T>> dbTask, List<Class<? extends Table>> otherClassesToListen) {
		// The queried class comes first, then the extra classes in the given order, with
		// duplicates kept.
		List<Class<? extends Table>> classesToListen = new ArrayList<>();
		classesToListen.add(typeClass);
		classesToListen.addAll(otherClassesToListen);
		return new DbLiveDataList<>(dbTask, classesToListen);
	}
	public static <T extends Table> LiveData<T> buildDbLiveDataItem(Class<T> typeClass, Callable<T> dbTask) {
		return new DbLiveDataItem<>(dbTask, List.of( typeClass));
	}
	@SuppressWarnings("unchecked")
	public static <T extends Table> LiveData<T> buildDbLiveDataItem(Class<T> typeClass, Callable<T> dbTask, List<Class<? extends Table>> otherClassesToListen) {
		List<Class<? extends Table>> classesToListen = new ArrayList<>();
		classesToListen.add(typeClass);
		classesToListen.addAll(otherClassesToListen);
		return new DbLiveDataItem<>(dbTask, classesToListen);
	}
	
	public static <QueryResultType> LiveData<QueryResultType> buildDbLiveDataItemField(Callable<QueryResultType> dbTask, List<Class<? extends Table>> classesToListen) {
		return new DbLiveDataItemField<>(dbTask, classesToListen);
	}

    ///////////////////
   //MutableLiveData//
  ///////////////////
	public static <T> MutableLiveData<T> buildMutableLiveData() {
		return new MutableLiveData<>();
	}

    public static <T> LiveData<Optional<T>> buildEmptyLiveData() {
        // Typed as LiveData, so callers holding it get only the read side, fixed at
        // Optional.empty().
        return new MutableLiveData<>(Optional.empty());
    }
	public static <T> MutableLiveData<T> buildMutableLiveData(T initialValue) {
		return new MutableLiveData<>(initialValue);
	}


	/////////////////////
	//SwitchMapLiveData//
	/////////////////////
	public static <SourceDataType, OutputDataType> LiveData<OutputDataType> switchMap(
			LiveData<SourceDataType> sourceLiveData,
			Function<SourceDataType, LiveData<OutputDataType>> switchMapFunction) {

		// A null source or function returns null instead of throwing, so callers must check the
		// result.
		if (sourceLiveData == null || switchMapFunction == null) {
			return null;
		}

		return new SwitchMapLiveData<>(sourceLiveData, switchMapFunction);
	}
	
	public static <SourceDataType, OutputDataType> LiveData<OutputDataType> map(
			LiveData<SourceDataType> sourceLiveData,
			OutputDataType initialValue,
			Function<SourceDataType, OutputDataType> map) {
		// The output holds initialValue until the source first posts a non-null value.
		MediatorLiveData<OutputDataType> liveData = new MediatorLiveData<>(initialValue);
		liveData.addSource(sourceLiveData, (newValue, oldValue) -> { 
			// Null source values are skipped. Example: after 5 maps to "5", a null from the source
			// leaves the output at "5".
			if (newValue != null) { liveData.postValue(map.apply(newValue));}
		});
		return liveData;
	}

    public static <SourceDataType, OutputDataType> LiveData<OutputDataType> mapNullable(
            LiveData<SourceDataType> sourceLiveData,
            OutputDataType initialValue,
            Function<SourceDataType, OutputDataType> map) {
        MediatorLiveData<OutputDataType> liveData = new MediatorLiveData<>(initialValue);
        liveData.addSource(sourceLiveData, (newValue, oldValue) -> {
            // Unlike map, null source values reach the function, which must accept null.
            liveData.postValue(map.apply(newValue));
        });
        return liveData;
    }

    public static <SourceDataType, OutputDataType> LiveData<OutputDataType> switchMapWithCustomSourceCompare(
			LiveData<SourceDataType> sourceLiveData,
			Function<SourceDataType, LiveData<OutputDataType>> switchMapFunction,
			BiFunction<SourceDataType, SourceDataType, Boolean> compareFunc) {

		// Same null rule as switchMap; compareFunc is passed on to SwitchMapLiveData.
		if (sourceLiveData == null || switchMapFunction == null) {
			return null;
		}

		return new SwitchMapLiveData<>(sourceLiveData, switchMapFunction, compareFunc);
	}


    /////////////////
   //TimerLiveData//
  /////////////////
    public static <T> LiveData<T> buildTimerLiveData(long periodMs, Supplier<T> compute) {
        return new TimerLiveData<>(periodMs, compute);
    }

    /**
     * Starts and stops its scheduler under the listeners lock, so an add and a remove at the same
     * moment cannot create two executors or leave one running.
     */
    private static final class TimerLiveData<T> extends MutableLiveData<T> {
        private final long periodMs;
        private final Supplier<T> compute;
        /**
         * Null while nobody observes: the scheduler thread runs only while there are listeners.
         */
        private ScheduledExecutorService executor;

        private TimerLiveData(long periodMs, Supplier<T> compute) {
            // compute runs once in the constructor so a value exists before any listener. Once
            // observed, the value is refreshed at once and the task runs periodMs after each run
            // ends. With periodMs 1000 and compute taking 200 ms, runs start about 1.2 s apart.
            super(compute.get());
            this.periodMs = periodMs;
            this.compute = compute;
        }

        @Override
        public void addListener(LiveDataListener<T> listener) {
            // Locks the same set that LiveData uses; the lock is reentrant, so super.addListener
            // can take it again inside.
            synchronized (registeredListeners) {
                if (executor == null && listener != null) {
                    // Refreshed first, so the new listener and getValue never see a value from
                    // before the pause.
                    setValue(compute.get());
                    executor = Executors.newSingleThreadScheduledExecutor();
                    executor.scheduleWithFixedDelay(
                            () -> {
                                // compute runs on the scheduler thread, while postValue hands the
                                // notification to the callback executor.
                                this.postValue(compute.get());
                            }, periodMs, periodMs, TimeUnit.MILLISECONDS);
                }
                // The base class then queues the initial callback, which carries the value just
                // refreshed above.
                super.addListener(listener);
            }
        }

        @Override
        public void removeListener(LiveDataListener<T> listener) {
            synchronized (registeredListeners) {
                super.removeListener(listener);
                // When the last listener goes, the executor is shut down and cleared, so a later
                // addListener creates a new one.
                if (executor != null && !hasObservers()) {
                    executor.shutdownNow();
                    executor = null;
                }
            }
        }
    }
}
