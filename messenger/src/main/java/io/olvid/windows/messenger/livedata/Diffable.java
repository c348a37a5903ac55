/*
 * Lets list items be matched by identity and compared by content.
 */
package io.olvid.windows.messenger.livedata;

public interface Diffable {
	boolean areContentTheSame(Object other);
	Object getItemId();
}
