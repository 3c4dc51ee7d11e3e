/*
 * Paints a fixed rectangle of a shared image at the context origin.
 */
package lw;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A w x h region of an image, cut at (x, y).
 */
public final class ImageRegion extends Drawable {
	private Image image;
	private int x, y;

	public ImageRegion(Image image, int x, int y, int width, int height) {
		this.image = image;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public final void paint(PaintContext context) {
		// Transform 0 draws the region unrotated, with its top-left corner at the origin.
		context.graphics.drawRegion(image, x, y, width, height, 0,
				context.origin[0], context.origin[1], Graphics.TOP | Graphics.LEFT);
	}
}
