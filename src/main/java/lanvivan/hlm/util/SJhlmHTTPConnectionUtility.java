/*
 * Opens HTTP and HTTPS connections from URL strings and reads their responses. getString reads the
 * body from getInputStream line by line, and getInputStream retries the GET request on SSL
 * handshake failures. createConnection picks createHTTPConnection or createSSLConnection from the
 * URL prefix; both only build the connection object, and the caller sends the request. I/O
 * failures become SJhlmException with ERROR_FAIL_TO_CONNECTION, or ERROR_FAIL_TO_SSL_CONNECTION
 * after too many handshake failures.
 */
package lanvivan.hlm.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;

import lanvivan.hlm.define.SJhlmErrorCode;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.factory.SJhlmExceptionFactory;

/**
 * HTTP通信ライブラリ。
 *
 */
public class SJhlmHTTPConnectionUtility {

	///////////////////////////////////////////////////////////////////////////
	//
	// 定数
	//
	///////////////////////////////////////////////////////////////////////////

	/** クラス名。 */
	private static final String CLASSNAME = SJhlmHTTPConnectionUtility.class
			.getSimpleName();

	/** 接続に失敗した場合のリトライ回数。 */
	public static final int HANDSHAKE_RETRY_COUNT = 5;

	///////////////////////////////////////////////////////////////////////////
	//
	// メソッド
	//
	///////////////////////////////////////////////////////////////////////////

	/**
	 * 指定されたURLから返却される文字列を取得する。
	 *
	 * @param urlString
	 * URL文字列。
	 *
	 * @return
	 * 返却された文字列。
	 *
	 * @throws SJhlmException
	 * 通信に失敗。
	 */
	public static String getString(String urlString) throws SJhlmException {

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "getString()", "Start."
				+ " (url=" + urlString + ")");

		// バッファ
		String lineBuff = null;
		// The reader decodes with the JDK's JISAutoDetect charset, which guesses among Japanese
		// encodings; lines are appended without any separator, so a body "ab\ncd" comes back as
		// "abcd", and each line is logged as it arrives.
		StringBuffer stringBuff = new StringBuffer();

		// サーバ接続
		try (BufferedReader buffReader = new BufferedReader(
				new InputStreamReader(getInputStream(urlString),
						"JISAutoDetect"));) {
			// 1行ずつ読み込んでいく
			while ((lineBuff = buffReader.readLine()) != null) {
				// レスポンスログ
				SJhlmLogUtility.putLog(CLASSNAME, "getString()", "Response:"
						+ lineBuff);
				// バッファへ追加
				stringBuff.append(lineBuff);
			}
		} catch (IOException e) {
			// 接続エラー
			throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_CONNECTION, e);
		}

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "getString()", "End.");

		// 返却
		return stringBuff.toString();
	}

	/**
	 * 指定されたURLから返却されるストリームを取得する。
	 *
	 * @param urlString
	 * URL文字列。
	 *
	 * @return
	 * 返却されたストリーム。
	 *
	 * @throws SJhlmException
	 * 通信に失敗。
	 */
	public static InputStream getInputStream(String urlString)
			throws SJhlmException {

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "getInputStream()", "Start."
				+ " (url=" + urlString + ")");

		// 返却
		InputStream inStream = null;

		// HTTP接続
		HttpURLConnection httpcon = null;
		// isFinished is set only once a stream is obtained, so the loop repeats only after an
		// SSLHandshakeException.
		boolean isFinished = false;
		int handshakeRetry = 0;
		while (!isFinished) {
			// サーバ接続
			try {
				// コネクションの確立
				httpcon = createConnection(urlString);
				httpcon.setRequestMethod("GET");

				// 通信開始
				httpcon.connect();

				// ストリームを取得。
				inStream = httpcon.getInputStream();
				// The connection is not disconnected here; the caller closes the returned stream,
				// as getString does through try-with-resources.
				isFinished = true;
			} catch (SSLHandshakeException shaker) {
				// With HANDSHAKE_RETRY_COUNT at 5, failures 1 to 5 are logged and retried and the
				// 6th throws, so at most 6 attempts are made.
				handshakeRetry++;
				shaker.printStackTrace();
				SJhlmLogUtility.putError(CLASSNAME, "getInputStream()",
						"handshakeException:" + handshakeRetry, shaker);
				// 接続エラー
				if (handshakeRetry > HANDSHAKE_RETRY_COUNT) {
					// 接続リトライ超過
					throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_SSL_CONNECTION,
							shaker);
				}
				// ログ
				SJhlmLogUtility.putLog(CLASSNAME, "getInputStream()",
						"handshakeException(Ignored)");
			} catch (IOException e) {
				// 接続エラー
				throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_CONNECTION, e);
			}
		}

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "getInputStream()", "End.");

		// 返却
		return inStream;
	}

	/**
	 * URL接続を生成する。
	 *
	 * @param urlString
	 * URL文字列。
	 *
	 * @return
	 * HttpURLConnectionオブジェクト。
	 *
	 * @throws SJhlmException
	 * 通信に失敗。
	 */
	public static HttpURLConnection createConnection(String urlString)
			throws SJhlmException {

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "createConnection", "Start."
				+ " (url=" + urlString + ")");

		// HTTPの時はHTTP接続する。
		HttpURLConnection urlConnection = null;
		// The check is case-sensitive and needs the "http:" prefix; anything else, such as
		// "https:" or "HTTP:", goes to the SSL branch.
		if (urlString.startsWith("http:")) {
			// HTTP接続を生成する。
			urlConnection = createHTTPConnection(urlString);

		} else {
			// SSL接続を生成する。
			urlConnection = createSSLConnection(urlString);
		}

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "createConnection", "End.");

		// 返却
		return urlConnection;
	}

	/**
	 * HTTP接続を生成する。
	 *
	 * @param urlString
	 * URL文字列。
	 *
	 * @return
	 * HttpURLConnectionオブジェクト。
	 *
	 * @throws SJhlmException
	 * 通信に失敗。
	 */
	public static HttpURLConnection createHTTPConnection(String urlString)
			throws SJhlmException {

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "createHTTPConnection", "Start."
				+ " (url=" + urlString + ")");

		// HTTP接続を生成しにいく。
		HttpURLConnection urlConnection = null;
		try {
			// openConnection only creates the connection object, and no network traffic happens
			// until connect() or getInputStream(); a malformed URL also lands in this catch, since
			// MalformedURLException is an IOException.
			urlConnection = (HttpURLConnection) new URL(urlString)
					.openConnection();
		} catch (IOException e) {
			throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_CONNECTION, e);
		}

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "createHTTPConnection", "End.");

		// Returned unconnected; the caller sets the request method and connects.
		return urlConnection;
	}

	/**
	 * SSL接続を生成する。
	 *
	 * @param urlString
	 * URL文字列。
	 *
	 * @return
	 * HttpURLConnectionオブジェクト。
	 *
	 * @throws SJhlmException
	 * 通信に失敗。
	 */
	public static HttpURLConnection createSSLConnection(String urlString)
			throws SJhlmException {

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "createSSLConnection", "Start."
				+ " (url=" + urlString + ")");

		// SSL接続を生成しにいく。
		// 証明書とホスト名は標準の方法で検証される。
		HttpsURLConnection sslUrlConnection = null;
		try {
			sslUrlConnection = (HttpsURLConnection) new URL(urlString)
					.openConnection();
		} catch (IOException e) {
			throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_CONNECTION, e);
		}

		// ユーザ操作を許可しない
		sslUrlConnection.setAllowUserInteraction(false);
		// リダイレクト対応
		sslUrlConnection.setInstanceFollowRedirects(true);

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "createSSLConnection", "End.");

		// Returned unconnected, with user interaction off and redirects followed; the standard
		// connection does not follow redirects that switch between http and https.
		return sslUrlConnection;
	}
}
