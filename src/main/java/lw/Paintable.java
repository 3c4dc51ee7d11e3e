/*
 * The painting contract that Border and Drawable extend.
 */
package lw;

/**
 * Anything that paints itself at the context's origin.
 */
public interface Paintable {
	public void paint(PaintContext context);
}
