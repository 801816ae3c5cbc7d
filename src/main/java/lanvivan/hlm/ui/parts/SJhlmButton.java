/*
 * A plain JButton subclass whose constructor only passes the label through.
 */
package lanvivan.hlm.ui.parts;

import javax.swing.JButton;

/**
 * 基本ボタンクラス.<br>
 *
 */
@SuppressWarnings("serial")
public class SJhlmButton extends JButton {
    public SJhlmButton(String label) {
        super(label);
    }
}
