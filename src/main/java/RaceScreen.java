/*
 * One runner's widget on the track, which its Racer drives through the listener calls. The
 * int-event methods move it along, start it, freeze it, reset it and show or hide its marks and
 * shield. onEvent plays a card's effect over the body. The body, the effect, the stun mark, the
 * shield and the two marks are child drawables, built and placed once in the constructor. Only
 * their visibility and images change after that.
 */
import lw.Animation;
import lw.AnimationPlayer;
import lw.LineBorder;
import norsavan.Card;
import ui.DrawableWidget;
import ui.UiUtil;
import ui.Widget;
import util.EventListener;

/**
 * One runner on the track, moved and drawn by the events of its Racer: it stands progress / 5
 * px past trackPos, runs in the sprite of its category (/a/h0 to /a/h3), and shows stun, speed
 * and acceleration marks, the shield and the effect of a card that hits it.
 */
public final class RaceScreen extends Widget implements EventListener {
	/** The runner's width; the sprite frames are runnerWidth x 64. */
	public static int runnerWidth = 40;
	/** Track x of distance 0. */
	public static int trackPos = 0;
	/** The player's own runner. */
	public boolean flipped = false;
	/** Out of the game: hidden and not focusable. */
	public boolean finished = false;

	/**
	 * Plays the running sprite; setCategory replaces the looping animation it holds.
	 */
	private AnimationPlayer body = new AnimationPlayer();
	private Animation running;
	/**
	 * Plays one-shot card effects over the body.
	 */
	private DrawableWidget effect = new DrawableWidget(new AnimationPlayer());
	private DrawableWidget stunMark = new DrawableWidget(ImageCache.getCachedTile("/a/em", 0, 0, 16, 16));
	private DrawableWidget shield = new DrawableWidget(ImageCache.getCachedTile("/a/fs", 0, 0, 24, 24));
	/** Speed mark [0] and acceleration mark [1]. */
	private DrawableWidget[] marks = new DrawableWidget[2];
	/**
	 * Red 1 px frame that setOverlay puts on or takes off.
	 */
	private LineBorder overlay = new LineBorder(UiUtil.rgb(255, 0, 0), 1);

	public RaceScreen(int index, int category) {
		name = "runner" + index;
		setSize(runnerWidth, 64);
		setContent(body);
		setCategory(category);
		effect.setSize(32, 32);
		// Children are centred by (runnerWidth - size) / 2; with width 40 that puts the effect at
		// x 4, the stun mark at 12 and the shield at 8.
		effect.setPosition((runnerWidth - 32) / 2, 16);
		stunMark.setSize(16, 16);
		stunMark.setPosition((runnerWidth - 16) / 2, 0);
		shield.setSize(24, 24);
		shield.setPosition((runnerWidth - 24) / 2, 20);
		for (int i = 0; i < marks.length; i++) {
			marks[i] = new DrawableWidget();
			marks[i].setSize(12, 12);
			// The two marks stack at the right edge, at y 0 and 12.
			marks[i].setPosition(runnerWidth - 12, 12 * i);
			addChild(marks[i]);
		}
		addChild(effect);
		addChild(stunMark);
		addChild(shield);
		clearMarks();
	}

	private void setCategory(int category) {
		running = ImageCache.getCachedSprite("/a/h" + category, 0, 0,
				new int[] { runnerWidth, 64 }, new int[] { 100, 100, 100, 100 });
		body.setAnimation(running);
	}

	private void clearMarks() {
		stunMark.setVisible(false);
		shield.setVisible(false);
		marks[0].setVisible(false);
		marks[1].setVisible(false);
	}

	public final void finish() {
		finished = true;
		setVisible(false);
		setFocusable(false);
	}

	public final void setOverlay(boolean on) {
		setBorder(on ? overlay : null);
	}

	/** A stun or stamina card took effect: plays its animation once. */
	public final void onEvent(Object source) {
		if (source instanceof Card) {
			// Three 150 ms frames played for 3 steps without looping show each frame once, 450 ms
			// in all, after which the player clears itself.
			Animation cardEffect = ImageCache.getCachedSprite("/a/c" + ((Card) source).code, 0, 0,
					new int[] { 32, 32 }, new int[] { 150, 150, 150 });
			((AnimationPlayer) effect.getDrawable()).playAnimation(cardEffect, 3, false);
		}
	}

	public final void onEventWithInt(Object source, int progress) {
		// Progress is scaled down by 5, so a progress of 500 puts the runner 100 px past trackPos.
		setPosition(trackPos + progress / 5, getY());
	}

	/** 0 reset, 1 start, 2 stun, 3 stun end, 4 finish. */
	public final void onEventWithTwoInts(Object source, int type, int value) {
		switch (type) {
		case 0:
			setPosition(trackPos, getY());
			// A reset goes back to category 0 and shows a standing frame, because the new sprite
			// is not started.
			setCategory(0);
			clearMarks();
			break;
		case 1:
		case 3:
			stunMark.setVisible(false);
			// start() restarts the loop timing from the first frame.
			running.start();
			break;
		case 2:
			stunMark.setVisible(true);
			// Deactivating freezes the sprite on its first frame.
			running.setActive(false);
			break;
		case 4:
			running.setActive(false);
			break;
		}
	}

	/** Kind 0 speed, 1 acceleration; the sign says up, down or back to normal. */
	public final void onEventWithThreeInts(Object source, int kind, int sign, int unused) {
		marks[kind].setVisible(sign != 0);
		if (sign != 0) {
			// Tiles sit 12 px apart as speed up, speed down, acceleration up, acceleration down;
			// kind 1 with a negative sign gives x = (2 + 1) * 12 = 36.
			marks[kind].setDrawable(ImageCache.getCachedTile("/a/spw", (2 * kind + (sign > 0 ? 0 : 1)) * 12, 0, 12, 12));
		}
	}

	public final void onEventWithFourInts(Object source, int category, int a, int b, int c) {
		// The sprite of the new category starts running at once.
		setCategory(category);
		running.start();
	}

	/** 0 the shield goes up, -1 it wears off. */
	public final void onEventWithObjects(Object source, int value, Object a, Object b) {
		// Any value other than 0 hides the shield.
		shield.setVisible(value == 0);
	}
}
