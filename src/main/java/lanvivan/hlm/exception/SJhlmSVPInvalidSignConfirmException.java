/*
 * Marks the SVP signature case of a confirmation request; the launch logic shows the SVP dialog
 * for any confirmation exception that is not the GUM subtype.
 */
package lanvivan.hlm.exception;

import lanvivan.hlm.model.SJhlmJWSModel;

/**
 * SVPの署名が取得できず、ユーザーへの確認を要求する例外。<br>
 */
@SuppressWarnings("serial")
public class SJhlmSVPInvalidSignConfirmException extends SJhlmConfirmingException
{
    /**
     * コンストラクタ
     * @param jws JWSモデル
     */
    public SJhlmSVPInvalidSignConfirmException(SJhlmJWSModel jws)
    {
        super(jws);
    }
}
