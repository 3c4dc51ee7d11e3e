/*
 * Set its insets to reserve space inside a widget without drawing anything.
 */
package lw;

/**
 * Room only: insets with nothing painted.
 */
public final class Padding extends Drawable {
	public final void paint(PaintContext context) {
	}
}
