/*
 * Marks the GUM signature case of a confirmation request; the launch logic tests for this subtype
 * to choose the GUM confirmation dialog.
 */
package lanvivan.hlm.exception;

import lanvivan.hlm.model.SJhlmJWSModel;

/**
 * GUMの署名が取得できず、ユーザーへの確認を要求する例外。<br>
 */
@SuppressWarnings("serial")
public class SJhlmGumInvalidSignConfirmException extends SJhlmConfirmingException
{
    /**
     * コンストラクタ
     * @param jws JWSモデル
     */
    public SJhlmGumInvalidSignConfirmException(SJhlmJWSModel jws)
    {
        super(jws);
    }
}
