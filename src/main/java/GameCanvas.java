/*
 * Hosts the active MainMenu screen on an MIDP Canvas. run loops until quit clears running, asking
 * for a repaint every frameDelay milliseconds unless paused. Each paint first advances the shared
 * static clock with the frame time, then paints the screen through one reused PaintContext whose
 * clip covers the whole canvas. Key releases and pointer presses and releases are written into a
 * single reused InputEvent, with propagate set, and passed to the screen's onEvent. Nothing is
 * painted or delivered while no screen is set. The static random and clock are shared with the
 * screens; BattleScreen removes its ticker from clock.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import lw.InputEvent;
import lw.PaintContext;
import util.TimerScheduler;

/** Canvas that handles all the user events
 * and holds the active screen
 *
 */
public final class GameCanvas extends Canvas implements Runnable {
	private MainMenu screen = null;
	
	/** graphics rendering data */
	private PaintContext renderState = null;
	/** event data for ui widget */
	private InputEvent eventData = null;
	public static GameCanvas instance = null;
	
	private boolean paused = false;
	
	public static Random random = new Random();
	/** clock driving all time-based events */
	public static TimerScheduler clock = new TimerScheduler();// serves as game clock for this session
	public CrazyMIDlet midlet;
	private boolean running = true;
	public static int frameDelay = 40;

	/**
	 * Any exception thrown by the sleep, including an interrupt, is swallowed and the sleep simply
	 * ends early.
	 */
	public static final void sleep(int delay) {
		try {
			Thread.sleep(delay);
		} catch(Exception ex) {
		}	
	}

		
	public GameCanvas( ) {
		instance = this;
		this.renderState = new PaintContext();
		this.eventData = new InputEvent();
	}
	
	public final void setScreen(MainMenu s) {
		this.screen = s;
	}

	public final void pause() {
		this.paused = true;
	}

	public final void resume() {
		this.paused = false;
	}
	
	long frameTime;
	protected final void paint(Graphics g) {
		if(this.screen == null)
			return;
		
		frameTime = System.currentTimeMillis();
		// Scheduled events advance only when a frame is painted, and run asks for no repaint while
		// paused, so timers are driven by the paint rate.
		clock.tick(frameTime);
		
		this.renderState.graphics = g;
		this.renderState.origin[0] = 0;
		this.renderState.origin[1] = 0;
		this.renderState.clip[2] = getWidth();
		this.renderState.clip[3] = getHeight();
		this.renderState.widget=screen;
		this.renderState.time = frameTime;
		screen.paint(this.renderState);
	}
	
	protected final void keyReleased(int k) {
		if(this.screen == null)
			return;

		// The same InputEvent object is refilled for every event, so a handler must not keep it
		// after onEvent returns.
		this.eventData.source = this.screen;
		this.eventData.type = 12;
		this.eventData.keyCode = k;
		this.eventData.time = System.currentTimeMillis();
		this.eventData.propagate = true;
		screen.onEvent(this.eventData);
	}
	
	protected final void pointerPressed(int x, int y) {
		// On devices without pointer support, pointer callbacks are dropped here.
		if( !this.hasPointerEvents() )
			return;
		if(this.screen == null)
			return;
		
		this.eventData.source = this.screen;
		this.eventData.type = 21;
		this.eventData.keyCode = 0;
		this.eventData.x = x;
		this.eventData.y = y;
		this.eventData.time = System.currentTimeMillis();
		this.eventData.propagate = true;
		screen.onEvent(this.eventData);
	}
	
	protected final void pointerReleased(int x, int y) {
		if( !this.hasPointerEvents() )
			return;
		if(this.screen == null)
			return;
		
		this.eventData.source = this.screen;
		this.eventData.type = 22;
		this.eventData.keyCode = 0;
		this.eventData.x = x;
		this.eventData.y = y;
		this.eventData.time = System.currentTimeMillis();
		this.eventData.propagate = true;
		screen.onEvent(this.eventData);
	}
	
	public final void quit() {
		// running is cleared first so that run leaves its loop after its current sleep.
		running = false;
		midlet.quit();
	}
	
	public final void run() {
		while(this.running) {
			if(!this.paused) {
				this.repaint();
			}
			sleep( this.frameDelay );
		}
	}
}
