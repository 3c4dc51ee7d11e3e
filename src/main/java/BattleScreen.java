import norsavan.Card;
import norsavan.RaceManager;
import norsavan.RaceRules;
import lw.Animation;
import lw.AnimationPlayer;
import lw.ColorFill;
import lw.ImageRegion;
import lw.InputEvent;
import lw.LineBorder;
import ui.Container;
import ui.DrawableWidget;
import ui.LabelWidget;
import ui.UiUtil;
import ui.Widget;
import ui.ZOrderComparator;
import util.EventData;
import util.ScheduledEvent;
import util.StringSplitter;

/**
 * The card-placing round. Black covers slide apart and a score panel slides in. Once it is
 * dismissed, the player puts up to maxCards cards into slots. "over" deals the other rows' cards
 * and passes game and board to RacePanel.
 */
public final class BattleScreen extends BaseScreen {	
	
	/** the board containing all the racing rules and data */
	public RaceManager game;
	/** the board view showing all positions of racers */
	public TrackPanel board;
	private String[] parts;

	private int cardsPlayed;

	/** panel holding the card slots, the deck button and the info box */
	public Widget boardPanel;
	/** Widgets representing slots for cards */
	public DrawableWidget slots[][];
	public Widget slotPanel;
	
	/** player info */
	public LabelWidget infoBox;

	/** animations shown on the deck button */
	public Animation[] effects = new Animation[3];
	
	public DrawableWidget deckButton;
	/** background for selected slot */
	private LineBorder highlight = new LineBorder(UiUtil.rgb(0,255,255),1);
	/** currently selected slot */
	private int selRow = 0, selCol = 0;
	
	private Widget topCover, bottomCover, scorePanel;
	
	/**
	 * 0 while the covers open, 1 while the score panel is shown, -1 once cards are being placed.
	 */
	private short phase = 0;
	private String[] cancelEndMenu = new String[]{"取 消","hidden","结 束","over"};
	private String[] putMenu = new String[]{"放 牌","putOk","取 消","hidden","结 束","over"};
	private String[] retractMenu = new String[] {"收 回","retract","取 消","hidden","结 束","over"};
	
	/** max number of cards allowed to be played */
	private int maxCards = 3;
	
	public BattleScreen(RaceManager game, TrackPanel board) {
		this.game = game;
		this.board = board;
	}

	boolean topSlid, bottomSlid;
	
	public final void attach(Widget root) {
		super.attach(root);
		root.clearChildren();
		
		this.root.setArrowsVisible(true);
				
		// Level 0 allows two cards, matching the two per row dealt in dealCards.
		if( GameData.levelIndex == 0 )
			maxCards = 2;
		
		if( this.root == null ) 
			return;
		root.setContent(null);
		root.setBorder(null);

		setSize( this.root.getWidth(), this.root.getHeight() );
		setPosition(0,0);
		setLayout(ZOrderComparator.getInstance());
	
		root.addChild(this);
		ImageRegion tile = ImageCache.getCachedTile(
				"/a/fc", 0, 0, 20,20);
		// Each of effects[0..2] alternates frame 0 of "/a/fc" with frame 1, 2 or 3, 300 ms apiece.
		for(int k=1; k<4; k++) {
			ImageRegion[] frames = new ImageRegion[2];
			frames[0] = tile;
			frames[1] = ImageCache.getCachedTile(
					"/a/fc", k*20, 0, 20,20);
			effects[k-1] = new Animation(frames, new int[]{300,300});
			effects[k-1].start();
		}
		
		// Lane k+1 is hidden and its racer disabled when opponentMoney[k] is zero. Lane 0 has no
		// count and always stays.
		if(game == null ||  board == null ) {
			game = new RaceManager(GameData.terrain, GameData.playerNames.length );
			board = new TrackPanel( game, getWidth(), getHeight() );
			for(int k=0; k<GameData.opponentMoney.length; k++) {
				if( GameData.opponentMoney[k] == 0 ) {
					board.runners[k+1].finish();
					game.racers[k+1].retire();
				}
			}
		}
		
		this.addChild(board);
		buildBoard();
		
		board.laneGroup.addChild(boardPanel);
		game.reset();
		board.restart();

		
		ColorFill baseFill = new ColorFill(0xff000000, 400,400);
		
		topCover = new Widget();
		// The bottom cover takes the remaining height, so an odd height leaves no gap.
		topCover.setSize(getWidth(), getHeight()/2);
		topCover.setPosition(0, 0);
		// Z-order 100 keeps the covers and score panel above the board panel at 10.
		topCover.setOrder(100);
		topCover.setContent(baseFill);
		addChild(topCover);

		bottomCover = new Widget();
		bottomCover.setSize(getWidth(), getHeight()-topCover.getHeight());
		
		bottomCover.setPosition(0, topCover.getHeight());
		bottomCover.setContent(baseFill);
		bottomCover.setOrder(100);
		addChild(bottomCover);

		scorePanel = buildScore(1, board.roundCount);
		scorePanel.setOrder(100);
		// Starts one screen width off the left edge and slides in from there.
		scorePanel.setPosition(-getWidth(), getHeight()/2-20);
		
		addChild(scorePanel);

		System.gc();
		board.centerOn(slots[0][0]);
		
		
		
		startTicker();
		repaint();
	}
	
	public final void switchFocus(Widget next, Widget previous) {
		if(previous != null) {
			previous.setBackground(null);
		}
		
		if(next == null)
			return;
				
		next.setBackground(highlight);
		this.root.setFocus(next);
		
		String name = next.name;
		// Focused widgets must be named "putCard:r:c"; any other name makes the parse throw.
		String[] slotInfo = StringSplitter.split(name, ":");
		int r = Integer.parseInt(slotInfo[1]);
		int c = Integer.parseInt(slotInfo[2]);
		if(r != board.leaderIndex) {
			board.runners[board.leaderIndex].setOverlay(false);
			board.leaderIndex = r;
			board.runners[board.leaderIndex].setOverlay(true);
		}
		board.centerOn(next);
		
		infoBox.setLabel(GameData.playerNames[r]);
		// Sized to the text plus 10 px and moved to the focused row at r*32+20.
		infoBox.setSize(infoBox.getLabelModel().getWidth()+10, 
				infoBox.getLabelModel().getHeight());
		infoBox.setPosition(infoBox.getX(),r*32+20);
	}
	
	public final void onData(EventData ev) {
		if( ev.action.equals("over")) {
			root.updateMenus();
			dealCards();
			endRound();
		} else if( ev.action.equals("putOk")) {
			root.updateMenus();
			root.showPopup("putCard", this);
		} else if( ev.action.equals("retract")) {
			root.updateMenus();
			// Layer 0 holds the card the player put down, and it goes back to the hand.
			int card = board.cards[selRow][selCol][0];
			GameData.currentPlayer.addItem(card,1);
			board.cards[selRow][selCol][0] = 0;
			cardsPlayed--;
			refreshSlots( selRow );
		} else if( ev.action.equals("putCard")) {
			// The card selector passes the chosen card id in ev.type.
			int card = ev.type;
			board.cards[selRow][selCol][0] = card;
			GameData.currentPlayer.removeItem(card);
			cardsPlayed++;
			refreshSlots( selRow );
			
		}
		
	}
	
	/** syncs the slot views with the top card of each slot and plays
	 * the matching effect beside the given row
	 * @param row
	 */
	public final void refreshSlots(int row) {
		if( row >= slots.length || row < 0 )
			return;
		
		// Index into effects. It is 0 by default, 2 for a newly shown sign 1 card or a removed
		// sign -1 card, and 1 for a newly shown sign -1 card.
		int feat = 0;
		for(int b=0; b<board.cards.length; b++) {
			if( board.runners[b].finished )
				continue;
			for(int c=0; c< board.cards[b].length; c++) {
				
				int card = board.cards[b][c][0];
				if( card == 0 ||
						slots[b][c].getDrawable() == null ) {
					if(card != 0 &&
							slots[b][c].getDrawable() == null) {
						
						ImageRegion tile = ImageCache.getCardTile(card);
						slots[b][c].setDrawable(tile);
						slots[b][c].setProperty("cardId",""+card);
						feat = Card.getSign(card);
						if(feat==1) {
							feat = 2;
							// Only the first newly shown card of a row is drawn per call; later
							// rows are still scanned.
							break;
						}
						else if(feat==-1)
							feat=1;
	
						break;
					}
					if(card == 0 && 
							slots[b][c].getDrawable() != null ) {
						slots[b][c].setDrawable(null);
						slots[b][c].clearChildren();
						// The id stored when the slot was drawn recovers the removed card's sign
						// after board.cards has been zeroed.
						card = Integer.parseInt((String)slots[b][c].getProperty("cardId"));
						feat=Card.getSign(card);
						if(feat==-1)
							feat=2;
					}
				}
			}
		}

		deckButton.setPosition(deckButton.getX(),row * 32 + 15);
		((AnimationPlayer)deckButton.getDrawable()).playAnimation(
				effects[feat],
				2*(effects[feat].frameCount), false);
		effects[feat].setActive(true);
		
	}
	
	public final void onTimer(ScheduledEvent ev) {
		if(phase==0) {
			// The covers move off opposite edges, and both must arrive before they are removed and
			// released.
			topSlid =root.moveToward(topCover, 
					2, 30, 
					0, -topCover.getHeight());
			bottomSlid =root.moveToward(bottomCover, 
					4, 30, 
					0, getHeight());
			if(topSlid && bottomSlid) {
				removeChild(topCover);
				removeChild(bottomCover);
				topCover.deactivate();
				bottomCover.deactivate();
				phase = 1;
			}
		}
		// Once the panel is centred, the timer stops and the panel takes focus, so the next input
		// reaches onEvent in phase 1.
		if(phase == 1 
				&& root.moveToward(scorePanel,
				16, 40,
				(getWidth()-scorePanel.getWidth())/2, 
				scorePanel.getY())) {
			
			GameCanvas.clock.remove(ticker);
			scorePanel.setFocusable(true);
			scorePanel.addListener(this);
			root.setFocus(scorePanel);
		}
	}
	
	public final void endRound() {
		root.setArrowsVisible(false);
		
		// The board panel is released and the board detached. Game and board then pass to
		// RacePanel, and the fields are cleared.
		board.removeChild(boardPanel);
		boardPanel.deactivate();
		boardPanel = null;
		removeChild(board);
		dispose();
		
		RacePanel racePanel = new RacePanel(game, board);
		game = null;
		board = null;
		racePanel.attach(getParent());
		System.gc();
	}
	
	/** deals random cards from the level's pool into the slots of each active row
	 */
	public final void dealCards() {
		// For each visible computer row, draws cardsPerRow random cards from that row's pool.
		int levelIndex = GameData.levelIndex;
		int numPlayers = GameData.playerNames.length;
		int cardsPerRow = 3;

		if( GameData.levelIndex == 0 )
			cardsPerRow = 2;
		
		int row, c, i, value;
		int cardId, featureId;
		int[][] slots;
		int gold;
		int destRow, destSlot;
		int[] pool;
		// Rows start at 1 and read opponentMoney[row-1], so row 0 gets no cards of its own.
		for(row=1; row < numPlayers; row++) {
			gold = GameData.opponentMoney[row-1];
			if( gold == 0 )
				continue;

			pool = RaceRules.trackCards[levelIndex][row-1];

			// slots indicate whether a slot has been taken in a row
			// [rowId][colId] - colId in [0,1,2,3]
			slots = new int[numPlayers][4];
			for(c=0; c<cardsPerRow; c++) {
				// The remainder lies within ±(length-1) even for Integer.MIN_VALUE, so abs stays
				// in range.
				value = Math.abs(GameCanvas.random.nextInt() % pool.length);
				cardId = pool[value];
				featureId = Card.getSign(cardId);
				
				// a card with sign -1 is placed in another row
				destRow = row;
				if( featureId == -1 ) {
					// Needs numPlayers of at least 2, which holds whenever this loop runs. Row 0
					// can be picked.
					while( destRow == row ) {
						destRow = Math.abs(GameCanvas.random.nextInt() % numPlayers);
					}
				} 
				
				// find a random empty slot in a row
				
				destSlot = Math.abs(GameCanvas.random.nextInt() % 4); 
				while( slots[destRow][destSlot] == 1) {
					destSlot = Math.abs(GameCanvas.random.nextInt() % 4); 
				}
				
				// mark this slot as taken
				slots[destRow][destSlot] = 1;
				
				// place this card in the slot
				for(i=0; i<numPlayers; i++) {
					if(board.cards[destRow][destSlot][i] == 0) {
						board.cards[destRow][destSlot][i] = cardId;
						break;
					}
				}
			}
			
		}
		
	}
	
	private void buildBoard() {
		boardPanel = new Widget();
		boardPanel.setOrder(10);
		boardPanel.setLayout(ZOrderComparator.getInstance());
		boardPanel.setSize(148, board.laneGroup.getHeight());
		boardPanel.setPosition(0,0);
		slotPanel = new Widget();
		slotPanel.setSize(80, 32 * board.runners.length - 8);
		
		
		slotPanel.setPosition(68,
				this.board.trays[0].getY()+4);
		boardPanel.addChild(slotPanel );
		slots = new DrawableWidget[board.runners.length][];
		ColorFill	slotBack = new ColorFill(
				UiUtil.rgb(0x11,0x71,0x0d),
				18, 23);
		
		for(int r=0; r<board.runners.length; r++) {
			// Hidden lanes keep four null slots, which is why refreshSlots skips them.
			slots[r] = new DrawableWidget[4];
			if( board.runners[r].finished )
				continue;
			
			for(int c=0; c<slots[r].length; c++) {
				slots[r][c] = new DrawableWidget();
				String name = new StringBuffer().append("putCard:").append(r).append(":").append(c).toString();
				slots[r][c].name = name;
				slots[r][c].setContent(slotBack);
				slots[r][c].setFocusable(true);
				slots[r][c].setSize(18,22);
				slots[r][c].setOrder(0);
				// Slots sit 20 px apart in a row and rows 32 px apart, matching the r*32 offsets
				// used for the deck button and info box.
				slots[r][c].setPosition(20*c, r*32);
				slots[r][c].addListener(this);
				slotPanel.addChild(slots[r][c]);
			}
		}
		
		deckButton = new DrawableWidget(new AnimationPlayer());
		deckButton.setSize(20, 30);
		deckButton.setOrder(1);
		deckButton.setPosition(45, 0);
		boardPanel.addChild(deckButton);
		
		infoBox = new LabelWidget();
		LineBorder border = new LineBorder(0xff000000, 1);
		infoBox.setBorder(border);
		border.setInsets(4,3,4,3);
		infoBox.setContent( new ColorFill(
				UiUtil.rgb(0xda,0xda,0xda),400,400));
		
		infoBox.setOrder(1);
		infoBox.setPosition(0,0);
		boardPanel.addChild(infoBox);
		
		System.gc();
	}
	
	public final void onEvent(InputEvent ev) {
		// Any input in phase 1 dismisses the score panel and focuses the first slot.
		if( phase==1 ) {
			root.setFocus(null);
			switchFocus( slots[0][0], null );
			removeChild( scorePanel );
			scorePanel.deactivate();
			phase = -1;
		} else {
			
			// The select key of either key table, or a pointer release, on a slot opens the
			// retract, cancel/end or put menu, checked in that order.
			if((ev.keyCode == Container.dpadKeyCodes[0][4] 
			    || ev.keyCode == Container.dpadKeyCodes[1][4]
			    || ev.type == 22) ) {
				if(((Widget)ev.source).name == null)
					return;
				if( ((Widget)ev.source).name.startsWith("putCard" )) {
					parts = StringSplitter.split(((Widget)ev.source).name, ":");// name = "putCard:"+r+":"+c
					selRow = Integer.parseInt(parts[1]);
					selCol =  Integer.parseInt(parts[2]);
					
					if( board.cards[selRow][selCol][0] != 0 ) {
						root.showMenu(
								retractMenu
								, this);
						return;
					}
					if( cardsPlayed >= maxCards ) {
						root.showMenu(
								cancelEndMenu
								, this);
						
						return;
					}

					root.showMenu(
							putMenu
							, this);
					
					return;
				}				
			}
			
			super.onEvent(ev);			
		}
	}
	
	
}
