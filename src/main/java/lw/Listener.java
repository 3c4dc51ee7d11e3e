/*
 * The callback that ListenerList dispatches input events to.
 */
package lw;

/**
 * Receives input events.
 */
public interface Listener {
	public void onEvent(InputEvent event);
}
