/*
 * Checks whether the device at the launch parameters' code base answers a fixed getSystemInfo
 * request as expected. isTrust runs executeGUM, which builds a POST connection with
 * createGUMConnection, sends the body through doPOST and checks the Status header for
 * "Unauthorized". It then passes each response line to checkResp. createGUMConnection adds a
 * Session-ID header that getSessionID picks from the launch arguments. SSL handshake failures are
 * retried, while other I/O failures and authentication errors give false, and a response of the
 * wrong shape ends as SJhlmException. The only shared state is the launch parameters stored by the
 * constructor.
 */
package lanvivan.hlm.model;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import lanvivan.hlm.data.SJhlmJWSParamData;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.factory.SJhlmExceptionFactory;
import lanvivan.hlm.util.SJhlmHTTPConnectionUtility;
import lanvivan.hlm.util.SJhlmJSONConvertUtility;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * GUMライフサイクルに関連する処理を実行するモジュール
 *
 */
public class SJhlmGumModel {

	private final static String CLASSNAME = SJhlmGumModel.class.getSimpleName();

	/**JWS起動パラメータ*/
	private SJhlmJWSParamData jwsParam = null;

	/**正常なレスポンスコード*/
	public static final String[] SUCCESS_RETCODE = { "30762-200000", "30662-200000" };

	/**
	 * コンストラクタ
	 *
	 * @param param JWS起動パラメータ
	 */
	public SJhlmGumModel(SJhlmJWSParamData param) {
		String methodName = CLASSNAME;

		// param is read before it is stored, so a null param fails here with NullPointerException.
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Start.(codebase=" + param.getCodeBase() + ")");

		jwsParam = param;

		SJhlmLogUtility.putLog(CLASSNAME, methodName, "End.");
	}

	/**
	 * GUMへ接続し、レスポンスに期待する応答あれば、trueを返す
	 *
	 * @return GUMが有効であればtrue
	 * @throws SJhlmException
	 */
	public boolean isTrust() throws SJhlmException {
		String methodName = "isTrust";
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Start.");

		boolean result = false;

		try {
			// True only when the request went through and every response line passed checkResp; an
			// SJhlmException from checkResp or the connection setup is not caught and reaches the
			// caller.
			result = executeGUM();
		} catch (IOException e) {
			e.printStackTrace();
			SJhlmLogUtility.putError(CLASSNAME, methodName, e);
		}

		SJhlmLogUtility.putLog(CLASSNAME,methodName,"End.(" + result + ")");

		return result;
	}


	/**
	 * SessionIDを取得する。
	 * JWSのパラメータ内の引数から取得する。
	 */
	private String getSessionID() {
		//@formatter:off
		int index = 3;
		// The argument index depends on the jar count: 3 by default, 2 when exactly two jars are
		// listed.
		if( jwsParam.getJar().size() == 2 ) {
			index=2;
		}
		// Needs more arguments than index and returns the one before it; e.g. two jars and args
		// [a, b, c] give 3 > 2 and return "b", while fewer arguments give null.
		if( jwsParam.getArgs().size() > index ) {
			// Only a mask is logged so the session value never reaches the log.
			SJhlmLogUtility.putLog(CLASSNAME, "getSessionID", "SessionID=***");
			return jwsParam.getArgs().get(index - 1);
		} else {
			return null;
		}
		//@formatter:on
	}

	/**
	 * GUM接続処理
	 *
	 * @throws IOException
	 */
	private boolean executeGUM() throws IOException, SJhlmException {
		String methodName = "executeGUM";
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Start.");

		// Fixed JSON request whose header asks the System service for getSystemInfo; checkResp
		// expects the same action echoed back.
		String httpBody = "{\"header\":{\"service\":\"System\", \"action\":\"getSystemInfo\", \"returnCode\":\"\", \"client\":\"NORMAL\"}, \"body\":{}}";

		boolean isSuccess = false;
		URLConnection urlCon = null;
		boolean isFinished = false;
		int handshakeRetry = 0;
		// Only an SSLHandshakeException leads to another pass; every other path either sets
		// isFinished or returns.
		while (!isFinished) {
			try {
				// A new connection is built on each pass because a URLConnection cannot be reused
				// after connect.
				urlCon = createGUMConnection(httpBody);
				urlCon.connect();

				// The body must be written before getHeaderFields, which makes the connection send
				// the request and read the response headers.
				doPOST(httpBody, urlCon.getOutputStream());

				boolean isAuth = true;
				Map<String, List<String>> headers = urlCon.getHeaderFields();
				Pattern authPtn = Pattern.compile(".*Unauthorized.*");
				for (String headerField : headers.keySet()) {
					SJhlmLogUtility.putLog(CLASSNAME,methodName,headerField + ": " + headers.get(headerField));
					// Only a header named exactly "Status" is checked; any of its values
					// containing "Unauthorized" fails the call.
					if ("Status".equals(headerField)) {
						for (String v : headers.get(headerField)) {
							if (authPtn.matcher(v).matches()) {
								isAuth = false;
							}
						}
					}
				}

				if (isAuth) {

					// JISAutoDetect lets the decoder detect the Japanese encoding of the response.
					try (BufferedReader in = new BufferedReader(new InputStreamReader(urlCon.getInputStream(), "JISAutoDetect"))) {

						String responseLine = in.readLine();
						while ((responseLine != null)) {
							SJhlmLogUtility.putLog(CLASSNAME,methodName,"Response:" + responseLine);

							// Each line is parsed on its own, so every line must be a complete
							// JSON document.
							checkResp(responseLine);

							responseLine = in.readLine();
						}
					}
					// An empty response body also finishes successfully, because no line is
					// checked.
					isFinished = true;
				} else {
					SJhlmLogUtility.putError(CLASSNAME, methodName, "Authentication error");
					return false;
				}
			} catch (SSLHandshakeException e) {
				e.printStackTrace();
				SJhlmLogUtility.putError(CLASSNAME, methodName , "handshakeException(Ignored)", e);
				// Pre-increment: with HANDSHAKE_RETRY_COUNT of 2 the third handshake failure makes
				// 3 > 2 and returns false, so at most count + 1 attempts are made.
				if (++handshakeRetry > SJhlmHTTPConnectionUtility.HANDSHAKE_RETRY_COUNT) {
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				SJhlmLogUtility.putError(CLASSNAME, methodName, "error occured", e);
				return false;
			}
		}

		// The loop exits only with isFinished true, so reaching this point means success.
		if (isFinished) {
			isSuccess = true;
		}

		SJhlmLogUtility.putLog(CLASSNAME, methodName, "End.");
		return isSuccess;
	}

	/**
	 * レスポンスをチェックする。
	 *
	 * @param line レスポンス
	 * @throws SJhlmException
	 */
	private void checkResp(String line) throws SJhlmException {
		try {
			Map<String, Object> resultMap = SJhlmJSONConvertUtility.castMap(SJhlmJSONConvertUtility.convJSON2Object(line));

			// The echoed header.action must equal getSystemInfo.
			if( !"getSystemInfo".equals(SJhlmJSONConvertUtility.castMap(resultMap.get("header")).get("action"))) {
				throw SJhlmExceptionFactory.create();
			}

			// The body must carry a non-null storageSystemName.
			if( SJhlmJSONConvertUtility.castMap(resultMap.get("body")).get("storageSystemName") == null ) {
				throw SJhlmExceptionFactory.create();
			}
		} catch (Exception e) {
			SJhlmLogUtility.putError(CLASSNAME, "checkResp", "Parse failed", e);
			throw SJhlmExceptionFactory.create(e);
		}

	}

	/**
	 * GUMへのSSL接続を作成する。
	 * i.e) http://192.168.0.1/cgi-bin/easygui.cgi
	 *
	 * @param httpBody 送信するボディ
	 * @return GUMへのコネクション
	 * @throws IOException
	 */
	private HttpURLConnection createGUMConnection(String httpBody) throws IOException, SJhlmException {
		SJhlmLogUtility.putLog(CLASSNAME, "createGUMConnection", "Start.");

		/*
		 * REST-API の CGIにリクエストを送信するコネクションを作成して返す
		 */
		String remoteUrlWithCgiPath = jwsParam.getCodeBase() + "/cgi-bin/easygui.cgi";
		SJhlmLogUtility.putLog(CLASSNAME, "createGUMConnection", "URL=" + remoteUrlWithCgiPath);

		HttpURLConnection urlConn = SJhlmHTTPConnectionUtility.createConnection(remoteUrlWithCgiPath);

		// コネクションのプロパティに値をセット
		try {
			urlConn.setRequestMethod("POST");
		} catch (ProtocolException e) {
			e.printStackTrace();
			SJhlmLogUtility.putError(CLASSNAME, "createGUMConnection", "error occured", e);
			throw SJhlmExceptionFactory.create(e);
		}

		// Needed so doPOST can obtain the output stream.
		urlConn.setDoOutput(true);
		// A redirect answer is read as it is, not followed.
		urlConn.setInstanceFollowRedirects(false);
		urlConn.setRequestProperty("Accept-Language", "ja-JP,en;q=0.7,en-US;q=0.3");
		// Counts characters, which equals the UTF-8 byte count only because the fixed body is
		// ASCII.
		urlConn.setRequestProperty("Content-Length", Integer.toString(httpBody.length()));
		urlConn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		// Null when the arguments are too short; see getSessionID.
		urlConn.setRequestProperty("Session-ID", getSessionID());

		SJhlmLogUtility.putLog(CLASSNAME, "createGUMConnection", "End.");
		return urlConn;

	}

	/**
	 * POSTボディに接続先にbodyを送信する
	 *
	 * @param body ボディに設定する文字列
	 * @param out POSTボディを送信するためにのOutpusStream
	 * @throws SJhlmException 送信エラーなどの何らかのエラーが発生した場合
	 */
	private void doPOST(final String body, final OutputStream out) throws SJhlmException {
		String methodName = "doPOST";
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Start.");

		PrintWriter pw = null;

		try {
			// An UnsupportedEncodingException is an IOException and is rewrapped as
			// SJhlmException.
			pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(out, "utf-8")));
		} catch (IOException e) {
			e.printStackTrace();
			throw SJhlmExceptionFactory.create(e);
		}
		pw.print(body);

		// Closing flushes the buffered body and also closes the connection's output stream.
		pw.close();

		SJhlmLogUtility.putLog(CLASSNAME, methodName, "End.");

		return;
	}
}
