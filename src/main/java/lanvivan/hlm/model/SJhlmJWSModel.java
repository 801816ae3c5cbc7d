/*
 * Starts a Java application described by launch parameters. Each listed jar is downloaded into the
 * locked work directory. Unless skipVerify was called, a detached signature per jar is downloaded
 * and checked against the public key, and then the java command line is built and run as a child
 * process whose output is logged. When a signature cannot be downloaded for a whitelisted source,
 * a confirmation exception carrying this model is thrown. skipVerify disables the signature steps
 * for a later start. File names go through resolveInTmpDir, which rejects paths outside the work
 * directory.
 */
package lanvivan.hlm.model;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import lanvivan.hlm.com.SJhlmRunnable;
import lanvivan.hlm.data.SJhlmJWSParamData;
import lanvivan.hlm.data.SJhlmJarInfoData;
import lanvivan.hlm.define.SJhlmErrorCode;
import lanvivan.hlm.define.SJhlmPath;
import lanvivan.hlm.exception.SJhlmConfirmingException;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.exception.SJhlmGumInvalidSignConfirmException;
import lanvivan.hlm.exception.SJhlmSVPInvalidSignConfirmException;
import lanvivan.hlm.factory.SJhlmExceptionFactory;
import lanvivan.hlm.manager.SJhlmKeyManager;
import lanvivan.hlm.manager.SJhlmWhiteListManager;
import lanvivan.hlm.util.SJhlmDownloadUtility;
import lanvivan.hlm.util.SJhlmLogUtility;
import lanvivan.hlm.util.SJhlmSignetureUtility;
import lanvivan.hlm.util.log.SJhlmCustomLogger;

/**
 * JWSを起動するタイプに対するModel
 *
 */
public class SJhlmJWSModel {

	private final static String CLASSNAME = SJhlmJWSModel.class.getSimpleName();

	/**JWS起動パラメータ*/
	private SJhlmJWSParamData param;

	/**作業ディレクトリ*/
	private SJhlmLockedDirectoryModel tmpDir;

	/**カスタムログ*/
	private SJhlmCustomLogger logger;

	//Winでjavaファイルを特定するための文字列
	private static final String JAVA_EXEC_WIN = ".\\bundle\\jre_win\\bin\\java.exe";

	//Unixでjavaファイルを特定するための文字列
	private static final String JAVA_EXEC_UNIX = "./bundle/jre_unix/bin/java";

	//true:JARファイルの署名チェックを行わない
	private boolean skipVerify = false;

	/**
	 * コンストラクタ
	 *
	 * @param param JWS起動パラメータ
	 * @param tmpDir 作業用領域
	 * @param logger カスタムログ
	 */
	public SJhlmJWSModel(SJhlmJWSParamData param, SJhlmLockedDirectoryModel tmpDir, SJhlmCustomLogger logger) {
		this.param = param;
		this.tmpDir = tmpDir;
		this.logger = logger;
	}

	/**
	 * BASE RUN
	 *
	 * @param callback イベントフック
	 * @throws SJhlmException 実行できなかった場合
	 * @throws SJhlmConfirmingException ユーザーへの確認が必要な場合
	 */
	public void start(SJhlmRunnable callback) throws SJhlmException, SJhlmConfirmingException {
		String methodName = "start";
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Start.");

		// Jars come first, since verifySigns reads the jar files from the work directory.
		downloadJars();

		if (!skipVerify) {
			// 署名ファイル検証前にダウンロードと検証が必要
			downloadSigns();
			verifySigns();
		}

		List<String> cmd = createCommand();

		ProcessBuilder pb = new ProcessBuilder();
		pb.command(cmd);

		try {
			// Merging stderr into stdout lets one reader drain all output, so the child cannot
			// stall on a full error pipe.
			pb.redirectErrorStream(true);
			Process p = pb.start();

			logger.putLog(CLASSNAME, methodName, "External Process Start.");

			// The callback runs on this thread after the child starts and before its output is
			// read, so output waits until it returns.
			callback.run();

			// Reads until the child closes its output, normally when it exits.
			try (InputStream is = p.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
				String line = null;
				while ((line = br.readLine()) != null) {
					logger.putLog(CLASSNAME,"console", line);
				}
			} catch (IOException e) {
				throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_START_JAVA, e);
			}

			// A nonzero exit is only logged; start still returns normally.
			int exitCode = p.waitFor();
			if( exitCode != 0) {
				logger.putError(CLASSNAME,methodName,"External process failed. (return=" + exitCode + ")");
			}
		} catch (SJhlmException e) {
			throw e;
		} catch (Exception e) {
			throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_START_JAVA, e);
		}

		SJhlmLogUtility.putLog(CLASSNAME, methodName, "End.");

		return;
	}

	/**
	 * Jarをダウンロードする
	 *
	 * @throws SJhlmException 例外
	 */
	private void downloadJars() throws SJhlmException {
		// Jars are handled in parameter order and the first failure stops the rest.
		for( SJhlmJarInfoData jar : param.getJar() ) {
			downloadJar(jar);
		}
	}

	/**
	 * Jarをダウンロードする。
	 *
	 * @param jar ダウンロードするJar情報
	 * @throws SJhlmException ダウンロード等の失敗
	 */
	private void downloadJar(SJhlmJarInfoData jar) throws SJhlmException {
		String methodName = "downloadJar";
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Start.");

		SJhlmDownloadUtility.download(jar.getPath(), createJarPath(jar));

		SJhlmLogUtility.putLog(CLASSNAME, methodName, "End.");
		return;
	}

	/**
	 * 作業用ディレクトリ配下のJarファイルのパスを作成する
	 *
	 * @param jar
	 * @return Jarファイルのパス
	 * @throws SJhlmException
	 */
	private String createJarPath(SJhlmJarInfoData jar) throws SJhlmException {
		return resolveInTmpDir(jar.getFileName());
	}

	/**
	 * 作業用ディレクトリ配下のファイルパスを作成する。
	 * 作業用ディレクトリの外を指す名前は受け付けない。
	 *
	 * @param name ファイル名
	 * @return ファイルパス
	 * @throws SJhlmException
	 */
	private String resolveInTmpDir(String name) throws SJhlmException {
		try {
			// Canonical paths resolve ".." and links before comparing.
			File base = tmpDir.getDir().getCanonicalFile();
			File target = new File(base, name).getCanonicalFile();
			// e.g. "../x.jar" resolves outside base and "" or "." resolves to base itself; both
			// are rejected.
			if (target.equals(base) || !target.toPath().startsWith(base.toPath())) {
				throw SJhlmExceptionFactory.create();
			}
			// Returns base joined with the name as given, not the canonical target; "lib/a.jar"
			// gives base/lib/a.jar.
			return base.getPath() + File.separator + name;
		} catch (IOException e) {
			throw SJhlmExceptionFactory.create(e);
		}
	}

	/**
	 * 署名ファイルをダウンロードする。
	 *
	 * @throws SJhlmException
	 * @throws SJhlmConfirmingException
	 */
	private void downloadSigns() throws SJhlmException, SJhlmConfirmingException {
		for( SJhlmJarInfoData jar : param.getJar() ) {
			try {
				// Only download failures reach the confirmation checks; a failed verification in
				// verifySign throws directly.
				downloadSign(jar);
			} catch (SJhlmException e) {
				SJhlmLogUtility.putError(CLASSNAME, "downloadSigns", e);

				// ホワイトリストにある場合、ユーザーへの確認を要求する。
				if( SJhlmWhiteListManager.isListedGum(param) && new SJhlmGumModel(param).isTrust()) {
					throw new SJhlmGumInvalidSignConfirmException(this);
				}

				// The SVP whitelist needs no live check.
				if( SJhlmWhiteListManager.isListedSVP(param)) {
					throw new SJhlmSVPInvalidSignConfirmException(this);
				}

				// Not whitelisted, so the download failure ends the start.
				throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_DOWNLOAD_SIGNETURE ,e);
			}
		}
	}

	/**
	 * 署名ファイルをダウンロードする。
	 *
	 * @param jar Jar情報
	 * @throws SJhlmException
	 */
	private void downloadSign(SJhlmJarInfoData jar) throws SJhlmException {
		String methodName = "downloadSign";
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Start.");

		SJhlmDownloadUtility.download(createSignUrl(jar), createSignPath(jar));

		SJhlmLogUtility.putLog(CLASSNAME, methodName, "End.");
		return;
	}

	/**
	 * 署名ファイルのURLを作成する。
	 *
	 * @param jar Jar情報
	 * @return URL
	 * @throws SJhlmException
	 */
	private String createSignUrl(SJhlmJarInfoData jar) throws SJhlmException {
		// Swaps the last segment of the jar URL for the file name plus EXT_SIGN; e.g.
		// ".../lib/a.jar" with name a.jar gives ".../lib/a.jar" + EXT_SIGN. The path must contain
		// "/".
		return jar.getPath().substring( 0 , jar.getPath().lastIndexOf("/")) + "/" + jar.getFileName() + SJhlmPath.EXT_SIGN;
	}

	/**
	 * 作業用ディレクトリ配下の署名ファイルパスを作成する。
	 *
	 * @param jar Jar情報
	 * @return 署名ファイルパス
	 * @throws SJhlmException
	 */
	private String createSignPath(SJhlmJarInfoData jar) throws SJhlmException {
		return resolveInTmpDir(jar.getFileName() + SJhlmPath.EXT_SIGN);
	}

	/**
	 * JarファイルとJarに対する署名ファイルを検証する
	 *
	 * @throws SJhlmException 検証エラー
	 */
	private void verifySigns() throws SJhlmException {
		for( SJhlmJarInfoData jar : param.getJar() ) {
			verifySign(jar);
		}
		return;
	}

	/**
	 * Jarファイルと署名ファイルを検証する
	 *
	 * @param jar Jar情報
	 * @throws SJhlmException 検証エラー
	 */
	private void verifySign(SJhlmJarInfoData jar) throws SJhlmException {
		// Both files resolve the same way as in the download steps, so the check reads exactly
		// what was downloaded.
		if( !SJhlmSignetureUtility.verifySigneture(new File( createJarPath(jar)),new File( createSignPath(jar)), SJhlmKeyManager.getPublicKey())) {
			throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_VERIFY_SIGNETURE);
		}
	}

	/**
	 * 起動コマンドを生成する
	 *
	 * @return
	 * @throws SJhlmException
	 */
	private List<String> createCommand() throws SJhlmException {
		String methodName = "createCommand";
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Start.");

		List<String> cmdList = new ArrayList<>();

		// Plain "java" is looked up through the PATH of the child process.
		String javaExec = "java";

		try {
			String os = null;
			File javaLoc = null;

			// OSに応じてバンドルJREのJava実行ファイルを選択する。見つからない場合は既定のjavaを使う。
			os = System.getProperty("os.name").toLowerCase();
			SJhlmLogUtility.putLog(CLASSNAME, methodName, "OS Name=" + os);
			if (os.startsWith("windows")) {
				// Relative paths resolve against the current working directory, not the work
				// directory.
				javaLoc = new File(JAVA_EXEC_WIN);
				if (javaLoc.exists()) {
					javaExec = javaLoc.getCanonicalPath();
				} else {
					SJhlmLogUtility.putLog(CLASSNAME, methodName, "Bundle JRE is not found(Use Default Java) : " + javaLoc.getCanonicalPath());
				}
			} else if (os.startsWith("linux")) {
				javaLoc = new File(JAVA_EXEC_UNIX);
				if (javaLoc.exists()) {
					javaExec = javaLoc.getCanonicalPath();
				} else {
					SJhlmLogUtility.putLog(CLASSNAME, methodName, "Bundle JRE is not found(Use Default Java) : " + javaLoc.getCanonicalPath());
				}
			}
		} catch (IOException e) {
			// A failed getCanonicalPath leaves javaExec as "java".
			SJhlmLogUtility.putError(CLASSNAME, methodName, "Error Occured(Use Default Java)", e);
		}

		//Java実行ファイルのパスを設定
		cmdList.add(javaExec);

		// Classpathの作成
		cmdList.add("-cp");
		// The order is java, -cp, class path, VM options, -D properties, main class, then its
		// arguments; options must come before the main class or the JVM passes them to the
		// application.
		cmdList.add(createClassPath());

		// VMオプションの実行時引数の作成
		for( String vmArg : param.getVmArg() ) {
			cmdList.add(vmArg);
		}

		// JVMプロパティの設定
		for( String key : param.getProperties().keySet() ) {
			// ProcessBuilder passes each list element as one argument, so a value with spaces
			// needs no quoting.
			cmdList.add("-D" + key + "=" + param.getProperties().get(key));
		}

		// mainClassを追加する。
		cmdList.add(param.getMainClass());

		// mainClassの実行時引数を追加する。
		for( String arg : param.getArgs() ) {
			cmdList.add(arg);
		}

		SJhlmLogUtility.putLog(CLASSNAME, methodName, String.join(" ", cmdList));

		SJhlmLogUtility.putLog(CLASSNAME, methodName, "End.");

		return cmdList;
	}

	/**
	 * クラスパスを作成する
	 *
	 * @return
	 * @throws SJhlmException
	 */
	private String createClassPath() throws SJhlmException {
		// Joins the jar paths with File.pathSeparator (";" on Windows, ":" elsewhere) and adds no
		// trailing separator; e.g. two jars give base/a.jar:base/b.jar, and no jars give "".
		StringBuffer sb = new StringBuffer();

		boolean isFirst = true;
		for( SJhlmJarInfoData jar : param.getJar() ) {
			if (!isFirst) {
				sb.append(File.pathSeparator);
			}
			sb.append(createJarPath(jar));
			isFirst =false;
		}

		return sb.toString();
	}

	public SJhlmJWSParamData getParam() {

		// Returns the stored parameter object itself.
		return param;
	}

	/**
	 * 検証をスキップさせる
	 */
	public SJhlmJWSModel skipVerify() {
		// Nothing sets the flag back, and this returns the model so it can be chained into start.
		SJhlmLogUtility.putLog(CLASSNAME, "skipVerify" , "Set.");
		skipVerify = true;
		return this;
	}
}
