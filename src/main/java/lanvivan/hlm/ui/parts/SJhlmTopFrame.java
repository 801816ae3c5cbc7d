/*
 * Main application frame that holds one screen at a time; showScreen removes the current screen,
 * adds the new one, sets the title and sizes the frame to the new screen's default width and
 * height.
 */
package lanvivan.hlm.ui.parts;

import javax.swing.JFrame;

import lanvivan.hlm.manager.SJhlmWordManager;
import lanvivan.hlm.ui.screen.SJhlmScreenBase;

/**
 * メインフレーム(トップとなるフレーム).<br>
 *
 */
@SuppressWarnings("serial")
public class SJhlmTopFrame extends JFrame {

    /**
     * 表示中の画面.
     */
    private SJhlmScreenBase screen = null;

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
            this.remove(screen);
        }

        // create and show new screen
        screen = scr;
        this.setTitle(SJhlmWordManager.getGuidance("TITLE"));
        this.add(screen);
        this.setSize(screen.getDefaultWidth(), screen.getDefaultHeight());
        // revalidate and repaint make an already visible frame lay out and draw the new screen.
        this.revalidate();
        this.repaint();
        // Set on every swap, so closing the frame exits the application and any close operation
        // set before showScreen is replaced.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
    }

}
