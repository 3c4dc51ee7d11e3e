/*
 * The common base of every paintable in this package: width and height for layout and insets for
 * use as a border.
 */
package lw;

/**
 * A paintable of a known size. Its insets are zero unless set.
 */
public abstract class Drawable implements Border {
	protected int width = 0, height = 0;
	/**
	 * getInsets returns this array itself, so changes made through it stay.
	 */
	protected int[] insets = new int[4];

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public final int[] getInsets() {
		return insets;
	}

	public final void setInsets(int top, int left, int bottom, int right) {
		insets[0] = top;
		insets[1] = left;
		insets[2] = bottom;
		insets[3] = right;
	}
}
