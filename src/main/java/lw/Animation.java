/*
 * Works out the current frame from the wall clock, with no per-tick state. stepAt counts frame
 * steps since a start time, and paintFrame paints one frame by index. AnimationPlayer calls both
 * with its own start time, so one animation can also be played against a clock other than the one
 * start() sets.
 */
package lw;

/**
 * Frames shown one after another for their durations in milliseconds, looping from start().
 * While inactive the first frame stands still.
 */
public final class Animation extends Drawable {
	Drawable[] frames;
	int[] durations;
	public int frameCount;
	private int duration = 0;
	private long startTime = 0L;
	private boolean active = false;

	public Animation(Drawable[] frames, int[] durations) {
		this.frames = frames;
		this.durations = durations;
		// frameCount follows durations, and frames may be shorter, which paintFrame checks.
		this.frameCount = durations.length;
		for (int i = 0; i < durations.length; i++) {
			duration += durations[i];
		}
		// The size comes from the first frame, so all frames are taken to share it.
		if (frames.length > 0 && frames[0] != null) {
			width = frames[0].getWidth();
			height = frames[0].getHeight();
		}
	}

	public final void start() {
		startTime = System.currentTimeMillis();
		active = true;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Counts the frame steps from 'from' to 'time': whole loops times frameCount plus the index
	 * in the current loop.
	 */
	final int stepAt(long from, long time) {
		// A zero total duration or a time before the start gives step 0.
		if (duration <= 0 || time < from) {
			return 0;
		}
		long elapsed = time - from;
		int loops = (int) (elapsed / duration);
		int rest = (int) (elapsed % duration);
		int i = 0;
		// With four 100 ms frames and 950 ms elapsed: loops = 2, rest = 150, i stops at 1, so the
		// result is 9. The last frame takes whatever remains of the loop.
		while (i < frameCount - 1 && rest >= durations[i]) {
			rest -= durations[i++];
		}
		return loops * frameCount + i;
	}

	final void paintFrame(PaintContext context, int index) {
		if (index < frames.length && frames[index] != null) {
			frames[index].paint(context);
		}
	}

	public final void paint(PaintContext context) {
		// The step is folded into a frame index; step 9 of four frames paints frame 1.
		paintFrame(context, active ? stepAt(startTime, context.time) % frameCount : 0);
	}
}
