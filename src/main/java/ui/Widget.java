package ui;

import java.util.Hashtable;

import lw.Border;
import lw.InputEvent;
import lw.Listener;
import lw.ListenerList;
import lw.PaintContext;
import lw.Paintable;

import util.ArraySorter;

public class Widget implements Paintable, Listener
{
	/* flags bit masks */
	final static int FLAG_ACTIVE         = 0x00000001;
	final static int FLAG_VISIBLE        = 0x00000002;
	final static int FLAG_ORDER_SIGN     = 0x00000020;
	final static int FLAG_ZORDER_SIGN    = 0x00000010;
	final static int FLAG_FOCUSABLE      = 0x00000008;
	final static int FLAG_PAINT_CHILDREN = 0x00000004;
	final static int FLAG_LAYOUT         = 0x00010000;
	/**
	 * A set bit means the child order is valid. Clearing it makes the next paintChildren call
	 * re-sort the children through validateLayout.
	 */
	final static int FLAG_LAYOUT_VALID   = 0x00020000;
	final static int FLAG_USR0           = 0x00000040;
	
	/**
	 * Every widget with no children shares this array, so an empty container allocates nothing. It
	 * has length zero and is never written to.
	 */
	private static final Widget[] EMPTY_CHILDREN = new Widget[0];
	

	/**
	 * New widgets start active, visible, painted, with ORDER_SIGN and LAYOUT set (0x1 | 0x2 | 0x4
	 * | 0x20 | 0x10000). They are not focusable, and the layout bit starts clear so the first
	 * paint sorts.
	 */
	int flags = 0x00010027;
	public String name = null;
	int x = 0, y = 0, order = 0, width = 0, height = 0;
	
	Widget parent = null;
	int[] bounds = null;
	
	Hashtable properties = null;
	ListenerList listeners = null;
	
	Border background = null;
	Paintable border = null;
	Paintable content = null;
	
	private Widget[] children = EMPTY_CHILDREN;
	ZOrderComparator layout = null;
	
	// query methods ------------------------------------------------------------------------------
	
	public final boolean isActivated() { return (this.flags & FLAG_ACTIVE) != 0; }
	
	public final int getX() { return this.x; }
	public final int getY() { return this.y; }
	
	public final void setPosition(int x, int y)
	{
		if ((this.x != x) || (this.y != y))
		{
			this.x = x; this.y = y;
			// A move makes the parent re-sort only when this child carries ZORDER_SIGN. A child
			// without it keeps its place in the sorted order.
			if ((this.parent != null) && ((this.flags & FLAG_ZORDER_SIGN) != 0))
			{
				this.parent.flags &= ~FLAG_LAYOUT_VALID;
			}
		} // if
	} // setPosition
	
	public final void setOrder(int wo)
	{
		if (this.order != wo)
		{
			this.order = wo;
			// Likewise, an order change re-sorts the parent only for a child with ORDER_SIGN,
			// which new widgets have by default.
			if ((this.parent != null) && ((this.flags & FLAG_ORDER_SIGN) != 0))
			{
				this.parent.flags &= ~FLAG_LAYOUT_VALID;
			}
		} // if
	} // setOrder
	
	public final int getWidth() { return this.width; }
	public final int getHeight() { return this.height; }
	
	/**
	 * Sets the size of this widget.
	 * @param width New width.
	 * @param height New height.
	 */
	public void setSize(int width, int height)
	{
		// Widget only stores the size here. DrawableWidget overrides this to invalidate its
		// drawable layout.
		if ((this.width != width) || (this.height != height))
		{
			this.width = width; this.height = height;
		} // if
	} // setSize
	
	public final boolean isVisible() { return (this.flags & FLAG_VISIBLE) != 0; }
	public final void setVisible(boolean v)
	{
		if ((this.flags & FLAG_VISIBLE) != 0)
		{
			if (!v) this.flags &= ~FLAG_VISIBLE;
		}
		else if (v) this.flags |= FLAG_VISIBLE;
	} // setVisible
	
	public boolean isFocusable() { return (this.flags & FLAG_FOCUSABLE) != 0; }
	public final void setFocusable(boolean f)
	{
		if (f) this.flags |= FLAG_FOCUSABLE;
		else this.flags &= ~FLAG_FOCUSABLE;
	} // setFocusable
	
	public final Widget getParent() { return this.parent; }
	
	public final Border getBackground() { return background; }
	public final void setBackground(Border bg)
	{
		if (this.background != bg)
		{
			this.background = bg;
		} // if
	} // setBackground
	
	public final void setBorder(Paintable border)
	{
		if (this.border != border)
		{
			this.border = border;
		} // if
	} // setBorder
	
	public final Paintable getContent() { return content; }
	public final void setContent(Paintable content)
	{
		if (this.content != content)
		{
			this.content = content;
		} // if
	} // setContent
	
	/**
	 * Returns minimum bounds of this widget in format [ width, height ]. If it's
	 * <b>null</b>, then it has no effect on {@link #computeSize(int[])}.
	 */
	public final int[] getBounds() { return bounds; }
	
	/**
	 * Computes size of this widget.
	 * @param size Target array for the results. The first element of must contain
	 * computed width, and the second one is computed height.
	 */
	public void computeSize(int[] size)
	{
		// Explicit bounds win outright; otherwise the size is just the background margins. Margins
		// run top, left, bottom, right, so margins {2, 3, 4, 5} give width 3 + 5 = 8 and height 2
		// + 4 = 6.
		if (this.bounds != null)
		{
			size[0] = this.bounds[0];
			size[1] = this.bounds[1];
		} // if
		else if (background != null)
		{
			int[] margins = background.getInsets();
			size[0] = margins[1] + margins[3];
			size[1] = margins[0] + margins[2];
		} // if
		else
		{
			size[0] = 0;
			size[1] = 0;
		} // if
	} // computeSize
	
	/**
	 * Sets minimum bounds of this widget.
	 * @param bn New minimum bounds in format [ width, height ] or null to remove
	 * the bounds.
	 */
	public final void setBounds(int[] bn)
	{
		// The array is kept by reference, so later writes to it change the bounds.
		bounds = bn;
	} // setBounds
	
	public final Widget[] getChildren() { return children; }
	
	public final void setLayout(ZOrderComparator l)
	{
		if (this.layout != l)
		{
			this.layout = l;
			// With a new comparator, the children are re-sorted on the next paint.
			flags &= ~FLAG_LAYOUT_VALID;
		} // if
	} // setLayout
	
	public final boolean isLayoutValid() { return (flags & FLAG_LAYOUT_VALID) != 0; }
	
	// public methods ----------------------------------------------------------------------------
	
	/**
	 * Determines whether the specified point is located inside this widget or not.
	 * @param x0 X coordinate.
	 * @param y0 Y coordinate.
	 * @return <b>true</b> if it is, and <b>false</b> otherwise.
	 */
	public final boolean contains(int x0, int y0) { return ((0 <= x0) && (x0 < width) && (0 <= y0) && (y0 < height)); }
	
	public final Object getProperty(Object key)
	{
		if (properties == null) return null;
		return properties.get(key);
	} // getProperty
	
	public final void setProperty(Object key, Object value)
	{
		// The table is created on first write; until then getProperty returns null without
		// allocating.
		if (properties == null) properties = new Hashtable();
		properties.put(key, value);
	} // setProperty
	
	// widget listener processing -----------------------------------------------------------------
	
	public void dispatchEvent(InputEvent evt)
	{
		if (listeners == null) return;
		listeners.dispatch(evt);
	} // dispatchEvent
	
	/**
	 * Handles an event sent to this widget: by default it goes to the widget's listeners.
	 */
	public void onEvent(InputEvent evt)
	{
		dispatchEvent(evt);
	} // onEvent
	
	public void addListener(Listener l)
	{
		// The listener list is created on first add. Before that, dispatch and remove do nothing.
		if (listeners == null) listeners = new ListenerList();
		listeners.add(l);
	} // addListener
	
	public final void removeListener(Listener l)
	{
		if (listeners == null) return;
		listeners.remove(l);
	} // removeListener
	
	// children manipulation ----------------------------------------------------------------------
	
	/**
	 * Adds new child to this container.
	 * @param child Child to be added.
	 */
	public final boolean addChild(Widget child)
	{
		// canAdd rejects null, inactive or already parented widgets, so a widget sits in at most
		// one container.
		if (!canAdd(child)) return false;
		appendChild(child);
		child.parent = this;
		flags &= ~FLAG_LAYOUT_VALID;
		return true;
	} // addChild
	
	/**
	 * Determines whether the specified widget can be added to this one or not.
	 * @param child Widget to be checked.
	 * @return <b>true</b> - if it can be added, and <b>false</b> otherwise.
	 */
	public final boolean canAdd(Widget child) { return ((child != null) && (child.flags & Widget.FLAG_ACTIVE) != 0) && (child.parent == null); }
	
	/**
	 * Adds widgets from the specified array to this one.
	 * @param widgets Array of widgets to be added.
	 * @return If all widgets were successfully moved to the container, then
	 * this method returns <b>true</b>. Otherwise it returns <b>false</b> and the
	 * container remains unchanged.  
	 */
	public final boolean addChildren(Widget[] widgets) { return addChildren(widgets, 0, widgets.length); }
	
	/**
	 * e is a count, not an end index: the slice runs from tl[s] to tl[s + e - 1], and an empty
	 * slice is refused. Every widget is checked before any is added, so one unacceptable widget
	 * leaves this container unchanged.
	 */
	public final boolean addChildren(Widget[] tl, int s, int e)
	{
		if (tl == null) return false;
		// For example, s = 2 and e = 3 needs tl.length of at least 5.
		if ((s < 0) || (e <= 0) || ((s + e) > tl.length)) return false;
		
		// checking widgets ------------------------------------
		for (int i = s; i < s + e; ++i) if (!canAdd(tl[i])) return false;
		
		// adding to the container -----------------------------
		appendChildren(tl, s, e);
		
		// attaching to the container --------------------------
		for (int i = s; i < s + e; ++i)
		{
			tl[i].parent = this;
			flags &= ~FLAG_LAYOUT_VALID;
		} // for
		
		return true;
	} // addChildren
	
	final synchronized void appendChild(Widget win)
	{
		// A new array one longer replaces the old one, so a reader holding the old array still
		// sees its old members.
		Widget[] ntl = new Widget[children.length + 1];
		final int l = children.length;
		if (l > 0) System.arraycopy(children, 0, ntl, 0, l);
		ntl[l] = win;
		children = ntl;
	} // appendChild
	
	// append slice of widgets to this container
	final synchronized void appendChildren(Widget[] twin, int s, int e)
	{
		// creating new container with extended capacity
		Widget[] ntl = new Widget[children.length + e];
		
		// copying existing elements of this container
		final int l = children.length;
		if (l > 0) System.arraycopy(children, 0, ntl, 0, l);
		
		// adding new widgets
		System.arraycopy(twin, s, ntl, l, e);
		
		children = ntl;
	} // appendChildren
	
	/**
	 * Removes the specified child from this container.
	 * @param child Child to be removed.
	 */
	public final boolean removeChild(Widget child)
	{
		// Only this widget's own children are removed. The parent link is cleared only after the
		// array no longer holds the child.
		if ((child == null) || (child.getParent() != this)) return false;
		if (!detachChild(child)) return false;
		child.parent = null;
		return true;
	} // removeChild
	
	/**
	 * Removes all children from this container.
	 * @return Array of detached widgets.
	 */
	public final Widget[] removeAll()
	{
		// The old array is kept to be returned. Clearing swaps in the shared empty array without
		// touching it, so the returned list still holds all former children.
		final Widget[] list = children;
		clearChildren();
		for (int i = 0; i < list.length; ++i) list[i].parent = null;
		return list;
	} // removeAll
	
	// removes all elements from this container
	public final synchronized void clearChildren() { children = EMPTY_CHILDREN; }
	
	// removes the specified child from this container
	final synchronized boolean detachChild(Widget child)
	{
		// locating child to be detached -----------------------
		int i = 0; for (; i < children.length; i++) if (child.equals(children[i])) break;
		// Matching uses equals. An absent child leaves the array untouched and returns false.
		if (i == children.length) return false;
		
		if (children.length == 1)
		{
			// Removing the last child returns to the shared empty array.
			children = EMPTY_CHILDREN;
			return true;
		} // if
		
		// creating new container ------------------------------
		Widget[] ntl = new Widget[children.length - 1];
		
		// copying existing elements of this container
		if (i > 0) System.arraycopy(children, 0, ntl, 0, i);
		// This closes the gap: removing index 1 of [a, b, c] copies a, then copies c into slot 1.
		if (i < ntl.length) System.arraycopy(children, i + 1, ntl, i, ntl.length - i);
		
		children = ntl;
		return true;
	} // detachChild
	
	// contents drawing processing ---------------------------------------------------------------
	
	// validates the layout of this container
	final synchronized void validateLayout()
	{
		// sorting children -----------------------------------
		if (layout != null) ArraySorter.sort(children, layout, ((flags & FLAG_LAYOUT) != 0));
		
		// marking the layout valid ---------------------------
		flags |= FLAG_LAYOUT_VALID;
	} // validateLayout
	
	/**
	 * This method releases reference to this widget from its container
	 * and marks it inactive, so that it can't be added to containers anymore.
	 */
	public void deactivate()
	{
		// A second call does nothing. Otherwise the widget leaves its parent first, then loses
		// ACTIVE so it can never be re-added, and then its children are detached and deactivated.
		if ((flags & FLAG_ACTIVE) == 0) return;
		
		// removing this widget from parent container ----------
		if (this.parent != null) this.parent.removeChild(this);
		
		// clearing flags --------------------------------------
		flags &= ~FLAG_ACTIVE;
		
		// deactivating children -------------------------------
		deactivateChildren();
	} // deactivate
	
	/**
	 * This method clears container and marks all previous children inactive. It allows
	 * to release children recursively.
	 */
	public final void deactivateChildren()
	{
		// removeAll clears each child's parent before deactivating it, so the child's deactivate
		// does not try to remove itself from this widget again.
		final Widget[] list = removeAll();
		for (int i = 0; i < list.length; i++) list[i].deactivate();
	} // deactivateChildren
	
	/**
	 * Paints this container. It invokes the method {@link #paintContent(PaintContext)} in order
	 * to give successors a chance to paint something before painting children.
	 */
	public void paint(PaintContext ga)
	{
		// applying current clip -------------------------------
		ga.graphics.setClip(ga.clip[0], ga.clip[1], ga.clip[2], ga.clip[3]);
		
		// Paint order is content, paintContent, children, then background and border last, so the
		// decorations draw over everything else in this widget.
		if (content != null) content.paint(ga);
		
		paintContent(ga);
		
		// painting children -----------------------------------
		if (children.length > 0) paintChildren(ga);
		
		// painting view decorations ---------------------------
		if (background != null) background.paint(ga);
		if (border != null) border.paint(ga);
	} // paint
	
	/**
	 * This method paints all visible children in this container.
	 */
	protected final void paintChildren(PaintContext ga)
	{
		// validating layout -----------------------------------
		if ((flags & FLAG_LAYOUT_VALID) == 0) validateLayout();
		
		// o and cr alias ga.origin and ga.clip. Both change for each child and are restored at the
		// end, so the caller sees its own context again.
		int[] o = ga.origin, cr = ga.clip;
		
		// remembering current context for rollback after painting each child
		int _ox = o[0], _oy = o[1];
		int _crx = cr[0], _cry = cr[1], _crw = cr[2], _crh = cr[3];
		
		// zorder-driven enumeration -------------------------
		final Widget[] list = children;
		// The walk runs from the last child to the first, so the child at index 0 is painted last
		// and appears on top.
		for (int i = list.length - 1; i >= 0; --i)
		{
			Widget w = list[i];
			// A child with PAINT_CHILDREN clear is skipped entirely, itself included, not just its
			// descendants.
			if (((w.flags & FLAG_VISIBLE) == 0) || ((w.flags & FLAG_PAINT_CHILDREN) == 0)) continue;
			
			// calculating draw context & clip for this object -----
			// first restoring previous values for the context -----
			cr[0] = _crx; cr[1] = _cry; cr[2] = _crw; cr[3] = _crh;
			// The origin is absolute: a child at (5, 7) inside a widget drawn at (100, 40) paints
			// at (105, 47). The clip is reset from the saved values on each pass because clipRect
			// narrows it in place.
			ga.origin[0] = _ox + w.x; ga.origin[1] = _oy + w.y;
			
			// calculating new clip for this widget
			UiUtil.clipRect(cr, ga.origin[0], ga.origin[1], w.width, w.height);
			
			// checks whether the clip is empty
			if ((cr[2] < 1) || (cr[3] < 1)) continue;
			
			// setting current painted widget in the context
			ga.widget = w;
			
			// drawing the widget
			w.paint(ga);
		} // for each widget in z-order
		
		// restoring previous context for further objects ------
		ga.graphics.setClip(_crx, _cry, _crw, _crh);
		// Each child's paint sets the graphics clip to its own region, so the graphics clip is
		// restored here as well as the arrays.
		ga.widget = this;
		ga.origin[0] = _ox; ga.origin[1] = _oy;
		cr[0] = _crx; cr[1] = _cry; cr[2] = _crw; cr[3] = _crh;
	} // paintChildren
	
	/**
	 * This method is invoked from the method {@link #paint(PaintContext)}. It is supposed
	 * to be implemented in child classes in order to ``inject`` its own drawing
	 * just before painting children.
	 * @param ga Graphics context to draw on.
	 */
	protected void paintContent(PaintContext ga) {}
} // Widget
