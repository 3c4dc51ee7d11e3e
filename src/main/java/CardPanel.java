/*
 * Builds an animated card view from the "/a/cle" sprite sheet: a four-frame front animation of
 * 21x21 frames from x=0 and a three-frame back animation after it. The view starts on the front
 * animation; any event then clears the player and plays the back animation once.
 */
import norsavan.Card;
import lw.Animation;
import lw.AnimationPlayer;
import ui.DrawableWidget;
import util.EventAdapter;

public final class CardPanel extends EventAdapter 
{
	/** the graphical view of a card */
	public DrawableWidget cardView;
	
	private Animation cardFront;
	private Animation cardBack;
	
	public CardPanel(Card card)
	{
		int w,h;
		w = h = 21;
		cardFront = ImageCache.getCachedSprite(
				"/a/cle", 0, 0,
				new int[]{w,h}, new int[]{150,150,150,150});
		cardFront.start();
		
		// The back frames start at w*4 = 84, just past the four 21-pixel front frames.
		cardBack = ImageCache.getCachedSprite(
				"/a/cle", w*4, 0,
				new int[]{w,h}, new int[]{150,150,150});
		cardBack.start();

		cardView = new DrawableWidget(new AnimationPlayer());
		cardView.name = "cardShow";
		((AnimationPlayer)cardView.getDrawable()).setAnimation(cardFront);
		// If no front sprite is returned, the view keeps the default 21x21 size.
		if(cardFront != null) {
			w = cardFront.getWidth();
			h = cardFront.getHeight();
		} 
		cardView.setSize(w,h);
	}

	/** restarts the view with the card-back animation */
	public final void onEvent(Object source)
	{
		if(cardView == null)
			return;
		
		((AnimationPlayer)cardView.getDrawable()).clear();
		((AnimationPlayer)cardView.getDrawable()).playAnimation(
				cardBack,
				cardBack.frameCount, false);
		
	}
	
}
