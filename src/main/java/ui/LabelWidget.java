/*
 * Lays out and paints an optional drawable together with an optional text label. computeLayout
 * places each part inside the widget's insets and padding: the drawable offset goes into the
 * inherited offset array and the label offset into contentOffset. paintContent draws the label at
 * contentOffset after the drawable, and getContentSize uses the same size rules without the
 * insets. A label with empty text is treated as absent in all three.
 */
package ui;

import lw.Border;
import lw.Drawable;
import lw.PaintContext;
import lw.TextLabel;

/**
 * 标签控件,在图片控件的基础上增加了显示标签的功能
 */
public class LabelWidget extends DrawableWidget {
	protected TextLabel labelModel;// 标签模型
	protected int gap;// 图片和标签的间距
	protected int labelHorizontalAlign;// 标签和图片的水平排列方式
	protected int labelVerticalAlign;// 标签和图片的垂直排列方式
	/**
	 * Label position within the widget, filled by computeLayout and read by paintContent.
	 */
	int contentOffset[] = new int[2];// 标签的绘制偏移

	public LabelWidget() {
		this((String) null, null, 8);
	}

	public LabelWidget(String label) {
		this(label, null, 8);
	}

	public LabelWidget(String label, Drawable drawable, int align) {
		super(drawable, align);
		labelModel = new TextLabel();
		gap = 4;
		labelHorizontalAlign = 16;
		// Any labelVerticalAlign other than 2 or 4 centers label and drawable on each other.
		labelVerticalAlign = 1;
		labelModel.setText(label);
	}

	public final String getLabel() {
		return labelModel.getText();
	}

	public final void setLabel(String label) {
		if (labelModel.getText().equals(label)) {
			return;
		}
		labelModel.setText(label);
		invalidateLayout();
	}

	public void setLabelColor(int color) {
		labelModel.setColor(color);
	}

	public final TextLabel getLabelModel() {
		return labelModel;
	}

	public final void setGap(int g) {
		if (gap == g) {
			return;
		}
		gap = g;
		invalidateLayout();
	}

	public final void setLabelHorizontalAlign(int align) {
		if (align == labelHorizontalAlign) {
			return;
		}
		labelHorizontalAlign = align;
		invalidateLayout();
	}

	public final void setLabelVerticalAlign(int align) {
		if (align == labelVerticalAlign) {
			return;
		}
		labelVerticalAlign = align;
		invalidateLayout();
	}

	final void computeLayout() {
		int offset[], contentOffset[];
		flags |= FLAG_USR0;
		offset = this.offset;
		contentOffset = this.contentOffset;
		// 重置图片和标签的偏移
		contentOffset[0] = offset[0] = 0;
		contentOffset[1] = offset[1] = 0;
		Drawable drawable = currentDrawable();
		TextLabel labelModel;
		// Empty text counts as no label, which also makes gap 0 below.
		if ((labelModel = getLabelModel()).getText().length() == 0) {
			labelModel = null;
		}
		if (drawable == null && labelModel == null) {
			return;
		}
		int uiX = 0;
		int uiY = 0;
		int uiWidth = getWidth();
		int uiHeight = getHeight();
		Border border;
		if ((border = getBackground()) != null) {
			// Border insets are read in the order top, left, bottom, right, while padding below
			// uses left, top, right, bottom.
			uiX += border.getInsets()[1];
			uiY += border.getInsets()[0];
			uiWidth -= border.getInsets()[1]
					+ border.getInsets()[3];
			uiHeight -= border.getInsets()[0]
					+ border.getInsets()[2];
		}
		if (padding != null) {
			uiX += padding[0];
			uiY += padding[1];
			uiWidth -= padding[0] + padding[2];
			uiHeight -= padding[1] + padding[3];
		}
		int gap = this.gap;
		if (drawable == null || labelModel == null) {
			gap = 0;// 只有图片和标签都存在时才需要间距
		}
		int drawableWidth = 0, drawableHeight = 0;
		if (drawable != null) {
			drawableWidth = drawable.getWidth();
			drawableHeight = drawable.getHeight();
		}
		int labelWidth = 0, labelHeight = 0;
		if (labelModel != null) {
			labelWidth = labelModel.getWidth();
			labelHeight = labelModel.getHeight();
		}
		int contentWidth, contentHeight;
		// 16 puts the label after the drawable and 8 puts it before. Any other value centers the
		// narrower part. For example, a drawable 16 wide, a label 40 wide, gap 4 and value 16 give
		// contentWidth 60, with the label at x 20.
		if (labelHorizontalAlign == 16) {
			contentWidth = labelWidth + drawableWidth + gap;
			contentOffset[0] = drawableWidth + gap;
		} else if (labelHorizontalAlign == 8) {
			contentWidth = labelWidth + drawableWidth + gap;
			offset[0] = labelWidth + gap;
		} else if (labelWidth > drawableWidth) {
			contentWidth = labelWidth;
			offset[0] = (labelWidth - drawableWidth) / 2;
		} else {
			contentWidth = drawableWidth;
			contentOffset[0] = (drawableWidth - labelWidth) / 2;
		}
		// 2 puts the drawable below the label and 4 puts the label below the drawable. Otherwise
		// the shorter part is centered: a label 12 high next to a drawable 16 high sits at y (16 −
		// 12) / 2 = 2.
		if (labelVerticalAlign == 2) {
			contentHeight = labelHeight + drawableHeight + gap;
			offset[1] = labelHeight + gap;
		} else if (labelVerticalAlign == 4) {
			contentHeight = labelHeight + drawableHeight + gap;
			contentOffset[1] = drawableHeight + gap;
		} else if (labelHeight > drawableHeight) {
			contentHeight = labelHeight;
			offset[1] = (labelHeight - drawableHeight) / 2;
		} else {
			contentHeight = drawableHeight;
			contentOffset[1] = (drawableHeight - labelHeight) / 2;
		}
		// 按控件自身的对齐方式摆放图片和标签的整体
		if (horizontalAlign == 16) {
			// 16 aligns the block right, 1 centers it, and anything else leaves it at the left
			// inset. For example, width 100 and contentWidth 60 centered give uiX 20.
			uiX += uiWidth - contentWidth;
		} else if (horizontalAlign == 1) {
			uiX += (uiWidth - contentWidth) / 2;
		}
		if (verticalAlign == 4) {
			uiY += uiHeight - contentHeight;
		} else if (verticalAlign == 1) {
			uiY += (uiHeight - contentHeight) / 2;
		}
		// Both offsets are relative to the content block until uiX and uiY are added here.
		offset[0] += uiX;
		offset[1] += uiY;
		contentOffset[0] += uiX;
		contentOffset[1] += uiY;
	}

	/**
	 * 先绘制图片,再按标签偏移绘制标签
	 */
	protected final void paintContent(PaintContext g) {
		super.paintContent(g);
		if (labelModel.getText().length() == 0) {
			return;
		}
		int backupX, backupY;
		// g.origin is shifted in place for the label and restored afterwards, so later painting
		// with g keeps the caller's origin.
		int pos[] = g.origin;
		int contentOffset[];
		backupX = pos[0];
		backupY = pos[1];
		pos[0] += (contentOffset = this.contentOffset)[0];
		pos[1] += contentOffset[1];
		labelModel.paint(g);
		pos[0] = backupX;
		pos[1] = backupY;
	}

	/**
	 * Matches the sizing in computeLayout but leaves out border and padding.
	 */
	protected final void getContentSize(int size[]) {
		size[0] = 0;
		size[1] = 0;
		Drawable drawable = currentDrawable();
		TextLabel labelModel;
		if ((labelModel = getLabelModel()).getText().length() == 0) {
			labelModel = null;
		}
		if (drawable == null && labelModel == null) {
			return;
		}
		int gap = this.gap;
		if (drawable == null || labelModel == null) {
			gap = 0;
		}
		int drawableWidth = 0, drawableHeight = 0;
		if (drawable != null) {
			drawableWidth = drawable.getWidth();
			drawableHeight = drawable.getHeight();
		}
		int labelWidth = 0, labelHeight = 0;
		if (labelModel != null) {
			labelWidth = labelModel.getWidth();
			labelHeight = labelModel.getHeight();
		}
		if (labelHorizontalAlign == 16
				|| labelHorizontalAlign == 8) {
			size[0] = labelWidth + drawableWidth + gap;
		} else {
			size[0] = labelWidth > drawableWidth ? labelWidth : drawableWidth;
		}
		if (labelVerticalAlign == 2 || labelVerticalAlign == 4) {
			size[1] = labelHeight + drawableHeight + gap;
		} else {
			size[1] = labelHeight > drawableHeight ? labelHeight
					: drawableHeight;
		}
	}
}
