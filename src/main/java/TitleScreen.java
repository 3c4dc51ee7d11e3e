/*
 * Shows an info dialog over a tiled background; the first input hides it and builds the title
 * menu. Choosing play loads saved data. On first launch it starts the loading thread at once;
 * otherwise it asks for a new or saved game first. run preloads the image resources with a
 * progress bar, only while ImageCache.ready is false, then attaches BattleScreen2 to the parent.
 * Help is forwarded to root; quit saves and then quits.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import lw.Animation;
import lw.ColorFill;
import lw.Drawable;
import lw.ImageRegion;
import lw.InputEvent;
import lw.LineBorder;
import lw.TiledPattern;
import ui.LabelWidget;
import ui.ToggleButton;
import ui.UiUtil;
import ui.Widget;
import util.EventData;

public final class TitleScreen extends BaseScreen implements Runnable {
	private Animation headAnim;
	private boolean started = false;
	private Widget titlePanel;
	private ToggleButton[] menuButtons;
	private Widget buttonPanel;
	private Player music;
	private LabelWidget dialog;

	public final void attach(Widget root) {
		super.attach(root);
		root.clearChildren();
		root.setBorder(null);
		
		ImageRegion tile = ImageCache.getCachedTile("/s/tk", 0, 0, 32, 32);		
		root.setContent( new TiledPattern(tile, 400,400) );
		setSize(root.getWidth(), root.getHeight());

		dialog = new LabelWidget(
				"您现在使用的是疯狂赛马单机版。\n" +
				"网络版支持手机用户和电脑用户在同一赛场对战。欢迎下载娱乐\n\n" +
				"电脑请访问：\nhttp://www.publisher.example/horse \n" +
				"手机请访问：\nhttp://wap.publisher.example/horse");

		dialog.getLabelModel().setWrapWidth( listWidth  - 10);
		dialog.setHorizontalAlign(1);
		dialog.setVerticalAlign(1);
		dialog.setContent(clearFill);
		dialog.setBorder(this.root.padding);
		dialog.setSize(listWidth, listHeight);
		dialog.setPosition(
				(root.getWidth()-listWidth)/2,
				(root.getHeight()- dialog.getHeight())/2);
		dialog.setFocusable(true);
		dialog.addListener(this);
		this.root.setFocus(dialog);
		root.addChild(this);
		addChild(dialog);
		repaint();
	}

	private void buildMenu() {
		if(GameData.soundOn) {
			try	{
				music = Manager.createPlayer(
						getClass().getResourceAsStream("/m0.mid"), 
						"audio/midi");
				music.setLoopCount(1);
				music.start();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		clearChildren();
		titlePanel = new Widget();
		ImageRegion titleIcon = ImageCache.getCachedIcon("/i/title");
		titlePanel.setSize(titleIcon.getWidth(), titleIcon.getHeight());
		titlePanel.setContent(titleIcon);
		int titleX = (getWidth() - titleIcon.getWidth()) / 2;
		int titleY = getHeight()/5;
		titlePanel.setPosition(titleX, titleY);
		addChild(titlePanel);
		
		headAnim = ImageCache.getCachedSprite("/i/hd", 0, 0, new int[]{19, 12},new int[]{200,200});
		headAnim.start();
		Image image = ImageCache.loadImage("/i/tbn");
		String[] menuNames = new String[]{"play", "help", "quit"};
		ImageRegion[] menuIcons = new ImageRegion[6];
		// Row k of "/i/tbn" holds button k. The x=37 half goes to the even index used as the
		// checked background, and the x=0 half to the odd index used as the normal image.
		for(int k=0; k<3; k++) {
			menuIcons[2*k] = new ImageRegion(image,37,13*k,37,13);
			menuIcons[2*k+1] = new ImageRegion(image,0,13*k,37,13);
		}
		menuButtons = createButtons(menuIcons, menuNames, 58,14);
		buttonPanel = new Widget();
		buttonPanel.setSize(58,51);
		// The panel is 51 pixels high, enough for three 14-pixel buttons placed 17 apart at y = 0,
		// 17 and 34.
		buttonPanel.setPosition(
				(getWidth()-buttonPanel.getWidth())/2,
				getHeight()*5/9 + 18);
				
		addChild(buttonPanel);
		for(int k=0; k<3; k++) {
			menuButtons[k].setPosition(0, 17 * k);
			buttonPanel.addChild(menuButtons[k]);
		}
		// switchFocus moves this content from the old focus to the new, so the head animation
		// follows the focused button.
		menuButtons[0].setContent(headAnim);
		this.root.setFocus(menuButtons[0]);
		menuButtons[0].setChecked(true);
		
	}

	public final void onData(EventData ev) {
		// While started is true, every action is ignored, so play cannot start a second loading
		// thread.
		if(started)
			return;

		if( ev.action.startsWith("play") ) {
			// start the game
			started = true;
			GameData.load(true);
			if(GameData.firstLaunch) {
				new Thread(this).start();
				return;
			}
			
			root.showMenu(new String[]{"新游戏","new","读进度","old"}, this);
			// Cleared again so that the new or old choice from the menu is handled.
			started = false;
		}
		else if( ev.action.startsWith("help") ) {
			root.onData(ev);
		}
		else if( ev.action.startsWith("quit") ) {
			GameData.save();
			GameCanvas.instance.quit();
		}
		else if( ev.action.equals("new")) {
			root.updateMenus();
			// "new" reloads with false before loading; "old" keeps the data already loaded by
			// play.
			GameData.load(false);
			new Thread(this).start();
		} else if( ev.action.equals("old")) {
			root.updateMenus();
			new Thread(this).start();			
		} 
		
	}
	
	public final ToggleButton[] createButtons(ImageRegion[] icons,
			String[] names,
			int bwidth,
			int bheight) {
		ToggleButton[] list = new ToggleButton[names.length];
		for(int k=0; k<list.length; k++) {
			list[k] = new ToggleButton();
			list[k].setHorizontalAlign(16);
			list[k].setCheckedBackground(icons[2*k]);
			list[k].setDrawable(icons[2*k+1]);
			list[k].setCustomText(names[k]);
			list[k].setSize(bwidth, bheight);
			list[k].addListener(this);
			list[k].setDataListener(this);
		}
		
		return list;
	}
	
	public final void onEvent(InputEvent ev) {
		System.out.println("come here" );
		// While the dialog is visible, any input only dismisses it and builds the menu; the event
		// is not passed on.
		if( dialog.isVisible() ) {
			System.out.println("come here" );
			dialog.setVisible(false);
			buildMenu();
		} else
			super.onEvent(ev);
	}
	
	public final void switchFocus(Widget next, Widget previous) {
		super.switchFocus(next, previous);
		
		// The previous widget's content moves to next. With no previous widget, next's content is
		// set to null.
		Drawable content = null;
		if(previous != null) {
			content = (Drawable) previous.getContent();
			previous.setContent(null);
		}
		if(next == null)
			return;
		
		this.root.setFocus(next);
		next.setContent(content);
	}

	public final void run() {
		// Runs on its own thread; the buttons are hidden so they cannot be pressed during loading.
		buttonPanel.setVisible(false);
		
		GameCanvas.instance.repaint();
		if(!ImageCache.ready) {
			int progWidth = getWidth()-10;
			Widget progLine = new Widget();
			progLine.setSize(progWidth, 12);
			progLine.setPosition(5, 
					getHeight() - 30);
			LineBorder	outlineFill = new LineBorder(
							UiUtil.rgb(246,182,127),1);
			progLine.setBorder(outlineFill);
			
			ColorFill barFill = new ColorFill(UiUtil.rgb(54,117,186),
					10, 12);
			
			Widget progBar = new Widget();
			progBar.setPosition(1, 1);
			progBar.setContent(new TiledPattern(barFill,400,40));
			progLine.addChild(progBar);
			
			this.addChild(progLine);
	
			final String[] resNames = new String[]{
				"/s/te",
				"/s/sky",
				"/s/cd",
				"/s/blt",
				"/s/tk",
				"/s/btn",
				"/s/txt",
				"/s/ui",
				"/s/c",
				"/s/hd",
				"/a/cle",
				"/a/ctp",
				"/a/eft",
				"/a/em",
				"/a/fc",
				"/a/fs",
				"/a/h0",
				"/a/h1",
				"/a/h2",
				"/a/h3",
				"/a/spw",
				"/a/end",
				"/a/c10",
				"/a/c11",
				"/a/c60",
				"/a/c61",
				"/a/c70",
				"/a/c71",
			};
	
			for(int k=0; k<resNames.length; k++) {
				ImageCache.preload(resNames[k]);
				// The bar grows by (k+1)/28 of progWidth. With a canvas 176 wide, progWidth is
				// 166: 5 pixels after the first resource and 166 after the last.
				progBar.setSize((k+1)*progWidth/resNames.length,10);
				GameCanvas.instance.repaint();
			}
			// Set only after every resource is preloaded, so a later run skips the progress bar.
			ImageCache.ready = true;
		
		}
		
		dispose();
		if(music != null)
			music.close();
		// The parent gets the standard padding and backdrop back before the next screen is
		// attached to it.
		getParent().setBorder(this.root.padding);
		getParent().setContent(this.root.backdrop);
		new BattleScreen2().attach(getParent());
	}
	
}
