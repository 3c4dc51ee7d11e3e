import ui.LabelWidget;
import ui.ToggleButton;
import ui.Widget;
import util.DataListener;
import util.EventData;

public final class MessageDialog extends BaseScreen {

    LabelWidget messageLabel = null;
    ToggleButton[] buttons = null;
    DataListener callback = null;
    Widget previousScreen = null;
    public int horizontalAlign = 1;
    public int verticalAlign = 4;

    /**
     * Starts hidden, with order 1000 to stay above sibling widgets. Eight buttons are built once,
     * so show accepts at most eight label/text pairs.
     */
    public MessageDialog(MainMenu root) {
        this.root = root;
        setVisible(false);
        setOrder(1000);
        setContent(this.clearFill);
        setBackground(root.padding);

        this.messageLabel = new LabelWidget();
        this.messageLabel.getLabelModel().setAlignment(1);
        this.messageLabel.getLabelModel().setWrapWidth(164);
        addChild(this.messageLabel);

        this.buttons = createButtons(new String[8]);
        addChildren(this.buttons);
    }

    /**
     * Strings come in pairs: label, then custom text. An odd last string is ignored, and at most
     * 16 strings fit. Unused buttons are hidden, and a null or empty message hides the label.
     */
    public final void show(String paramString, String[] paramArrayOfString, DataListener paramDataListener) {
        this.messageLabel.setLabel(paramString);
        this.messageLabel.setVisible((paramString != null) && (paramString.length() > 0));
        int i;
        for (i = 0; i < paramArrayOfString.length / 2; i++) {
            this.buttons[i].setVisible(true);
            this.buttons[i].setLabel(paramArrayOfString[(2 * i)]);
            this.buttons[i].setCustomText(paramArrayOfString[(2 * i + 1)]);
            this.buttons[i].setChecked(false);
        }
        for (; i < this.buttons.length; i++) {
            this.buttons[i].setVisible(false);
        }
        this.callback = paramDataListener;
        layout();
    }

    private void layout() {
        // Remembered so close() can give focus back to it.
        this.previousScreen = this.root.getFocus();

        MainMenu.layoutColumn(this, 0);

        int zOrder = 0;
        // Horizontally, 1 centres, 16 right-aligns and anything else left-aligns. Vertically, 1
        // centres, 4 bottom-aligns and anything else top-aligns. The defaults give bottom centre.
        if (this.horizontalAlign == 1) {
            zOrder = (this.root.getWidth() - getWidth()) / 2;
        } else if (this.horizontalAlign == 16) {
            zOrder = this.root.getWidth() - getWidth();
        }

        int lineWidth = 0;
        if (this.verticalAlign == 1) {
            lineWidth = (this.root.getHeight() - getHeight()) / 2;
        } else if (this.verticalAlign == 4) {
            lineWidth = this.root.getHeight() - getHeight();
        }

        setPosition(zOrder, lineWidth);
        // Focus always starts on the first button, which is also pre-checked.
        this.root.setFocus(this.buttons[0]);
        this.buttons[0].setChecked(true);
        setVisible(true);
    }

    public final void close() {
        setVisible(false);
        this.root.setFocus(this.previousScreen);
        this.previousScreen = null;
        this.callback = null;
    }

    /**
     * "hidden" closes the dialog without calling back. close() also drops the callback, so later
     * events are not forwarded.
     */
    public final void onData(EventData paramEventData) {
        if ("hidden".equals(paramEventData.action)) {
            close();
            return;
        }
        if (this.callback != null) {
            this.callback.onData(paramEventData);
        }
    }
}
