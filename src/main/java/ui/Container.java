/*
 * Routes input for a group of child widgets: pointer press (type 21) and release (type 22) go to
 * the HitTester, and every other event goes to the focused widget or, without one, to the Widget
 * handling. ToggleButton reads the fifth entry of each key-code group as its confirm key.
 */
package ui;

import lw.InputEvent;
import lw.Listener;
import lw.ListenerList;

import util.EventDispatcher;

/**
 * 控件容器,指针按下和抬起事件交给HitTester分发给命中的子控件处理,其余事件交给焦点控件处理,没有焦点控件时按控件的默认方式处理
 */
public class Container extends Widget {

	/**
	 * 方向键(含确定键)和翻页键的键码,各分两组
	 */
	static public int dpadKeyCodes[][] = { { -1, -2, -3, -4, -5 },
			{ 50, 56, 52, 54, 53 } }, pageKeyCodes[][] = {
			{ -6, -7 }, { 49, 51 } };
	/** 点击命中管理器 */
	HitTester navigator = new HitTester(this);
	protected Widget parentContainer;
	/** 父容器变化时通知的监听器 */
	EventDispatcher listener;
	/** 焦点控件,按键事件交给它处理 */
	Widget focus = null;

	/**
	 * 默认构造函数
	 */
	public Container() {
		parentContainer = null;
		listener = null;
	}

	/**
	 * 取得父容器
	 */
	public final Widget getParentContainer() {
		return parentContainer;
	}

	/**
	 * 设置父容器
	 * 
	 * @param parentContainer
	 *            要设置的父容器
	 */
	public final void setParent(Widget parentContainer) {
		// Setting the same parent returns early, so listeners are not moved and no change is
		// reported.
		if (this.parentContainer == parentContainer) {
			return;
		}
		Widget orgParent = this.parentContainer;
		if (orgParent != null) {
			removeListener(orgParent);
		}
		this.parentContainer = parentContainer;
		if (parentContainer != null) {
			addListener(parentContainer);
		}
		if (listener == null) {
			return;
		}
		// Reported with code 101, the new parent and the old one, after the listener registrations
		// have moved.
		listener.onEventWithObjects(
				this,
				101, parentContainer, orgParent);
	}

	/**
	 * 取得焦点控件
	 */
	public final Widget getFocus() {
		return focus;
	}

	/**
	 * 设置焦点控件,可以为null
	 */
	public final void setFocus(Widget focus) {
		this.focus = focus;
	}

	/**
	 * 注册监听器
	 * 
	 * @param l
	 *            要注册的监听器
	 */
	public final void addListener(Listener l) {
		if (listeners == null) {
			listeners = new ListenerList();
		}
		listeners.add(l);
	}

	/**
	 * 处理event消息,指针按下和抬起交给命中管理器分发
	 */
	public void onEvent(InputEvent event) {
		switch (event.type) {
		case 21:
			navigator.onPress(event);
			break;
		case 22:
			navigator.onRelease(event);
			break;
		default:
			// Key events go to the focused widget, as their source.
			if (focus != null && focus != this) {
				// The focus != this check keeps a container that is its own focus from passing
				// events back to itself without end.
				event.source = focus;
				focus.onEvent(event);
			} else
				super.onEvent(event);
		}
	}

}
