/*
 * Abstract base for screens: subclasses supply a default width and height, which the constructors
 * apply as the panel size and which frames and dialogs read in showScreen to size themselves.
 */
package lanvivan.hlm.ui.screen;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * 画面クラスの基底クラス.<br>
 *
 */
@SuppressWarnings("serial")
public abstract class SJhlmScreenBase extends JPanel {

    /**
     * コンストラクタ.<br>
     */
    public SJhlmScreenBase() {
        super(new BorderLayout());
        // These abstract getters run inside the constructor before subclass fields are set, so
        // overrides should return values that do not depend on instance fields.
        this.setSize(getDefaultWidth(), getDefaultHeight());
    }
    /**
     * Same sizing as the no-argument constructor, but with the caller's layout in place of
     * BorderLayout.
     */
    public SJhlmScreenBase(LayoutManager layout) {
        super(layout);
        this.setSize(getDefaultWidth(), getDefaultHeight());
    }

    /**
     * デフォルト幅を返す.
     * @return デフォルト幅
     */
    public abstract int getDefaultWidth();

    /**
     * デフォルト高さを返す.
     * @return デフォルト高さ
     */
    public abstract int getDefaultHeight();
}
