/*
 * Modal message box. show fills the label and the first toggle buttons from label/text pairs.
 * layout then places the dialog using the alignment codes, saves the root's focused widget and
 * focuses the first button. onData closes the dialog on a "hidden" action, which restores that
 * focus and drops the callback; every other event goes to the current callback.
 */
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

    public final void show(String message, String[] labels, DataListener listener) {
        this.messageLabel.setLabel(message);
        this.messageLabel.setVisible((message != null) && (message.length() > 0));
        int i;
        // labels alternates a button label with its custom text, so n pairs fill the first n
        // buttons and an unpaired last entry is ignored by the integer division.
        for (i = 0; i < labels.length / 2; i++) {
            this.buttons[i].setVisible(true);
            this.buttons[i].setLabel(labels[(2 * i)]);
            this.buttons[i].setCustomText(labels[(2 * i + 1)]);
            this.buttons[i].setChecked(false);
        }
        // Buttons left over from a longer earlier call are hidden here.
        for (; i < this.buttons.length; i++) {
            this.buttons[i].setVisible(false);
        }
        this.callback = listener;
        layout();
    }

    private void layout() {
        this.previousScreen = this.root.getFocus();

        MainMenu.layoutColumn(this, 0);

        int x = 0;
        // A code of 1 centers and 16 right-aligns; any other code leaves x at 0. Vertically, 1
        // centers and 4 bottom-aligns. Example: root 176 wide and dialog 160 wide gives x = 8.
        if (this.horizontalAlign == 1) {
            x = (this.root.getWidth() - getWidth()) / 2;
        } else if (this.horizontalAlign == 16) {
            x = this.root.getWidth() - getWidth();
        }

        int y = 0;
        if (this.verticalAlign == 1) {
            y = (this.root.getHeight() - getHeight()) / 2;
        } else if (this.verticalAlign == 4) {
            y = this.root.getHeight() - getHeight();
        }

        setPosition(x, y);
        this.root.setFocus(this.buttons[0]);
        this.buttons[0].setChecked(true);
        setVisible(true);
    }

    public final void close() {
        setVisible(false);
        this.root.setFocus(this.previousScreen);
        this.previousScreen = null;
        // With the callback cleared, events arriving after close are not forwarded.
        this.callback = null;
    }

    public final void onData(EventData data) {
        if ("hidden".equals(data.action)) {
            close();
            return;
        }
        if (this.callback != null) {
            this.callback.onData(data);
        }
    }
}
