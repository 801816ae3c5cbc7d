/*
 * Reports a common exception in two steps: first its code and fatal flag are written with the
 * stack trace to the launcher log, then an error controller built from it is shown through the UI
 * manager.
 */
package lanvivan.hlm.handler;

import lanvivan.hlm.ctl.error.SJhlmErrorController;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.manager.SJhlmUIManager;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * 共通例外をハンドリングし、エラーダイアログを表示する。<br>
 */
public class SJhlmErrorHandler
{
    /** クラス名 */
    private static final String CLASSNAME = SJhlmErrorHandler.class.getSimpleName();

    /**
     * 例外をログに出力し、エラーダイアログを表示する。
     * @param ex 共通例外
     */
    public static void handle(SJhlmException ex)
    {
        SJhlmLogUtility.putError(CLASSNAME, "handle", "code=" + ex.getCode() + ", fatal=" + ex.isFatal(), ex);
        SJhlmUIManager.showErrorDialog(new SJhlmErrorController(ex));
        SJhlmLogUtility.putLog(CLASSNAME, "handle", "End.");
    }
}
