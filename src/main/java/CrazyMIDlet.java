/*
 * Creates the canvas and the widget tree on the first startApp and resumes the existing canvas on
 * later calls. pauseApp pauses the canvas, and quit leaves the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: a full-screen GameCanvas holding the MainMenu root, with the title screen on its
 * overlay, repainted by the canvas's own thread.
 */
public final class CrazyMIDlet extends MIDlet {
	private GameCanvas canvas = null;

	protected final void startApp() {
		// startApp runs again after pauseApp; an existing canvas means the app was paused, so it
		// resumes instead of being built twice.
		if (canvas != null) {
			canvas.resume();
			return;
		}
		canvas = new GameCanvas();
		canvas.midlet = this;
		canvas.setFullScreenMode(true);
		MainMenu root = new MainMenu(canvas.getWidth(), canvas.getHeight());
		canvas.setScreen(root);
		new TitleScreen().attach(root.overlay);
		Display.getDisplay(this).setCurrent(canvas);
		// The canvas is the Runnable of its own repaint thread, which starts only after the canvas
		// is made current.
		new Thread(canvas).start();
	}

	protected final void pauseApp() {
		canvas.pause();
	}

	protected final void destroyApp(boolean unconditional) {
	}

	public final void quit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
