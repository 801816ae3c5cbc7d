/*
 * Single exit point that writes the exit code to this class's log before ending the JVM with it;
 * EXIT_NORMAL and EXIT_ERROR are the codes it defines.
 */
package lanvivan.hlm.manager;

import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * Launcherの終了制御を行う。
 */
public class SJhlmExitManager {

    /** クラス名 */
    private static final String CLASSNAME = SJhlmExitManager.class.getSimpleName();

    /** 正常終了ExitCode */
    public static final int EXIT_NORMAL = 0;
    /** 異常終了ExitCode */
    public static final int EXIT_ERROR = 1;

    /**
     * 終了処理を呼び出し、ExitCodeを設定して終了する。
     * @param code ExitCode
     */
    public static void exit(int code) {
        SJhlmLogUtility.putLog(CLASSNAME, "exit()", "Called. (code = " + code + ")");
        System.exit(code);
    }

}
