/*
 * Wraps a logback logger that writes to a size-rotated UTF-8 file and is named by the upper-cased
 * path built from the log directory and file name. The constructor runs initialize. If the name is
 * already in the shared static set, it reuses that logger and re-applies level, size and
 * generation count to its appender. Otherwise it builds the layout, encoder, SJhlmRollingPolicy
 * and size trigger, and attaches them under one fixed appender name. Every info and error overload
 * goes through the putLog chain, which brackets function, class, method and message, then adds
 * process, user and memory fields before handing the line to logback.
 */
package lanvivan.hlm.util.log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.encoder.LayoutWrappingEncoder;
import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.SizeBasedTriggeringPolicy;
import ch.qos.logback.core.util.FileSize;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.nio.charset.Charset;
import java.util.HashSet;

import org.slf4j.LoggerFactory;

import lanvivan.hlm.util.SJhlmSystemUtility;

/**
 * ロガークラス。<br>
 * 基本は<br>
 * このクラスを利用してログを出力する。<br>
 *
 */

public class SJhlmLogger {
	
	public static final int LOG_LEVEL = Level.INFO_INT;				    //ログレベル	
	public static final int LOG_LEVEL_ERROR = Level.ERROR_INT;			//ログレベル
	
	private static final String SECTION_PAUSE_START = "[";				//区切り文字（始点）
	private static final String SECTION_PAUSE_END = "]";				//区切り文字（終点）

	private static final String NO_SLF4J_LOGGER_MSG ="Please set Log4J Logger";	//ロガー未設定時のメッセージ
	
	/**
	 * A full line reads [yy/MM/dd HH:mm:ss.SSS][INFO ][main] followed by the bracketed process,
	 * user, function, class, method, message and memory fields that the putLog chain and
	 * info/error build into %msg.
	 */
	private static final String LOG_OUTPUT_PATTERN 	= "[%d{yy/MM/dd HH:mm:ss.SSS}][%-5level][%thread]%msg%n" ; //ログのフォーマット
	private static final String CHAR_SET = "utf-8";								//文字コード
	/**
	 * Inserted before the extension of the file name, so app.log rotates under the pattern
	 * app_%i.log, where SJhlmRollingPolicy replaces %i with a timestamp.
	 */
	private static final String NUMBER_SYMBOL = "_%i";							//ファイル世代キーの記号
	private static final String LOG_SIZE_UNIT  = "MB";							//ログのサイズ単位
	private static final String MEMORY_SIZE_UNIT = "KB";						//メモリのサイズ単位
	private static final String LOG_ITEM_SEPARETOR = ":";						//ログの項目区切り
	private static final String SEARCH_TEXT = ".";								//拡張子の区切り
	private static final String MEMORY_SEPARETOR = "/";							//メモリ情報の区切り
	private static final String LINE_FEED_CODE = System.getProperty("line.separator","\n"); //改行コード
	private static final String USER_INFO_DEFAULT = "System";					//ユーザー情報のデフォルト
	/**
	 * Turns byte counts from SJhlmSystemUtility into KB by integer division: 52428800 used bytes
	 * print as 51200KB.
	 */
	private static final int CONVERT_BYTE = 1024;								//システム情報の取得単位によるバイト数
	/**
	 * Fixed name under which setLogSize and setLogCount look the file appender up again on a
	 * reused logger.
	 */
	private static final String SJCAPPENDER = "SJSDLAPPENDER";					//アペンダ名
	private Logger logger = null;												//ロガーの実態
	/**
	 * No method here changes it, so every line carries [System] as its user field.
	 */
	private String userInfo = USER_INFO_DEFAULT;								//ユーザ情報

	/**
	 * Shared by all instances and filled once by setProcessInfo with the JVM runtime name, or with
	 * an empty string when no runtime bean is returned.
	 */
	private static String processInfo = null;									//プロセス情報
	/**
	 * Holds names of loggers that already carry the file appender. A name enters only after the
	 * appender is attached and leaves when setLogSize or setLogCount detach it.
	 */
	private static HashSet<String> loggerNameSet = new HashSet<String>();		//ロガーの名称集合

	private String logDir = null;												//ログディレクトリ

	/**
	 * コンストラクタ<br>
	 * <br>
	 * @param logDir		全ログファイルからみた論理ログディレクトリ。
	 * @param fileName		このロガーが出力する論理ログディレクトリ下のログファイルパス。
	 * @param logSize		ログのサイズ。（MB）
	 * @param logCount		ログの世代数。<br>
	 * 						(1件の場合、1世代、カレント1件、履歴0件を意味する。)<br>
	 * 						(0件の場合はファイル出力しない)<br>
	 *  <br>
	 *
	 */
	public SJhlmLogger(String logDir,String fileName,int logSize,int logCount) {
		initialize(logDir, fileName, logSize, logCount);
	}

	/**
	 * ロガーの初期化。<br>
	 * @param logDir		全ログファイルからみた論理ログディレクトリ。
	 * @param fileName		このロガーが出力する論理ログディレクトリ下のログファイルパス。
	 * @param logSize		ログのサイズ。（MB）
	 * @param logCount		ログの世代数。<br>
	 * 						(1件の場合、1世代、カレント1件、履歴0件を意味する。)<br>
	 * 						(0件の場合はファイル出力しない)<br>
	 *  <br>
	 *
	 */
	private void initialize(String logDir,String fileName,int logSize,int logCount) {

		setProcessInfo();
		setDir(logDir);
		// Plain concatenation with no separator inserted, so logDir must end with one: logs/ plus
		// app.log gives logs/app.log, while logs plus app.log gives logsapp.log.
		String filePath = getFilePath(fileName);
		// Upper-casing makes paths that differ only in letter case share one logback logger and
		// one set entry.
		String loggerName = filePath.toUpperCase();

		Logger logger = (Logger)LoggerFactory.getLogger(loggerName);
		// Level.ALL is applied below on both paths, so the logger itself filters nothing out.
		int logLevel = Level.ALL_INT; //全レベルを出力

		// Reuse path: the logger already has its appender, so only the level, trigger size and
		// rollover window are updated in place, and a zero size or count detaches the appender
		// instead.
		if(loggerNameSet.contains(loggerName)){//既存のロガーを再利用
			this.logger = logger;
			setLogLevel(logLevel);
			setLogSize(logSize);
			setLogCount(logCount);

			info("LoggerUtility", getClass().getSimpleName(), "initialize", "Set exist logger : " + logger.getName());
			return;
		}

		logger.setLevel(Level.toLevel(logLevel, Level.INFO));

		// With a zero size or count no appender is attached and the name is not added to the set,
		// so a later constructor for the same path takes the new-logger path again.
		if(logSize == 0 || logCount == 0){
			//設定が0の場合は、アペンダを追加せずファイル出力しない。
			this.logger = logger;

			info("LoggerUtility", getClass().getSimpleName(), "initialize", "Set No file output logger : " + logger.getName());
			return;
		}

		//ログ内容のフォーマット
		LoggerContext context = logger.getLoggerContext(); //コンテキスト
		PatternLayout layout = new PatternLayout();
		layout.setContext(context);
		layout.setPattern(LOG_OUTPUT_PATTERN);
		layout.start();

		//ログ出力先
		RollingFileAppender<ILoggingEvent> appender = new RollingFileAppender<ILoggingEvent>();
		appender.setName(SJCAPPENDER);
		appender.setContext(context);
		appender.setFile(filePath);

		//ログ出力の文字コード
		LayoutWrappingEncoder<ILoggingEvent> encoder = new LayoutWrappingEncoder<ILoggingEvent>();
		encoder.setContext(context);
		encoder.setCharset(Charset.forName(CHAR_SET));
		// Flushing after each event puts every line into the file as soon as it is logged.
		encoder.setImmediateFlush(true);
		encoder.setLayout(layout);
		appender.setEncoder(encoder);

		//ログのローテーション
		SJhlmRollingPolicy rollingPolicy = new SJhlmRollingPolicy(); //ローテーション
		// Built from the bare fileName and then prefixed with logDir: app.log under logs/ becomes
		// logs/app_%i.log.
		rollingPolicy.setFileNamePattern(getRotationFilePath(fileName));
		rollingPolicy.setMaxIndex(logCount);
		rollingPolicy.setContext(context);
		// The parent must be set before start, because SJhlmRollingPolicy.start derives its
		// .history path from the parent's active file name.
		rollingPolicy.setParent(appender);
		appender.setRollingPolicy(rollingPolicy);
		rollingPolicy.start();

		//ローテーション条件
		SizeBasedTriggeringPolicy<ILoggingEvent> triggeringPolicy = new SizeBasedTriggeringPolicy<ILoggingEvent>(); //ローテーション条件
		// A logSize of 10 becomes the string 10MB for FileSize.valueOf.
		triggeringPolicy.setMaxFileSize(FileSize.valueOf(String.valueOf(logSize) + LOG_SIZE_UNIT));
		triggeringPolicy.setContext(context);
		triggeringPolicy.start();
		appender.setTriggeringPolicy(triggeringPolicy);

		// Started only after both policies are attached; the logger receives the appender
		// afterwards and the name is recorded last.
		appender.start();

		//新しくロガーを作成
		logger.addAppender(appender);
		this.logger = logger;
		loggerNameSet.add(loggerName);

		info("LoggerUtility", getClass().getSimpleName(), "initialize", "Set new logger : " + logger.getName());

	}

	/**
	 *
	 * プロセスIDの取得<br>
	 * <br>
	 */
	private void setProcessInfo(){
		// Runs its body once per JVM, because the static field stays non-null after the first
		// call.
		if(processInfo == null){//プロセス情報
			processInfo = "";
			RuntimeMXBean runtimeBean = ManagementFactory.getRuntimeMXBean();
			if(runtimeBean != null){
				processInfo = runtimeBean.getName();
			}
		}
	}

	/**
	 *
	 * ログのファイルパスを生成<br>
	 * <br>
	 */
	private String getFilePath(String fileName){
		return logDir + fileName;
	}

	/**
	 * ログの世代ファイルパスを取得<br>
	 * <br>
	 * @param fileName		このロガーが出力する論理ログディレクトリ下のログファイルパス。
	 * @return 世代ログファイルパス
	 */
	private String getRotationFilePath(String fileName){

		File file = new File(fileName);
		String itemFileName = file.getName();

		// Splits at the last dot of the file name only; a name without a dot gets the suffix at
		// its end, so app becomes app_%i.
		int pos = itemFileName.lastIndexOf(SEARCH_TEXT); //拡張子
		if(pos == -1) pos = itemFileName.length();

		StringBuilder sb = new StringBuilder();
		sb.append(itemFileName.substring(0, pos))
			.append(NUMBER_SYMBOL).append(itemFileName.substring(pos));
		// A subdirectory in fileName is kept in front, so sub/app.log gives sub/app_%i.log before
		// logDir is prepended.
		if(file.getParent() != null){
			sb.insert(0,file.getParent() + File.separator);
		}

		return getFilePath(sb.toString());
	}

	/**
	 * ログのレベルを設定。<br>
	 * 既存のログ設定が有効</br>
	 * @param logLevel ログのレベル。
	 */
	private void setLogLevel(int logLevel) {

		if(logger == null ) return;

		// Only a differing level is written; since initialize passes ALL, the trace line after it
		// also gets through.
		if(logger.getLevel().toInt() != logLevel) {
			Level level = Level.toLevel(logLevel,Level.INFO);
			logger.setLevel(level);
			logger.trace("Set new level. " + level);
		}

	}

	/**
	 * ログのファイルサイズを設定。<br>
	 * 既存のログ設定が有効<br>
	 * @param logSize ログのファイルサイズ。
	 */
	private void setLogSize(int logSize) {

		if(logger == null ) return;

		// Looked up by the fixed appender name; a logger whose appender was never attached or was
		// detached has none, so nothing changes.
		RollingFileAppender appender = (RollingFileAppender)logger.getAppender(SJCAPPENDER);
		if(appender == null ) return;

		//0の場合は、アペンダを解除しファイル出力しない
		if(logSize ==0 ){
			// The detached appender is stopped and the name dropped, so a later non-zero call builds
			// the file output again.
			logger.detachAppender(SJCAPPENDER);
			appender.stop();
			loggerNameSet.remove(logger.getName());

			info("LoggerUtility", getClass().getSimpleName(), "setLogSize", "Appender Stop" + logger.getName());
			return;
		}else{
			// initialize installs a SizeBasedTriggeringPolicy on the appender it creates, which is
			// what this cast expects.
			SizeBasedTriggeringPolicy triggeringPolicy = (SizeBasedTriggeringPolicy)appender.getTriggeringPolicy();
			if(triggeringPolicy == null ) return;

			String fileSize = String.valueOf(logSize) + LOG_SIZE_UNIT;
			triggeringPolicy.setMaxFileSize(FileSize.valueOf(fileSize));

			info("LoggerUtility", getClass().getSimpleName(), "setLogSize", "Set new size. " + fileSize);
		}
	}

	/**
	 * ログの世代数を設定。<br>
	 * 既存のログ設定が有効<br>
	 * @param logCount ログの世代数。(1件の場合、1世代、カレント1件、履歴0件を意味する。)
	 */
	private void setLogCount(int logCount) {

		if(logger == null ) return;

		// On the reuse path a zero size has already detached the appender in setLogSize, so this
		// lookup returns null and the method does nothing.
		RollingFileAppender appender = (RollingFileAppender)logger.getAppender(SJCAPPENDER);
		if(appender == null ) return;

		//0の場合は、アペンダを解除しファイル出力しない
		if(logCount ==0 ){
			logger.detachAppender(SJCAPPENDER);
			appender.stop();
			loggerNameSet.remove(logger.getName());

			info("LoggerUtility", getClass().getSimpleName(), "setLogCount", "Appender Stop" + logger.getName());
			return;
		}else{
			// SJhlmRollingPolicy extends FixedWindowRollingPolicy, so the cast fits the policy set
			// in initialize; its max index bounds how many rotated files are kept.
			FixedWindowRollingPolicy rollingPolicy = (FixedWindowRollingPolicy)appender.getRollingPolicy();
			if(rollingPolicy == null ) return;
			if(rollingPolicy.getMaxIndex() != logCount){
				rollingPolicy.setMaxIndex(logCount);

				info("LoggerUtility", getClass().getSimpleName(), "setLogCount", "Set new max index. " + logCount);
			}
		}
	}

	/**
	 * ログを出力する。<br>
	 *
	 * @param fileName ファンクションの種別
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @param msg ログ内容
	 */
	public void info(String fileName,String className,String methodName,String msg){
		putLog(fileName,className,methodName, msg,LOG_LEVEL);
	}


	/**
	 * ログを出力する。<br>
	 *
	 * @param fileName ファンクションの種別
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @param msg ログ内容
	 * @param e 例外
	 */
	public void info(String fileName,String className,String methodName,String msg,Throwable e){
		putLog( fileName, className, methodName, msg, e,LOG_LEVEL);
	}


	/**
	 * ログを出力する。<br>
	 *
	 * @param fileName ファンクションの種別
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @param msg ログ内容
	 */
	public void error(String fileName,String className,String methodName,String msg){
		putLog(fileName, className, methodName, msg, LOG_LEVEL_ERROR);
	}

	/**
	 * ログを出力する。<br>
	 *
	 * @param fileName 機能の種別
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @param msg ログ内容
	 * @param e 例外
	 */
	public void error(String fileName,String className,String methodName,String msg,Throwable e){
		putLog(fileName, className, methodName, msg, e,LOG_LEVEL_ERROR);
	}


	/**
	 * 例外とメッセージを結合して、内部ログ出力メソッドを呼び出す。
	 * @param functionName 機能の種別
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @param message ログ内容
	 * @param e 例外クラス
	 * @param level ログレベル
	 */

	public void putLog(String functionName,String className,String methodName,String message,Throwable e,int level){

		StringBuffer sb = new StringBuffer();

			sb.append(message);

			StringWriter sw = null;
			PrintWriter  pw = null;

			try {
				// Without an exception the message passes through unchanged; with one, a colon, a
				// line break and the full stack trace are appended, so the bracketed message field
				// spans several lines.
				if ( e != null ) {
					sw = new StringWriter();
					pw = new PrintWriter( sw );
					e.printStackTrace( pw );
					pw.flush();
					sw.flush();
					sb.append(LOG_ITEM_SEPARETOR).append(LINE_FEED_CODE).append(sw.toString());
				}
			} finally {
					try {
						if ( sw != null ) sw.close();
						if ( pw != null ) pw.close();
					} catch(Throwable e1) {
						System.out.println("Exception occured.");
					}
			}

			putLog(functionName,className,methodName,sb.toString(),level);
	}


	/**
	 * メッセージを整理して、内部ログ出力メソッドを呼び出す。
	 * @param functionName 機能の種別
	 * @param className クラス名
	 * @param methodName メソッド名
	 * @param message ログ内容
	 * @param level ログレベル
	 */
	public void putLog(String functionName,String className,String methodName,String message,int level){

		StringBuffer sb = new StringBuffer();

		// Produces [function][class][method][message]; a null part prints as null inside its
		// brackets.
		sb.append(SECTION_PAUSE_START).append(functionName).append(SECTION_PAUSE_END);//機能名
		sb.append(SECTION_PAUSE_START).append(className).append(SECTION_PAUSE_END);//クラス名
		sb.append(SECTION_PAUSE_START).append(methodName).append(SECTION_PAUSE_END);//メソッド名
		sb.append(SECTION_PAUSE_START).append(message).append(SECTION_PAUSE_END);//内容

		this.putLog(sb.toString(), level);
	}


	/**
	 * ログファイルを出力<br>
	 * @param msg ログ内容
	 * @param level ログレベル
	 *
	 */
	public void putLog(String msg,int level){

		// Only an exact ERROR_INT match goes to error; INFO_INT and any other value are written at
		// INFO.
		if(level == LOG_LEVEL_ERROR){
			error(msg);
		}else{
			info(msg);
		}
	}

	/**
	 * ログファイルを出力<br>
	 * @param msg ログ内容
	 * <br>
	 */
	public void info(String msg){
		//NullPointerException対策
		if(logger.isInfoEnabled()){
			try{
				// Prefix and suffix are rebuilt on every call, so the memory figures reflect the
				// moment of writing; a failure inside the write is printed to the console and not
				// thrown back to the caller.
				logger.info(getUserMsg() + msg + getMemoryInfo());
			}catch(NullPointerException e){
				System.out.println(NO_SLF4J_LOGGER_MSG);
				e.printStackTrace();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * ログファイルを出力<br>
	 * @param msg ログ内容
	 * <br>
	 */
	public void error(String msg){
		//NullPointerException対策
		if(logger.isErrorEnabled()){
			try{
				logger.error(getUserMsg() + msg + getMemoryInfo());
			}catch(NullPointerException e){
				System.out.println(NO_SLF4J_LOGGER_MSG);
				e.printStackTrace();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}

	private String getMemoryInfo(){
		StringBuffer sb = new StringBuffer();

		long usedMemory = SJhlmSystemUtility.getUsedMemory() / CONVERT_BYTE;
		long committedMemory = SJhlmSystemUtility.getCommittedMemory() / CONVERT_BYTE;
		long maxMemory = SJhlmSystemUtility.getMaxMemory() / CONVERT_BYTE;

		// Yields, for example, [51200KB/131072KB/262144KB] for used, committed and maximum memory.
		sb.append(SECTION_PAUSE_START).append(usedMemory).append(MEMORY_SIZE_UNIT).append(MEMORY_SEPARETOR) //使用メモリ
			.append(committedMemory).append(MEMORY_SIZE_UNIT).append(MEMORY_SEPARETOR) //システムが保障してるメモリ
			.append(maxMemory).append(MEMORY_SIZE_UNIT) //利用可能最大メモリ
			.append(SECTION_PAUSE_END);

		return sb.toString();
	}

	private String getUserMsg(){

		StringBuffer sb = new StringBuffer();
		// Yields [runtime name][System], with empty brackets first if no runtime bean was
		// returned.
		sb.append(SECTION_PAUSE_START).append(processInfo).append(SECTION_PAUSE_END)
			.append(SECTION_PAUSE_START).append(userInfo).append(SECTION_PAUSE_END);
		return sb.toString();
	}

	/**
	 * ログディレクトリの設定<br>
	 * @param logDir ログディレクトリ
	 */
	public void setDir(String logDir){
		// getFilePath and getRotationFilePath prepend this value, so it must be set first, as
		// initialize does.
		this.logDir = logDir;
	}
}
