/*
 * Runs an animated pre-battle introduction driven by timer ticks and confirm keys, then hands
 * control to BattleScreen. attach builds the panel off-screen to the left with the level's score
 * bar, stake, terrain, menu and tip. It also parks a card portrait and a dialogue box just outside
 * the left and right edges. onTimer moves the step field through 0, 1 and 2 while busy is false;
 * at each point that needs the player it sets busy, which makes ticks return at once and lets
 * onEvent accept a confirm that clears busy again. Each line pairs RaceRules.cardPools[level][i]
 * as portrait with dialogues[level][i] as text.
 */
import norsavan.RaceRules;
import lw.ColorFill;
import lw.InputEvent;
import lw.ImageRegion;
import ui.Container;
import ui.LabelWidget;
import ui.Widget;
import util.Schedulable;
import util.ScheduledEvent;

public final class BattleScreen2 extends BaseScreen implements Schedulable {

    /**
     * One tip per level, indexed by GameData.levelIndex, so the level must stay within 0..5.
     */
    private String[] cardTips = { "每场只可使用2张魔卡，击败敌人将获得对手剩余的卡。",
            "每场可使用3张魔卡，两个对手也各自为战",
            "地形卡永久改变地形，不同地形对马影响不同",
            "变身卡也是永久效果，不同动物适合不同地形。",
            "每种卡片都有自己合适的放置位置。要尽快击败这两个对手。",
            "最后的大战，终极守护卡可屏蔽任何魔法效果。" };

    /**
     * One row per level; a row must hold at least as many lines as RaceRules.cardPools has entries
     * for that level, because onTimer checks dialogueIndex against the pool's length while
     * showDialogue reads this row with the same index.
     */
    private String[][] dialogues = { { "你好，我是才来的，你要让着妹妹哦" },
            { "我是天才小魔女，魔法扁死你！", "今天运气这么糟糕，我要扭转乾坤！" },
            { "为什么一定要分出胜负？把钱直接交给姐姐吧 " },
            { "其实我不想打败你" },
            { "还记得姐姐么?我是认真的,你也要认真对我哦 ",
                    "一定要有平常心，平常心，一定要战胜你" },
            { "＝※……※￥◎！％ ", "YTdfsi ni hao！％ ", "woshiwaixingren " } };

    private Widget cardPanel;
    private Widget topBar;
    private LabelWidget messageLabel;
    private LabelWidget dialogueLabel;

    /**
     * Indexed by GameData.terrain, which must stay within 0..3.
     */
    private String[] terrainNames = { "草地", "沙地", "泥地", "沼泽地" };

    /**
     * True while waiting for the player: onTimer returns at once, and onEvent acts only in this
     * state.
     */
    private boolean busy = false;
    /**
     * Animation phase: 0 slides the panel in, 1 slides in the portrait and dialogue box, 2 steps
     * through the lines.
     */
    private int step = 0;
    /**
     * Left edge at which the sliding panel stops, which centres it in the parent.
     */
    private int startX;
    /**
     * Position in the level's card pool and dialogue row; it starts at 0 from field
     * initialisation, and attach does not reset it.
     */
    private int dialogueIndex;

    public void attach(Widget parent) {
        super.attach(parent);
        parent.deactivateChildren();

        parent.addChild(this);

        int level = GameData.levelIndex;
        // Only a 40-pixel strip tall while sliding in; onTimer gives it the full listHeight on
        // arrival.
        setSize(listWidth, 40);

        startX = (parent.getWidth() - listWidth) / 2;
        // Starts one full width to the left, so it is off-screen, and is vertically centred for
        // its final listHeight.
        setPosition(-listWidth, (parent.getHeight() - listHeight) / 2);

        topBar = buildScore(0, level + 1);
        topBar.setPosition(0, 10);
        addChild(topBar);

        ImageRegion scoreIcon = ImageCache.getCachedTile("/s/ui", 0, 0, 11, 11);
        ImageRegion terrainIcon = ImageCache.getCachedTile("/s/ui", 11, 0, 11, 11);

        addChild(createLabel(GameData.stake + "", scoreIcon, listWidth / 2,
                16, 0, 40, 8));

        addChild(createLabel(this.terrainNames[GameData.terrain], terrainIcon,
                listWidth / 2, 16, listWidth / 2 + 0, 40, 16));

        Widget menu = buildMenu(0);
        menu.setPosition(0, 56);
        addChild(menu);

        ColorFill tipBg = new ColorFill(-1, 400, 400);
        // The tip box fills the space between the menu and the bottom: with listHeight 200 and a
        // 60-high menu it starts at y 121, is 69 high and leaves 10 pixels free below.
        int tipY = 56 + menu.getHeight() + 5;
        int tipH = listHeight - 56 - menu.getHeight() - 15;

        messageLabel = createLabel(this.cardTips[GameData.levelIndex], null,
                listWidth, tipH, 0, tipY, 1);
        messageLabel.setBackground(root.frameBorder);
        messageLabel.setContent(tipBg);
        messageLabel.getLabelModel().setWrapWidth(listWidth - 10);
        messageLabel.getLabelModel().setLineSpacing(-2);
        addChild(messageLabel);

        cardPanel = new Widget();
        cardPanel.setBackground(root.frameBorder);
        cardPanel.setSize(36, 47);
        // Parked just outside the left edge; step 1 slides it right to x 0. Its 36 by 47 size
        // matches the portrait tiles cut in showDialogue.
        cardPanel.setPosition(-40, listHeight - 57);
        addChild(cardPanel);

        // Parked at x listWidth, just outside the right edge, and 3 pixels above the portrait;
        // step 1 slides it left to x 40, beside the portrait.
        dialogueLabel = createLabel("", null, listWidth - 40, 53, listWidth,
                cardPanel.getY() - 3, 1);
        dialogueLabel.getLabelModel().setWrapWidth(listWidth - 50);

        dialogueLabel.setBackground(root.frameBorder);
        dialogueLabel.setContent(tipBg);

        dialogueLabel.getLabelModel().setLineSpacing(-2);
        addChild(dialogueLabel);

        // Focus, the listener and the ticker let onEvent and onTimer be called; step is then set
        // back to 0 so the slide-in starts from the first phase.
        setFocusable(true);
        addListener(this);
        root.setFocus(this);
        startTicker();
        repaint();
        step = 0;
    }

    public void onEvent(InputEvent event) {
        // Keys pressed while an animation is running are ignored.
        if (!this.busy) {
            return;
        }

        // Index 4 of either d-pad key set, or an event of type 21, counts as a confirm.
        if (event.keyCode == Container.dpadKeyCodes[0][4]
                || event.keyCode == Container.dpadKeyCodes[1][4] || event.type == 21) {
            // The first confirm also hides the level tip before the portrait and dialogue slide
            // in.
            if (step == 1) {
                messageLabel.setVisible(false);
            }
            busy = false;
        }
    }

    public void onTimer(ScheduledEvent event) {

        if (busy) {
            return;
        }

        switch (step) {
        case 0:
            // Slides right 20 pixels per tick; if listWidth were 160 and startX 40, ten ticks
            // would bring x from -160 to 40, and the eleventh would snap it there and report
            // arrival.
            if (root.moveToward(this, 16, 20, startX, getY())) {
                setSize(listWidth, listHeight);

                step = 1;
                busy = true;
                showDialogue();
                return;
            }
            break;
        case 1:
            // The dialogue box starts moving only after the portrait has arrived, since each
            // unfinished move returns and is retried on the next tick.
            if (!root.moveToward(cardPanel, 16, 10, 0, cardPanel.getY())) {
                return;
            }
            if (!root.moveToward(dialogueLabel, 8, 20, 40, dialogueLabel
                    .getY())) {
                return;
            }

            step = 2;
            busy = true;
            break;
        case 2:
            // Each confirm shows the next pool entry; once the index reaches the pool's length,
            // the introduction ends.
            dialogueIndex++;

            if (dialogueIndex < RaceRules.cardPools[GameData.levelIndex].length) {
                showDialogue();
                busy = true;
                return;
            }
            finishBattle();

            break;
        }
    }

    private void showDialogue() {

        // The pool value picks which 36-pixel-wide column of the /s/hd image becomes the portrait;
        // for example, value 2 cuts from x 72.
        int index = RaceRules.cardPools[GameData.levelIndex][dialogueIndex];
        System.out.println("index:" + index);
        ImageRegion bg = ImageCache.getCachedTile("/s/hd", index * 36, 0, 36, 47);
        cardPanel.setContent(bg);

        dialogueLabel
                .setLabel(dialogues[GameData.levelIndex][dialogueIndex]);
        cardPanel.setVisible(true);
    }

    private void finishBattle() {
        // The text arrays are dropped after disposal, so this instance cannot show the
        // introduction again; BattleScreen then attaches to the same parent.
        dispose();
        cardTips = null;
        terrainNames = null;
        dialogues = null;

        BattleScreen screen = new BattleScreen(null, null);
        screen.attach(getParent());
    }
}
