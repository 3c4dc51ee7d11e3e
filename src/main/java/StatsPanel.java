/*
 * Player statistics page. It shows a summary label with money, card count, game total and integer
 * win percentage, then a framed list of the player's cards. Below the list, a description label is
 * filled by onIndexChanged for the selected card.
 */
import norsavan.Card;
import ui.LabelWidget;
import ui.Widget;

public final class StatsPanel extends MenuScreen {

    public final void attach(Widget parent) {
        super.attach(parent);
        if (this.root == null) {
            return;
        }
        this.largeText = true;

        int n;
        // A zero game total divides by 1 instead. Example: 7 wins in 9 games shows 7 * 100 / 9 =
        // 77%.
        if ((n = GameData.totalGames) == 0) {
            n = 1;
        }

        LabelWidget assetLabel;
        (assetLabel = new LabelWidget()).setPosition(8, 8);
        assetLabel.setSize(parent.getWidth() - 8 - 8, 28);
        assetLabel.getLabelModel().setLineSpacing(0);
        assetLabel.setLabel(new StringBuffer().append("资产:").append(GameData.currentPlayer.money).append("  卡片:").append(GameData.currentPlayer.countItems()).append("\n").append("总场次:").append(
                GameData.totalGames).append("  胜率:").append(
                GameData.wonGames * 100 / n).append("%").toString());
        parent.addChild(assetLabel);

        // The list box starts at y 40 and takes 70% of the remaining height. A 208 px parent gives
        // (208 - 40) * 70 / 100 = 117.
        super.setPosition(8, 28 + 12);
        super.setSize(parent.getWidth() - 8 - 8, (parent.getHeight() - super
                .getY()) * 70 / 100);
        super.setContent(yellowFill);
        super.setBackground(root.padding);
        Widget panel;
        (panel = new Widget()).setPosition(6, 6);
        panel.setSize(super.getWidth() - 6 - 6, super.getHeight() - 6 - 6);

        Widget content;
        (content = new Widget()).setSize(panel.getWidth(), panel.getHeight());
        // container is swapped for a fresh widget of the inner panel's size before buildItems
        // fills it.
        container = content;

        panel.addChild(content);

        super.addChild(panel);

        buildItems(GameData.currentPlayer.items, "");
        // The description label sits 6 px under the box and reaches to 8 px above the parent's
        // bottom. Its wrap width is 12 px less than its own width.
        this.label.setPosition(8, getY() + getHeight() + 6);
        this.label.setSize(parent.getWidth() - 8 - 8, parent.getHeight() - this.label.getY() - 8);
        this.label.setContent(clearFill);
        this.label.setBackground(this.root.frameBorder);
        this.label.setFocusable(labelFocusable);
        this.label.setVerticalAlign(2);
        this.label.getLabelModel().setWrapWidth(this.label.getWidth() - 12);

        parent.addChild(this.label);
        parent.addChild(this);
    }

    public final void onIndexChanged(int code) {
        this.label.setLabel(Card.getDescription(code));
    }
}
