/*
 * Holds the animation and its play mode; paint does all the work. With steps at 0 it defers to the
 * animation's own looping paint. Otherwise it counts steps from its own start time, so the
 * animation never needs start().
 */
package lw;

/**
 * Shows one animation: looped with setAnimation, or for a number of frame steps from now with
 * playAnimation, after which it shows nothing (or starts over when looping).
 */
public final class AnimationPlayer extends Drawable {
	private Animation animation = null;
	private int steps = 0;
	private boolean loop = true;
	private long startTime = 0L;

	public final void setAnimation(Animation animation) {
		this.animation = animation;
		// steps = 0 selects the plain looping paint in paint().
		this.steps = 0;
		this.loop = true;
	}

	public final void playAnimation(Animation animation, int steps, boolean loop) {
		this.animation = animation;
		this.steps = steps;
		this.loop = loop;
		// Steps are counted from this moment, independent of the animation's own start time.
		this.startTime = System.currentTimeMillis();
	}

	public final void clear() {
		animation = null;
	}

	public final int getWidth() {
		return animation == null ? 0 : animation.getWidth();
	}

	public final int getHeight() {
		return animation == null ? 0 : animation.getHeight();
	}

	public final void paint(PaintContext context) {
		Animation a = animation;
		if (a == null) {
			return;
		}
		if (steps <= 0) {
			a.paint(context);
			return;
		}
		// For three 150 ms steps, step 3 is reached after 450 ms; without looping the player then
		// empties itself and paints nothing.
		int step = a.stepAt(startTime, context.time);
		if (step >= steps) {
			if (!loop) {
				animation = null;
				return;
			}
			// Looping wraps the count, so the steps play again from the first.
			step %= steps;
		}
		a.paintFrame(context, step % a.frameCount);
	}
}
