/*
 * Dispatches each event to every registered listener over a snapshot of the list.
 */
package lw;

import util.CopyOnWriteArray;

/**
 * Listeners called in the order they were added; one added or removed during a dispatch counts
 * from the next one.
 */
public final class ListenerList {
	private CopyOnWriteArray listeners = new CopyOnWriteArray();

	public final void add(Listener listener) {
		listeners.add(listener);
	}

	public final void remove(Listener listener) {
		listeners.remove(listener);
	}

	public final void dispatch(InputEvent event) {
		// The snapshot taken here is why changes made during a dispatch take effect only on the
		// next one.
		Object[] list = listeners.toArray();
		for (int i = 0; i < list.length; i++) {
			((Listener) list[i]).onEvent(event);
		}
	}
}
