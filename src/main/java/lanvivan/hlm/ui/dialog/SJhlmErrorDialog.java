package lanvivan.hlm.ui.dialog;

import java.awt.Frame;

import javax.swing.JDialog;

import lanvivan.hlm.ctl.error.SJhlmErrorController;
import lanvivan.hlm.manager.SJhlmWordManager;
import lanvivan.hlm.ui.screen.error.SJhlmErrorScreen;

/**
 * エラー用ダイアログ.<br>
 *
 */

@SuppressWarnings("serial")
public class SJhlmErrorDialog extends JDialog {

    /**
     * 画面.
     */
    private SJhlmErrorScreen screen = null;

    /**
     * コンストラクタ.<br>
     * @param owner 設定するフレーム
     * @param modal trueでモーダル
     */
    public SJhlmErrorDialog(Frame owner, boolean modal) {
        // Closing the window by its frame control does nothing, so the dialog can only be left
        // through whatever the error screen's controller provides.
        super(owner, modal);

        // initialize
        setTitle(SJhlmWordManager.getGuidance("TITLE"));
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    /**
     * 画面を表示する.<br>
     * @param ctl エラー画面で行う処理のコントローラ。
     */
    public void showScreen(SJhlmErrorController ctl) {

        // remove current screen
        if(this.screen != null) {
            // Only the previous screen is removed, so each call leaves exactly one screen in the
            // dialog.
            this.remove(screen);
        }

        // create and show new screen
        screen = new SJhlmErrorScreen(ctl);
        this.add(screen);
        // The size comes from the screen each time, so a dialog reused for a different controller
        // resizes to fit it.
        this.setSize(screen.getDefaultWidth(), screen.getDefaultHeight());
    }
}
