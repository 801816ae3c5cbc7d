/*
 * Lays out a grid of components with GroupLayout: each column becomes a parallel group in the
 * horizontal sequence and each row a baseline-aligned parallel group in the vertical sequence, so
 * cells line up like a table, left-aligned, with automatic gaps.
 */
package lanvivan.hlm.ui.parts.pane;

import javax.swing.GroupLayout;
import javax.swing.JComponent;

/**
 * グループレイアウト用のペイン.<br>
 * 全て左揃え。<br>
 * レイアウト隙間を自動的にいれるようにする<br>
 *
 */
@SuppressWarnings("serial")
public class SJhlmGroupPane extends SJhlmPaneBase {

    /**
     * コンストラクタ.
     * @param components レイアウトに追加するコンポーネント(一次配列は行を表す。二次配列は列を表す。nullを設定したところは何も出力しない。)
     */
    public SJhlmGroupPane(JComponent[][] components) {
        super();
        int rowNum = components.length;
        // The column count comes from the first row, so the array needs at least one row and no
        // row may be shorter than the first; cells past that length are ignored.
        int columnNum = components[0].length;

        // 共通
        GroupLayout layout = new GroupLayout(this);
        layout.setAutoCreateGaps(true);
        // Also adds padding between the outer components and the pane edges.
        layout.setAutoCreateContainerGaps(true);
        this.setLayout(layout);

        // 水平方向
        GroupLayout.SequentialGroup hr = layout.createSequentialGroup();
        for(int c = 0; c < columnNum; c++) {
            GroupLayout.ParallelGroup hc = layout.createParallelGroup();
            for(int r = 0; r< rowNum; r++) {
                JComponent com = components[r][c];
                // Null cells are skipped, e.g. {{label, field}, {null, button}} leaves the
                // lower-left cell empty while button still lines up under field.
                if(com != null) {
                    hc.addComponent(com);
                }
            }
            hr.addGroup(hc);
        }
        layout.setHorizontalGroup(hr);

        // 垂直方向
        GroupLayout.SequentialGroup vr = layout.createSequentialGroup();
        for(int r = 0; r< rowNum; r++) {
            // BASELINE aligns the text of labels and fields in the same row on one line.
            GroupLayout.ParallelGroup vc = layout.createParallelGroup(GroupLayout.Alignment.BASELINE);
            for(int c = 0; c < columnNum; c++) {
                JComponent com = components[r][c];
                if(com != null) {
                    vc.addComponent(com);
                }
            }
            vr.addGroup(vc);
        }
        layout.setVerticalGroup(vr);
    }
}
