/*
 * Runs one race screen. attach stacks the TrackPanel, a centered countdown marker and a minimap of
 * runner positions, registers a repeating "matchRace" event for the game on the shared clock, and
 * plays the countdown. After timeLimit the RaceManager starts with this panel as its listener.
 * Each position event moves the minimap markers and scrolls the track, and the single-int event
 * ends the race, passing the game and track to a new GameScreen.
 */
import lw.Animation;
import lw.AnimationPlayer;
import lw.ColorFill;
import lw.Drawable;
import lw.InputEvent;
import norsavan.RaceManager;
import ui.DrawableWidget;
import ui.UiUtil;
import ui.Widget;
import ui.ZOrderComparator;
import util.EventData;
import util.EventListener;
import util.ScheduledEvent;

public final class RacePanel extends BaseScreen implements EventListener {

    private TrackPanel track;
    private RaceManager game;
    /**
     * Countdown length in ms, equal to the four 1000 ms countdown frames.
     */
    private int timeLimit = 4000;
    private DrawableWidget marker;
    /**
     * One minimap marker per runner; an entry stays null for a runner already finished when
     * buildTrack ran.
     */
    private DrawableWidget[] seatMarkers;
    private Widget raceLayer;
    private long startTime;
    public Drawable blueBorder = new ColorFill(0xff0000ff, 4, 3);
    public Drawable redBorder = new ColorFill(0xffff0000, 4, 3);
    private ScheduledEvent timer;

    public RacePanel(RaceManager game, TrackPanel track) {
        this.game = game;
        this.track = track;
    }

    public final void attach(Widget parent) {
        super.attach(parent);
        if (root == null) {
            return;
        }
        parent.deactivateChildren();

        setSize(root.getWidth(), root.getHeight());
        setPosition(0, 0);
        parent.addChild(this);
        setLayout(ZOrderComparator.getInstance());
        addChild(track);

        // createMarker centers the marker using getWidth, so it must run after the setSize above.
        createMarker();
        addChild(marker);

        buildTrack();
        addChild(raceLayer);
        track.drawCards(raceLayer);
        track.resetRace();
        // Runner 0 starts as the followed runner (see root.setFocus below and TrackPanel.resetRace),
        // so its minimap marker starts red.
        seatMarkers[0].setDrawable(redBorder);

        timer = new ScheduledEvent(game, "matchRace",
                25, true);
        GameCanvas.clock.add(this.timer);

        setListening(true);

        root.setFocus(track.runners[0]);

        System.gc();

        int[] durations = new int[5];
        Drawable[] frames = new Drawable[5];
        // Frames run right to left across the tile strip: i = 0 reads x = 78, and i = 3 reads x =
        // 0.
        for (int i = 0; i < 4; i++) {
            durations[i] = 1000;
            frames[i] = ImageCache.getCachedTile(
                    "/s/txt", (3 - i) * 26, 0, 26, 26);
        }
        // countdown frames shown in the marker before the race starts
        Animation countdown = new Animation(
                frames, durations);
        ((AnimationPlayer) this.marker.getDrawable()).playAnimation(countdown, countdown.frameCount, false);
        countdown.setActive(true);
        // startTime is taken last. onTimer(ScheduledEvent) compares ticker time against it and
        // starts the game once timeLimit has passed.
        startTicker();
        repaint();
        this.startTime = System.currentTimeMillis();
    }

    public final void switchFocus(Widget next, Widget previous) {
        if (next == null) {
            return;
        }
        // The old leader's marker turns blue and loses its overlay before the search. If no
        // runner's name matches next.name, leaderIndex keeps its value and no runner is
        // highlighted.
        root.setFocus(next);

        (this.seatMarkers[this.track.leaderIndex]).setDrawable(this.blueBorder);
        (this.track.runners[this.track.leaderIndex]).setOverlay(false);

        for (int i = 0; i < this.track.runners.length; i++) {
            if ((this.track.runners[i].name == null) || (!this.track.runners[i].name.equals(next.name))) {
                continue;
            }
            (this.seatMarkers[i]).setDrawable(this.redBorder);
            (this.track.runners[i]).setOverlay(true);
            this.track.leaderIndex = i;
            break;
        }

        this.track.centerOn(next);
    }

    private void setListening(boolean isListening) {
        for (int i = 0; i < this.track.runners.length; i++) {
            if (isListening) {
                this.track.runners[i].addListener(this);
            } else {
                this.track.runners[i].removeListener(this);
            }
        }
    }

    public final boolean isActive() {
        return true;
    }

    public final void onTimer(ScheduledEvent event) {
        // The ticker is removed before start, so the game is started only once.
        if (event.getLastTime() - this.startTime >= this.timeLimit) {
            GameCanvas.clock.remove(this.ticker);
            this.game.setListener(this);
            this.game.start();
        }
    }

    public final void onData(EventData data) {
    }

    public final void onEvent(InputEvent event) {
        super.onEvent(event);
    }

    public final void finishRace(int winner) {
        // Teardown order: the game stops reporting here, card circles and runner listeners are
        // removed, the track is detached and the match event taken off the clock. The same game
        // and track are then passed to GameScreen.
        this.game.clearListener();

        this.track.removeCardCircles();
        setListening(false);
        removeChild(track);
        GameCanvas.clock.remove(this.timer);
        dispose();
        new GameScreen(winner,
                this.game, this.track).attach(getParent());
    }

    private void createMarker() {
        this.marker = new DrawableWidget(new AnimationPlayer());
        this.marker.setSize(26, 26);
        this.marker.setOrder(4);
        this.marker.setPosition((getWidth() - 26) / 2, (getHeight() - 26) / 2);
    }

    private void buildTrack() {
        this.seatMarkers = new DrawableWidget[this.track.runners.length];
        this.raceLayer = new Widget();
        this.raceLayer.setLayout(ZOrderComparator.getInstance());
        this.raceLayer.setOrder(5);
        // Runner i's line sits at y 4 + 6i, with its 4 x 3 marker one pixel higher. Four runners
        // therefore make a 28 px tall layer.
        this.raceLayer.setContent(new ColorFill(UiUtil.rgb(255, 211, 1), 400, 400));
        ColorFill lineMark = new ColorFill(UiUtil.rgb(255, 255, 255), TrackPanel.trackWidth - 2, 1);
        for (int i = 0; i < this.track.runners.length; i++) {
            DrawableWidget line = new DrawableWidget(lineMark);
            line.setSize(lineMark.getWidth(), lineMark.getHeight());
            line.setPosition(1, 4 + 6 * i);
            line.setOrder(0);
            this.raceLayer.addChild(line);
            // Finished runners get a line but no marker.
            if (!this.track.runners[i].finished) {
                this.seatMarkers[i] = new DrawableWidget(this.blueBorder);
                this.seatMarkers[i].setSize(4, 3);
                this.seatMarkers[i].setOrder(1);
                this.seatMarkers[i].setPosition(0, 3 + 6 * i);
                this.raceLayer.addChild(this.seatMarkers[i]);
            }
        }
        this.raceLayer.setSize(TrackPanel.trackWidth, 4 + 6 * this.track.runners.length);
    }

    public final void onEvent(Object source) {
        for (int i = 0; i < this.track.runners.length; i++) {
            if (this.track.runners[i].finished) {
                continue;
            }
            // Distance maps onto the minimap line as x = distance * (trackWidth - 2) / 20000. With
            // trackWidth 102, a distance of 10000 gives 50 and a distance of 20000 gives 100.
            int j = this.game.racers[i].distance;

            int k = j * (TrackPanel.trackWidth - 2);
            k /= 20000;
            (this.seatMarkers[i]).setPosition(k, (this.seatMarkers[i]).getY());
        }
        this.track.scrollToLeader();
    }

    public final void onEventWithObjects(Object source, int val, Object obj1, Object obj2) {
    }

    public final void onEventWithInt(Object source, int winner) {
        finishRace(winner);
    }

    public final void onEventWithTwoInts(Object source, int val1, int val2) {
    }

    public final void onEventWithThreeInts(Object source, int val1, int val2, int val3) {
    }

    public final void onEventWithFourInts(Object source, int val1, int val2, int val3, int val4) {
    }
}
