package util;

/**
 * The <code>EventData</code> class encapsulates event properties.
 */
public final class EventData {

	/**
	 * Event originator.
	 * May be null.
	 */
	public Object source = null;

	/**
	 * Event subtype.
	 */
	public int type = 0;

	/**
	 * Description for action.
	 */
	public String action = null;

	/**
	 * Overridden for meaningful output.
	 */
	public final String toString() {
		// Object.toString supplies the class name and hash code. A null source or action prints as
		// "null".
		return super.toString() + "[ " + 
			"source=" + source + ", " +
			"type=" + type + ", " +
			"action=" + action + 
			"] " ;
	}
}
