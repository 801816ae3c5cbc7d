/*
 * Runs a given SJhlmRunnable on its own thread and logs Started before it and End after it.
 */
package lanvivan.hlm.com;

import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * 別スレッド実行実装。<br>
 */
public class SJhlmEventThread extends Thread
{
    /**
     * クラス名称
     */
    private static final String CLASSNAME = SJhlmEventThread.class.getSimpleName();

    /**
     * 実行対象
     */
    private SJhlmRunnable runnable = null;

    /**
     * コンストラクタ
     * @param runnable 実行対象
     */
    public SJhlmEventThread(SJhlmRunnable runnable)
    {
        this.runnable = runnable;
    }

    /* (非 Javadoc)
     * @see java.lang.Thread#run()
     */
    @Override
    public void run()
    {
        SJhlmLogUtility.putLog(CLASSNAME,"run","Started.");
        // A null runnable fails here with NullPointerException, and if run throws, End is never
        // logged.
        this.runnable.run();
        SJhlmLogUtility.putLog(CLASSNAME,"run","End.");
    }
}
