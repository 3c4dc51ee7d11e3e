/*
 * Runs the shop for the current level. The items are built from itemTable[GameData.levelIndex]
 * with action "shop". A label below the list shows the selected item's name, description, price
 * and owned count. Choosing an item opens a buy or cancel menu, and buying runs validatePurchase
 * before changing the player's items and money. Any error text is shown in a titled menu.
 */
import norsavan.Card;
import ui.ToggleButton;
import ui.Widget;
import util.EventData;

public final class ShopScreen extends MenuScreen {

	/**
	 * Each row is a flat list of number pairs handed to buildItems; with six rows, levelIndex must
	 * be 0 to 5 or the lookup throws.
	 */
	int[][] itemTable = new int[][]{
		new int[]{
			20,1, 30,1, 40,1, 50,1, 80,1
		},new int[]{
			60,1, 70,1, 20,1, 30,1, 40,1, 50,1, 
			21,1, 31,1, 41,1, 51,1, 80,1, 2,1
		},new int[]{
			60,1, 70,1, 22,1, 32,1, 42,1, 52,1, 
			21,1, 31,1, 41,1, 51,1, 10,1, 2,1, 
			3,1, 80,1, 81,1, 1,1
		},new int[]{
			11,1, 70,1, 61,1, 71,1, 
			22,1, 32,1, 42,1, 52,1,
			21,1, 31,1, 41,1, 51,1,
			82,1, 81,1 },
		new int[]{
			 1,1,2,1,3,1,4,1,
			 80,1,81,1,82,1,83,1,
			 22,1,32,1,42,1,52,1,61,1,71,1,
			 11,1,10,1
			
		},new int[]{
			 1,1,2,1,3,1,4,1,
			 80,1,81,1,82,1,83,1,
			 22,1,32,1,42,1,52,1,61,1,71,1,
			 11,1,90,1
		}
	};
		
	public final void attach(Widget root) {
		super.attach(root);
		if( this.root == null )
			return;

		setPosition(8, 18);
		// For a 176x208 root this gives 160x115, and the label then sits at y = 18+115+6 = 139
		// with height 208-139-8 = 61.
		setSize(root.getWidth() -8 - 8, 
				(root.getHeight()-8-8)*60/100);
		onIndexChanged(selectedIndex);
		
		setBackground(this.root.padding);
		
		Widget container = new Widget();
		container.setPosition(6, 6);
		container.setSize(getWidth()-6-6, getHeight()-6-6);
		
		Widget selBox = new Widget();
		selBox.setSize(container.getWidth(), container.getHeight());
		this.container = selBox;
		container.addChild(this.container);
		addChild(container);
		
		
		buildItems(itemTable[GameData.levelIndex], "shop");
		
		
		label.setPosition(8, getY() + getHeight() + 6);
		label.setSize(root.getWidth()-8-8, root.getHeight()-label.getY()-8);
		label.setContent(clearFill);
		label.setBorder(this.root.frameBorder);
		label.setFocusable(labelFocusable);
		label.setVerticalAlign(2);
		label.getLabelModel().setWrapWidth( label.getWidth() - 12 );
		root.addChild(label);
		root.addChild(this);
	}

	
	public final void onData(EventData ev) {
		if( ev.action.equals("shop")) {
			// The toggle button's name must be the item index as a decimal string, or parseInt
			// throws.
			selectedIndex = Integer.parseInt( ((ToggleButton)ev.source).name );
			root.showMenu(new String[]{"购 买","buy","取 消","hidden"}, this);
		} else if( ev.action.equals("buy")) {
			root.updateMenus();
			String msg = buy(selectedIndex, 1);
			if(msg != null) {
				root.showTitledMenu(msg, new String[]{"确 定","hidden"}, null);
			}
			
		}
	}
	
	public final void onIndexChanged(int index) {
		int count = GameData.currentPlayer.countOf(index);

		String desc = new StringBuffer().append(Card.getName(index)).append(":")
				  .append(Card.getDescription(index)).toString();

		// With none owned, the owned-count sentence is left off.
		if( count == 0 )
			label.setLabel(new StringBuffer().append(desc).append("。价格:")
					.append(Card.getPrice(index)).append("。").toString());
		else
			label.setLabel(new StringBuffer().append(desc).append("。价格:")
			.append(Card.getPrice(index)).append("。已有").append(count).append("张。").toString());
			
	}

	public final String validatePurchase(int index, int count) {
		int price = Card.getPrice(index);
		int total = price * count;
		// Rejects free items and a count of zero or less. A price*count that overflows to a
		// negative value is rejected here too. Example: price 30, count 1 and money 20 fail the
		// next check.
		if(total <= 0)
			return "无法购买";
			
		if(total > GameData.currentPlayer.money)
			return "钱不够";
		
		return null;
	}
	
	public final String buy(int index, int count) {
		String errMsg = validatePurchase(index, count);
		if(errMsg != null) {
			return errMsg;
		}
		
		// The item is added before the money is spent; the check above has already shown that the
		// money covers the total.
		GameData.currentPlayer.addItem(index, count);
		int price = Card.getPrice(index) * count;
		GameData.currentPlayer.spendMoney(price);
		onIndexChanged(index);
		return null;
	}
	
	
}
