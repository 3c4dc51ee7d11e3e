/*
 * Implements a button whose look and events come from bits in the inherited flags. The 0x80 bit is
 * read as pressed, 0x100 as checked and 0x800 as selected, and the 0x1000 bit selects the hover
 * drawable and colour. Press and release of the pointer or the confirm key go through
 * updateSelection, which may flip the checked state and then sends an EventData, carrying
 * getCustomText as its action, to every listener added through setDataListener. Drawable and label
 * colour are chosen from the same bits in the same priority order, and every state change resets
 * the label colour.
 */
package ui;

import lw.Drawable;
import lw.InputEvent;

import util.ActionDispatcher;
import util.DataListener;
import util.EventData;

/**
 * 开关按钮,按下和抬起时更新选中状态,并把状态变化通知给已注册的监听器
 * <br/>实现了DataListener,收到的数据会转发给已注册的监听器
 */
public final class ToggleButton extends LabelWidget implements DataListener {
	protected String customText;
	protected Drawable pressedBackground, checkedBackground, selectedBackground, hoverBackground;
	protected int defaultColor, pressedColor, checkedColor, selectedColor, hoverColor;

	public ToggleButton() {
		this(null, null, 8);
	}

	public ToggleButton(Drawable drawable) {
		this(null, drawable, 8);
	}

	public ToggleButton(String text, Drawable drawable, int align) {
		super(text, drawable, align);
		customText = null;
		pressedBackground = null;
		hoverBackground = selectedBackground = checkedBackground = null;
		// 0 marks a state colour as unset; getCurrentColor then falls back to defaultColor.
		pressedColor = checkedColor = selectedColor = hoverColor = 0;
		// Captures the colour the label was built with; every state whose colour is left at 0 falls
		// back to it.
		defaultColor = labelModel.getColor();
		setFocusable(true);
	}

	public final String getCustomText() {
		return customText != null ? customText : getLabel();
	}

	public final void setCustomText(String text) {
		customText = text;
	}

	public final boolean isFocusable() {
		// A button whose pressed bit is set reports itself as not focusable.
		return super.isFocusable() && !isPressed();
	}

	public final boolean isPressed() {
		return (flags & 0x80) != 0;
	}

	public final void setChecked(boolean checked) {
		if (((flags & 0x100) != 0) == checked) {
			return;
		}
		if (checked) {
			flags |= 0x100;
		} else {
			flags &= ~0x100;
		}
		// The layout is invalidated because currentDrawable may now return a different drawable
		// with a different size.
		invalidateLayout();
		labelModel.setColor(getCurrentColor());
	}

	public final void setPressedBackground(Drawable drawable) {
		pressedBackground = drawable;
		// Relayout is needed only when the pressed drawable is the one currently shown.
		if ((flags & 0x80) != 0) {
			invalidateLayout();
		}
	}

	public final void setCheckedBackground(Drawable drawable) {
		checkedBackground = drawable;
		if ((flags & 0x100) != 0) {
			invalidateLayout();
		}
	}

	/**
	 * Priority is pressed, then checked, then 0x800 together with 0x1000, then 0x1000 alone.
	 * Checked applies only when checkedBackground is set; otherwise the lower states are tried.
	 * getCurrentColor follows the same order.
	 */
	protected final Drawable currentDrawable() {
		if ((flags & 0x80) != 0) {
			return pressedBackground != null ? pressedBackground : drawable;
		} else if ((flags & 0x100) != 0 && checkedBackground != null) {
			return checkedBackground;
		} else if ((flags & 0x800) != 0 && (flags & 0x1000) != 0) {
			return selectedBackground != null ? selectedBackground : drawable;
		} else if ((flags & 0x1000) != 0) {
			return hoverBackground != null ? hoverBackground : drawable;
		}
		return drawable;
	}

	public final void setLabelColor(int color) {
		// Overrides the base setter so the colour is kept as the fallback; without this, the next
		// state change would restore the old colour.
		defaultColor = color;
		labelModel.setColor(getCurrentColor());
	}

	public final void setPressedColor(int color) {
		pressedColor = color;
		labelModel.setColor(getCurrentColor());
	}

	public final void setCheckedColor(int color) {
		checkedColor = color;
		labelModel.setColor(getCurrentColor());
	}

	/**
	 * A colour of 0 means no override, so colour 0 cannot serve as a state colour.
	 */
	protected final int getCurrentColor() {
		if ((flags & 0x80) != 0) {
			return pressedColor != 0 ? pressedColor : defaultColor;
		} else if ((flags & 0x100) != 0 && checkedColor != 0) {
			return checkedColor;
		} else if ((flags & 0x800) != 0 && (flags & 0x1000) != 0) {
			return selectedColor != 0 ? selectedColor : defaultColor;
		} else if ((flags & 0x1000) != 0) {
			return hoverColor != 0 ? hoverColor : defaultColor;
		}
		return defaultColor;
	}

	final void setSelected(boolean selected) {
		if (((flags & 0x800) != 0) == selected) {
			return;
		}
		if (selected) {
			flags |= 0x800;
		} else {
			flags &= ~0x800;
		}
		invalidateLayout();
		labelModel.setColor(getCurrentColor());
	}

	/**
	 * DataListener接口实现
	 */
	ActionDispatcher dispatcher = new ActionDispatcher();

	public final void setDataListener(DataListener listener) {
		// Adds to the dispatcher instead of replacing, so each call registers one more listener.
		dispatcher.addListener(listener);
	}

	public final void onData(EventData evt) {
		dispatcher.onData(evt);
	}

	/**
	 * 触发stateChanged事件
	 */
	public final void fireStateChanged() {
		EventData data = new EventData();
		data.source = this;
		// The custom text, or the label when none is set, is sent as the action.
		data.action = getCustomText();
		onData(data);
	}

	final void updateSelection(boolean selected) {
		setSelected(selected);
		if ((flags & 0x80) != 0) {
			return;
		}
		// Stops unless the 0x200 bit matches the event: with it set the state changes on press,
		// without it on release. For example, a release with the bit clear gives false != false,
		// so the code goes on.
		if ((flags & 0x200) != 0 != selected) {
			return;
		}
		// With the 0x400 bit set, each accepted press or release toggles the checked state before
		// listeners are told.
		if ((flags & 0x400) != 0) {
			setChecked((flags & 0x100) == 0);
		}
		fireStateChanged();
	}

	public final void onEvent(InputEvent event) {
		handleKey(event);
		super.onEvent(event);
	}

	/**
	 * 确定键和指针的按下、抬起都会更新选中状态
	 */
	public final void handleKey(InputEvent event) {
		// Cleared for every event, so when HitTester delivers events no widget below this button
		// receives them.
		event.propagate = false;
		if (event.type == 11) {
			// Only the confirm key counts, which is the fifth code of either key group (-5 or 53).
			if (event.keyCode != Container.dpadKeyCodes[0][4]
					&& event.keyCode != Container.dpadKeyCodes[1][4]) {
				return;
			}
			updateSelection(true);
		} else if (event.type == 12) {
			if (event.keyCode != Container.dpadKeyCodes[0][4]
					&& event.keyCode != Container.dpadKeyCodes[1][4]) {
				return;
			}
			updateSelection(false);
		} else if (event.type == 21) {
			updateSelection(true);
		} else if (event.type == 22) {
			updateSelection(false);
		}
	}

}
