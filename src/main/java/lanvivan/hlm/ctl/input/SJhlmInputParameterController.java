/*
 * Drives the launch started from the input screen. The connect handler shows a start message,
 * reads the JNLP file at the stored path, builds a JWS model and starts it with a callback that
 * closes the screen and the dialog. If the start asks for confirmation after a signature failure,
 * a confirm dialog appears whose continue action retries with verification skipped, and a second
 * request during that retry is treated as fatal. Errors close the message dialog before they go to
 * the error handler.
 */
package lanvivan.hlm.ctl.input;

import lanvivan.hlm.com.SJhlmRunnable;
import lanvivan.hlm.ctl.SJhlmControllerInterface;
import lanvivan.hlm.ctl.confirm.SJhlmGumInvalidSignConfirmController;
import lanvivan.hlm.ctl.confirm.SJhlmSVPInvalidSignConfirmController;
import lanvivan.hlm.ctl.message.SJhlmMessageController;
import lanvivan.hlm.exception.SJhlmConfirmingException;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.exception.SJhlmGumInvalidSignConfirmException;
import lanvivan.hlm.exception.SJhlmSVPInvalidSignConfirmException;
import lanvivan.hlm.factory.SJhlmExceptionFactory;
import lanvivan.hlm.factory.SJhlmJWSModelFactory;
import lanvivan.hlm.handler.SJhlmErrorHandler;
import lanvivan.hlm.logic.SJhlmJNLPLaunchLogic;
import lanvivan.hlm.manager.SJhlmUIEventRunnerManager;
import lanvivan.hlm.manager.SJhlmUIManager;
import lanvivan.hlm.model.SJhlmJWSModel;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * 入力パラメータコントローラ<br>
 */
public class SJhlmInputParameterController implements SJhlmControllerInterface
{
    /**
     * クラス名
     */
    private static final String CLASSNAME = SJhlmInputParameterController.class.getSimpleName();

    /**
     * 入力パス
     */
    private String path = null;

    /**
     * 開始ボタン押下時の処理
     * @return 実行可能オブジェクト
     */
    public SJhlmRunnable pushConnectButton()
    {
        // The returned runnable belongs to the connect button; it hands its work to the UI event
        // runner instead of doing it directly.
        return new SJhlmRunnable()
        {
            @Override
            public void run()
            {
                // 開始。
                SJhlmLogUtility.putLog(CLASSNAME, "pushConnectButton.invoke", "Start");

                try
                {
                    SJhlmUIEventRunnerManager.run(new SJhlmRunnable()
                    {
                        @Override
                        public void run()
                        {
                            // Any SJhlmException from reading, parsing or starting lands here,
                            // including the fatal one that startJWS throws for unknown
                            // confirmation types.
                            try
                            {
                                // 開始メッセージダイアログを表示する。
                                SJhlmUIManager.showDialog(new SJhlmMessageController());

                                // ファイルを読み込み、データに変換する。
                                SJhlmJWSModel model = SJhlmJWSModelFactory.create(SJhlmJNLPLaunchLogic.readJNLPFile(getPath()));

                                // JWSを起動。
                                startJWS(model);
                            }
                            catch (SJhlmException ex)
                            {
                                // メッセージダイアログを閉じる。
                                SJhlmUIManager.closeDialog();

                                // The message dialog is closed first so it does not stay open
                                // behind the error.
                                SJhlmErrorHandler.handle(ex);
                            }
                        }
                    });
                }
                catch (SJhlmException ex)
                {
                    // Covers failures in handing the inner runnable to the event runner itself.
                    SJhlmErrorHandler.handle(ex);
                }
            }
        };
    }

    /**
     * 自身を終了するにあたっての実行可能オブジェクト。<br>
     * 確認実装からも利用される。
     * @return 実行可能オブジェクト
     */
    private SJhlmRunnable onStartJWS()
    {
        return new SJhlmRunnable()
        {
            @Override
            public void run()
            {
                // Serves both the first start and the retry after verification is skipped: it
                // closes the input screen, then the start message dialog.
                SJhlmUIManager.closeScreen();

                // ダイアログを閉じる。
                SJhlmUIManager.closeDialog();
            }
        };
    }

    /**
     * JWSを開始する。
     * @param model JWSモデル
     * @throws SJhlmException 共通例外
     */
    private void startJWS(SJhlmJWSModel model) throws SJhlmException
    {
        // Only SJhlmConfirmingException is handled here; other SJhlmException types reach the
        // catch in the connect handler.
        try
        {
            // JWSを起動する。
            model.start(onStartJWS());
        }
        catch (SJhlmConfirmingException ex) {

            // メッセージダイアログを閉じる。
            SJhlmUIManager.closeDialog();

            // Each subtype builds a dialog with exit false, so its cancel button only closes the
            // dialog and leaves the application running.
            if (ex instanceof SJhlmGumInvalidSignConfirmException) {

                // The model carried by the exception is reused for the dialog message and for the
                // retry.
                SJhlmGumInvalidSignConfirmController controller = new SJhlmGumInvalidSignConfirmController(ex.getJws(),false);
                controller.setConfirm(getConfirm(ex.getJws()));
                SJhlmUIManager.showDialog(controller);
            }
            else if (ex instanceof SJhlmSVPInvalidSignConfirmException) {

                SJhlmSVPInvalidSignConfirmController controller = new SJhlmSVPInvalidSignConfirmController(ex.getJws(),false);
                controller.setConfirm(getConfirm(ex.getJws()));
                SJhlmUIManager.showDialog(controller);
            }
            else {

                // A confirmation type that has no dialog here becomes a fatal error.
                throw SJhlmExceptionFactory.create().fatal();
            }
        }
    }

    /**
     * 署名未検証による実行可能オブジェクト<br>
     * OKボタンを押下した際に、署名未検証による処理を実行する。
     * @param jws JWSモデル
     * @return 実行可能オブジェクト
     */
    private SJhlmRunnable getConfirm(final SJhlmJWSModel jws)
    {
        // The continue action replaces the confirm dialog with the start message, then starts
        // again with verification skipped.
        return new SJhlmRunnable()
        {
            @Override
            public void run()
            {
                // ダイアログを閉じる。
                SJhlmUIManager.closeDialog();

                // 開始メッセージダイアログを表示する。
                SJhlmUIManager.showDialog(new SJhlmMessageController());

                // The confirming catch comes before the general one, so a repeated confirmation
                // request becomes fatal instead of being reported as it is.
                try
                {
                    // 署名チェックスキップを行い、JWSを起動する。
                    jws.skipVerify().start(onStartJWS());
                }
                catch(SJhlmConfirmingException ex)
                {
                    // メッセージダイアログを閉じる。
                    SJhlmUIManager.closeDialog();

                    // 再度の確認要求は致命的エラーとして扱う。
                    SJhlmErrorHandler.handle(SJhlmExceptionFactory.create(ex).fatal());
                }
                catch(SJhlmException ex)
                {
                    // メッセージダイアログを閉じる。
                    SJhlmUIManager.closeDialog();

                    SJhlmErrorHandler.handle(ex);
                }
            }
        };
    }

    /**
     * 入力パスを取得する。
     * @return 入力パス
     */
    public String getPath()
    {
        // This may be null if setPath was never called; it is read only when the connect handler
        // runs.
        return path;
    }

    /**
     * 入力パスを設定する。
     * @param path 入力パス
     */
    public void setPath(String path)
    {
        this.path = path;
    }
}
