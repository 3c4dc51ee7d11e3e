/*
 * Paints a solid rectangle of its own size at the context origin, whatever the widget's size.
 */
package lw;

/**
 * Fills width x height with one colour in 0xAARRGGBB; the alpha is not used.
 */
public final class ColorFill extends Drawable {
	private int argb;

	public ColorFill(int argb, int width, int height) {
		this.argb = argb;
		this.width = width;
		this.height = height;
	}

	public final void paint(PaintContext context) {
		// The alpha byte is dropped because setColor takes 0xRRGGBB.
		context.graphics.setColor(argb & 0xFFFFFF);
		context.graphics.fillRect(context.origin[0], context.origin[1], width, height);
	}
}
