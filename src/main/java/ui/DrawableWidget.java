package ui;

import lw.Drawable;
import lw.PaintContext;

/**
 * This widget paints one Drawable inside its area after background margins and padding. The
 * placement is cached in offset and recomputed only while FLAG_USR0 is clear.
 */
public class DrawableWidget extends Widget
{
	/**
	 * <b>Drawable</b> associated with this widget.
	 */
	protected Drawable drawable = null;
	
	/**
	 * Horizontal alignment for this view: 1 centers the drawable, 16 aligns it to the right.
	 */
	protected int horizontalAlign = 8;
	
	/**
	 * Vertical alignment for this view: 1 centers the drawable, 4 aligns it to the bottom.
	 */
	protected int verticalAlign = 1;
	
	/**
	 * Padding for the content of this widget in form [ l, t, r, b ].
	 */
	protected int[] padding = null;
	
	/**
	 * Offset of this painted content from the top left outer corner.
	 */
	int[] offset = new int[2];
	
	public DrawableWidget() {}
	
	public DrawableWidget(Drawable dr) {
		// Align 8 matches neither 1 nor 16, so the drawable sits at the left.
		this(dr, 8);
	} // DrawableWidget
	
	public DrawableWidget(Drawable dr, int align) {
		drawable = dr;
		horizontalAlign = align;
	} // DrawableWidget
	
	public final Drawable getDrawable() { return drawable; }
	public final void setDrawable(Drawable dr)
	{
		drawable = dr;
		// This always invalidates, even when the same drawable is set again.
		invalidateLayout();
	} // setDrawable
	
	public final void setHorizontalAlign(int hrz)
	{
		if (hrz != horizontalAlign)
		{
			horizontalAlign = hrz;
			invalidateLayout();
		} // if
	} // setHorizontalAlign
	
	public final void setVerticalAlign(int vrt)
	{
		if (vrt != verticalAlign)
		{
			verticalAlign = vrt;
			invalidateLayout();
		} // if
	} // setVerticalAlign
	
	/**
	 * Sets padding for the content of this widget.
	 * @param p Padding spans in array [ l, t, r, b ] or null to reset units.
	 */
	public final void setPadding(int[] p)
	{
		padding = p;
		invalidateLayout();
	} // setPadding
	
	/**
	 * Overrides superclass' setSize { int, int } to invalidate layout.
	 * It automatically cleans layout validation flag, thereby scheduling
	 * re-layouting for the next repainting.
	 * @param width New width for this view.
	 * @param height New height for this view.
	 */
	public final void setSize(int width, int height)
	{
		super.setSize(width, height);
		// This invalidates even when the size did not change.
		invalidateLayout();
	} // setSize
	

	/**
	 * Returns drawable to be used for drawing. It doesn't have to be the same
	 * drawable as the one returned by getDrawable(), though by default it
	 * just returns it.
	 */
	protected Drawable currentDrawable() { return drawable; }
	
	// layout routine -----------------------------------------------------------------------------
	
	/**
	 * Clears OK-on-layout flag, thereby hinting that layout
	 * will be significantly changed.
	 */
	public final void invalidateLayout()
	{
		// FLAG_USR0 set means offset is current, and new widgets start with it clear. Margins are
		// read only in computeLayout, so a later setBackground takes effect after the next
		// invalidation.
		flags &= ~FLAG_USR0;
	} // invalidateLayout
	
	/**
	 * Method computing the position of the drawable.
	 */
	void computeLayout()
	{
		// offset of the managed drawable
		int cx = 0, cy = 0;
		
		// marking this layout done
		flags |= FLAG_USR0;
		
		// obtaining inset margins to avoid painting into margins
		int[] im = null;
		// The bit is set before the drawable check, so with no drawable the layout still counts as
		// done until invalidated.
		int w = width, h = height;
		
		// reserving space for background decoration
		if (background != null)
		{
			// Margins run top, left, bottom, right, while padding runs left, top, right, bottom.
			im = background.getInsets();
			cx += im[1];
			cy += im[0];
			w -= im[1] + im[3];
			h -= im[0] + im[2];
		} // if background info is available
		

		// reserving space for drawable padding
		if (padding != null)
		{
			cx += padding[0]; cy += padding[1];
			w -= padding[0] + padding[2];
			h -= padding[1] + padding[3];
		} // if
		
		Drawable dr = currentDrawable();
		if (dr == null) return;
		
		// retrieving size of the drawable
		int dw = dr.getWidth();
		// An oversized drawable gets negative room and is shifted, not scaled. For example, width
		// 100 with left and right margins of 2 and a 40-wide centred drawable gives cx = 2 + (96 -
		// 40) / 2 = 30.
		int dh = dr.getHeight();
		
		// displacing drawable inside its bounds
		if (horizontalAlign == 16) cx += w - dw;
		else if (horizontalAlign == 1) cx += (w - dw) / 2;
		
		// Vertical 4 aligns to the bottom and 1 centres; anything else leaves the drawable at the
		// top.
		if (verticalAlign == 4) cy += h - dh;
		else if (verticalAlign == 1) cy += (h - dh) / 2;
		
		// setting image position for its drawing
		offset[0] = cx; offset[1] = cy;
	} // computeLayout
	
	/**
	 * Paints drawable associated with this content.
	 */
	protected void paintContent(PaintContext ga)
	{
		// checking whether the layout is out of date
		if ((flags & FLAG_USR0) == 0) computeLayout();
		
		Drawable dr = currentDrawable();
		if (dr == null) return;
		
		// The origin is shifted only for the drawable and then restored, so children and
		// decorations paint at the widget's own origin.
		int[] ofs = ga.origin;
		int ox = ofs[0], oy = ofs[1];
		
		// displacing drawable inside its bounds
		ofs[0] += offset[0]; ofs[1] += offset[1];
		
		// painting drawable
		dr.paint(ga);
		
		// rolling back image offset
		ofs[0] = ox; ofs[1] = oy;
	} // paintContent

	
	protected void getContentSize(int[] sz)
	{
		sz[1] = sz[0] = 0;
		// This measures the drawable field, not currentDrawable().
		if (drawable == null) return;
		sz[0] = drawable.getWidth();
		sz[1] = drawable.getHeight();
	} // getContentSize
	
	/**
	 * Calculates total size of this widget taking into account both the
	 * decorations and content sizes.
	 */
	public final void computeSize(int[] size)
	{
		// returning fixed size without further calculation
		int[] b = getBounds();
		// Fixed bounds are returned as they are, with no padding or content added.
		if (b != null)
		{
			size[0] = b[0];
			size[1] = b[1];
			return;
		} // if
		
		// at first, we add size of the decorations
		super.computeSize(size);
		int w = size[0], h = size[1];
		
		// if there's padding defined for the content, we add it as well
		if (padding != null)
		{
			w += padding[0] + padding[2];
			h += padding[1] + padding[3];
		} // if padding
		
		// size is reused for the content size once w and h are saved. For example, margins {1, 2, 1,
		// 2}, padding {3, 0, 3, 0} and a 20 × 10 drawable give 4 + 6 + 20 = 30 by 2 + 0 + 10 = 12.
		getContentSize(size);
		size[0] = w + size[0];
		size[1] = h + size[1];
	} // computeSize
} // DrawableWidget
