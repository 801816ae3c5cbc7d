/*
 * Footer panel that places added components in a centred row, with a MARGIN-high gap above and
 * below it.
 */
package lanvivan.hlm.ui.parts.pane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

import lanvivan.hlm.define.SJhlmUIConst;

/**
 * フッター用パネル.<br>
 *
 */
@SuppressWarnings("serial")
public class SJhlmFooterPane extends SJhlmPaneBase {

    /**
     * 内部パネルのコンテナ.
     */
    private JPanel container = null;

    /**
     * コンストラクタ.<br>
     */
    public SJhlmFooterPane() {
        super();
        // FlowLayout centres the components and wraps them onto a new line when the row is too
        // narrow.
        container = new JPanel(new FlowLayout(FlowLayout.CENTER));
        this.add(Box.createVerticalStrut(SJhlmUIConst.MARGIN), BorderLayout.PAGE_START);
        this.add(container, BorderLayout.CENTER);
        this.add(Box.createVerticalStrut(SJhlmUIConst.MARGIN), BorderLayout.PAGE_END);
    }

    /**
     * Components go into the inner flow container, not this pane's BorderLayout, so they appear in
     * the order added.
     */
    public void addComponent(JComponent com) {
        this.container.add(com);
    }
}
