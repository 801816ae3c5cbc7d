package lanvivan.hlm.factory;

import lanvivan.hlm.define.SJhlmErrorCode;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.manager.SJhlmWordManager;

/**
 * 共通例外を生成するファクトリ。<br>
 * メッセージと対処法はエラーコードから単語マネージャで引く。<br>
 */
public class SJhlmExceptionFactory
{
    /**
     * 既定のエラーコードで例外を生成する。
     * @return 共通例外
     */
    public static SJhlmException create()
    {
        // ERROR_DEFAULT is "22252-007000", as SJhlmErrorHandlerTest expects.
        return create(SJhlmErrorCode.ERROR_DEFAULT, null);
    }

    /**
     * 例外を生成する。
     * @param code エラーコード
     * @return 共通例外
     */
    public static SJhlmException create(String code)
    {
        return create(code, null);
    }

    /**
     * 既定のエラーコードで例外を生成する。
     * @param cause 原因となった例外
     * @return 共通例外
     */
    public static SJhlmException create(Throwable cause)
    {
        return create(SJhlmErrorCode.ERROR_DEFAULT, cause);
    }

    /**
     * 例外を生成する。<br>
     * 対処法はメッセージファイル(指摘表追加分)になければ対処法ファイルから引く。
     * @param code エラーコード
     * @param cause 原因となった例外
     * @return 共通例外
     */
    public static SJhlmException create(String code, Throwable cause)
    {
        // The measure wins. Guidance is looked up only when the measure is null. An unregistered
        // code such as "99999-999999" keeps its code, with the message "An unexpected error
        // occurred." and the sub-message "N/A".
        String measure = SJhlmWordManager.getMeasure(code);
        if (measure == null)
        {
            measure = SJhlmWordManager.getGuidance(code);
        }
        return new SJhlmException(code, SJhlmWordManager.getMessage(code), measure, cause);
    }
}
