/*
 * Paints a rectangular frame sized to the widget in the context, not to the drawable's own size.
 */
package lw;

/**
 * Draws a frame of the given line width around the widget being painted. The insets start at
 * the line width.
 */
public final class LineBorder extends Drawable {
	private int argb;
	private int lineWidth;

	public LineBorder(int argb, int lineWidth) {
		this.argb = argb;
		this.lineWidth = lineWidth;
		setInsets(lineWidth, lineWidth, lineWidth, lineWidth);
	}

	public final void paint(PaintContext context) {
		context.graphics.setColor(argb & 0xFFFFFF);
		int w = context.widget.getWidth(), h = context.widget.getHeight();
		// Draws lineWidth nested rectangles, each one pixel further in; width 2 on a 40x64 widget
		// draws 39x63 at (0, 0), then 37x61 at (1, 1).
		for (int i = 0; i < lineWidth; i++) {
			context.graphics.drawRect(context.origin[0] + i, context.origin[1] + i,
					w - 1 - 2 * i, h - 1 - 2 * i);
		}
	}
}
