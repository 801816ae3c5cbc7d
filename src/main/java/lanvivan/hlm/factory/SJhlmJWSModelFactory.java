/*
 * Builds a launch model from parsed JNLP parameters. It first creates and locks a fresh working
 * directory under ./cache named by a random UUID, then hands the parameters, that directory and a
 * logger named after the main class to the model. Directory failures become the launcher's common
 * exception, with separate codes for an I/O failure and for a directory that is already locked.
 */
package lanvivan.hlm.factory;

import java.io.IOException;
import java.util.UUID;

import lanvivan.hlm.data.SJhlmJWSParamData;
import lanvivan.hlm.define.SJhlmErrorCode;
import lanvivan.hlm.exception.SJhlmDirectoryLockedException;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.manager.SJhlmLoggerManager;
import lanvivan.hlm.model.SJhlmJWSModel;
import lanvivan.hlm.model.SJhlmLockedDirectoryModel;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * JWSモデルを生成するファクトリ。<br>
 * 起動ごとに./cache配下へロックした作業ディレクトリを用意する。<br>
 */
public class SJhlmJWSModelFactory
{
    /** クラス名 */
    private static final String CLASSNAME = SJhlmJWSModelFactory.class.getSimpleName();

    /** 作業ディレクトリの親 */
    private static final String CACHE_DIR = "./cache/";

    /**
     * JWSモデルを生成する。<br>
     * 起動するアプリケーションのコンソール出力は、メインクラス名のログに出力する。
     * @param param JWS起動パラメータ
     * @return JWSモデル
     * @throws SJhlmException 作業ディレクトリが作成・ロックできない場合
     */
    public static SJhlmJWSModel create(SJhlmJWSParamData param) throws SJhlmException
    {
        SJhlmLogUtility.putLog(CLASSNAME, "create", "Start.");
        SJhlmLockedDirectoryModel tmpDir;
        try
        {
            // A random UUID name gives each launch its own directory under ./cache, so two
            // launches do not share one.
            tmpDir = new SJhlmLockedDirectoryModel(CACHE_DIR + UUID.randomUUID());
        }
        catch (IOException e)
        {
            throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_CREATE_TEMP_FILE, e);
        }
        catch (SJhlmDirectoryLockedException e)
        {
            throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_SETTING_DIR_ALREADY_LOCKED, e);
        }
        // The application's output goes to the log named after the main class, e.g.
        // log/SampleApp.log for main-class SampleApp in the tests.
        SJhlmJWSModel model = new SJhlmJWSModel(param, tmpDir, SJhlmLoggerManager.getLogger(param.getMainClass()));
        SJhlmLogUtility.putLog(CLASSNAME, "create", "End.(dir=" + tmpDir.getDir().getPath() + ")");
        return model;
    }
}
