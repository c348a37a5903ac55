package io.olvid.windows.messenger.misc.cache;

import io.olvid.windows.messenger.logger.AppLogger;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * This class represents an LRU (least recently used) cache. This cache is a key/value pair hashMap that has a limited
 * number of value. When putting a value, if the actual number of inner object count has reached the max value,
 * the least recently used will be removed as to put the new one.
 * This cache ensures that the max value won't be exceed and that the computation of a key has been called once.
 */
public class LruCache <K, V> {
	/**
	 * Sizes are measured in units of getValueSize. With the default of 1 per entry, cacheMaxSize
	 * is an entry count.
	 */
	private final long cacheMaxSize;
	private long currentCacheSize;
	private final HashMap<K, V> cacheMap;
	/**
	 * Keys ordered from least recently used (head) to most recently used (tail). It always holds
	 * the same keys as cacheMap.
	 */
	private final LinkedList<K> linkedDeque;
	private final ReadWriteLock lock;
	private final Lock readLock;
	private final Lock writeLock;

	public LruCache(long cacheMaxSize) {
		cacheMap = new HashMap<>();
		linkedDeque = new LinkedList<>();
		lock = new ReentrantReadWriteLock();
		readLock = lock.readLock();
		writeLock = lock.writeLock();
		this.cacheMaxSize = cacheMaxSize;
		currentCacheSize = 0;
	}


	public V get(K key) {
		// Takes the write lock rather than the read lock because a hit moves the key to the tail
		// of linkedDeque.
		writeLock.lock();
		try {
			V ret = cacheMap.get(key);
			if (ret != null) {
				// LinkedList.remove(Object) scans the whole list, so each hit costs time linear in
				// the number of entries.
				linkedDeque.remove(key);
				linkedDeque.add(key);
			}
			return ret;
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * Put a value in the cache Map. If the entry is already present, it will be overwritten and recency is pushed further
	 * If the value is too large for the cache capacity, false is returned and the element is not put in the map.
	 * If the value is not too large, then it will be placed in the internal map, and the entry for the newly put key
	 * will be set as the more recently used.
	 * @param key the entry key
	 * @param val the entry value
	 * @return true if the value could be put, false if the value was to large to be put in the cache.
	 */
	public boolean put(K key, V val) {
		writeLock.lock();
		try {
			internalPut(key, val);
			return true;
		} catch (ValueTooLargeException e) {
			AppLogger.e(
					"Cache is empty and trying to put an element with a greater size than cache size limit",
					e
			);
			return false;
		} finally {
			writeLock.unlock();
		}
	}

	private void internalPut(K key, V val) throws ValueTooLargeException {
		// if already known, remove it from the list
		boolean knownEntry = cacheMap.containsKey(key);
		if (knownEntry) {
			linkedDeque.remove(key);
		}

		// If page is too big, start removing elements following LRU order
		long newValueSize = getValueSize(val);
		// Example: with max 3 and entries A, B, C, putting a new key D polls A, leaving B, C, D.
		while (currentCacheSize + newValueSize > cacheMaxSize) {
			K keyToRemove;
			// For an existing key, only its own old value is dropped. The key was already taken
			// out of linkedDeque above.
			if (!knownEntry) { // if the page is larger than the cache size, remove (at least) all others
				keyToRemove = linkedDeque.poll();
			} else { // if the page was already cached, remove its previous value
				keyToRemove = key;
			}
			// The list has run empty and the value still does not fit, so this value alone exceeds
			// cacheMaxSize.
			if (keyToRemove == null) { // the value is too big
				throw new ValueTooLargeException();
			}
			V removedValue = cacheMap.remove(keyToRemove);
			currentCacheSize -= getValueSize(removedValue);
		}
		// add the element
		linkedDeque.add(key);
		V oldValue = cacheMap.put(key, val);
		if (oldValue != null) {
			currentCacheSize -= getValueSize(oldValue);
		}
		currentCacheSize += newValueSize;
	}

	/**
	 * Put the entry in the cache only if the key is not present
	 * 
	 * If the key is present the function will return true. If the key is not present: The key will be computed with
	 * mappingFunction and then put in the cache. The function will return true if the value could be put, false if the
	 * computed value is too large to be put in the cache.
	 * @param key the key
	 * @param mappingFunction the function that will be executed if the key is not found. The will be only executed once,
	 *   but mappingFunction will executed with a writelock acquired preventing other threads to use this cache. Hence
	 *   the mappingFunction should not be too long to avoid blocking this cache.
	 * @return true if the map contains the key or if the computed value is small enough to be put in the cache.
	 */
	public boolean computeIfAbsent(K key, Function<? super K, ? extends V> mappingFunction) {
		// try to get the element first. The call to get will acquire the writeLock.
		if (get(key) != null) {
			return true;
		}
		// if the element is not present,  only one thread should be able to execute the mapping function.
		try {
			// The lock is reentrant, so the get calls below re-acquire it without deadlocking.
			writeLock.lock();
			// now that we have the writeLock, the state could have been changed while waiting, check the presence
			// of the key again, and compute it if needed.
			if (get(key) != null) {
				return true;
			}
			V value = mappingFunction.apply(key);
			internalPut(key, value);
			return true;
		} catch (ValueTooLargeException e) {
			AppLogger.e(
					"Cache is empty and trying to put an element with a greater size than cache size limit",
					e
			);
			return false;
		} finally {
			writeLock.unlock();
		}
	}

	public void forEach(BiConsumer<? super K, ? super V> action) {
		// The read lock lets several forEach calls run together. The action must not modify this
		// cache, because taking the write lock while holding the read lock blocks forever.
		readLock.lock();
		try {
			cacheMap.forEach(action);
		} finally {
			readLock.unlock();
		}
	}

	public V remove(K key) {
		writeLock.lock();
		try {
			V ret = cacheMap.remove(key);
			if (ret != null) {
				currentCacheSize -= getValueSize(ret);
				linkedDeque.remove(key);
			}
			return ret;
		} finally {
			writeLock.unlock();
		}
	}

	public boolean contains(K key) {
		readLock.lock();
		try {
			return cacheMap.containsKey(key);
		} finally {
			readLock.unlock();
		}
	}

	public void clear() {
		writeLock.lock();
		try {
			cacheMap.clear();
			currentCacheSize = 0L;
			linkedDeque.clear();
		} finally {
			writeLock.unlock();
		}
	}

	/**
	 * This method can be override to provide a custom size to a cache item.
	 * @param value the cached item to compute the size of
	 * @return by default 1. cache size are measured as number of items contained in.
	 */
	public long getValueSize(V value) {
		// Overrides must return the same size for a given value every time, because removal
		// subtracts a freshly computed size.
		return 1;
	}

	public static class ValueTooLargeException extends Exception { }

}
