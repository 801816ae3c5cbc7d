package lanvivan.hlm.util;

import lanvivan.hlm.manager.SJhlmLoggerManager;

/**
 * ランチャ自身のログ(JNLPLauncher)を出力するユーティリティ。<br>
 */
public class SJhlmLogUtility
{
    /** ランチャのログ機能名(ログファイル名) */
    private static final String LOG_FUNCTION = "JNLPLauncher";

    /**
     * ログを出力する。
     * @param cls クラス名
     * @param method メソッド名
     * @param msg ログメッセージ
     */
    public static void putLog(String cls, String method, String msg)
    {
        // Always uses the logger named JNLPLauncher, apart from the application loggers named
        // after each main class. The logger is looked up on every call.
        SJhlmLoggerManager.getLogger(LOG_FUNCTION).putLog(cls, method, msg);
    }

    /**
     * エラーログを出力する。
     * @param cls クラス名
     * @param method メソッド名
     * @param msg ログメッセージ
     */
    public static void putError(String cls, String method, String msg)
    {
        SJhlmLoggerManager.getLogger(LOG_FUNCTION).putError(cls, method, msg);
    }

    /**
     * エラーログを出力する。
     * @param cls クラス名
     * @param method メソッド名
     * @param msg ログメッセージ
     * @param e 例外
     */
    public static void putError(String cls, String method, String msg, Throwable e)
    {
        // The putError overloads differ only in logging a message, an exception, or both.
        SJhlmLoggerManager.getLogger(LOG_FUNCTION).putError(cls, method, msg, e);
    }

    /**
     * エラーログを出力する。
     * @param cls クラス名
     * @param method メソッド名
     * @param e 例外
     */
    public static void putError(String cls, String method, Throwable e)
    {
        SJhlmLoggerManager.getLogger(LOG_FUNCTION).putError(cls, method, e);
    }
}
