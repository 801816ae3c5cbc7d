/*
 * Panel showing a wrapped message with MARGIN-wide gaps on the left, right and top; when exception
 * text is passed it appears as a label right-aligned below the message, with gaps to its right and
 * below, otherwise only a bottom gap is added.
 */
package lanvivan.hlm.ui.parts.pane;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lanvivan.hlm.define.SJhlmUIConst;
import lanvivan.hlm.ui.parts.SJhlmMessageArea;

/**
 * メッセージ専用パネル.<br>
 *
 */
@SuppressWarnings("serial")
public class SJhlmMessagePane extends SJhlmPaneBase {

    public SJhlmMessagePane(String message) {
        super();
        // Passing null for the exception makes init add only the bottom gap.
        init(message, null);
    }

    public SJhlmMessagePane(String message, String exception) {
        super();
        init(message, exception);
    }

    private void init(String message, String exception) {
        // The four struts and the message area fill the BorderLayout regions around the centre, so
        // the margins stay fixed as the pane resizes.
        this.add(Box.createVerticalStrut(SJhlmUIConst.MARGIN), BorderLayout.PAGE_START);
        this.add(Box.createHorizontalStrut(SJhlmUIConst.MARGIN), BorderLayout.LINE_START);
        this.add(new SJhlmMessageArea(message), BorderLayout.CENTER);
        this.add(Box.createHorizontalStrut(SJhlmUIConst.MARGIN), BorderLayout.LINE_END);
        if(exception != null) {
            // 例外が指定されている場合
            JPanel exPane = new JPanel(new BorderLayout());
            // The label sits at LINE_END while an empty panel fills CENTER, which pushes the label
            // to the right edge.
            exPane.add(new JLabel(exception), BorderLayout.LINE_END);
            exPane.add(new JPanel(), BorderLayout.CENTER);
            JPanel bottomPane = new JPanel(new BorderLayout());
            bottomPane.add(exPane, BorderLayout.CENTER);
            // These struts keep the label MARGIN away from the right and bottom edges, matching
            // the gaps around the message.
            bottomPane.add(Box.createHorizontalStrut(SJhlmUIConst.MARGIN), BorderLayout.LINE_END);
            bottomPane.add(Box.createVerticalStrut(SJhlmUIConst.MARGIN), BorderLayout.PAGE_END);
            this.add(bottomPane, BorderLayout.PAGE_END);
        } else {
            // 例外が指定されていない場合
            this.add(Box.createVerticalStrut(SJhlmUIConst.MARGIN), BorderLayout.PAGE_END);
        }
    }
}
