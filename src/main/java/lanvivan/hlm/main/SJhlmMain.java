/*
 * Installs a JVM-wide handler for uncaught exceptions, runs start-up initialization, then starts
 * either a command-line launch or the parameter input screen. Initialization comes first because
 * it sets the SVP flag that decides the log directory and the language used for message lookups.
 */
package lanvivan.hlm.main;

import lanvivan.hlm.ctl.input.SJhlmInputParameterController;
import lanvivan.hlm.factory.SJhlmExceptionFactory;
import lanvivan.hlm.handler.SJhlmErrorHandler;
import lanvivan.hlm.logic.SJhlmJNLPLaunchLogic;
import lanvivan.hlm.manager.SJhlmInitialManager;
import lanvivan.hlm.manager.SJhlmUIManager;

/**
 * JNLPLauncherのメインクラス。JNLPランチャとして、最初に起動される。
 * Main内で起動されるものは以下の通り。<br>
 * <ul><li>デフォルトのUncaughtExceptionHandlerの設定</li>
 * <li>初期化マネージャによる初期化処理</li>
 * <li>入力値の数に応じてUI起動 or コマンドライン起動</li></ul>
 */
public class SJhlmMain {

    /**
     * メイン関数。最初に呼び出される。
     * @param args args[0]が指定されるとコマンドライン起動する
     */
    public static void main(String[] args) {
        //
        // デフォルトのUncaughtExceptionHandlerで対処
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                e.printStackTrace();
                // Any throwable escaping any thread is turned into a fatal application exception
                // and passed to the error handler.
                SJhlmErrorHandler.handle(SJhlmExceptionFactory.create(e).fatal());
            }
        });

        // 初期化
        SJhlmInitialManager.init();

        // Only args[0] is used; extra arguments are ignored.
        if (args.length > 0) {
            // コマンドライン起動
            SJhlmJNLPLaunchLogic.startCommandLine(args[0]);
        } else {
            // UIを表示 パラメータ入力画面へ
            SJhlmUIManager.showScreen(new SJhlmInputParameterController());
        }
    }
}
