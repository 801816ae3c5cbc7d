/*
 * Checked exception that carries the JWS model of a paused launch, so the catcher can ask the user
 * and then resume with that same model; the model is transient and is not serialized.
 */
package lanvivan.hlm.exception;

import lanvivan.hlm.model.SJhlmJWSModel;

/**
 * ユーザーへの確認を要求する例外。<br>
 * 確認後に続行するためのJWSモデルを保持する。<br>
 */
@SuppressWarnings("serial")
public class SJhlmConfirmingException extends Exception
{
    /**
     * 確認後に続行するJWSモデル
     */
    private final transient SJhlmJWSModel jws;

    /**
     * コンストラクタ
     * @param jws JWSモデル
     */
    public SJhlmConfirmingException(SJhlmJWSModel jws)
    {
        this.jws = jws;
    }

    /**
     * JWSモデルを取得する。
     * @return JWSモデル
     */
    public SJhlmJWSModel getJws()
    {
        return this.jws;
    }
}
