/*
 * Runs the game's canvas synchronously inside the tests. start launches the MIDlet once per JVM
 * and caches the canvas and its root MainMenu. The other helpers then feed key releases and paint
 * frames onto a private image, so every helper needs start to have been called first. screen
 * reports what the overlay shows, and await, round and confirmUntil build their waits on it.
 */
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

import ui.Widget;

/**
 * Test helper: starts CrazyMIDlet once in a headless MicroEmulator, then drives its canvas the
 * way the device does: key releases in, paints of a 240x320 frame that also tick the game clock.
 */
final class Play {
	static GameCanvas canvas;
	static MainMenu root;
	private static Image frame;

	static synchronized MainMenu start() throws Exception {
		if (canvas == null) {
			// Sound is switched off and AWT runs headless before the emulator starts, so the tests
			// need no display or audio. The record store lives in memory.
			System.setProperty("java.awt.headless", "true");
			GameData.soundOn = false;
			Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "320",
					"--appclassloader", "system", "CrazyMIDlet" });
			// Polls for up to 200 times 50 ms, about 10 seconds, until the MIDlet has created its
			// canvas.
			for (int i = 0; i < 200 && GameCanvas.instance == null; i++) {
				Thread.sleep(50);
			}
			canvas = GameCanvas.instance;
			// The canvas is paused before any test paints, and from then on frames come only from
			// frames(). The root menu is read from the canvas's private field "screen".
			canvas.pause();
			Field screen = GameCanvas.class.getDeclaredField("screen");
			screen.setAccessible(true);
			root = (MainMenu) screen.get(canvas);
			frame = Image.createImage(240, 320);
		}
		return root;
	}

	/** Paints n frames, a frame delay apart. */
	static void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			canvas.paint(frame.getGraphics());
			Thread.sleep(GameCanvas.frameDelay);
		}
	}

	static void keys(int... codes) throws InterruptedException {
		for (int i = 0; i < codes.length; i++) {
			canvas.keyReleased(codes[i]);
			frames(1);
		}
	}

	/** The screen on the overlay. */
	static Widget screen() {
		Widget[] children = root.overlay.getChildren();
		return children.length == 0 ? null : children[children.length - 1];
	}

	/** Paints frames until the overlay shows a screen of the given class, at most 'seconds'. */
	static Widget await(Class type, int seconds) throws InterruptedException {
		// The frame budget is seconds*1000/frameDelay; for example, 10 seconds at a 50 ms delay
		// allow 200 frames. The loop stops early once a screen of the given type is on top.
		for (int i = 0; i < seconds * 1000 / GameCanvas.frameDelay && !type.isInstance(screen()); i++) {
			frames(1);
		}
		return screen();
	}

	/** A new game's first card round, past its banner, with the first slot focused. */
	static BattleScreen round() throws Exception {
		start();
		GameData.load(false);
		// Focus is cleared so the loop below can tell when the new BattleScreen has given focus to
		// its first widget. The loop gives up after 100 frames.
		root.setFocus(null);
		BattleScreen battle = new BattleScreen(null, null);
		battle.attach(root.overlay);
		for (int i = 0; i < 100 && root.getFocus() == null; i++) {
			frames(1);
		}
		keys(SELECT);
		return battle;
	}

	/** Confirms each pause of the overlay's screen until one of the given class shows. */
	static Widget confirmUntil(Class type) throws InterruptedException {
		// Each of at most 20 rounds lets 25 frames pass before pressing select, which gives timed
		// screens a chance to reach their pause.
		for (int i = 0; i < 20 && !type.isInstance(screen()); i++) {
			frames(25);
			keys(SELECT);
		}
		return screen();
	}

	/**
	 * Device key codes, negative as the canvas receives them in keyReleased.
	 */
	static final int UP = -1, DOWN = -2, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
}
