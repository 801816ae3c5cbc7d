/*
 * Runs start-up work in a fixed order: detect SVP mode from the presence of a path, pass the
 * default locale's language to the word manager, then empty the ./cache directory. deleteCache is
 * public and can also be called on its own to clear the cache again.
 */
package lanvivan.hlm.manager;

import java.io.File;
import java.util.Locale;

import lanvivan.hlm.define.SJhlmPath;
import lanvivan.hlm.model.SJhlmLockedDirectoryModel;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * 初期化の処理を統括する。
 */
public class SJhlmInitialManager {

    /** 自クラス名 */
    private static final String CLASSNAME = SJhlmInitialManager.class.getSimpleName();

    /**
     * 初期化処理を実施。<br>
     * ・SVPのシステムかのチェック<br>
     * ・ロケールの設定<br>
     * ・キャッシュの削除<br>
     */
    public static void init() {
        // Must come before the first log call, because a class's logger picks its directory from
        // svpInternal when it is first created.
        setSVPInternal();
        SJhlmLogUtility.putLog(CLASSNAME, "init", "Started.");
        setLocale();
        deleteCache();
        SJhlmLogUtility.putLog(CLASSNAME, "init", "End.");
    }

    /**
     * SVPのシステムかのチェック
     * SVPに依存しているパスが存在するか否かで判断する。
     */
    private static void setSVPInternal() {
        File check = new File(SJhlmPath.SVP_INTERNAL);
        if (check.exists()) {
            // Only ever set to true here; if the path is absent the flag keeps its default of
            // false.
            SJhlmLoggerManager.svpInternal = true;
        }
    }

    /**
     * ロケールの設定
     */
    private static void setLocale() {
        SJhlmWordManager.setLang(Locale.getDefault().getLanguage());
        SJhlmLogUtility.putLog(CLASSNAME, "setLocale()", "End.(lang=" + Locale.getDefault().getLanguage() + ")");
    }

    /**
     * キャッシュの削除
     */
    public static void deleteCache() {
        SJhlmLogUtility.putLog(CLASSNAME, "deleteCache", "Start.");
        // Resolved against the working directory and created if missing, so a first run starts
        // with an empty cache.
        File rootPath = new File("./cache");
        if (!rootPath.exists()) {
            rootPath.mkdir();
        }

        for (File item : rootPath.listFiles()) {
            if (item.isFile() && item.exists()) {
                SJhlmLogUtility.putLog(CLASSNAME, "deleteCache", "deleting file(" + item.getAbsolutePath() + ")");
                item.delete();
                SJhlmLogUtility.putLog(CLASSNAME, "deleteCache", "completed.");
            }
            if (item.isDirectory() && item.exists()) {
                SJhlmLogUtility.putLog(CLASSNAME, "deleteCache", "deleting dir(" + item.getAbsolutePath() + ")");
                SJhlmLockedDirectoryModel path;
                try {
                    path = new SJhlmLockedDirectoryModel(item.getAbsolutePath());
                    path.destroy();
                } catch (Exception e) {
                    // A directory that cannot be removed is logged and skipped, so the remaining
                    // entries are still processed and init continues.
                    SJhlmLogUtility.putError(CLASSNAME, "deleteCache", "cannot delete(ignored) (" + item.getAbsolutePath() + ")", e);
                }
                SJhlmLogUtility.putLog(CLASSNAME, "deleteCache", "completed.");
            }
        }
        SJhlmLogUtility.putLog(CLASSNAME, "deleteCache", "finish.");
    }

}
