/*
 * Confirmation dialog state for a failed SVP signature check; its message ends with the code base.
 */
package lanvivan.hlm.ctl.confirm;

import lanvivan.hlm.data.SJhlmJWSParamData;
import lanvivan.hlm.manager.SJhlmWordManager;
import lanvivan.hlm.model.SJhlmJWSModel;

/**
 * SVP署名失敗確認コントローラ<br>
 */
public class SJhlmSVPInvalidSignConfirmController extends SJhlmConfirmController
{
    /**
     * コンストラクタ
     * @param model JWSモデル
     * @param exit 中止時に終了を行う為の指標
     */
    public SJhlmSVPInvalidSignConfirmController(SJhlmJWSModel model, final boolean exit)
    {
        super(exit);
        // The model must be non-null, because its parameter data builds the text.
        setMessage(model.getParam());
    }

    /**
     * メッセージ設定
     * @param param jwsパラメータデータ
     */
    public void setMessage(SJhlmJWSParamData param)
    {
        StringBuffer buffer = new StringBuffer();
        // Example layout: the SVP guidance, a blank line, then the path label joined directly to
        // the code base.
        buffer.append(SJhlmWordManager.getGuidance("CONFIRM_MESSAGE_SVP")).append("\n");
        buffer.append("\n");
        buffer.append(SJhlmWordManager.getGuidance("CONFIRM_PATH")).append(param.getCodeBase());
        // The String overload from the base class stores the result, so this call does not loop.
        setMessage(buffer.toString());
    }
}
