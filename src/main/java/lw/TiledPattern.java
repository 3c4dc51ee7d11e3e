/*
 * Walks the tile grid across only the part of its area that the clip covers. It moves the shared
 * origin for each copy and then puts it back.
 */
package lw;

/**
 * Repeats a drawable over width x height, painting only the copies that meet the clip.
 */
public final class TiledPattern extends Drawable {
	private Drawable tile;

	public TiledPattern(Drawable tile, int width, int height) {
		this.tile = tile;
		this.width = width;
		this.height = height;
	}

	public final void setImage(Drawable tile) {
		this.tile = tile;
	}

	public final void paint(PaintContext context) {
		int tw = tile.getWidth(), th = tile.getHeight();
		// A tile with no width or height would never advance the loops, so nothing is painted.
		if (tw <= 0 || th <= 0) {
			return;
		}
		int[] o = context.origin, c = context.clip;
		int ox = o[0], oy = o[1];
		// The start is rounded down to a tile boundary inside the area; with a clip at x 50,
		// origin 0 and 16 px tiles, painting starts at 48. The end stops at the narrower of the
		// pattern width and the clip's right edge.
		int startX = Math.max(0, (c[0] - ox) / tw * tw), endX = Math.min(width, c[0] + c[2] - ox);
		int startY = Math.max(0, (c[1] - oy) / th * th), endY = Math.min(height, c[1] + c[3] - oy);
		for (int ty = startY; ty < endY; ty += th) {
			for (int tx = startX; tx < endX; tx += tw) {
				o[0] = ox + tx;
				o[1] = oy + ty;
				tile.paint(context);
			}
		}
		// The origin array belongs to the context, so it is restored for the widgets painted after
		// this one.
		o[0] = ox;
		o[1] = oy;
	}
}
