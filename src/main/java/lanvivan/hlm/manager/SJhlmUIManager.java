/*
 * Owns the top frame, the modal screen dialog and the error dialog, and maps each controller type
 * to the screen that displays it. The public show and close methods only log and queue work on the
 * Swing event thread with invokeLater. The private invoke methods run there and dispose the
 * current frame or dialog before building its replacement, so at most one of each exists. The
 * error dialog is created once and reused; it is hidden but never disposed.
 */
package lanvivan.hlm.manager;

import javax.swing.SwingUtilities;

import lanvivan.hlm.ctl.SJhlmControllerInterface;
import lanvivan.hlm.ctl.confirm.SJhlmConfirmController;
import lanvivan.hlm.ctl.error.SJhlmErrorController;
import lanvivan.hlm.ctl.input.SJhlmInputParameterController;
import lanvivan.hlm.ctl.message.SJhlmMessageController;
import lanvivan.hlm.factory.SJhlmExceptionFactory;
import lanvivan.hlm.ui.dialog.SJhlmErrorDialog;
import lanvivan.hlm.ui.dialog.SJhlmScreenDialog;
import lanvivan.hlm.ui.parts.SJhlmTopFrame;
import lanvivan.hlm.ui.screen.SJhlmScreenBase;
import lanvivan.hlm.ui.screen.confirm.SJhlmConfirmScreen;
import lanvivan.hlm.ui.screen.input.SJhlmInputParameterScreen;
import lanvivan.hlm.ui.screen.message.SJhlmMessageScreen;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * UI関連のマネージャ。
 * UI系の呼び出しはここを経由させる。<br>
 * <ul><li>topFrame ... 全画面系</li>
 * <li>topDialog ... ダイアログ系</li>
 * <li>errorDialog ... エラー用ダイアログ 固定</li>
 * </ul>
 */
public class SJhlmUIManager {

    /** クラス名 */
    private static final String CLASSNAME = SJhlmUIManager.class.getSimpleName();

    /**
     * 最上位フレーム
     */
    private static SJhlmTopFrame top = null;

    /**
     * 最上位ダイアログ
     */
    private static SJhlmScreenDialog dialog = null;

    /**
     * エラーダイアログ
     */
    private static SJhlmErrorDialog error = null;

    /**
     * 画面を表示する。画面遷移時は前の画面を破棄し、新しいものを設定。
     * @param ctl 表示する画面のコントローラ
     */
    public static void showScreen(SJhlmControllerInterface ctl) {
        SJhlmLogUtility.putLog(CLASSNAME, "showScreen", "Start.(ctl=" + ctl.getClass().getSimpleName() + ")");
        // The screen changes later on the event thread, so right after showScreen returns
        // getTopFrame may still give the old frame or null.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                invokeShowScreen(ctl);
            }
        });
        SJhlmLogUtility.putLog(CLASSNAME, "showScreen", "End.");
    }

    /**
     * 画面を表示する。画面遷移時は前の画面を破棄し、新しいものを設定。
     * @param ctl 表示する画面のコントローラ
     */
    private static void invokeShowScreen(SJhlmControllerInterface ctl) {
        SJhlmLogUtility.putLog(CLASSNAME, "invokeShowScreen", "Start.(ctl=" + ctl.getClass().getSimpleName() + ")");
        // This disposes the old frame and sets top to null, so the check below always builds a
        // fresh frame.
        invokeCloseScreen();
        if (top == null) {
            top = new SJhlmTopFrame();
        }
        top.showScreen(createScreen(ctl));
        top.setVisible(true);
        SJhlmLogUtility.putLog(CLASSNAME, "invokeShowScreen", "End.");
    }

    /**
     * 画面を閉じる。
     */
    public static void closeScreen() {
        SJhlmLogUtility.putLog(CLASSNAME, "closeScreen", "Start.");
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                invokeCloseScreen();
            }
        });
        SJhlmLogUtility.putLog(CLASSNAME, "closeScreen", "End.");
    }

    /**
     * top画面を取得する。
     * @return top画面
     */
    public static SJhlmTopFrame getTopFrame() {
        // Null before the first screen is shown and after a close has run; the dialogs use this
        // same field as their owner.
        return top;
    }

    /**
     * 画面を閉じる。
     */
    private static void invokeCloseScreen() {
        SJhlmLogUtility.putLog(CLASSNAME, "invokeCloseScreen", "Start.");
        if (top != null) {
            top.setVisible(false);
            top.dispose();
            top = null;
        }
        SJhlmLogUtility.putLog(CLASSNAME, "invokeCloseScreen", "End.");
    }

    /**
     * ダイアログを表示する。
     * @param ctl ダイアログ画面のコントローラ
     */
    public static void showDialog(SJhlmControllerInterface ctl) {
        SJhlmLogUtility.putLog(CLASSNAME, "showDialog", "Start.(ctl=" + ctl.getClass().getSimpleName() + ")");
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                invokeShowDialog(ctl);
            }
        });
        SJhlmLogUtility.putLog(CLASSNAME, "showDialog", "End.");
    }

    /**
     * ダイアログを表示する。
     * @param ctl ダイアログ画面のコントローラ
     */
    private static void invokeShowDialog(SJhlmControllerInterface ctl) {
        SJhlmLogUtility.putLog(CLASSNAME, "invokeShowDialog", "Start.(ctl=" + ctl.getClass().getSimpleName() + ")");
        // As with screens, the previous dialog is disposed first, so each call builds a new modal
        // dialog owned by the current top frame, which may be null.
        invokeCloseDialog();
        if (dialog == null) {
            dialog = new SJhlmScreenDialog(top, true);
        }
        dialog.showScreen(createScreen(ctl));
        // For a modal dialog this call blocks until the dialog is hidden, while Swing keeps
        // dispatching other events.
        dialog.setVisible(true);
        SJhlmLogUtility.putLog(CLASSNAME, "invokeShowDialog", "End.");
    }

    /**
     * ダイアログを閉じる。
     */
    public static void closeDialog() {
        SJhlmLogUtility.putLog(CLASSNAME, "closeDialog", "Start.");
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                invokeCloseDialog();
            }
        });
        SJhlmLogUtility.putLog(CLASSNAME, "closeDialog", "End.");
    }

    /**
     * ダイアログを閉じる。
     */
    private static void invokeCloseDialog() {
        SJhlmLogUtility.putLog(CLASSNAME, "invokeCloseDialog", "Start.");
        if (dialog != null) {
            dialog.setVisible(false);
            dialog.dispose();
            dialog = null;
        }
        SJhlmLogUtility.putLog(CLASSNAME, "invokeCloseDialog", "End.");
    }

    /**
     * エラーダイアログを表示する。
     * @param ctl ダイアログ画面のコントローラ
     */
    public static void showErrorDialog(SJhlmErrorController ctl) {
        SJhlmLogUtility.putLog(CLASSNAME, "showErrorDialog", "Start.");
        // Built on the calling thread at the first call only, so its owner is whichever top frame
        // existed then, even if that frame is disposed later.
        if (error == null) {
            error = new SJhlmErrorDialog(top, true);
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run () {
                // The controller goes straight to the dialog instead of through createScreen.
                error.showScreen(ctl);
                error.setVisible(true);
            }
        });
        SJhlmLogUtility.putLog(CLASSNAME, "showErrorDialog", "End.");
    }

    /**
     * エラーダイアログを閉じる。
     */
    public static void hideErrorDialog() {
        SJhlmLogUtility.putLog(CLASSNAME, "hideErrorDialog", "Start.");
        // With no error dialog yet there is nothing to hide and only the log lines are written.
        if (error != null) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run () {
                    error.setVisible(false);
                }
            });
            
        }
        SJhlmLogUtility.putLog(CLASSNAME, "hideErrorDialog", "End.");
    }

    /**
     * スクリーンを作成する。
     * @param ctl コントローラ
     * @return スクリーン
     */
    private static SJhlmScreenBase createScreen(SJhlmControllerInterface ctl) {
        SJhlmLogUtility.putLog(CLASSNAME, "createScreen", "Start.(ctl=" + ctl.getClass().getSimpleName() + ")");
        SJhlmScreenBase screen;
        // Example: an SJhlmMessageController yields an SJhlmMessageScreen built around it; each
        // screen class receives the controller cast to its own type.
        if (ctl instanceof SJhlmInputParameterController) {
            screen = new SJhlmInputParameterScreen((SJhlmInputParameterController)ctl);
        } else if (ctl instanceof SJhlmMessageController) {
            screen = new SJhlmMessageScreen((SJhlmMessageController)ctl);
        } else if (ctl instanceof SJhlmConfirmController) {
            screen = new SJhlmConfirmScreen((SJhlmConfirmController)ctl);
        } else {
            // Any other controller type is reported through the error dialog and null is returned,
            // which the caller then passes to the frame or dialog.
            SJhlmLogUtility.putError(CLASSNAME, "createScreen", "invalid ctl");
            showErrorDialog(new SJhlmErrorController(SJhlmExceptionFactory.create()));
            screen = null;
        }
        return screen;
    }
}
