package util;

/**
 * The <code>DataListener</code> interface is receiving events
 * from an event dispatcher.
 */
public interface DataListener {

	/**
	 * Reacts to events.
	 */
	public void onData(EventData data);
}
