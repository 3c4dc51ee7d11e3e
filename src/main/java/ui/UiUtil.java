package ui;

import javax.microedition.lcdui.Font;

import util.ObjectList;

public final class UiUtil
{
	/**
	 * These are scratch stacks shared by searchFocusable and findDirectionalNeighbor, holding one
	 * child array per tree level for up to 32 levels. Because they are static, one search must
	 * finish before another begins.
	 */
	static final Widget[][] pathStack = new Widget[32][];
	/**
	 * There are three ints per level (next index, then the x and y offset of that level), 32 × 3 =
	 * 96. searchFocusable uses only the first 32 entries.
	 */
	static final int[] indexStack = new int[96];
	
	/**
	 * Combines specified red, green and blue colors to the one opaque integer value in 0xAARRGGBB format.
	 * @param r Red component.
	 * @param g Green component.
	 * @param b Blue component.
	 * @return An integer value in 0xAARRGGBB format with full alpha.
	 */
	public static final int rgb(int r, int g, int b) { return (255 << 24) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255); }
	
	/**
	 * Components are masked to 8 bits, so 256 becomes 0. For example, argb(255, 128, 0, 128) is
	 * 0x80FF8000.
	 */
	public static final int argb(int r, int g, int b, int a) { return ((a & 255) << 24) | ((r & 255) << 16) | ((g & 255) << 8) | (b & 255); }
	
	public static final int charWidth(Font f, char c)
	{
		return f.charWidth(c);
	} // charWidth
	
	/**
	 * Obtains width of the substring of the string <b>s</b> when
	 * it is drawn by means of the font <b>f</b>.
	 * @param f A font it is assumed to be drawn by.
	 * @param s String from which a substring is selected.
	 * @param offset Index of the first character of the substring.
	 * @param len Length of the substring.
	 * @return Width of the substring in pixels.
	 */
	public static final int substringWidth(Font f, String s, int offset, int len)
	{
		return f.substringWidth(s, offset, len);
	} // substringWidth
	
	/**
	 * Returns width of the string when it is drawn by means of the specified font.
	 * @param f A font it is assumed to be drawn by.
	 * @param s A string to be drawn.
	 * @return Width of the string in pixels.
	 */
	public static final int stringWidth(Font f, String s)
	{
		// s must not be null here.
		return substringWidth(f, s, 0, s.length());
	} // stringWidth
	
	// returns the end index of the characters starting at offset that fit into the given width
	public static final int charsFitIndex(Font f, String s, int offset, int width, boolean half)
	{
		if (s == null) return 0;
		final int e = s.length();
		// Null or empty text fits nothing and returns 0 whatever the offset.
		if (e == 0) return 0;
		// calculating character size ----------------------
		int w = 0;
		int i = offset;
		// Widths are summed until the total reaches or passes width, and a character ending
		// exactly at width is excluded. With 5-pixel characters and width 10 the result is offset
		// + 1. With half set, a character is kept when less than half of it overflows: width 12
		// gives offset + 2 and width 14 gives offset + 3. When offset < length, at least one
		// character is returned even if it is wider than width.
		for (; i < e; ++i)
		{
			// width of the current character
			int cw = charWidth(f, s.charAt(i));
			w += cw;
			
			// checking whether we have consumed all available space
			if (width > w) continue;
			
			// rounding up if needed
			if (half && (width > (w - (cw / 2)))) return i + 1;
			
			// preventing zero-length output if there's enough space
			if (offset == i) return i + 1;
			
			return i;
		} // for each character
		
		// Everything from offset to the end fits.
		return e;
	} // charsFitIndex
	
	/**
	 * Returns the substring starting at <b>offset</b> that fits into the given width.
	 */
	public static final String fitSubstring(Font f, String s, int offset, int width)
	{
		// No rounding up is done, so a character that reaches the edge starts the next piece.
		return s.substring(offset, charsFitIndex(f, s, offset, width, false));
	} // fitSubstring
	
	/**
	 * Splits some text into set of lines with respect to the given font and maximum width of the output.
	 * @param f Previously initialized font.
	 * @param s Text to be split.
	 * @param width Maximum width available for each string without indent. 
	 * @param indentedWidth Maximum width available for the first string.
	 * @param list Target collection for obtained strings.
	 */
	public static final void wrapText(Font f, String s, int width, int indentedWidth, ObjectList list)
	{
		// Empty text still adds one empty line. The first line uses indentedWidth and the rest use
		// width. Each pass consumes at least one character, so the loop ends even when width is
		// narrower than a single character.
		if (s == null) return;
		final int e = s.length();
		String ss = fitSubstring(f, s, 0, indentedWidth);
		list.add(ss);
		int offset = ss.length();
		while (offset < e)
		{
			ss = fitSubstring(f, s, offset, width);
			list.add(ss);
			offset += ss.length();
		} // while
	} // wrapText
	
	/**
	 * Calculates geographical and logical relation between two 1D segments.
	 * @param b0 Beginning of the first segment.
	 * @param e0 End of the first segment.
	 * @param b1 Beginning of the second segment.
	 * @param e1 End of the second segment.
	 * @return -1 if they don't intersect, 0 if they overlap, 1 if the first
	 * segment contains the second one, 2 if segments have equal positions and sizes
	 * and 3 if the second segment contains the first one.
	 */
	public static final int intervalRelation(int b0, int e0, int b1, int e1)
	{
		// Segments are half-open [b, e), so touching segments such as [0, 5) and [5, 9) count as
		// not intersecting (-1).
		if (b1 > b0)
		{
			if (b1 >= e0) return -1;
			if (e1 <= e0) return 1;
			return 0;
		} // if second segment is disposed right
		
		if (b1 < b0)
		{
			if (e1 <= b0) return -1;
			if (e1 >= e0) return 3;
			return 0;
		} // if second segment is disposed left
		
		// similar beginnings
		if (e1 < e0) return 1;
		// With the same start, the longer segment contains the shorter, and equal ends mean
		// identical segments.
		if (e1 == e0) return 2;
		return 3;
	} // intervalRelation
	
	/**
	 * Calculates geographical and logical relation between two rectangles.
	 * @param x0 X coordinate of the first rectangle.
	 * @param y0 Y coordinate of the first rectangle.
	 * @param w0 Width of the first rectangle.
	 * @param h0 Height of the first rectangle.
	 * @param x1 X coordinate of the second rectangle.
	 * @param y1 Y coordinate of the second rectangle.
	 * @param w1 Width of the second rectangle.
	 * @param h1 Height of the second rectangle.
	 * @return -1 if they don't intersect, 0 if they overlap, 1 if the first
	 * rectangle contains the second one, 2 if they have equal positions and sizes
	 * and 3 if the second one contains the first one.
	 */
	public static final int rectOverlap(int x0, int y0, int w0, int h0, int x1, int y1, int w1, int h1)
	{
		int hi = intervalRelation(x0, x0 + w0, x1, x1 + w1);
		int vi = intervalRelation(y0, y0 + h0, y1, y1 + h1);
		// Containment is reported only when both axes agree. hi = 1 with vi = 2 (horizontal
		// containment, identical vertical extent) falls through to 0.
		if ((hi < 0) || (vi < 0)) return -1;
		
		// checking whether the second rectangle fells into the rectangle
		if ((hi == 1) && (vi == 1)) return 1;
		if ((hi == 2) && (vi == 2)) return 2;
		if ((hi == 3) && (vi == 3)) return 3;
		
		return 0;
	} // rectOverlap
	
	/**
	 * This method modifies the <b>c</b> clip region to fit into the area
	 * specified by the next parameters.
	 * @param c Clip area.
	 * @param x X coordinate of the area.
	 * @param y Y coordinate of the area.
	 * @param w Width of the area.
	 * @param h Height of the area.
	 */
	public static final void clipRect(int[] c, int x, int y, int w, int h)
	{
		// c, as [x, y, w, h], is intersected in place with the given rectangle. Without overlap
		// the width or height drops below 1 and may be negative: c {0, 0, 50, 50} with x = 60 and
		// w = 10 gives c[0] = 60 and c[2] = -10. Callers test for that.
		int re = c[0] + c[2]; if (re > (x + w)) re = x + w;
		if (x > c[0]) c[0] = x;
		
		c[2] = re - c[0];
		
		int be = c[1] + c[3]; if (be > (y + h)) be = y + h;
		if (y > c[1]) c[1] = y;
		
		c[3] = be - c[1];
	} // clipRect
	
	/**
	 * Locates the nearest root node in the widget hierarchy and returns it.
	 * @param w Widget to find root for.
	 * @return Root node if it has been found, or null if all parent nodes aren't root ones.
	 */
	public static final Container findEnclosingRoot(Widget w)
	{
		// The widget itself counts when it is a Container; otherwise the nearest ancestor that is
		// one is returned.
		if (w instanceof Container) return (Container)w;
		while (w != null)
		{
			w = w.parent;
			if (w instanceof Container) return (Container)w;
		} // while
		
		return null;
	} // findEnclosingRoot
	
	public static final Widget findNextFocusable(Widget parent, Widget start)
	{
		// This wraps to the first focusable widget when nothing follows start.
		return searchFocusable(parent, start, true);
	} // findNextFocusable
	
	/**
	 * The walk is depth-first in child array order, visiting each widget before its children, and
	 * invisible widgets are skipped with their whole subtree. start itself is returned only as the
	 * wrap target.
	 */
	public static final Widget searchFocusable(Widget parent, Widget start, boolean looped)
	{
		// first pass: retrieving list of children of the root node ----------
		Widget[] children = parent.getChildren();
		pathStack[0] = children;
		indexStack[0] = 0;
		int level = 0;
		
		// saving first widget for the case when widget is initially specified
		// but current widget is not found
		Widget firstWidget = null;
		boolean passedSearchStart = false;
		
		// recursive search --------------------------------
		enumerationWorkflow:
		while (true)
		{
			if (level < 0) break;
			// Reaching level 31 ends the whole search, not just that branch, and the looped result
			// is returned.
			if (level == (pathStack.length - 1)) break;
			
			children = pathStack[level];
			for (int i = indexStack[level]; i < children.length; ++i)
			{
				// skipping invisible children
				Widget widget = children[i];
				if (!widget.isVisible()) continue;
				
				if (widget.isFocusable())
				{
					// first focusable widget after the start widget ----
					if (passedSearchStart)
					{
						// The stack's references to child arrays are dropped before returning.
						for (int k = 0; k < level; ++k) pathStack[k] = null;
						return widget;
					} // if
					
					// if it's the first reference to the focused widget,
					// it can be wrapped if there will be no more
					if (firstWidget == null)
					{
						// no usable start widget: returning the first focusable one
						if ((start == null) || !start.isActivated() || !start.isVisible())
						{
							// With no start widget, or an inactive or invisible one, the first
							// focusable widget found is the answer.
							for (int k = 0; k < level; ++k) pathStack[k] = null;
							return widget;
						} // if
						
						// saving reference to focusable widget
						firstWidget = widget;
					} // if first wrappable focusable element
				} // if focusable element could be found
				
				// checking whether the widget has been reached
				if (widget == start) passedSearchStart = true;
				
				// checking child widgets for some children nodes ----
				Widget[] tcw = widget.getChildren();
				// Descendants of start are visited right after start, so a focusable child of start is
				// found before start's later siblings.
				if (tcw.length != 0)
				{
					// remembering next widget -----------------
					indexStack[level] = i + 1;
					
					// entering next level ---------------------
					pathStack[++level] = tcw;
					// The parent level's index already points past this widget, so after this
					// level the walk resumes at its next sibling.
					indexStack[level] = 0;
					
					continue enumerationWorkflow;
				} // if
			} // for each widget in current level
			
			// current level was completely enumerated
			pathStack[level--] = null;
		} // while alive
		
		// if desired, wrap search to the first focusable widget
		return looped ? firstWidget : null;
	} // searchFocusable
	
	/**
	 * Assuming that rectangles represent the ``points`` of positions, finds the
	 * closest widget in the specified direction. It does not take into account
	 * relative dimensions of the rectangles.
	 * @param parent Container to start search from.
	 * @param current Current widget to use to determine the beginning point for search.
	 * @param dir Direction to look for rectangles.  
	 * @return Found widget or null if failed.
	 */
	public static final Widget findDirectional(Widget parent, Widget current, int dir)
	{
		// Looping is allowed here: when nothing lies ahead, the farthest widget behind is
		// returned.
		return findDirectionalNeighbor(parent, current, dir, true);
	} // findDirectional
	
	/**
	 * Finds neighbor of the specific widget among the descendants of the parent.
	 * If the specified widget is inactive or invisible, a point determined by the
	 * direction is used as the starting point for search.
	 * @param parent Super parent to look for neighbor.
	 * @param widget Currently selected widget to find neighbor to.
	 * @param dir Direction to search for the suitable neighbor (2, 4, 8 or 16).
	 * @param looped Whether widgets lying backwards may be returned.
	 * @return A neighbor in the specified direction or <b>null</b> if no neighbors have been found.
	 */
	public static final Widget findDirectionalNeighbor(Widget parent, Widget widget, int dir, boolean looped)
	{
		// target point coordinates for search
		int tx = parent.width / 2, ty = parent.height / 2;
		
		// Directions 2 and 8 search towards smaller y and x, while 4 and 16 search towards larger
		// ones. The default start lies far off on the side the search moves away from, so with no
		// usable start the first widget from that edge wins. Any other value returns null.
		switch (dir)
		{
			case 8:
			{
				tx = 268435455;
				break;
			} // case 8
			
			case 16:
				tx = -268435455; break;
			case 4:
				ty = -268435455; break;
			
			case 2:
			{
				ty = 268435455;
				break;
			} // case 2
			
			default:
				return null;
		} // switch
		
		// current widget coordinate -----------------------
		startPoint:
		if ((widget != null) && widget.isActivated() && widget.isVisible())
		{
			// Positions are summed up the chain to express the start relative to parent. A widget
			// that is not a descendant of parent, or parent itself, reaches null and keeps the
			// default point.
			int px = 0, py = 0;
			do
			{
				// the widget is not inside the parent: keeping the default point
				if (widget == null) break startPoint;
				px += widget.x; py += widget.y;
			} while ((widget = widget.parent) != parent);
			tx = px;
			ty = py;
		} // if
		
		// first pass: retrieving list of children of the root node ----------
		Widget[] children = parent.getChildren();
		// indexStack holds one triple per level starting at base = level × 3: the next child
		// index, then the x and y offset of that level's children relative to parent. The root
		// level starts at index 0 and offset (0, 0).
		pathStack[0] = children;
		indexStack[0] = 0;
		indexStack[1] = 0;
		indexStack[2] = 0;
		
		// best forward candidate distances in [0], [1] and best backward candidate distances in [2], [3]
		int[] distances = new int[] { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE };
		
		// recursive search --------------------------------
		int level = 0, base = 0;
		Widget bestWidget = null, secondaryWidget = null;
		// Every visible widget is descended into, focusable or not. Focusable ones are scored by
		// their top-left corner relative to the start point.
		enumerationWorkflow:
		while (true)
		{
			if (level < 0) break;
			if (level == (pathStack.length - 1)) break;
			
			children = pathStack[level];
			int startIndex = indexStack[base];
			int px = indexStack[base + 1], py = indexStack[base + 2];
			for (int i = startIndex; i < children.length; ++i)
			{
				// skipping invisible children
				widget = children[i];
				if (!widget.isVisible()) continue;
				
				if (widget.isFocusable())
				{
					// calculating distance -----------------------
					int dx = tx - widget.x - px, dy = ty - widget.y - py;
					
					// performing actual check for the best distance -----------------
					int d = directionScore(dx, dy, distances, dir, looped);
					// Any forward hit (1) wins over backward ones (2); the backward hit is used
					// only when nothing lies ahead.
					if (d == 1) bestWidget = widget;
					else if (d == 2) secondaryWidget = widget;
				} // if
				
				// descending into children ----------------------
				Widget[] tcw = widget.getChildren();
				if (tcw.length != 0)
				{
					// entering next level ---------------------
					pathStack[++level] = tcw;
					// The current level's resume index is saved before base moves to the new
					// level's triple.
					indexStack[base] = i + 1; base += 3;
					indexStack[base] = 0;
					indexStack[base + 1] = px + widget.x;
					indexStack[base + 2] = py + widget.y;
					
					continue enumerationWorkflow;
				} // if
			} // for each widget in current level
			
			// current level was completely enumerated
			pathStack[level--] = null;
			// This steps back to the parent's triple, whose saved index and offset resume the
			// walk.
			base -= 3;
		} // while alive
		return bestWidget != null ? bestWidget : secondaryWidget;
	} // findDirectionalNeighbor
	
	// finds suitable score for the specified distance;
	// it uses current best values ('distances' parameter) in order to determine
	// whether the distance is a new best forward (1) or backward (2) candidate
	static final int directionScore(int dx, int dy, int[] distances, int dir, boolean allowSecondaryFocus)
	{
		// The major distance is normalised so that positive means ahead: 4 and 16 flip its sign,
		// while 2 and 8 leave it. The minor distance is made absolute and only breaks ties. Slots
		// are by axis: [0] and [2] hold x distances, [1] and [3] hold y distances, for forward and
		// backward hits.
		switch (dir)
		{
			case 2:
				break;
			case 4:
			{
				dy = -dy;
				break;
			} // case 4
			
			case 16:
				dx = -dx;
				// falls through
			case 8:
			{
				// horizontal directions: dx is the major distance
				if (dy < 0) dy = -dy;
				// Zero or negative means level with or behind. The start widget itself scores 0
				// here and stays the backward candidate only until something lies behind it.
				if (dx <= 0)
				{
					// checking whether back move is allowed
					if (!allowSecondaryFocus) return 0;
					// Behind, the most negative distance wins, so a loop lands on the farthest
					// widget: between -10 and -90, the one at -90 is kept.
					if (dx > distances[2]) return 0;
					if (dx == distances[2])
					{
						if (dy >= distances[3]) return 0;
						distances[3] = dy;
						return 2;
					} // if distances along major axes are equal
					
					distances[2] = dx; distances[3] = dy;
					return 2;
				} // if
				
				// Ahead, the smallest positive distance wins. For dir 8 with candidates 20 and 40
				// ahead, 20 wins even with the larger offset on y.
				if (dx > distances[0]) return 0;
				if (dx == distances[0])
				{
					if (dy >= distances[1]) return 0;
					distances[1] = dy;
					return 1;
				} // if distances along major axes are equal
				
				distances[0] = dx; distances[1] = dy;
				return 1;
			} // case 8
			
			// not related to widget movement
			default:
				return 0;
		} // switch
		
		// vertical directions: dy is the major distance
		if (dx < 0) dx = -dx;
		// The same rules apply with y as the major axis.
		if (dy <= 0)
		{
			// checking whether back move is allowed
			if (!allowSecondaryFocus) return 0;
			if (dy > distances[3]) return 0;
			if (dy == distances[3])
			{
				if (dx >= distances[2]) return 0;
				distances[2] = dx;
				return 2;
			} // if distances along major axes are equal
			
			distances[2] = dx; distances[3] = dy;
			return 2;
		} // if
		
		if (dy > distances[1]) return 0;
		if (dy == distances[1])
		{
			if (dx >= distances[0]) return 0;
			distances[0] = dx;
			return 1;
		} // if distances along major axes are equal
		
		distances[0] = dx; distances[1] = dy;
		return 1;
	} // directionScore
	
	// moves the widget inside its parent rectangle by the smallest way
	public static final void clampToParent(Widget w, int tx, int ty)
	{
		// obtaining parent widget -----------------------------
		final Widget parent = w.parent;
		// tx, ty is a point in w's own coordinates, and w moves the least needed to bring it
		// within the parent's area. With parent width 100 and w.x = -50 (visible 50 to 149): tx =
		// 80 leaves x at -50, tx = 30 gives x = -30, and tx = 200 gives x = -100, putting the
		// point at parent x 100.
		if (parent == null) return;
		
		final int parentWidth = parent.width, parentHeight = parent.height;
		
		// transforming target coordinates to deltas -----------
		final int dx = -w.x, dy = -w.y;
		
		// displacing actual coordinate into nearest border
		if (tx > dx) tx = tx < (dx + parentWidth) ? dx : (tx - parentWidth);
		if (ty > dy) ty = ty < (dy + parentHeight) ? dy : (ty - parentHeight);
		
		// This goes through setPosition, so a ZORDER_SIGN widget makes its parent re-sort.
		w.setPosition(-tx, -ty);
	} // clampToParent
	
	private UiUtil() {}
} // UiUtil
