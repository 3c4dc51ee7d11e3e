package util;

/**
 * The <code>EventListener</code> interface is receiving events
 * from an event dispatcher.
 */
public interface EventListener {

	/**
	 * Reacts to events.
	 */
	public void onEvent(Object source);

	/**
	 * Reacts to events.
	 */
	public void onEventWithInt(Object source, int val);

	/**
	 * Reacts to events.
	 */
	public void onEventWithTwoInts(Object source, int val1, int val2);

	/**
	 * Reacts to events.
	 */
	public void onEventWithThreeInts(Object source, int val1, int val2, int val3);

	/**
	 * Reacts to events.
	 */
	public void onEventWithFourInts(Object source, 
                                    int val1, int val2, int val3, int val4);

	/**
	 * Reacts to events.
	 */
	public void onEventWithObjects(Object source, int val, 
                                   Object obj1, Object obj2);
}
