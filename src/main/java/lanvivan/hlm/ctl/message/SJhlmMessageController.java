/*
 * Supplies the start message text for the dialog shown while a launch is being prepared.
 */
package lanvivan.hlm.ctl.message;

import lanvivan.hlm.ctl.SJhlmControllerInterface;
import lanvivan.hlm.manager.SJhlmWordManager;

/**
 * メッセージコントローラ<br>
 */
public class SJhlmMessageController implements SJhlmControllerInterface
{
    /**
     * コンストラクタ<br>
     */
    public SJhlmMessageController()
    {
    }

    /**
     * メッセージ名
     * @return メッセージ名
     */
    public String getMessage()
    {
        // Looked up on every call, not cached.
        return SJhlmWordManager.getGuidance("START_MESSAGE");
    }
}
