/*
 * JPanel base that uses BorderLayout, so children are added with BorderLayout positions.
 */
package lanvivan.hlm.ui.parts.pane;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * パネル基本クラス.<br>
 *
 */
@SuppressWarnings("serial")
public class SJhlmPaneBase extends JPanel {
    public SJhlmPaneBase() {
        super(new BorderLayout());
    }
}
