/*
 * Holds the state of a confirmation dialog: its message text and the runnables for the continue
 * and cancel buttons. The constructor installs a default cancel action that closes the dialog and,
 * when asked, ends the application. Subclasses fill in the message, and callers set the continue
 * action. The two push methods build button handlers that log, hand the stored runnable to the UI
 * event runner, and send any SJhlmException to the error handler.
 */
package lanvivan.hlm.ctl.confirm;

import lanvivan.hlm.com.SJhlmRunnable;
import lanvivan.hlm.ctl.SJhlmControllerInterface;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.handler.SJhlmErrorHandler;
import lanvivan.hlm.manager.SJhlmExitManager;
import lanvivan.hlm.manager.SJhlmUIEventRunnerManager;
import lanvivan.hlm.manager.SJhlmUIManager;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * 続行に値する不明な状態を表す例外がスローされた場合、<br>
 * その例外からの復帰処理をすると同時にその例外をハンドリングするクラス。<br>
 * 本例外クラスはスローされた際に、復帰処理を確認するような処理内容を実装する。<br>
 * <br>
 * このクラスは例外のような処理状態を保持する。<br>
 * このクラスの派生クラス（=例外の実装）、GUIの状態遷移を行う。<br>
 */
public abstract class SJhlmConfirmController implements SJhlmControllerInterface
{
    /**
     * クラス名称
     */
    private static final String CLASSNAME = SJhlmConfirmController.class.getSimpleName();
    /**
     * Text shown in the dialog; it stays null until a subclass or caller sets it.
     */
    private String message = null;

    /**
     * 続行時の復帰実装
     */
    private SJhlmRunnable confirm = null;

    /**
     * 中止時の復帰実装
     */
    private SJhlmRunnable cancel = null;

    /**
     * コンストラクタ<br>
     * @param exit 中止時に終了を行う為の指標
     */
    public SJhlmConfirmController(final boolean exit)
    {
        // 共通のCancel処理を設定する。
        setCancel(new SJhlmRunnable()
        {
            // This is the default cancel action, and calling setCancel later replaces it entirely,
            // including its exit behaviour.
            @Override
            public void run()
            {
                // ダイアログを閉じる。
                SJhlmUIManager.closeDialog();

                // The closure captures the constructor's exit argument, so this choice is fixed
                // for each instance.
                if (exit)
                {
                    SJhlmExitManager.exit(SJhlmExitManager.EXIT_NORMAL);
                }
            }
        });
    }

    /**
     * OKボタン押下時の処理
     * @return クライアント独自実行可能オブジェクト
     */
    public SJhlmRunnable pushConfirmButton()
    {
        // The handler reads the confirm field when it is clicked, not when it is created, so
        // setConfirm may still be called after this.
        return new SJhlmRunnable()
        {
            @Override
            public void run()
            {
                // 開始。
                SJhlmLogUtility.putLog(CLASSNAME, "pushConfirmButton.invoke", "Start");

                try
                {
                    // Confirmを実行。
                    SJhlmUIEventRunnerManager.run(confirm);
                }
                catch (SJhlmException ex)
                {
                    // Failures from the event runner are reported here and are not rethrown from
                    // run.
                    SJhlmErrorHandler.handle(ex);
                }
            }
        };
    }

    /**
     * CANCELボタン押下時の処理
     * @return クライアント独自実行可能オブジェクト
     */
    public SJhlmRunnable pushCancelButton()
    {
        return new SJhlmRunnable()
        {
            @Override
            public void run()
            {
                // 開始。
                SJhlmLogUtility.putLog(CLASSNAME, "pushCancelButton.invoke", "Start");

                // Same flow as the continue handler, but it uses the cancel runnable current at
                // click time.
                try
                {
                    // Cancelを実行。
                    SJhlmUIEventRunnerManager.run(cancel);
                }
                catch (SJhlmException ex)
                {
                    SJhlmErrorHandler.handle(ex);
                }
            }
        };
    }

    /**
     * メッセージ取得
     * @return メッセージ
     */
    public String getMessage()
    {
        return this.message;
    }

    /**
     * メッセージ設定
     * @param message メッセージ
     */
    public void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * 続行実装を設定する
     * @param confirm 続行実装
     */
    public void setConfirm(SJhlmRunnable confirm)
    {
        this.confirm = confirm;
    }

    /**
     * 中止実装を設定する
     * @param cancel 中止実装
     */
    public void setCancel(SJhlmRunnable cancel)
    {
        this.cancel = cancel;
    }
}
