/*
 * Keeps two static caches: images by resource name, and regions by name plus rectangle. Every
 * region getter goes through getCachedTile, and getCachedTile goes through loadImage, so each
 * resource is read only once. Animations are built new on every call from cached frames.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import lw.Animation;
import lw.ImageRegion;
import norsavan.Card;

/**
 * Loads each image resource once and hands out regions and animations cut from it. A resource
 * that can't be read is printed and stands as a 1x1 image.
 */
public final class ImageCache {
	/** Set once the title screen has preloaded every resource. */
	public static boolean ready = false;
	private static Hashtable images = new Hashtable();
	/**
	 * Keyed by "name:x:y:w:h", so the same rectangle of the same image always yields the same
	 * ImageRegion.
	 */
	private static Hashtable tiles = new Hashtable();

	public static final Image loadImage(String name) {
		Image image = (Image) images.get(name);
		if (image == null) {
			try {
				image = Image.createImage(name);
			} catch (Exception e) {
				System.out.println(name + " " + e);
				image = Image.createImage(1, 1);
			}
			images.put(name, image);
		}
		return image;
	}

	public static final void preload(String name) {
		loadImage(name);
	}

	public static final ImageRegion getCachedTile(String name, int x, int y, int w, int h) {
		String key = name + ":" + x + ":" + y + ":" + w + ":" + h;
		ImageRegion tile = (ImageRegion) tiles.get(key);
		if (tile == null) {
			tile = new ImageRegion(loadImage(name), x, y, w, h);
			tiles.put(key, tile);
		}
		return tile;
	}

	/** The whole image. */
	public static final ImageRegion getCachedIcon(String name) {
		Image image = loadImage(name);
		return getCachedTile(name, 0, 0, image.getWidth(), image.getHeight());
	}

	/**
	 * A new animation of durations.length frames of size[0] x size[1], side by side from (x, y).
	 */
	public static final Animation getCachedSprite(String name, int x, int y, int[] size,
			int[] durations) {
		ImageRegion[] frames = new ImageRegion[durations.length];
		for (int i = 0; i < frames.length; i++) {
			// Frame i starts size[0] px further right; a 40x64 runner strip with four durations
			// uses x = 0, 40, 80 and 120. Each call returns a new Animation, so each caller has
			// its own start time and active state.
			frames[i] = getCachedTile(name, x + i * size[0], y, size[0], size[1]);
		}
		return new Animation(frames, durations);
	}

	/** The 18x22 picture of a card, in the order of Card.codes. */
	public static final ImageRegion getCardTile(int code) {
		// The cards sit in one row 18 px apart, so index 2 is cut at x = 36.
		return getCachedTile("/s/c", Card.getIndex(code) * 18, 0, 18, 22);
	}

	private ImageCache() {
	}
}
