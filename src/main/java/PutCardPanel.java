/*
 * Card picker. attach lays out a title label over a scrolling list of the current player's cards,
 * each firing "putCard", and shows a notice menu when the list is empty. onData forwards one pick
 * to listener, with the action set to savedTarget and the type parsed from the picked widget's
 * name.
 */
import norsavan.Card;
import ui.Widget;
import util.DataListener;
import util.EventData;

public final class PutCardPanel extends MenuScreen {

    public DataListener listener = null;
    public String savedTarget = null;
    public final void attach(Widget parent) {
        super.attach(parent);
        if (root == null) return;

        this.setSize(parent.getWidth(), parent.getHeight());
        label.setPosition(3, 3);
        label.setSize(getWidth() - 3 - 3, 14);
        label.setContent(orangeFill);
        addChild(label);

        Widget panel;
        (panel = new Widget()).setPosition(4, 17);
        panel.setSize(getWidth() - 4 - 4, getHeight() - panel.getY() - 3);
        container.setSize(panel.getWidth(), 400);
        panel.addChild(container);
        addChild(panel);

        buildItems(GameData.currentPlayer.items, "putCard");

        parent.addChild(this);

        // A negative selectedIndex after buildItems marks an empty list. The notice reports back
        // to this panel with action "return".
        if (selectedIndex < 0) {
            root.showTitledMenu("您当前没有卡片",
                    new String[]{"确 定", "return"}, this);
        }
    }

    public final void onData(EventData data) {
        root.closeSubScreen();
        if (data.action.equals("putCard")) {
            data.action = savedTarget;
            data.type = Integer.parseInt(((Widget) data.source).name);
            listener.onData(data);
        }
        // listener is cleared after every event, including "return", so the caller sets it again
        // before each use.
        listener = null;
    }

    public final void onIndexChanged(int code) {
        int count = GameData.currentPlayer.countOf(code);
        label.setLabel(new StringBuffer().append(Card.getName(code)).append(", ").append(count).append("张。").toString());
    }
}
