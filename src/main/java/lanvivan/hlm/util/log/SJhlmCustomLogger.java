package lanvivan.hlm.util.log;

import lanvivan.hlm.manager.SJhlmLoggerManager;

/**
 * ロガークラス(カスタムロガークラス)。<br>
 */

public class SJhlmCustomLogger {
	
	public String logFileName; //ログファイル名
	public String logFunction = null;

	private static final String LOG_FUNCTION_DEBUG = "_DBG";
	private static final int LOG_SIZE_DEFAULT = 10;
	private static final int LOG_COUNT_DEFAULT = 12;
	public static final int LOGTYPE_COMMON = 0;//共通
	
	public static final String EXTERN		= ".log";//拡張子
	private SJhlmLogger logger = null;
	
	/**
	 * コンストラクタ
	 */
	public SJhlmCustomLogger(String logFunction,String logDir) {
		this.logFunction = logFunction;
		// The function name also gives the file name, e.g. "batch" writes to logDir + "batch.log",
		// with 10 MB files and 12 rotated files kept.
		this.logFileName = logFunction + EXTERN;
		logger = new SJhlmLogger(logDir, logFileName, LOG_SIZE_DEFAULT, LOG_COUNT_DEFAULT);

	}

	/**
	 * ログを出力する。
	 * @param className クラスの名称
	 * @param methodName メソッドの名称
	 * @param msg ログメッセージ
	 */	
	public void putLog(String className, String methodName, String msg){
		// All normal output goes at info level and is tagged with the function name given to the
		// constructor.
		logger.info(this.logFunction, className, methodName, msg);
	}
	
	/**
	 * デバッグログを出力する。（デバッグモード時にファイル出力）
	 * @param className クラスの名称
	 * @param methodName メソッドの名称
	 * @param msg ログメッセージ
	 */	
	public void putDebugLog(String className, String methodName, String msg){
		if(SJhlmLoggerManager.debug){
			// Debug lines go to the same file and are told apart only by the "_DBG" suffix on the
			// function tag; nothing is written unless the manager's debug flag is set.
			logger.info(this.logFunction + LOG_FUNCTION_DEBUG, className, methodName, msg);
		}
	}
	/**
	 * エラーログを出力する。
	 * @param className クラスの名称
	 * @param methodName メソッドの名称
	 * @param msg ログメッセージ
	 * @param e 例外
	 */	
	public void putError(String className, String methodName, String msg, Throwable e){
		logger.error(this.logFunction, className, methodName,msg, e);
	}

	/**
	 * エラーログを出力する。
	 * @param className クラスの名称
	 * @param methodName メソッドの名称
	 * @param e 例外
	 */	
	public void putError(String className, String methodName, Throwable e){
		logger.error(this.logFunction, className, methodName,"Error occurred.", e);
	}
	
	/**
	 * エラーログを出力する。
	 * @param className クラスの名称
	 * @param methodName メソッドの名称
	 * @param msg ログメッセージ
	 */	
	public void putError(String className, String methodName, String msg){
		logger.error(this.logFunction, className, methodName,msg);
	}
}
