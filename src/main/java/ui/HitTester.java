/*
 * Turns raw pointer press and release events into per-widget press, release, click (type 23) and
 * double-click (type 24) deliveries. On each press or release, buildHitPath fills hitStack with
 * every visible, active widget under the pointer, outermost first, and offsetStack with each one's
 * parent origin. The dispatch helpers then walk that stack from the topmost widget down,
 * converting coordinates to widget-local ones, until a widget clears event.propagate. Temporary
 * flag bits on widgets mark which were hit at press and at the previous click, so click and
 * double-click go only to widgets hit both times. Both stacks are cleared after every press and
 * release.
 */
package ui;

import lw.InputEvent;

import util.IntList;
import util.ObjectList;

/**
 * 命中测试器,记录指针按下状态,把指针事件分发给指针位置上命中的控件<br/>
 * 按下到抬起在clickTimeout以内才算点击,两次点击间隔在doubleClickInterval以内才算双击
 */
public final class HitTester {
	/**
	 * Both limits are compared against differences of event.time, so with millisecond times a
	 * press at 1000 and a release at 3500 (2500 apart) still counts as a click.
	 */
	public static int clickTimeout = 3000;// 3秒内按下抬起才算点击
	public static int doubleClickInterval = 1000;// 1秒内两次点击才算双击
	private Container container;
	private int mouseX, mouseY;
	private boolean pressed;
	private long pressTime;
	private long lastClickTime;
	private ObjectList pressHits;// 按下时命中的控件列表
	private ObjectList doubleClickHits;// 点击时命中的控件列表,用于双击

	public HitTester(Container container) {
		this.container = null;
		mouseX = mouseY = 0;
		pressed = false;
		pressTime = 0;
		lastClickTime = 0;
		pressHits = new ObjectList();
		doubleClickHits = new ObjectList();
		this.container = container;
	}

	/**
	 * Index 0 is the outermost hit, and the last entry is the topmost, deepest one.
	 */
	private ObjectList hitStack = new ObjectList();// 命中的控件栈
	private IntList offsetStack = new IntList();// 每个命中控件的父容器偏移,两个int一组
	/**
	 * Levels are indexed by nesting depth, so scanning stops at 31 nested levels. Each levels
	 * entry pairs with three levelOffsets slots, which is why there are 32 × 3 = 96.
	 */
	private Widget levels[][] = new Widget[32][];// 各层扫描的子控件
	private int[] levelOffsets = new int[96];// 各层下回扫描位置和父容器坐标,3个int一组

	final void onPress(InputEvent event) {
		mouseX = event.x;
		mouseY = event.y;
		// A second press before a release only updates the pointer position, so the widgets
		// recorded at the first press are kept.
		if (pressed) {
			return;
		}
		pressed = true;
		pressTime = event.time;
		buildHitPath();
		collectHits(event, pressHits);
		// buildHitPath only appends, so the stacks must be emptied here for the next event to
		// start from nothing.
		hitStack.clear();
		offsetStack.clear();
	}

	final void onRelease(InputEvent event) {
		mouseX = event.x;
		mouseY = event.y;
		if (!pressed) {
			return;
		}
		pressed = false;
		buildHitPath();
		// The release itself is always delivered first through findHit, before any click. A
		// release past clickTimeout gets nothing more.
		if (event.time - pressTime <= clickTimeout) {
			// Resetting lastClickTime to 0 means a third quick click starts a new single click
			// instead of a second double-click.
			if (event.time - lastClickTime <= doubleClickInterval) {
				lastClickTime = 0;
				int pressHitLevel = findHit(event);
				event.propagate = true;
				event.type = 23;
				// The temporary flag marks the widgets hit at press, so the click goes only to
				// widgets hit at both press and release. The search starts where the release
				// stopped propagating.
				setFlags(pressHits, 16777216);
				pressHitLevel = findHitByFlags(pressHitLevel, event,
						16777216);
				event.propagate = true;
				event.type = 24;
				// Double-click reaches only widgets carrying both marks: hit at this press and
				// recorded by the previous click.
				setFlags(doubleClickHits, 33554432);
				collectHitsByTwoFlags(pressHitLevel, event,
						16777216, 33554432);
				clearFlags(doubleClickHits, 33554432);
				clearFlags(pressHits, 16777216);
				doubleClickHits.clear();
			} else {
				lastClickTime = event.time;
				int pressHitLevel = findHit(event);
				event.propagate = true;
				event.type = 23;
				setFlags(pressHits, 16777216);
				// Widgets that get this click are recorded in doubleClickHits so the next quick
				// click can find them.
				collectHitsByFlags(pressHitLevel, event, 16777216,
						doubleClickHits);
				clearFlags(pressHits, 16777216);
			}
		} else {
			// Clearing the record after a long press keeps a later quick click from pairing with
			// an earlier one.
			doubleClickHits.clear();
			findHit(event);
		}
		pressHits.clear();
		hitStack.clear();
		offsetStack.clear();
	}

	/**
	 * 从Z轴最上方依次把事件分发给命中的控件并记录,直到事件不再传播
	 */
	final void collectHits(InputEvent event, ObjectList hits) {
		hits.clear();
		int mouseX = this.mouseX;
		int mouseY = this.mouseY;
		// j = 2i indexes the pair of parent offsets stored in offsetStack for hitStack entry i.
		for (int i = hitStack.size() - 1, j = i + i, v, h; i >= 0; --i, j -= 2) {
			Widget widget = (Widget) hitStack
					.get(i);
			v = offsetStack.get(j) + widget.x;
			h = offsetStack.get(j + 1) + widget.y;
			// Converts to widget-local coordinates. For example, a pointer at (50,40) with parent
			// offset (10,10) and widget at (20,5) gives (20,25).
			event.x = mouseX - v;
			event.y = mouseY - h;
			event.source = widget;
			widget.onEvent(event);
			hits.add(widget);
			if (!event.propagate) {
				return;
			}
		}
	}

	/**
	 * 从Z轴最上方依次把事件分发给命中的控件,返回事件停止传播时的位置
	 */
	final int findHit(InputEvent event) {
		int mouseX = this.mouseX;
		int mouseY = this.mouseY;
		int i = hitStack.size() - 1, j = i + i, v, h;// 从Z轴最上方开始扫描命中
		for (Widget widget; i >= 0; --i, j -= 2) {
			widget = (Widget) hitStack
					.get(i);
			v = offsetStack.get(j) + widget.x;
			h = offsetStack.get(j + 1) + widget.y;
			event.x = mouseX - v;
			event.y = mouseY - h;
			event.source = widget;
			widget.onEvent(event);
			if (!event.propagate) {
				break;
			}
		}
		// Returns the index where propagation stopped, or 0 if no widget stopped it, so later
		// passes that scan down to this index cover the widgets above and including that one.
		return i < 0 ? 0 : i;
	}

	/**
	 * 只把事件分发给带有指定标志的命中控件,返回事件停止传播时的位置
	 */
	final int findHitByFlags(int startLevel, InputEvent event, int flags) {
		int mouseX = this.mouseX;
		int mouseY = this.mouseY;
		int i = hitStack.size() - 1, j = i + i, v, h;// 从Z轴最上方开始扫描命中
		for (Widget widget = null; i >= startLevel; --i, j -= 2) {
			widget = (Widget) hitStack
					.get(i);
			if ((widget.flags & flags) != 0) {
				v = offsetStack.get(j) + widget.x;
				h = offsetStack.get(j + 1) + widget.y;
				event.x = mouseX - v;
				event.y = mouseY - h;
				event.source = widget;
				widget.onEvent(event);
				if (!event.propagate) {
					break;
				}
			}
		}
		// Clamped to startLevel, so the double-click pass scans no deeper than the click pass
		// reached.
		return i < startLevel ? startLevel : i;
	}

	/**
	 * 把事件分发给带有指定标志的命中控件并记录
	 */
	final void collectHitsByFlags(int startLevel, InputEvent event, int flags,
			ObjectList hits) {
		hits.clear();
		int mouseX = this.mouseX;
		int mouseY = this.mouseY;
		for (int i = hitStack.size() - 1, j = i + i, v, h; i >= startLevel; --i, j -= 2) {
			Widget widget = (Widget) hitStack
					.get(i);
			if ((widget.flags & flags) != 0) {
				v = offsetStack.get(j) + widget.x;
				h = offsetStack.get(j + 1) + widget.y;
				event.x = mouseX - v;
				event.y = mouseY - h;
				event.source = widget;
				widget.onEvent(event);
				hits.add(widget);
				if (!event.propagate) {
					return;
				}
			}
		}
	}

	/**
	 * 把事件分发给同时带有指定两个标志的命中控件
	 */
	final void collectHitsByTwoFlags(int startLevel, InputEvent event, int flags1,
			int flags2) {
		int mouseX = this.mouseX;
		int mouseY = this.mouseY;
		for (int i = hitStack.size() - 1, j = i + i, v, h; i >= startLevel; --i, j -= 2) {
			Widget widget = (Widget) hitStack
					.get(i);
			if ((widget.flags & flags1) != 0 && (widget.flags & flags2) != 0) {
				v = offsetStack.get(j) + widget.x;
				h = offsetStack.get(j + 1) + widget.y;
				event.x = mouseX - v;
				event.y = mouseY - h;
				event.source = widget;
				widget.onEvent(event);
				if (!event.propagate) {
					return;
				}
			}
		}
	}

	/**
	 * 设置控件标志
	 */
	final void setFlags(ObjectList hits, int flags) {
		for (int i = hits.size() - 1; i >= 0; --i) {
			((Widget) hits
					.get(i)).flags |= flags;
		}
	}

	/**
	 * 清除控件标志
	 */
	final void clearFlags(ObjectList hits, int flags) {
		for (int i = hits.size() - 1; i >= 0; --i) {
			((Widget) hits
					.get(i)).flags &= ~flags;
		}
	}

	/**
	 * 根据指针坐标从Z轴最上方逐层扫描,把命中的控件和它父容器的偏移压入栈中,
	 * 命中的控件有子控件时先扫描子控件,再回到本层继续扫描
	 */
	final void buildHitPath() {
		Widget levels[][] = this.levels;
		int levelOffsets[] = this.levelOffsets;
		int mouseX = this.mouseX;
		int mouseY = this.mouseY;
		Container container = this.container;
		// The scan starts at the last child, taken as topmost, and walks each level's array
		// backwards.
		Widget children[] = container.getChildren();
		levels[0] = children;
		levelOffsets[0] = children.length - 1;
		levelOffsets[1] = 0;
		levelOffsets[2] = 0;
		int level = 0, j = 0;
		scan: while (level >= 0) {
			if (level == levels.length - 1) {
				return;
			}

			Widget current[] = levels[level];
			int i = levelOffsets[j];// 本层下回扫描位置
			int parentOffsetX = levelOffsets[j + 1];
			int parentOffsetY = levelOffsets[j + 2];
			int x = mouseX - parentOffsetX;// 计算本层命中坐标
			int y = mouseY - parentOffsetY;
			for (Widget widget; i >= 0; --i) {
				widget = current[i];
				if (widget.isActivated() && widget.isVisible()
						&& widget.contains(x - widget.x, y - widget.y)) {
					hitStack.add(widget);
					offsetStack.add(parentOffsetX);
					offsetStack.add(parentOffsetY);
					Widget subChildren[];
					if ((subChildren = widget.getChildren()).length != 0) {
						// The layout is validated before descending, so the children's x and y are
						// current when they are hit-tested.
						if (!widget.isLayoutValid()) {
							widget.validateLayout();
						}
						level++;
						levels[level] = subChildren;
						// Saves where to resume this level, then pushes the child level with its
						// origin set to this widget's absolute position.
						levelOffsets[j] = i - 1;// 返回本层时从下个控件继续
						j += 3;
						levelOffsets[j] = subChildren.length - 1;
						levelOffsets[j + 1] = parentOffsetX + widget.x;// 记录子控件所在容器的坐标
						levelOffsets[j + 2] = parentOffsetY + widget.y;
						continue scan;
					}
				}
			}
			// Reached when a level is exhausted: pops back to the parent level, which resumes from
			// its saved index.
			levels[level--] = null;
			j -= 3;
		}
	}
}
