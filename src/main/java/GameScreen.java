/*
 * Shows the panel that follows a race. The constructor settles the race through
 * GameData.playRound, and attach chooses a view from whether the player won, cleared the level or
 * can no longer pay the stake. A timer started in attach drives subState 0 to 3, while the paused
 * flag holds each step until the confirm key clears it; in the result view, confirm instead goes
 * straight to another battle. goNext disposes this screen and attaches the next one: a
 * BattleScreen with the same game and track, a BattleScreen2, or the title screen.
 */
import norsavan.RaceManager;
import norsavan.RaceRules;
import lw.Animation;
import lw.ColorFill;
import lw.InputEvent;
import ui.LabelWidget;
import ui.Widget;
import util.Schedulable;
import util.ScheduledEvent;

/**
 * Screen shown after each race. Phase records which view is up: 1 result, 2 level cleared, 3 game
 * over, 4 final summary. Ticks from onTimer slide the panel in, step through the portraits and
 * slide it out.
 */
public final class GameScreen extends BaseScreen implements Schedulable {
   /**
    * Final-summary lines, one per portrait 0 to 4 used by showWinScreen.
    */
   private String[] messages = new String[]{"555，为什么又是我输，一点都不会怜香惜玉", "难道你是我的克星，怎么可能呢？", "完了，我把房子的钱输掉了，那个算命的骗子....", "胜负兵家常事，我会吸取教训的", "％￥×!◎"};
   /**
    * Indexed by levelIndex; each row needs at least as many lines as that level's cardPools entry
    * has portraits, since both are read with the same cardIndex.
    */
   private String[][] levelMessages = new String[][]{{"5555555555，你怎么也不让着人家"}, {"555，为什么又是我输，一点都不会怜香惜玉", "难道你是我的克星，怎么可能呢？"}, {"看不出还蛮厉害，姐姐把剩下的魔法卡都送给你吧，一定要记住我哦。"}, {"完了，我把房子的钱输掉了，那个算命的骗子...."}, {"越来越厉害了啊，我就喜欢你这样 ", "胜负兵家常事，我会吸取教训的"}, {"％￥×!◎", "％￥×!◎", "％￥×!◎"}};
   private String[][] resultMessages = new String[][]{{"我好高兴，这是我第一次胜利耶"}, {"哈哈，我好高兴，这是我第一次胜利耶！把你踩在脚下。", "这就是实力差别，哈哈"}, {"早说了把钱都给我，现在你不但没有钱，而且心情不好。记得下次直接认输哦。"}, {"看来我抽签抽的没错，运气就是好"}, {"记得以后直接向姐姐认输，这样斗来斗去多没有情调。", "多读几本兵书还是有用的"}, {"外星人怎么会输", "※×……％GQ", "我没有回家路费了"}};
   private int roundNumber;
   private boolean playerWon;
   /**
    * While true, onTimer does nothing; each step sets it, and the confirm key clears it.
    */
   private boolean paused = false;
   private Widget cardRow;
   private LabelWidget promptLabel;
   /**
    * Position in frameIndices and labels of the portrait currently shown.
    */
   private int cardIndex;
   private int phase = 0;
   private int subState = 0;
   /**
    * Column numbers into the "/s/hd" portrait sheet, 36 pixels each.
    */
   private int[] frameIndices;
   private String[] labels;
   private RaceManager game;
   private TrackPanel track;
   private boolean levelCleared = false;

   public GameScreen(int winner, RaceManager manager, TrackPanel panel) {
      this.game = manager;
      this.track = panel;
      // playRound changes money and counters in GameData, so each constructed screen settles one
      // race.
      this.levelCleared = GameData.playRound(winner);
      this.playerWon = winner == 0;
      this.roundNumber = panel.roundCount;
   }

   public final void attach(Widget parent) {
      super.attach(parent);
      parent.deactivateChildren();
      parent.setContent(root.backdrop);
      parent.setBackground(root.padding);
      this.addListener(this);
      this.setFocusable(true);
      root.setFocus(this);
      parent.addChild(this);
      if (!this.playerWon) {
         // The loss screen appears only when the player, after paying this round's stake, cannot
         // afford the next one.
         if (GameData.currentPlayer.money < GameData.stake) {
            this.showLoseScreen();
         } else {
            this.showResult("你输了" + GameData.stake + "!");
         }
      } else if (this.levelCleared) {
         this.showRoundScreen();
      } else {
         this.showResult("你赢了" + GameData.lostCount + "!");
      }

      // The panel starts 30 high, centred horizontally and above the parent at y = -40; subState 0
      // slides it down and then grows it to full size.
      this.setSize(listWidth, 30);
      this.setPosition((this.getParent().getWidth() - listWidth) / 2, -40);
      this.repaint();
      this.startTicker();
   }

   public final void onEvent(InputEvent event) {
      if (this.paused) {
         // Confirm key or action 21 ends the current pause
         if (event.keyCode == ui.Container.dpadKeyCodes[0][4] || event.keyCode == ui.Container.dpadKeyCodes[1][4] || event.type == 21) {
            // The result view has no portraits to step through, so confirm leaves at once for the
            // next battle.
            if (this.phase == 1) {
               this.goNext(0);
            } else {
               this.paused = false;
            }
         }

      }
   }

   private void showResult(String title) {
      this.deactivateChildren();
      this.phase = 1;
      this.subState = 0;
      Widget score = this.buildScore(1, this.roundNumber);
      score.setPosition(0, 0);
      this.addChild(score);
      LabelWidget titleLabel = createLabel(title, null, listWidth, 16, 0, 30, 1);
      titleLabel.setLabelColor(-65536);
      this.addChild(titleLabel);
      Widget menu = this.buildMenu(1);
      menu.setPosition(0, 50);
      this.addChild(menu);
      ColorFill fill = new ColorFill(-1, 400, 400);
      String bankruptNames = "";

      String summary;
      for(int i = 0; i < GameData.opponentMoney.length; ++i) {
         // opponentMoney holds opponents only, so opponent i is runner and name i + 1. Opponents
         // already marked eliminated are skipped, so only those that just fell below the stake are
         // listed.
         if (!this.track.runners[i + 1].finished && GameData.opponentMoney[i] < GameData.stake) {
            bankruptNames = bankruptNames + GameData.playerNames[i + 1] + " ";
         }
      }

      if (bankruptNames.length() <= 0) {
         summary = "没有人破产，继续比赛吧!";
      } else {
         summary = bankruptNames + "破产了，其卡片被瓜分了！";
      }

      // The summary fills the space below the menu: with listHeight 200 and a 40-high menu, it is
      // 105 high at y 95.
      int summaryHeight = listHeight - 55 - menu.getHeight();
      LabelWidget summaryLabel = createLabel(summary, null, listWidth, summaryHeight, 0, 55 + menu.getHeight(), 1);
      summaryLabel.getLabelModel().setWrapWidth(listWidth - 10);
      summaryLabel.setBackground(root.frameBorder);
      summaryLabel.setContent(fill);
      summaryLabel.getLabelModel().setWrapWidth(listWidth - 10);
      this.addChild(summaryLabel);
   }

   private void showLoseScreen() {
      this.deactivateChildren();
      this.subState = 0;
      this.phase = 3;
      this.cardIndex = 0;
      // Portraits of this level's opponents, with their lines from resultMessages.
      this.frameIndices = RaceRules.cardPools[GameData.levelIndex];
      this.labels = this.resultMessages[GameData.levelIndex];
      this.buildCardRow();
      this.promptLabel.setLabel(this.resultMessages[GameData.levelIndex][0]);
      Widget score = this.buildScore(0, GameData.levelIndex + 1);
      score.setPosition(0, 0);
      this.addChild(score);
      lw.ImageRegion banner = ImageCache.getCachedTile("/s/txt", 494, 0, 52, 26);
      Widget bannerWidget = new Widget();
      bannerWidget.setBackground(banner);
      bannerWidget.setSize(52, 26);
      bannerWidget.setPosition((listWidth - 52) / 2, (listHeight - 50) / 2);
      this.addChild(bannerWidget);
   }

   private void showWinScreen() {
      this.deactivateChildren();
      this.subState = 0;
      this.phase = 4;
      this.cardIndex = 0;
      // Portraits 0 to 4, matching the five entries of messages.
      this.frameIndices = new int[5];

      for(int i = 0; i < 5; ++i) {
         this.frameIndices[i] = i;
      }

      this.labels = this.messages;
      this.buildCardRow();
      this.promptLabel.setLabel(this.messages[0]);
      Widget bannerWidget = new Widget();
      lw.ImageRegion banner = ImageCache.getCachedTile("/s/txt", 364, 0, 130, 26);
      bannerWidget.setBackground(banner);
      bannerWidget.setSize(130, 26);
      bannerWidget.setPosition((listWidth - 130) / 2, 0);
      this.addChild(bannerWidget);
      Widget animationWidget = new Widget();
      Animation animation = ImageCache.getCachedSprite("/a/end", 0, 0, new int[]{40, 40}, new int[]{200, 200, 200});
      animation.start();
      animationWidget.setBackground(animation);
      animationWidget.setSize(40, 40);
      animationWidget.setPosition((listWidth - 40) / 2, 30);
      this.addChild(animationWidget);
      // The win rate is an integer percentage, so 3 wins in 7 games shows 42. totalGames is at
      // least 1 because the constructor always ran playRound.
      LabelWidget statsLabel = createLabel("总资产：" + GameData.currentPlayer.money + "。卡片数量：" + GameData.currentPlayer.countItems() + "。总场数：" + GameData.totalGames + "。胜率：" + GameData.wonGames * 100 / GameData.totalGames + "%。", null, listWidth, 54, 0, 70, 1);
      statsLabel.getLabelModel().setWrapWidth(listWidth - 10);
      statsLabel.getLabelModel().setLineSpacing(-2);
      statsLabel.setBackground(root.padding);
      statsLabel.setContent(new ColorFill(ui.UiUtil.rgb(255, 238, 0), 400, 400));
      this.addChild(statsLabel);
   }

   private void buildCardRow() {
      this.cardRow = new Widget();
      this.cardRow.setBackground(root.frameBorder);
      this.cardRow.setSize(36, 47);
      // The prompt starts off the right edge at x listWidth and the portrait off the left edge at
      // x -50; subState 1 slides them to x 40 and x 0.
      this.promptLabel = createLabel("", null, listWidth - 40, 53, listWidth, listHeight - 53, 1);
      this.promptLabel.getLabelModel().setWrapWidth(listWidth - 50);
      this.promptLabel.setBackground(root.frameBorder);
      this.promptLabel.setContent(new ColorFill(-1, 400, 400));
      this.cardRow.setPosition(-50, listHeight - 50);
      // The portrait x offset is column * 36, so column 3 reads x 108.
      lw.ImageRegion portrait = ImageCache.getCachedTile("/s/hd", this.frameIndices[this.cardIndex] * 36, 0, 36, 47);
      this.cardRow.setBackground(portrait);
      this.promptLabel.setLabel(this.labels[this.cardIndex]);
      this.promptLabel.getLabelModel().setLineSpacing(-1);
      this.addChild(this.cardRow);
      this.addChild(this.promptLabel);
   }

   private void showRoundScreen() {
      this.deactivateChildren();
      this.phase = 2;
      this.subState = 0;
      this.frameIndices = RaceRules.cardPools[GameData.levelIndex];
      this.labels = this.levelMessages[GameData.levelIndex];
      this.buildCardRow();
      Widget score = this.buildScore(0, GameData.levelIndex + 1);
      score.setPosition(0, 0);
      this.addChild(score);
      lw.ImageRegion leftBanner = ImageCache.getCachedTile("/s/txt", 364, 0, 52, 26);
      lw.ImageRegion rightBanner = ImageCache.getCachedTile("/s/txt", 468, 0, 26, 26);
      Widget leftWidget = new Widget();
      leftWidget.setSize(52, 26);
      // Centres the two banners together, 52 + 26 = 78 pixels wide.
      int bannerX = (listWidth - 78) / 2;
      leftWidget.setPosition(bannerX, 30);
      leftWidget.setBackground(leftBanner);
      this.addChild(leftWidget);
      Widget rightWidget = new Widget();
      rightWidget.setSize(26, 26);
      rightWidget.setPosition(bannerX + 52, 30);
      rightWidget.setBackground(rightBanner);
      this.addChild(rightWidget);
      // levelIndex still names the cleared level here, because nextLevel runs only after the last
      // portrait. The amount won is the opponent count times that level's reward.
      LabelWidget statsLabel = createLabel("  总比赛" + GameData.totalGames + "场，赢了" + GameData.wonGames + "场。本关赢得钱：" + RaceRules.cardPools[GameData.levelIndex].length * RaceRules.tierRewards[GameData.levelIndex] + ". 卡片：" + GameData.cardsWon + "张。", null, listWidth, 50, 0, 60, 1);
      statsLabel.setBackground(root.padding);
      statsLabel.getLabelModel().setWrapWidth(listWidth - 10);
      statsLabel.getLabelModel().setLineSpacing(-2);
      this.addChild(statsLabel);
   }

   public final boolean isActive() {
      return true;
   }

   public final void onTimer(ScheduledEvent event) {
      if (!this.paused) {
         switch (this.subState) {
            case 0:
               // Slide the panel down into the middle of the parent
               if (root.moveToward(this, 4, 10, this.getX(), (this.getParent().getHeight() - listHeight) / 2)) {
                  this.setSize(listWidth, listHeight);
                  this.paused = true;
                  ++this.subState;
               }
               break;
            case 1:
               // The prompt moves only after the portrait has arrived; each early return keeps
               // subState so the next tick continues.
               if (!root.moveToward(this.cardRow, 16, 10, 0, this.cardRow.getY())) {
                  return;
               }

               if (!root.moveToward(this.promptLabel, 8, 20, 40, this.promptLabel.getY())) {
                  return;
               }

               this.subState = 2;
               this.paused = true;
               return;
            case 2:
               // Each further portrait swaps the image and line, then pauses for confirm.
               ++this.cardIndex;
               if (this.cardIndex < this.frameIndices.length) {
                  lw.ImageRegion portrait = ImageCache.getCachedTile("/s/hd", this.frameIndices[this.cardIndex] * 36, 0, 36, 47);
                  this.cardRow.setBackground(portrait);
                  this.promptLabel.setLabel(this.labels[this.cardIndex]);
                  this.paused = true;
                  return;
               }

               // After the last level, show the final summary instead of leaving
               if (this.phase != 2 || GameData.nextLevel()) {
                  ++this.subState;
                  return;
               }

               // On the last level, nextLevel fails, so the final summary restarts the sequence
               // from subState 0.
               this.subState = 0;
               this.cardIndex = 0;
               this.showWinScreen();
               this.paused = true;
               return;
            case 3:
               // Slides the panel out to the parent's right edge before leaving; the result view
               // never reaches this step.
               if (root.moveToward(this, 16, 15, this.getParent().getWidth(), this.getY())) {
                  if (this.phase == 2) {
                     this.goNext(1);
                  } else if (this.phase == 3 || this.phase == 4) {
                     this.goNext(2);
                  }
               }
            default:
         }
      }
   }

   private void goNext(int target) {
      // The screen is disposed before the next one attaches to the same parent.
      this.dispose();
      this.resultMessages = null;
      this.levelMessages = null;
      this.messages = null;
      switch (target) {
         case 0: {
            for(int i = 0; i < GameData.opponentMoney.length; ++i) {
               if (GameData.opponentMoney[i] == 0) {
                  // Runner indices are opponent index + 1, so every opponent with no money left is
                  // passed to selectRunner before the next battle.
                  this.track.selectRunner(i + 1);
               }
            }

            BattleScreen battle = new BattleScreen(this.game, this.track);
            battle.attach(this.getParent());
            break;
         }
         case 1: {
            // The game and track are only disposed when leaving the level; target 0 hands them to
            // the new BattleScreen.
            this.game.dispose();
            this.track.deactivate();
            BattleScreen2 nextBattle = new BattleScreen2();
            nextBattle.attach(this.getParent());
            break;
         }
         case 2: {
            this.game.dispose();
            this.track.deactivate();
            TitleScreen title = new TitleScreen();
            title.attach(this.getParent());
            break;
         }
         default:
            break;
      }

      // References are dropped after being handed over or disposed.
      this.game = null;
      this.track = null;
   }
}
