/*
 * Measures lazily. getLines splits the text at line breaks, wraps each part, then sets width to
 * the widest line and height to the line count. Every setter that changes the layout drops the
 * cached lines, so the next getWidth, getHeight or paint rebuilds them. paint lays the lines out
 * top-down inside the measured width.
 */
package lw;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import ui.UiUtil;
import util.ObjectList;
import util.StringSplitter;

/**
 * A block of text: split at line breaks, each part wrapped to the wrap width (0 for none). The
 * colour is 0xAARRGGBB. Alignment 1 centres the lines, 16 aligns them right.
 */
public final class TextLabel extends Drawable {
	private String text = "";
	private int color = 0xFF000000;
	private int alignment = 8;
	private int wrapWidth = 0;
	private int lineSpacing = 0;
	/**
	 * Null means the layout must be rebuilt; setText, setWrapWidth and setLineSpacing reset it.
	 */
	private ObjectList lines = null;
	private Font font = Font.getDefaultFont();

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text == null ? "" : text;
		lines = null;
	}

	public final int getColor() {
		return color;
	}

	public final void setColor(int color) {
		this.color = color;
	}

	public final void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public final void setWrapWidth(int wrapWidth) {
		this.wrapWidth = wrapWidth;
		lines = null;
	}

	public final void setLineSpacing(int lineSpacing) {
		this.lineSpacing = lineSpacing;
		lines = null;
	}

	private ObjectList getLines() {
		if (lines == null) {
			ObjectList list = new ObjectList();
			String[] parts = StringSplitter.split(text, "\n");
			// A wrap width of 0 or less becomes Integer.MAX_VALUE, so lines are never wrapped.
			int w = wrapWidth > 0 ? wrapWidth : Integer.MAX_VALUE;
			for (int i = 0; i < parts.length; i++) {
				UiUtil.wrapText(font, parts[i], w, w, list);
			}
			int max = 0;
			for (int i = 0; i < list.size(); i++) {
				max = Math.max(max, UiUtil.stringWidth(font, (String) list.get(i)));
			}
			// Empty text measures 0 x 0, even though splitting it still yields a line.
			width = text.length() == 0 ? 0 : max;
			// Three lines of a 16 px font with spacing 2 give 3 * 16 + 2 * 2 = 52.
			height = text.length() == 0 ? 0
					: list.size() * font.getHeight() + (list.size() - 1) * lineSpacing;
			lines = list;
		}
		return lines;
	}

	public final int getWidth() {
		// width is filled in by getLines, so it is computed before being returned.
		getLines();
		return width;
	}

	public final int getHeight() {
		getLines();
		return height;
	}

	public final void paint(PaintContext context) {
		ObjectList list = getLines();
		Graphics g = context.graphics;
		g.setFont(font);
		g.setColor(color & 0xFFFFFF);
		int y = context.origin[1];
		for (int i = 0; i < list.size(); i++) {
			String line = (String) list.get(i);
			int x = context.origin[0];
			if (alignment == 1) {
				// Centring is within the widest line; a 60 px line in a 100 px block starts 20 px
				// in.
				x += (width - UiUtil.stringWidth(font, line)) / 2;
			} else if (alignment == 16) {
				x += width - UiUtil.stringWidth(font, line);
			}
			g.drawString(line, x, y, Graphics.TOP | Graphics.LEFT);
			y += font.getHeight() + lineSpacing;
		}
	}
}
