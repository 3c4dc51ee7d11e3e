/*
 * Acts as the root container that hosts game screens, three pop-up menus, and a hidden full-size
 * panel into which shop, info, help and card-placement sub-screens are attached. Soft keys or the
 * two corner arrow buttons toggle the left and right menus. Menu picks come back to onData as
 * action strings, which close every open menu and then run the matching command. Each sub-screen
 * opener records the focused widget in savedFocus and shows the panel, and the shop, info and help
 * openers also hide the overlay; closeSubScreen restores all of these. It also supplies shared
 * borders and fills, two static layout routines and the moveToward step animation that screens
 * such as BattleScreen2 use.
 */
import lw.ColorFill;
import lw.Border;
import lw.InputEvent;
import lw.LineBorder;
import lw.Padding;
import ui.Container;
import ui.ToggleButton;
import ui.UiUtil;
import ui.Widget;
import ui.ZOrderComparator;
import util.DataListener;
import util.EventData;

public final class MainMenu extends Container implements DataListener {
    /**
     * Entries alternate between display label and action string, and the action is what onData
     * receives. The "hidden" action matches no command, so choosing cancel only closes the menus.
     */
    private static String[] mainMenuItems = { "商店", "shop", "个人", "info", "帮助",
            "help", "取消", "hidden" };

    /**
     * Offered by the left menu instead of the main items while the sub-screen panel is visible.
     */
    private static String[] returnMenuItems = { "返回", "return", "取消", "hidden" };

    /**
     * Label 0 is left empty here and filled with the current sound state each time the options
     * menu opens.
     */
    private static String[] optionsMenuItems = { "", "sound", "存盘", "save", "退出",
            "quit", "取消", "hidden" };

    private ToggleButton leftArrow;
    private ToggleButton rightArrow;
    private MessageDialog mainMenu;
    private MessageDialog optionsMenu;
    private MessageDialog popupMenu;
    /**
     * Host for sub-screens; it is hidden until one is opened.
     */
    public Widget panel;
    /**
     * Full-size layer that is hidden while a shop, info or help screen is shown.
     */
    public Widget overlay;
    /**
     * Focus to restore when the sub-screen closes; only one is kept, so opening another sub-screen
     * before closing overwrites it.
     */
    private Widget savedFocus;
    /**
     * Public so attached screens can reuse the same border, padding and fill.
     */
    public Border frameBorder;
    public Padding padding;
    public ColorFill backdrop;

    /**
     * Stacks visible children top to bottom with gap between them, centres every child within the
     * widest one, and resizes the parent to fit. Insets 0 and 2 are vertical and 1 and 3 are
     * horizontal, so borderLeft and borderTop end up as the total horizontal and vertical inset.
     */
    public static final void layoutColumn(Widget parent, int gap) {
        int offsetX = 0;
        int offsetY = 0;
        int columnWidth = 0;
        int columnHeight = 0;
        int borderLeft = 0;
        int borderTop = 0;
        Border bg;
        if ((bg = parent.getBackground()) != null) {
            offsetX = bg.getInsets()[1];
            offsetY += bg.getInsets()[0];
            borderLeft += bg.getInsets()[1] + bg.getInsets()[3];
            borderTop += bg.getInsets()[0] + bg.getInsets()[2];
        }

        Widget[] children = parent.getChildren();
        int[] size = new int[2];

        for (int i = 0; i < children.length; i++) {
            Widget child;
            if ((child = children[i]).isVisible()) {
                child.computeSize(size);
                child.setSize(size[0], size[1]);
                child.setPosition(offsetX, offsetY);
                if (columnWidth < size[0])
                    columnWidth = size[0];
                offsetY += size[1] + gap;
                columnHeight += size[1] + gap;
            }
        }

        // This pass also moves hidden children, using their current width; with widths 40 and 60,
        // the 40-wide child moves to offsetX + 10.
        for (int i = 0; i < children.length; i++) {
            int px = offsetX + (columnWidth - children[i].getWidth()) / 2;
            children[i].setPosition(px, children[i].getY());
        }

        // Removes the gap counted after the last visible child; with three 10-high children and
        // gap 2, the total goes from 36 to 34. With no visible children it stays 0.
        if (columnHeight > 0) {
            columnHeight -= gap;
        }

        parent.setSize(columnWidth + borderLeft, columnHeight + borderTop);
    }

    // Places visible children left to right, wrapping to a new row when the width is used up.
    public static final void layoutFlow(Widget parent, int gap, int lineGap) {
        // rowWidth is the width used in the current row, rowHeight that row's height, and posY the
        // row's top. The parent's size is never changed here.
        int offsetY = 0;
        int offsetX = 0;
        int rowHeight = 0;
        int rowWidth = 0;
        int borderLeft = 0;
        int borderTop = 0;
        int posX = 0;
        int posY = 0;

        Border bg;
        if ((bg = parent.getBackground()) != null) {
            // The left and top insets place the first child, and left plus right shrink the width
            // available to each row.
            offsetX = bg.getInsets()[1];
            offsetY += bg.getInsets()[0];
            borderLeft += bg.getInsets()[1] + bg.getInsets()[3];
        }

        int maxWidth = parent.getWidth() - borderLeft;
        Widget[] children = parent.getChildren();
        int[] size = new int[2];

        for (int i = 0; i < children.length; i++) {
            Widget child;
            if ((child = children[i]).isVisible()) {
                child.computeSize(size);
                child.setSize(size[0], size[1]);
                int px;
                int py;
                // An exact fit also wraps, because the test is >=. With maxWidth 100 and gap 4,
                // widths 50 and 40 go at x 0 and 54 and leave rowWidth at 98; a 30-wide child then
                // fails the check and starts a new row.
                if (rowWidth + size[0] >= maxWidth) {
                    // For the first child rowHeight is still 0, so no empty row is skipped.
                    if (rowHeight > 0) {
                        posY += rowHeight + lineGap;
                    }

                    py = offsetY + posY;
                    rowWidth = size[0] + gap;
                    rowHeight = size[1];

                    // A child wider than the whole row gets a row to itself: posY already moves
                    // below it and the row resets, so the next child also starts a new line. A
                    // child exactly maxWidth wide stays in its row and forces the next one to
                    // wrap.
                    if (size[0] > maxWidth) {
                        posY += size[1] + lineGap;
                        rowWidth = 0;
                        rowHeight = 0;
                    }
                    px = offsetX;
                } else {
                    px = offsetX + rowWidth;
                    py = offsetY + posY;

                    if (rowHeight < size[1]) {
                        rowHeight = size[1];
                    }

                    rowWidth += size[0] + gap;
                }

                child.setPosition(px, py);
            }
        }
    }

    public MainMenu(int width, int height) {
        this.frameBorder = new LineBorder(UiUtil.rgb(180, 180, 180), 1);
        this.padding = new Padding();
        this.backdrop = new ColorFill(UiUtil.rgb(255, 250, 185), 400, 400);
        setSize(width, height);
        // Children carry ranks from setOrder, such as 100 for the panel and 500 for the arrows,
        // for the ZOrderComparator installed here.
        setLayout(ZOrderComparator.getInstance());

        padding.setInsets(4, 4, 4, 4);
        // Three menus: the left and right soft-key menus, and a popup that other screens fill
        // through showMenu and showTitledMenu.
        mainMenu = new MessageDialog(this);
        mainMenu.horizontalAlign = 8;
        addChild(mainMenu);

        optionsMenu = new MessageDialog(this);
        optionsMenu.horizontalAlign = 16;
        addChild(optionsMenu);

        popupMenu = new MessageDialog(this);
        popupMenu.verticalAlign = 1;
        addChild(popupMenu);

        // Starts hidden at full size; sub-screens are attached into it.
        panel = new Widget();
        panel.setOrder(100);
        panel.setSize(getWidth(), getHeight());
        panel.setVisible(false);

        panel.setBackground(padding);
        panel.setContent(backdrop);
        addChild(panel);

        overlay = new Widget();
        overlay.setSize(getWidth(), getHeight());
        addChild(overlay);
    }

    /**
     * Opens a PutCardPanel in a 105 by 100 box centred on the screen, for example at (35, 54) on a
     * 176 by 208 root. The overlay stays visible, unlike with the other openers, and
     * closeSubScreen later restores the panel's full size.
     */
    public final void showPopup(String savedTarget, DataListener listener) {
        savedFocus = getFocus();
        PutCardPanel popup = new PutCardPanel();
        popup.savedTarget = savedTarget;
        popup.listener = listener;

        panel.setVisible(true);
        panel.setSize(105, 100);
        panel.setPosition((getWidth() - panel.getWidth()) / 2,
                (getHeight() - panel.getHeight()) / 2);

        popup.attach(panel);
    }

    public final void showMenu(String[] labels, DataListener listener) {
        popupMenu.show(null, labels, listener);
    }

    public final void showTitledMenu(String title, String[] labels,
            DataListener listener) {
        popupMenu.show(title, labels, listener);
    }

    /**
     * Closes each menu that is open; the toggles and onData call it first so that only one menu
     * shows at a time.
     */
    public final void updateMenus() {
        if (mainMenu.isVisible()) {
            mainMenu.close();
        }
        if (optionsMenu.isVisible()) {
            optionsMenu.close();
        }
        if (popupMenu.isVisible()) {
            popupMenu.close();
        }
    }

    public final void setArrowsVisible(boolean visible) {
        // The buttons are created on the first call and only shown or hidden afterwards. They sit
        // in the bottom-left and bottom-right corners at order 500, and their custom texts match
        // the "left" and "right" actions that onData handles.
        if (leftArrow == null) {
            leftArrow = new ToggleButton(ImageCache.getCachedTile("/s/ui", 33,
                    0, 11, 12));
            leftArrow.setSize(11, 12);
            leftArrow.setPosition(0, getHeight() - leftArrow.getHeight());
            leftArrow.setOrder(500);
            leftArrow.setCustomText("left");
            leftArrow.setDataListener(this);
            addChild(leftArrow);

            rightArrow = new ToggleButton(ImageCache.getCachedTile("/s/ui", 44,
                    0, 11, 12));
            rightArrow.setSize(11, 12);
            rightArrow.setPosition(getWidth() - rightArrow.getWidth(), getHeight()
                    - rightArrow.getHeight());
            rightArrow.setOrder(500);
            rightArrow.setCustomText("right");
            rightArrow.setDataListener(this);
            addChild(rightArrow);
        }
        leftArrow.setVisible(visible);
        rightArrow.setVisible(visible);
    }

    public final void onEvent(InputEvent event) {
        // Both page-key sets are checked: index 0 toggles the left menu and index 1 the right.
        // These keys are consumed even when the arrows are absent or hidden, so they never reach
        // super.onEvent.
        if (event.keyCode == pageKeyCodes[0][0]
                || event.keyCode == pageKeyCodes[1][0]
                || event.keyCode == pageKeyCodes[0][1]
                || event.keyCode == pageKeyCodes[1][1]) {
            if (leftArrow != null && leftArrow.isVisible()) {
                System.out.println(this + "input " + event.type);
                if (event.keyCode == Container.pageKeyCodes[0][0]
                        || event.keyCode == pageKeyCodes[1][0]) {
                    toggleMainMenu();
                } else {
                    toggleOptionsMenu();
                }
            }
            return;
        }
        super.onEvent(event);
    }

    public final void onData(EventData data) {
        // Any action other than the arrows first closes every open menu, so the command below runs
        // with no menu showing; cancel ("hidden") does nothing more.
        if ("left".equals(data.action)) {
            toggleMainMenu();
        } else if ("right".equals(data.action)) {
            toggleOptionsMenu();
        } else {
            updateMenus();
        }

        if ("sound".equals(data.action)) {
            // The label shown for this item is refreshed the next time toggleOptionsMenu opens the
            // menu.
            GameData.soundOn = !GameData.soundOn;
        } else if ("quit".equals(data.action)) {
            GameCanvas.instance.quit();
        } else if ("save".equals(data.action)) {
            GameData.save();
        } else if ("shop".equals(data.action)) {
            openShop();
        } else if ("info".equals(data.action)) {
            openInfo();
        } else if ("help".equals(data.action)) {
            openHelp();
        } else if ("return".equals(data.action)) {
            closeSubScreen();
        }
    }

    public final void toggleMainMenu() {
        System.out.println(this + "popLeft ");

        // Read before updateMenus closes everything, so a second press closes the menu instead of
        // reopening it.
        boolean wasVisible = mainMenu.isVisible();
        updateMenus();

        if (wasVisible) {
            return;
        }
        System.out.println(this + "popLeft1 ");

        String[] items = mainMenuItems;
        // While a sub-screen occupies the panel, the left menu offers only return, which leads to
        // closeSubScreen.
        if (panel.isVisible()) {
            items = returnMenuItems;
        }

        mainMenu.show(null, items, this);
    }

    public final void toggleOptionsMenu() {
        boolean wasVisible = optionsMenu.isVisible();
        updateMenus();

        if (wasVisible) {
            return;
        }

        // The shared static array is edited in place, so the label matches GameData.soundOn each
        // time the menu is shown.
        optionsMenuItems[0] = GameData.soundOn ? "放音" : "静音";
        optionsMenu.show(null, optionsMenuItems, this);
    }

    public final void openShop() {
        // Focus is saved before the sub-screen takes it, so closeSubScreen can hand it back.
        savedFocus = getFocus();

        ShopScreen shop = new ShopScreen();

        panel.setVisible(true);
        overlay.setVisible(false);

        shop.attach(panel);
    }

    public final void openInfo() {
        savedFocus = getFocus();

        StatsPanel stats = new StatsPanel();

        panel.setVisible(true);
        overlay.setVisible(false);

        stats.attach(panel);
    }

    public final void openHelp() {
        savedFocus = getFocus();

        HelpScreen help = new HelpScreen();

        panel.setVisible(true);
        overlay.setVisible(false);

        help.attach(panel);
    }

    public final void closeSubScreen() {
        // A menu opened over the sub-screen, such as the selector's "no cards" message, goes too.
        updateMenus();
        // Deactivates the sub-screen's widgets before the panel is reset and focus is handed back.
        panel.deactivateChildren();

        overlay.setVisible(true);
        panel.setVisible(false);
        // Returned to full size at the origin, so the next opener gets the whole area even after
        // showPopup shrank and moved it.
        panel.setPosition(0, 0);
        panel.setSize(getWidth(), getHeight());
        setFocus(savedFocus);

        System.gc();
    }

    // Moves the widget one step in the given direction (2 up, 4 down, 8 left, 16 right);
    // returns true once it has reached the target and snaps it there.
    public final boolean moveToward(Widget target, int direction, int speed,
            int targetX, int targetY) {
        boolean finished = false;

        // Horizontal moves set y to targetY on each step, upward moves set x to targetX, and
        // downward moves keep the current x.
        switch (direction) {
        case 16:
            // Arrival is tested before moving, so the widget can overshoot for one tick: at x 30
            // with target 40 and speed 20 it moves to 50, then the next call sees 50 >= 40, snaps
            // it to 40 and returns true.
            if (target.getX() >= targetX) {
                finished = true;
            } else {
                target.setPosition(target.getX() + speed, targetY);
            }
            break;
        case 8:
            if (target.getX() <= targetX) {
                finished = true;
            } else {
                target.setPosition(target.getX() - speed, targetY);
            }
            break;
        case 2:
            if (target.getY() <= targetY) {
                finished = true;
            } else {
                target.setPosition(targetX, target.getY() - speed);
            }
            break;
        case 4:
            if (target.getY() >= targetY) {
                finished = true;
            } else {
                target.setPosition(target.getX(), target.getY() + speed);
            }
            break;
        default:
            // Unknown directions report arrival at once, without moving or snapping the widget.
            return true;
        }

        if (finished) {
            target.setPosition(targetX, targetY);
        }

        return finished;
    }
}
