package util;

/**
 * The <code>EventAdapter</code> class provides stubs for event listening.
 * <p> Subclass to override <code>onEvent(Object)</code>.
 */
public class EventAdapter implements EventListener {

	/**
	 * Does nothing, in order to override.
	 */
	public void onEvent(Object source) {}

	/**
	 * Does nothing.
	 */
	public final void onEventWithInt(Object source, int val) {}

	/**
	 * Does nothing.
	 */
	public final void onEventWithTwoInts(Object source, int val1, int val2) {}

	/**
	 * Does nothing.
	 */
	public final void onEventWithThreeInts(Object source, int val1, int val2, int val3) {}

	/**
	 * Does nothing.
	 */
	public final void onEventWithFourInts(Object source, 
                                          int val1, int val2, int val3, int val4) {}
	/**
	 * Does nothing.
	 */
	public final void onEventWithObjects(Object source, int val, 
                                         Object obj1, Object obj2) {}
}
