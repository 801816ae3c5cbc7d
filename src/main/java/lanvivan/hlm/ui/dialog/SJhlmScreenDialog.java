package lanvivan.hlm.ui.dialog;

import java.awt.Frame;

import javax.swing.JDialog;

import lanvivan.hlm.manager.SJhlmWordManager;
import lanvivan.hlm.ui.screen.SJhlmScreenBase;

/**
 * 画面が差し替えられるダイアログ.<br>
 *
 */

@SuppressWarnings("serial")
public class SJhlmScreenDialog extends JDialog {

    /**
     * 画面.
     */
    private SJhlmScreenBase screen = null;

    /**
     * コンストラクタ.<br>
     * @param owner 設定するフレーム
     * @param modal trueでモーダル
     */
    public SJhlmScreenDialog(Frame owner, boolean modal) {
        super(owner, modal);

        // initialize
        setTitle(SJhlmWordManager.getGuidance("TITLE"));
    }

    /**
     * 画面を表示する.<br>
     * 現在のウィンドウクローズOperationは画面差し替え時に保存されるため<br>
     * サブクラスなどで、表示中にOperationを変えている場合は<br>
     * 表示直後に変更を加えるようにする。
     * @param scr 次に表示する画面クラス(SJhlmScreenBaseを継承しているもの)
     */
    public void showScreen(SJhlmScreenBase scr) {

        // remove current screen
        if(this.screen != null) {
            // Removing the old screen first keeps only one screen in the content pane at a time.
            this.remove(screen);
        }

        // create and show new screen
        screen = scr;
        this.add(screen);
        this.setSize(screen.getDefaultWidth(), screen.getDefaultHeight());
        this.revalidate();
        this.repaint();
        // The close operation is reset on every swap, so any operation a screen set while shown is
        // lost at the next call.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    }
}
