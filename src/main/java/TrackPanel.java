/*
 * Builds the horizontally scrolling race scene, trackLength px wide. It holds a lane group (bars,
 * one CardTray per lane, runner widgets and card circles), a sky layer with parallax crowd and
 * ground decorations, and a filler footer when the lanes end above the screen bottom. The
 * constructor builds everything. RacePanel then calls drawCards, resetRace, centerOn and
 * scrollToLeader during a race, and removeCardCircles and deactivate at its end. restart zeroes
 * card codes and scrolling for another round.
 */
import lw.ColorFill;
import lw.Drawable;
import lw.ImageRegion;
import lw.PaintContext;
import lw.TiledPattern;
import norsavan.Card;
import norsavan.Lane;
import norsavan.RaceManager;
import norsavan.Racer;
import ui.DrawableWidget;
import ui.Widget;
import ui.ZOrderComparator;

public final class TrackPanel extends Widget {

    /**
     * Width of RacePanel's minimap, also used to scale the card dots in drawCards.
     */
    public static int trackWidth = 102;
    /**
     * Width of the whole scene; every bar, ground strip and the footer is tiled to this width.
     */
    public static int trackLength = 4080;
    /**
     * Horizontal offset added to each card circle's x in drawCards.
     */
    public static int baseX;
    public CardTray[] trays;
    private Widget footer;
    public RaceManager game;
    public RaceScreen[] runners;
    public Widget laneGroup;
    public Widget crowdLayer;
    public Widget groundLayer;
    public Widget sceneLayer;
    public int roundCount = 0;
    /**
     * Card codes indexed [racer][slot][k], allocated as racers x 4 x racers; 0 marks an empty
     * entry.
     */
    public int cards[][][];
    /**
     * Runner the camera follows and that carries the overlay.
     */
    public int leaderIndex = 0;
    private int crowdX = 0;
    private int groundX = 0;
    private int viewHeight;
    private int viewWidth;
    /**
     * Screen x at which the followed runner stays once scrolling begins.
     */
    private int centerOffset;

    public TrackPanel(RaceManager raceGame, int screenWidth, int screenHeight) {
        this.viewWidth = screenWidth;
        this.viewHeight = screenHeight;
        this.game = raceGame;

        setLayout(ZOrderComparator.getInstance());
        this.centerOffset = (screenWidth - RaceScreen.runnerWidth) / 2;
        int footerLargeHeight = 0;
        //1.赛道背景
        Drawable bottom = ImageCache.getCachedTile("/s/tk", 0, 0, 32, 32);
        // Lanes start at y 40 inside the group. With n lanes the group is 84 + 32n px tall: top
        // bar at 40, trays from 55, bottom bar overlapping the last tray by 6 px, then 20 px of
        // ground.
        buildLanes(raceGame.lanes, 40, bottom);

        // taller sky when the lanes leave enough room on screen
        int skyHeight = 60;
        // The test compares group height + 20 with the screen. Four lanes give 212 + 20 = 232, so
        // a 208 px screen keeps the 60 px sky.
        if (this.laneGroup.getHeight() + 60 - 40 < screenHeight) {
            skyHeight = 120;
        }

        buildSky(skyHeight);

        this.sceneLayer.setOrder(-1);
        this.sceneLayer.setPosition(0, 0);
        addChild(this.sceneLayer);

        this.laneGroup.setOrder(0);
        // The group is raised 50 px so its top bar starts 10 px above the sky's bottom edge. With
        // a 60 px sky the group sits at y 10 and the bar at y 50.
        this.laneGroup.setPosition(0, skyHeight - 40 - 10);
        addChild(this.laneGroup);

        // The footer fills any screen height left below the lanes with the same ground tile, so
        // the panel height then equals screenHeight.
        if (this.laneGroup.getY() + this.laneGroup.getHeight() < screenHeight) {
            footerLargeHeight = screenHeight - this.laneGroup.getY() - this.laneGroup.getHeight();

            this.footer = new Widget();
            this.footer.setSize(trackLength, footerLargeHeight);
            this.footer.setContent(new TiledPattern(bottom, trackLength,
                    footerLargeHeight));
            this.footer.setPosition(0, this.laneGroup.getY() + this.laneGroup.getHeight());
            this.footer.setOrder(-1);
            addChild(this.footer);

            setSize(trackLength, this.footer.getY() + this.footer.getHeight());
        } else {
            setSize(trackLength, this.laneGroup.getHeight() + this.laneGroup.getY());
        }

        // Must follow buildLanes, because runner rows depend on trays.length.
        createRunners(raceGame.racers);
    }

    public final void createRunners(Racer[] racers) {
        this.runners = new RaceScreen[racers.length];
        for (int i = 0; i < racers.length; i++) {
            this.runners[i] = new RaceScreen(i, racers[i].category);

            // Rows count up from the bottom lane. With 4 lanes and 3 racers, runner i takes row i
            // + 1, so the top lane stays empty. Order 5 + i draws later runners above earlier
            // ones.
            racers[i].setListener(this.runners[i]);
            (this.runners[i]).setPosition(RaceScreen.trackPos, 10 + 32 * (this.trays.length - this.runners.length + i));
            (this.runners[i]).setOrder(5 + i);
            this.laneGroup.addChild(this.runners[i]);
            if (i == 0) {
                (this.runners[i]).flipped = true;
            }
        }
        // Sized from racers.length; restart and drawCards read this array.
        this.cards = new int[racers.length][4][racers.length];
    }

    private void buildSky(int backgroundHeight) {
        this.sceneLayer = new Widget();
        this.sceneLayer.setLayout(ZOrderComparator.getInstance());
        this.sceneLayer.setSize(this.viewWidth, backgroundHeight);
        ImageRegion sky = ImageCache.getCachedIcon("/s/sky");
        this.sceneLayer.setContent(new TiledPattern(sky, this.viewWidth, backgroundHeight));

        Drawable[] clouds = new Drawable[2];
        for (int i = 0; i < clouds.length; i++) {
            clouds[i] = ImageCache.getCachedTile("/s/te", 32 * i, 0, 32, 32);
        }

        this.crowdLayer = new Widget();
        this.crowdLayer.setOrder(0);
        // The crowd strip is 250 + 4080 / 10 = 658 px wide for the 1/10 parallax. On a 176 px
        // screen the deepest scroll of 3904 shifts it 390 px, so 390 + 176 = 566 px are needed.
        int crowdWidth = 250 + (trackLength / 10);
        this.crowdLayer.setSize(crowdWidth, 32);
        // Triples of image index, x and y, one per 64 px slot; 658 / 64 gives 10 triples.
        int[] crowdOffsets = new int[(crowdWidth / 64) * 3];
        int lastPosition = 0;
        for (int i = 0; i < crowdOffsets.length; i += 3) {
            // i steps by 3, so i % 2 alternates 0, 1, 0, and the two cloud tiles alternate.
            if (i % 2 == 0) {
                crowdOffsets[i] = 0;
            } else {
                crowdOffsets[i] = 1;
            }
            crowdOffsets[(i + 1)] = lastPosition;
            crowdOffsets[(i + 2)] = 3;
            // x is assigned one iteration late: triple 0 sits at x 0 and triple k at (k - 1) * 64
            // plus a random 0..63. This keeps x ascending, which the paint loop's early break
            // depends on.
            lastPosition = i / 3 * 64 + Math.abs(GameCanvas.random.nextInt()) % 64;
        }
        this.crowdLayer.setContent(new Drawable() {
            Drawable[] images = clouds;
            int[] offsets = crowdOffsets;

            public final void paint(PaintContext context) {
                int[] origin = context.origin;
                int[] paintBounds = context.clip;
                int left = origin[0];
                int top = origin[1];
                int paintLeft = paintBounds[0];
                int paintRight = paintBounds[2];

                int width = context.widget.getWidth();

                // The visible span is the overlap of the widget's extent and the clip, whose third
                // entry is treated as a width.
                int visibleLeft = left > paintLeft ? left : paintLeft;
                int visibleRight = left + width > paintLeft + paintRight
                        ? paintLeft + paintRight : left + width;

                for (int i = 0; i < this.offsets.length; i += 3) {
                    // Each tile is taken as 32 px wide. Tiles ending left of the span are skipped,
                    // and the first tile starting right of it ends the loop.
                    if (this.offsets[(i + 1)] + left + 32 < visibleLeft) {
                        continue;
                    }
                    if (this.offsets[(i + 1)] + left > visibleRight) {
                        break;
                    }
                    // origin is moved for each tile and restored after the loop, because the
                    // context is passed on to later painting.
                    origin[0] = left + this.offsets[(i + 1)];
                    origin[1] = top + this.offsets[(i + 2)];
                    this.images[this.offsets[i]].paint(context);
                }

                origin[0] = left;
                origin[1] = top;
            }
        });
        this.crowdLayer.setPosition(0, backgroundHeight - 30);
        this.sceneLayer.addChild(this.crowdLayer);

        this.groundLayer = new Widget();
        // 250 + 4080 / 25 = 413, matching the 1/25 parallax rate in scrollToLeader.
        int groundWidth = 250 + (trackLength / 25);
        // Decorations keep 10 px clear at the bottom: a 60 px sky gives depth 40 and random y
        // values 0..29.
        int groundDepth = backgroundHeight - 20;
        this.groundLayer.setSize(groundWidth, groundDepth);
        this.groundLayer.setLayout(ZOrderComparator.getInstance());
        this.groundLayer.setOrder(0);
        this.groundLayer.setPosition(0, 0);
        this.sceneLayer.addChild(this.groundLayer);

        Drawable[] groundImages = new Drawable[3];
        for (int i = 0; i < groundImages.length; i++) {
            groundImages[i] = ImageCache.getCachedTile("/s/cd", 47 * i, 0, 47, 19);
        }

        // 413 / 64 gives 6 triples, laid out like the crowd but with a random tile and height
        // each.
        int[] groundOffsets = new int[(groundWidth / 64) * 3];
        int lastGroundPosition = 0;
        for (int i = 0; i < groundOffsets.length; i += 3) {
            groundOffsets[i] = Math.abs(GameCanvas.random.nextInt()) % groundImages.length;
            groundOffsets[(i + 1)] = lastGroundPosition;
            groundOffsets[(i + 2)] = Math.abs(GameCanvas.random.nextInt()) % (groundDepth - 10);
            lastGroundPosition = i / 3 * 64 + Math.abs(GameCanvas.random.nextInt()) % 64;
        }
        this.groundLayer.setContent(new Drawable() {
            Drawable[] images = groundImages;
            int[] offsets = groundOffsets;

            public final void paint(PaintContext context) {
                int[] origin = context.origin;
                int[] paintBounds = context.clip;
                int left = origin[0];
                int top = origin[1];
                int paintLeft = paintBounds[0];
                int paintRight = paintBounds[2];

                int width = context.widget.getWidth();

                int visibleLeft = left > paintLeft ? left : paintLeft;
                int visibleRight = left + width > paintLeft + paintRight
                        ? paintLeft + paintRight : left + width;

                for (int i = 0; i < this.offsets.length; i += 3) {
                    if (this.offsets[(i + 1)] + left + 32 < visibleLeft) {
                        continue;
                    }
                    if (this.offsets[(i + 1)] + left > visibleRight) {
                        break;
                    }
                    origin[0] = left + this.offsets[(i + 1)];
                    origin[1] = top + this.offsets[(i + 2)];
                    this.images[this.offsets[i]].paint(context);
                }

                origin[0] = left;
                origin[1] = top;
            }
        });
    }

    private void buildLanes(Lane[] lanes, int y, Drawable trackBg) {
        this.trays = new CardTray[lanes.length];

        // Both bar halves come from one 120 x 15 strip. The top bar draws the right half over the
        // left, and the bottom bar draws the reverse.
        ImageRegion barLeft = ImageCache.getCachedTile("/s/blt", 0, 0, 60, 15);
        TiledPattern leftFill = new TiledPattern(
                barLeft, trackLength, 15);
        ImageRegion barRight = ImageCache.getCachedTile(
                "/s/blt", 60, 0, 60, 15);
        TiledPattern rightFill = new TiledPattern(
                barRight, trackLength, 15);
        this.laneGroup = new Widget();
        this.laneGroup.setLayout(ZOrderComparator.getInstance());

        Widget topBar;
        (topBar = new Widget()).setSize(trackLength, 15);
        topBar.setContent(rightFill);
        topBar.setBackground(leftFill);
        topBar.setPosition(0, y);
        topBar.setOrder(-1);
        this.laneGroup.addChild(topBar);

        for (int i = 0; i < this.trays.length; i++) {
            this.trays[i] = new CardTray(lanes[i].stageTerrains);
            this.trays[i].setOrder(-1);
            // Tray i starts at 55 + 32i, directly under the 15 px top bar.
            this.trays[i].setPosition(0, 32 * i + topBar.getY() + topBar.getHeight());
            lanes[i].setListener(this.trays[i]);
            this.laneGroup.addChild(this.trays[i]);
        }

        Widget bottomHalfBar;
        (bottomHalfBar = new Widget()).setSize(trackLength, 15);
        bottomHalfBar.setContent(leftFill);
        bottomHalfBar.setBackground(rightFill);
        // The bottom bar overlaps the last tray by 15 - 9 = 6 px, and order 100 draws it above the
        // trays and runners.
        bottomHalfBar.setPosition(0, this.trays[(this.trays.length - 1)].getY() + 32 - (15 - 9));
        bottomHalfBar.setOrder(100);
        this.laneGroup.addChild(bottomHalfBar);

        Widget groundLayer;
        (groundLayer = new Widget()).setSize(trackLength, 20);
        groundLayer.setContent(new TiledPattern(trackBg, trackLength, 20));
        groundLayer.setOrder(-1);
        groundLayer.setPosition(0, bottomHalfBar.getHeight() + bottomHalfBar.getY());
        this.laneGroup.addChild(groundLayer);

        this.laneGroup.setSize(trackLength, groundLayer.getHeight() + groundLayer.getY());
        System.gc();
    }

    public final void resetRace() {
        for (int i = 0; i < this.runners.length; i++) {
            if (this.runners[i].finished) {
                continue;
            }
            (this.runners[i]).setFocusable(true);
        }

        (this.runners[this.leaderIndex]).setOverlay(false);
        (this.runners[0]).setOverlay(true);
        // The old leader's overlay was cleared above before this reset, so only runner 0 ends up
        // highlighted.
        this.leaderIndex = 0;
        centerOn(this.runners[0]);
    }

    public final void selectRunner(int index) {
        if ((index < 0) || (index >= this.runners.length)) {
            return;
        }

        // Out-of-range indexes are ignored. Otherwise the racer is retired in the game and its
        // widget finished.
        this.game.retireRacer(index);

        this.runners[index].finish();
    }

    public final void restart() {
        for (int i = 0; i < this.runners.length; i++) {
            (this.runners[i]).setOverlay(false);
            (this.runners[i]).setFocusable(false);

            for (int j = 0; j < this.cards[i].length; j++) {
                for (int k = 0; k < this.cards[i][j].length; k++) {
                    this.cards[i][j][k] = 0;
                }
            }
        }

        // Every layer scrolls back to x 0 and keeps its y.
        this.crowdLayer.setPosition(0, this.crowdLayer.getY());
        this.groundLayer.setPosition(0, this.groundLayer.getY());
        this.sceneLayer.setPosition(0, this.sceneLayer.getY());
        setPosition(0, getY());

        this.leaderIndex = 0;
        this.roundCount += 1;
    }

    /**
     * Each nonzero card code becomes a card, placed with racer i and index j. The minimap dot
     * sits at sortKey * trackWidth / 20000 + 3 and the track circle at baseX + sortKey / 5, so a
     * sortKey of 20000 gives 4000 px. removeCardCircles finds circles by the "cardcircle" name.
     */
    public final void drawCards(Widget guideIcon) {
        if (this.cards == null) {
            return;
        }
        // One black 3 x 3 fill is shared by every minimap dot, each drawn at 2 x 2.
        ColorFill lineMark = new ColorFill(-16777216, 3, 3);
        for (int i = 0; i < this.cards.length; i++) {
            // Finished racers get no cards, matching their missing minimap marker.
            if (this.runners[i].finished) {
                continue;
            }
            int[][] racerCards = this.cards[i];
            for (int j = 0; j < racerCards.length; j++) {
                int[] slotCards = racerCards[j];
                for (int k = 0; k < slotCards.length; k++) {
                    if (slotCards[k] != 0) {
                        Card card = new Card(slotCards[k]);

                        // The game receives the card for racer i and slot j before its widgets are
                        // built.
                        this.game.placeCard(card, i, j);

                        CardPanel cardPanel = new CardPanel(card);
                        card.setListener(cardPanel);

                        DrawableWidget dot;
                        (dot = new DrawableWidget(lineMark)).name = "small";
                        dot.setSize(2, 2);
                        dot.setOrder(3);
                        // Example: a sortKey of 10000 gives 10000 * 102 / 20000 + 3 = 54, on the
                        // row of racer i's minimap line.
                        dot.setPosition(card.sortKey * trackWidth / 20000 + 3, 4 + 6 * i);

                        guideIcon.addChild(dot);

                        Widget circle;
                        (circle = cardPanel.cardView).setPosition(baseX + card.sortKey / 5, 50 + i * 32);
                        // The circle sits at y 50 + 32i in the lane group, and its name lets
                        // removeCardCircles find it.
                        circle.name = "cardcircle";
                        circle.setOrder(1);

                        this.laneGroup.addChild(circle);
                    }
                }
            }
        }
    }

    public final void scrollToLeader() {
        // Scrolling happens only while the leader is between centerOffset and the panel's right
        // edge.
        if (this.runners[this.leaderIndex].getX() < this.centerOffset) {
            return;
        }

        if (this.runners[this.leaderIndex].getX() > getWidth()) {
            return;
        }

        int i;
        // The scroll is capped so the scene's right edge never passes the screen's. With width
        // 4080 and a 176 px screen the cap is 3904.
        if ((i = this.runners[this.leaderIndex].getX() - this.centerOffset) > getWidth() - this.viewWidth) {
            i = getWidth() - this.viewWidth;
        }

        // The panel moves left by i while sceneLayer moves right by i, so the sky stays fixed on
        // screen. The crowd then drifts by -i / 10 and the ground by -i / 25; i = 1000 gives -100
        // and -40.
        setPosition(-i, getY());
        this.sceneLayer.setPosition(i, this.sceneLayer.getY());

        this.crowdX = (-i / 10);
        this.crowdLayer.setPosition(this.crowdX, this.crowdLayer.getY());

        this.groundX = (-i / 25);
        this.groundLayer.setPosition(this.groundX, this.groundLayer.getY());
    }

    public final void centerOn(Widget widget) {
        Widget ancestor;
        if ((ancestor = widget.getParent()) == null) {
            return;
        }

        // Vertical only: m sums y offsets from the widget up to and including this panel. A widget
        // outside this panel leaves the view unchanged.
        int i = widget.getHeight();
        int j = (this.viewHeight - i) / 2;
        int k;
        int m = (k = widget.getY()) + ancestor.getY();
        while (!ancestor.equals(this)) {
            if ((ancestor = ancestor.getParent()) == null) {
                return;
            }
            m += ancestor.getY();
        }

        // Adding getY() cancels this panel's own offset inside m. Example: a 208 px view and a 32
        // px runner at y 106 in a group at y 10 gives i = 88 - 116 = -28.
        k = j - m;
        i = k + getY();
        // The panel bottom may not rise above the view bottom and its top may not drop below 0. A
        // 222 px panel turns -28 into 208 - 222 = -14.
        if (getHeight() + i - this.viewHeight < 0) {
            i = this.viewHeight - getHeight();
        }
        if (i > 0) {
            i = 0;
        }
        setPosition(getX(), i);
    }

    /**
     * trays, runners and cards are null afterwards, so the panel is not reusable. The footer
     * exists only when the lanes left room below.
     */
    public final void deactivate() {
		// cards is cleared first, so drawCards returns at once if called afterwards.
		this.cards = null;
        for (int i = 0; i < this.trays.length; i++) {
			this.trays[i].release();
        }
        for (int i = 0; i < this.runners.length; i++) {
            this.runners[i].deactivate();
        }
        this.trays = null;
        this.runners = null;
        if (this.footer != null) {
            this.footer.deactivate();
        }
        this.laneGroup.deactivate();
        this.crowdLayer.deactivate();
        this.groundLayer.deactivate();
        this.sceneLayer.deactivate();

        super.deactivate();
    }

    public final void removeCardCircles() {
        Widget[] children = this.laneGroup.getChildren();

        // Only children named "cardcircle" are removed and deactivated; the "small" minimap dots
        // from drawCards stay in their layer.
        for (int i = 0; i < children.length; i++) {
            if ((children[i].name == null) || (!children[i].name.equals("cardcircle"))) {
                continue;
            }
            this.laneGroup.removeChild(children[i]);
            children[i].deactivate();
        }
    }
}
