/*
 * A plain mutable record that the canvas fills and the handlers read, one per key or pointer
 * event.
 */
package lw;

/**
 * A key or pointer event. Type 11 key press, 12 key release, 21 pointer press, 22 pointer
 * release, 23 click, 24 double click. A handler clears propagate to stop the hit-tested dispatch.
 */
public final class InputEvent {
	public Object source = null;
	public int type = 0;
	public int keyCode = 0;
	public int x = 0, y = 0;
	public long time = 0L;
	public boolean propagate = true;
}
