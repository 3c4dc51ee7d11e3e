package util;

/**
 * The <code>ActionDispatcher</code> class dispatches events to a list of 
 * registered listeners.
 */
public final class ActionDispatcher implements DataListener {

	/**
	 * The listeners list.
	 */
	CopyOnWriteArray listeners;

	/**
	 * Creates a dispatcher.
	 */
	public ActionDispatcher() {
		super();
		listeners = new CopyOnWriteArray();
	}

	/**
	 * Adds a listener.
	 */
	public final void addListener(DataListener listener) {
        listeners.add(listener);
    }
    
	/**
	 * Forwards event by calling each listener.
	 */
	public final void onData(EventData data) {
		// Snapshot iteration: listeners added during dispatch are first called on the next event.
		// The most recently added listener runs first.
		Object[] _copyListeners = listeners.toArray();
		for (int i = _copyListeners.length - 1; i >= 0; i--) {
			((DataListener) _copyListeners[i]).onData(data);
		}
	}
}
