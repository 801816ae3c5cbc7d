package lanvivan.hlm.exception;

/**
 * 共通例外。<br>
 * エラーコード、メッセージ、対処法(サブメッセージ)、致命的かどうかを保持する。<br>
 */
@SuppressWarnings("serial")
public class SJhlmException extends Exception
{
    /**
     * エラーコード
     */
    private String code = null;

    /**
     * 対処法
     */
    private String subMessage = null;

    /**
     * 致命的エラーの指標。trueで終了する。
     */
    private boolean fatal = false;

    /**
     * コンストラクタ
     * @param code エラーコード
     * @param message メッセージ
     * @param subMessage 対処法
     * @param cause 原因となった例外
     */
    public SJhlmException(String code, String message, String subMessage, Throwable cause)
    {
        // fatal starts false. Callers mark the exception later with fatal().
        super(message, cause);
        this.code = code;
        this.subMessage = subMessage;
    }

    /**
     * エラーコードを取得する。
     * @return エラーコード
     */
    public String getCode()
    {
        return this.code;
    }

    /**
     * 対処法を取得する。
     * @return 対処法
     */
    public String getSubMessage()
    {
        return this.subMessage;
    }

    /**
     * 致命的エラーかを返す。
     * @return trueで致命的
     */
    public boolean isFatal()
    {
        return this.fatal;
    }

    /**
     * 致命的エラーとする。
     * @return 自身
     */
    public SJhlmException fatal()
    {
        // Returns this so the call can be chained, as in handle(ex.fatal()). Nothing here clears
        // the flag again.
        this.fatal = true;
        return this;
    }
}
