/*
 * Every Drawable implements this, so any drawable can act as a border.
 */
package lw;

/**
 * A decoration of a widget that takes room inside it: insets are top, left, bottom, right.
 */
public interface Border extends Paintable {
	public int[] getInsets();
}
