/*
 * A card-choice screen: buildItems fills the container with one toggle button per card and focuses
 * the first. Each focus move through switchFocus scrolls the container, records the card code
 * taken from the button's name and calls onIndexChanged so the subclass can update its label.
 * Calling buildItems again replaces the list and resets the scroll.
 */
import lw.ColorFill;
import norsavan.Card;
import ui.LabelWidget;
import ui.ToggleButton;
import ui.UiUtil;
import ui.Widget;

/**
 * A list of cards to choose from, one button per card, with a label that the subclass fills as
 * the focus moves. The container scrolls to keep the focused card in view.
 */
public abstract class MenuScreen extends BaseScreen {
	public LabelWidget label = new LabelWidget();
	/** Holds the card buttons; the subclass sizes it and puts it in a clipping panel. */
	public Widget container = new Widget();
	/** Card code of the focused button, negative while the list is empty. */
	public int selectedIndex = -1;
	/** Buttons also show the count of the card. */
	public boolean largeText = false;
	public boolean labelFocusable = false;
	public ColorFill yellowFill = new ColorFill(UiUtil.rgb(255, 238, 0), 400, 400);
	public ColorFill orangeFill = new ColorFill(UiUtil.rgb(246, 182, 127), 400, 400);

	/**
	 * Builds one button per (code, count) pair, named with the code; choosing one sends action to
	 * this screen. The first one takes the focus. All share the size of the largest, so the flow
	 * lines them up in columns: the direction keys compare top-left corners only.
	 */
	public final void buildItems(int[] pairs, String action) {
		// Old buttons are removed and the scroll offset is undone before the new list is built.
		container.deactivateChildren();
		container.setPosition(0, 0);
		selectedIndex = -1;
		int[] cell = new int[2], size = new int[2];
		// Reads pairs two at a time; an odd trailing element is ignored.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			String text = Card.getName(pairs[i]);
			ToggleButton item = new ToggleButton(largeText ? text + "x" + pairs[i + 1] : text,
					ImageCache.getCardTile(pairs[i]), 8);
			item.name = String.valueOf(pairs[i]);
			item.setCustomText(action);
			item.setCheckedColor(0xFFFF0000);
			item.setDataListener(this);
			item.addListener(this);
			item.computeSize(size);
			// cell holds the running maximum width and height over the buttons built so far.
			cell[0] = Math.max(cell[0], size[0]);
			cell[1] = Math.max(cell[1], size[1]);
			item.setBounds(cell);
			container.addChild(item);
		}
		MainMenu.layoutFlow(container, 4, 2);
		if (container.getChildren().length > 0) {
			// previous is null, so no other button is unchecked on the first focus.
			switchFocus(container.getChildren()[0], null);
		}
	}

	public void switchFocus(Widget next, Widget previous) {
		super.switchFocus(next, previous);
		// Widgets outside the card list are left unscrolled and do not change selectedIndex.
		if (next == null || next.getParent() != container) {
			return;
		}
		// The far corner is clamped first and the near corner last, so the near corner has the
		// final say.
		UiUtil.clampToParent(container, next.getX() + next.getWidth() - 1,
				next.getY() + next.getHeight() - 1);
		UiUtil.clampToParent(container, next.getX(), next.getY());
		// The button name holds the card code, so selectedIndex is a code, not a position in the
		// list.
		selectedIndex = Integer.parseInt(next.name);
		onIndexChanged(selectedIndex);
	}

	public abstract void onIndexChanged(int code);
}
