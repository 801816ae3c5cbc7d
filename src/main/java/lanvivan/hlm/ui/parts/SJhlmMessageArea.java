/*
 * A JTextArea set up to show one message wrapped to its width, read-only and transparent so the
 * parent's background shows through.
 */
package lanvivan.hlm.ui.parts;

import javax.swing.JTextArea;

/**
 * メッセージ表示エリア.<br>
 *
 */
@SuppressWarnings("serial")
public class SJhlmMessageArea extends JTextArea {
    public SJhlmMessageArea(String message) {
        super();
        this.setText(message);
        this.setLineWrap(true);
        this.setEditable(false);
        this.setOpaque(false);
    }
}
