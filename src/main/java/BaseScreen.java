/*
 * Every screen and panel extends this class. attach finds the MainMenu root, and the other methods
 * rely on that root being set. onEvent turns the direction keys into focus moves through
 * switchFocus, and every other event goes on to the listeners. A screen that wants ticks calls
 * startTicker, which puts a repeating event on GameCanvas.clock that calls onTimer each frame;
 * dispose takes it off again. The factory methods build widgets that report their choices back to
 * the screen that made them.
 */
import lw.ColorFill;
import lw.Drawable;
import lw.InputEvent;
import ui.Container;
import ui.LabelWidget;
import ui.ToggleButton;
import ui.UiUtil;
import ui.Widget;
import util.DataListener;
import util.EventData;
import util.Schedulable;
import util.ScheduledEvent;

/**
 * Base of every screen and panel: finds the MainMenu it lives in, moves focus with the direction
 * keys, runs a ticker on the game clock and builds the labels, buttons, level/race banner and
 * seat list that the screens share.
 */
public class BaseScreen extends Widget implements DataListener, Schedulable {
	/** Size of the centred panels on a 240x320 screen. */
	public static int listWidth = 176, listHeight = 200;

	/**
	 * Null until attach runs; onEvent, switchFocus and buildScore dereference it, so attach must
	 * come first.
	 */
	public MainMenu root = null;
	public ColorFill clearFill = new ColorFill(UiUtil.rgb(255, 255, 255), 400, 400);
	/** Repeating event of this screen on GameCanvas.clock, from startTicker to dispose. */
	public ScheduledEvent ticker = null;

	public void attach(Widget parent) {
		// Throws ClassCastException when the enclosing root is not a MainMenu; subclasses call
		// this before they use root.
		root = (MainMenu) UiUtil.findEnclosingRoot(parent);
	}

	public final void startTicker() {
		// This screen is the Schedulable, so onTimer receives the event every
		// GameCanvas.frameDelay.
		ticker = new ScheduledEvent(this, null, GameCanvas.frameDelay, true);
		GameCanvas.clock.add(ticker);
	}

	/** Stops the ticker. The parent link stays, so the next screen can be attached to it. */
	public final void dispose() {
		// The null check makes a second call, or a call on a screen that never started a ticker,
		// do nothing.
		if (ticker != null) {
			GameCanvas.clock.remove(ticker);
			ticker = null;
		}
	}

	/** Asks the canvas to repaint. */
	public final void repaint() {
		GameCanvas.instance.repaint();
	}

	public boolean isActive() {
		return isActivated();
	}

	public void onTimer(ScheduledEvent event) {
	}

	public void onData(EventData data) {
	}

	/**
	 * Up, down, left and right of either key row move the focus to the nearest focusable widget
	 * in that direction (2, 4, 8, 16); other events go to this screen's listeners.
	 */
	public void onEvent(InputEvent event) {
		// Each row of dpadKeyCodes is one key set, with up, down, left and right at indexes 0 to
		// 3; 2 << k turns index k into the direction flag, so k = 2 (left) gives 8.
		for (int row = 0; row < Container.dpadKeyCodes.length; row++) {
			for (int k = 0; k < 4; k++) {
				if (event.keyCode == Container.dpadKeyCodes[row][k]) {
					Widget previous = root.getFocus();
					Widget next = UiUtil.findDirectional(this, previous, 2 << k);
					if (next != null && next != previous) {
						switchFocus(next, previous);
					}
					// The event is consumed even when no widget lies in that direction, so
					// direction keys never reach the listeners.
					return;
				}
			}
		}
		super.onEvent(event);
	}

	public void switchFocus(Widget next, Widget previous) {
		// The previous toggle is unchecked first, so only the focused button shows the checked
		// colour.
		if (previous instanceof ToggleButton) {
			((ToggleButton) previous).setChecked(false);
		}
		// With no target, the old button is unchecked but the focus stays where it was.
		if (next == null) {
			return;
		}
		if (next instanceof ToggleButton) {
			((ToggleButton) next).setChecked(true);
		}
		root.setFocus(next);
	}

	public final LabelWidget createLabel(String text, Drawable icon, int width, int height,
			int x, int y, int align) {
		LabelWidget label = new LabelWidget(text, icon, align);
		label.setSize(width, height);
		label.setPosition(x, y);
		return label;
	}

	/** Text buttons whose choices come to this screen; the checked one shows red. */
	public final ToggleButton[] createButtons(String[] labels) {
		ToggleButton[] buttons = new ToggleButton[labels.length];
		for (int k = 0; k < labels.length; k++) {
			buttons[k] = new ToggleButton(labels[k], null, 8);
			buttons[k].setCheckedColor(0xFFFF0000);
			buttons[k].setDataListener(this);
			buttons[k].addListener(this);
		}
		return buttons;
	}

	/** Kind 0: the banner of level n; kind 1: of race n in this level. */
	public final Widget buildScore(int kind, int n) {
		LabelWidget score = createLabel((kind == 0 ? "第" + n + "关" : "第" + n + "场"), null,
				listWidth, 26, 0, 0, 1);
		score.setContent(new ColorFill(UiUtil.rgb(255, 211, 1), 400, 400));
		score.setBackground(root.frameBorder);
		return score;
	}

	/** One row a seat, the player first: name and money, in a column listWidth wide. */
	public final Widget buildMenu(int kind) {
		Widget menu = new Widget();
		for (int i = 0; i < GameData.playerNames.length; i++) {
			// Seat 0 reads the player's money and seat i reads opponentMoney[i - 1], so
			// opponentMoney needs at least playerNames.length - 1 entries; names {"me", "a", "b"}
			// with {1000, 600} give rows "a: 1000" and "b: 600" after the player's row.
			int money = i == 0 ? GameData.currentPlayer.money : GameData.opponentMoney[i - 1];
			LabelWidget row = createLabel(GameData.playerNames[i] + ": " + money, null,
					listWidth, 16, 0, 0, 8);
			row.setBounds(new int[] { listWidth, 16 });
			menu.addChild(row);
		}
		MainMenu.layoutColumn(menu, 0);
		return menu;
	}
}
