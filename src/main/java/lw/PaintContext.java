/*
 * One mutable context is handed to each paint call, which reads the graphics, origin, clip and
 * time from it.
 */
package lw;

import javax.microedition.lcdui.Graphics;

import ui.Widget;

/**
 * What a paint call needs: the graphics, the absolute origin of the widget painted, the clip as
 * [x, y, w, h], that widget and the frame time in milliseconds.
 */
public final class PaintContext {
	public Graphics graphics = null;
	public int[] origin = new int[2];
	public int[] clip = new int[4];
	public Widget widget = null;
	public long time = 0L;
}
