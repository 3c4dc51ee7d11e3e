/*
 * A full-size help panel over its parent, holding one wrapped label of keys and rules. It takes
 * the focus when attached and hands control back to the root when select is pressed or the pointer
 * is released.
 */
import lw.InputEvent;
import ui.Container;
import ui.LabelWidget;
import ui.Widget;

/**
 * The keys and rules of the game. Select (or a tap) closes it, from the title as in a game.
 */
public final class HelpScreen extends BaseScreen {
	private static final String text = "【操作】\n"
			+ "方向键(2/4/6/8)移动选择，确定键(5)确认。\n"
			+ "比赛前：左软键或左下角箭头打开菜单(商店、个人、帮助)，右软键或右下角箭头打开选项(声音、存盘、退出)。\n"
			+ "比赛中：上下键切换观看的赛马。\n"
			+ "【规则】\n"
			+ "每场比赛前在赛道的格子里放置魔卡，对手也会放牌。赛马跑到卡片处卡片生效。"
			+ "最先到达终点者赢得所有人的赌注。对手的钱不够下注即破产，对手全部破产即过关。"
			+ "自己的钱不够下注则游戏结束。\n\n"
			+ "按确定键返回。";

	public final void attach(Widget parent) {
		super.attach(parent);
		setSize(parent.getWidth(), parent.getHeight());
		// The label is inset 4 px on every side, and its text wraps 4 px narrower than the label.
		LabelWidget help = createLabel(text, null, getWidth() - 8, getHeight() - 8, 4, 4, 8);
		help.setVerticalAlign(2);
		help.getLabelModel().setWrapWidth(getWidth() - 12);
		addChild(help);
		setFocusable(true);
		parent.addChild(this);
		// Taking the focus routes keys to onEvent below.
		root.setFocus(this);
		repaint();
	}

	public final void onEvent(InputEvent event) {
		if (event.keyCode == Container.dpadKeyCodes[0][4]
				|| event.keyCode == Container.dpadKeyCodes[1][4] || event.type == 22) {
			root.closeSubScreen();
		}
	}
}
