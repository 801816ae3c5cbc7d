package lanvivan.hlm.ctl.error;

import lanvivan.hlm.com.SJhlmRunnable;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.manager.SJhlmExitManager;
import lanvivan.hlm.manager.SJhlmUIManager;

/**
 * エラーコントローラ<br>
 * エラーコントローラは以下の内容を保持する。<br>
 * <ul>
 * <li>メッセージ名</li>
 * <li>対処法</li>
 * <li>エラーコード</li>
 * <li>復帰実装（実行可能オブジェクト）</li>
 * </ul>
 *
 * メッセージ名、対処法、エラーコードは、例外オブジェクトが保持しているのを取得し、<br>
 * 復帰実装については、本クラスの実装となる。<br>
 */
public class SJhlmErrorController
{
    /**
     * JWS例外
     */
    private SJhlmException ex = null;

    /**
     * 確認をOKボタンを押下した際のアクションを保持する。
     */
    private boolean exit = true;

    /**
     * コンストラクタ<br>
     * @param ex JWS例外オブジェクト
     */
    public SJhlmErrorController(SJhlmException ex)
    {
        this.ex = ex;
        // With no explicit flag, the exception's fatal state decides whether OK ends the
        // application.
        this.exit = ex.isFatal();
    }

    /**
     * コンストラクタ<br>
     * @param ex JWS例外オブジェクト
     * @param exit アプリケーション終了有無
     */
    public SJhlmErrorController(SJhlmException ex, boolean exit)
    {
        this.ex = ex;
        this.exit = exit;
    }

    /**
     * メッセージ名
     * @return メッセージ名
     */
    public String getMessage()
    {
        // These getters forward to ex with no null check, so the constructors assume a non-null
        // exception.
        return this.ex.getMessage();
    }

    /**
     * 対処法
     * @return 対処法
     */
    public String getMeasure()
    {
        return this.ex.getSubMessage();
    }

    /**
     * エラーコード
     * @return エラーコード
     */
    public String getCode()
    {
        return this.ex.getCode();
    }

    /**
     * OKボタンに適応する実行可能オブジェクト
     * @return 実行可能オブジェクト
     */
    public SJhlmRunnable pushOKButton()
    {
        return new SJhlmRunnable()
        {
            @Override
            public void run()
            {
                // True ends the application with EXIT_ERROR. False only hides the error dialog,
                // and the application keeps running.
                if (exit)
                {
                    SJhlmExitManager.exit(SJhlmExitManager.EXIT_ERROR);
                }
                else
                {
                    SJhlmUIManager.hideErrorDialog();
                }
            }
        };
    }
}
