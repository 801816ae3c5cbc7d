/*
 * Keeps one SJhlmCustomLogger per class name, created on the first request and reused afterwards,
 * and holds the debug and SVP flags as shared static state.
 */
package lanvivan.hlm.manager;

import java.util.HashMap;
import java.util.Map;

import lanvivan.hlm.util.log.SJhlmCustomLogger;

/**
 * ロガーを保持し、提供するマネージャクラス。
 */
public class SJhlmLoggerManager {

    /**
     * ロガーのインスタンス。クラス名をキーとするMap。
     */
    private static Map<String, SJhlmCustomLogger> loggerMap = null;

    /** 標準のログファイル出力先 */
    private static final String LOG_DIR = "./log/";
    /** SVPのログファイル出力先 */
    private static final String LOG_DIR_SVP = "../../SN2Files/logs/JNLPLauncher/";

    /** デバッグログをログファイルに出力するか。trueで出力する */
    public static boolean debug = false;

    /**
     * SVPのシステムとして稼働するかのフラグ。<br>
     * trueで、SVP用の動作を行う。<br>
     */
    public static boolean svpInternal = false;

    /**
     * ロガーを返す。ない場合は作る。
     * @param cls ロガーを起動するクラス
     * @return クラスのロガー
     */
    public static SJhlmCustomLogger getLogger(String cls) {
        SJhlmCustomLogger logger = getLoggerMap().get(cls);
        if (logger == null) {
            // The directory is fixed when the logger is built, so svpInternal must be set before a
            // class first asks for its logger; changing it later leaves existing loggers writing
            // to the old directory.
            logger = new SJhlmCustomLogger(cls, svpInternal ? LOG_DIR_SVP : LOG_DIR);
            getLoggerMap().put(cls, logger);
        }
        return logger;
    }

    /**
     * ロガーのマップを取得する。
     * @return ロガーマップ
     */
    private static Map<String, SJhlmCustomLogger> getLoggerMap() {
        if (loggerMap == null) {
            loggerMap = new HashMap<>();
        }
        return loggerMap;
    }

}
