package util;

/**
 * The <code>EventDispatcher</code> class dispatches events to a list of 
 * registered listeners.
 */
public final class EventDispatcher implements EventListener {

	/**
	 * The listeners list.
	 */
	CopyOnWriteArray listeners;

	/**
	 * Creates a dispatcher.
	 */
	public EventDispatcher() {
		super();
		listeners = new CopyOnWriteArray();
	}

	/**
	 * Forwards event by calling each listener.
	 */
	public final void onEvent(Object source) {
		// Works on a snapshot: listeners added or removed during dispatch do not affect this pass.
		// The loop runs backwards, so the most recently added listener is called first. An
		// exception from one listener stops the remaining calls.
		Object[] _copyListeners = listeners.toArray();
		for (int i = _copyListeners.length - 1; i >= 0; i--) {
			((EventListener) _copyListeners[i]).onEvent(source);
		}
	}

	/**
	 * Forwards event by calling each listener.
	 */
	public final void onEventWithInt(Object source, int val) {
		// Same snapshot and reverse order as onEvent.
		Object[] _copyListeners = listeners.toArray();
		for (int i = _copyListeners.length - 1; i >= 0; i--) {
			((EventListener) _copyListeners[i]).onEventWithInt(source, val);
		}
	}

	/**
	 * Forwards event by calling each listener.
	 */
	public final void onEventWithTwoInts(Object source, int val1, int val2) {
		// Same snapshot and reverse order as onEvent.
		Object[] _copyListeners = listeners.toArray();
		for (int i = _copyListeners.length - 1; i >= 0; i--) {
			((EventListener) _copyListeners[i]).onEventWithTwoInts(source, val1, val2);
		}
	}

	/**
	 * Forwards event by calling each listener.
	 */
	public final void onEventWithThreeInts(Object source, int val1, int val2, int val3) {
		// Same snapshot and reverse order as onEvent.
		Object[] _copyListeners = listeners.toArray();
		for (int i = _copyListeners.length - 1; i >= 0; i--) {
			((EventListener) _copyListeners[i]).onEventWithThreeInts(source, val1, val2, val3);
		}
	}

	/**
	 * Forwards event by calling each listener.
	 */
	public final void onEventWithFourInts(Object source, 
		int val1, int val2, int val3, int val4) {
		// Same snapshot and reverse order as onEvent.
		Object[] _copyListeners = listeners.toArray();
		for (int i = _copyListeners.length - 1; i >= 0; i--) {
			((EventListener) _copyListeners[i]).onEventWithFourInts(source, 
					val1, val2, val3, val4);
		}
	}

	/**
	 * Forwards event by calling each listener.
	 */
	public final void onEventWithObjects(Object source, int val, 
		Object obj1, Object obj2) {
		// Same snapshot and reverse order as onEvent.
		Object[] _copyListeners = listeners.toArray();
		for (int i = _copyListeners.length - 1; i >= 0; i--) {
			((EventListener) _copyListeners[i]).onEventWithObjects(source, 
					val, obj1, obj2);
		}
	}
}
