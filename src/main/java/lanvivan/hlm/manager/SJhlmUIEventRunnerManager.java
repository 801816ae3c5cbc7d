/*
 * Starts the given SJhlmRunnable on a new SJhlmEventThread, logging before and after the start.
 */
package lanvivan.hlm.manager;

import lanvivan.hlm.com.SJhlmEventThread;
import lanvivan.hlm.com.SJhlmRunnable;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * イベントスレッドを起動するマネージャ。
 */
public class SJhlmUIEventRunnerManager {

    /** クラス名 */
    private static final String CLASSNAME = SJhlmUIEventRunnerManager.class.getSimpleName();

    /**
     * イベントスレッドを起動する。
     * @param runner スレッドで実行するメソッドをもつRunnable
     * @throws SJhlmException スレッド起動に失敗
     */
    public static void run(SJhlmRunnable runner) throws SJhlmException {
        SJhlmLogUtility.putLog(CLASSNAME, "run", "Started.");

        SJhlmEventThread thread = new SJhlmEventThread(runner);
        // Each call creates its own thread and run returns without waiting, so the caller
        // continues alongside the runner.
        thread.start();

        SJhlmLogUtility.putLog(CLASSNAME, "run", "End.");
    }
}
