/*
 * Downloads a URL into a file. Each attempt opens a connection through
 * SJhlmHTTPConnectionUtility.createConnection, sends a GET, creates the file if absent and copies
 * the response body into it. An SSLHandshakeException restarts the loop, up to
 * HANDSHAKE_RETRY_COUNT retries, while any other IOException ends it with
 * ERROR_FAIL_TO_CONNECTION.
 */
package lanvivan.hlm.util;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

import javax.net.ssl.SSLHandshakeException;

import lanvivan.hlm.define.SJhlmErrorCode;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.factory.SJhlmExceptionFactory;

/**
 * ファイルのダウンロードライブラリ。
 * バイナリデータをファイルにコピーする。
 *
 */
public class SJhlmDownloadUtility {

	///////////////////////////////////////////////////////////////////////////
	//
	// 定数
	//
	///////////////////////////////////////////////////////////////////////////

	/** クラス名。 */
	private static final String CLASSNAME = SJhlmDownloadUtility.class
			.getSimpleName();

	/** 接続に失敗した場合のリトライ回数。 */
	private static final int HANDSHAKE_RETRY_COUNT = 5;

	///////////////////////////////////////////////////////////////////////////
	//
	// メソッド
	//
	///////////////////////////////////////////////////////////////////////////

	/**
	 * URLからダウンロードする。
	 *
	 * @param urlString
	 *   URL文字列。
	 * @param filePath
	 *   ファイルの保存パス。
	 */
	public static void download(String urlString, String filePath)
			throws SJhlmException {

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "download()", "Start."
				+ " (url=" + urlString + ", path=" + filePath + ")");

		// HTTP接続
		HttpURLConnection httpcon = null;
		boolean isFinished = false;
		int handshakeRetry = 0;
		// isFinished turns true only after the whole body is copied, so the loop repeats only
		// after a handshake failure.
		while (!isFinished) {
			// サーバ接続
			try {
				// コネクションの確立
				httpcon = SJhlmHTTPConnectionUtility.createConnection(urlString);
				httpcon.setRequestMethod("GET");

				// 通信開始
				httpcon.connect();

				// ファイル新規作成。
				File saveFile = new File(filePath);
				if (!saveFile.exists()) {
					try {
						saveFile.createNewFile();
					} catch (IOException e) {
						throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_CREATE_TEMP_FILE, e);
					}
				}

				try (// コネクションからInputStreamを作成。
				DataInputStream dataInStream = new DataInputStream(
						httpcon.getInputStream())) {

				// FileOutputStream truncates an existing file, so its content is replaced rather
				// than appended to.
				try (// ファイル出力ストリームを作成。
				FileOutputStream fileOutStream = new FileOutputStream(saveFile);
						BufferedOutputStream bufStream = new BufferedOutputStream(
								fileOutStream);) {
					int readLen;
					byte[] buff = new byte[4096];
					// read returns -1 at the end of the stream, and only readLen bytes of the
					// buffer are written on each pass.
					while (-1 != (readLen = dataInStream.read(buff))) {
						bufStream.write(buff, 0, readLen);
					}
				} catch (IOException e) {
					// Any IOException while copying, including a read failure on the network
					// stream, becomes ERROR_FAIL_TO_CREATE_TEMP_FILE and is not retried.
					throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_CREATE_TEMP_FILE, e);
				}
				} catch (IOException e) {
					// A failure while opening the response stream is passed on to the outer
					// catches, so a handshake failure there is retried.
					throw e;
				}
				isFinished = true;
			} catch (SSLHandshakeException shaker) {
				// The counter rises before the check: failures 1 to 5 are retried and the 6th
				// throws, allowing 6 attempts in all.
				handshakeRetry++;
				shaker.printStackTrace();
				SJhlmLogUtility.putError(CLASSNAME, "download()",
						"handshakeException:" + handshakeRetry, shaker);
				// 接続エラー
				if (handshakeRetry > HANDSHAKE_RETRY_COUNT) {
					// 接続リトライ超過
					throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_SSL_CONNECTION,
							shaker);
				}
				// ログ
				SJhlmLogUtility.putLog(CLASSNAME, "download()",
						"handshakeException(Ignored)");
			} catch (IOException e) {
				// 接続エラー
				throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_CONNECTION, e);
			}
		}

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "download()", "Downloaded.");
	}

}
