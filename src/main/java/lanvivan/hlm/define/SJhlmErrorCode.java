package lanvivan.hlm.define;

/**
 * エラーコード管理クラス
 */
public class SJhlmErrorCode {

    /**
     * JNLPファイルの解析に失敗しました。
     */
    public static final String ERROR_FAIL_TO_PARSE_JNLP_FILE = "22252-005000";

    /**
     * JNLPファイルの読込に失敗しました。
     */
    public static final String ERROR_FAIL_TO_READ_JNLP_FILE = "22252-005001";

    /**
     * 通信にて接続することができませんでした。
     */
    public static final String ERROR_FAIL_TO_CONNECTION = "22252-005002";

    /**
     * SSL通信にて接続することができませんでした。
     */
    public static final String ERROR_FAIL_TO_SSL_CONNECTION = "22252-005003";

    /**
     * 電子署名のダウンロードに失敗しました。
     */
    public static final String ERROR_FAIL_TO_DOWNLOAD_SIGNETURE = "22252-005004";

    /**
     * ダウンロードした電子署名に問題があります。
     */
    public static final String ERROR_INVALID_SIGNETURE = "22252-005005";

    /**
     * 電子署名の照合処理で問題が発生しました。
     */
    public static final String ERROR_FAIL_TO_VERIFY_SIGNETURE = "22252-005006";

    /**
     * 初期起動エラーメッセージ
     */
    public static final String ERROR_DEFAULT = "22252-007000";

    /**
     * Javaの起動に失敗しました。
     */
    public static final String ERROR_FAIL_TO_START_JAVA = "22252-007001";

    /**
     * 一時ドキュメントベースを削除する事が出来ません。
     */
    public static final String ERROR_FAIL_TO_DELETE_TEMP_FILE = "22252-007002";

    /**
     * 一時ドキュメントベースを作成する事が出来ません。
     */
    public static final String ERROR_FAIL_TO_CREATE_TEMP_FILE = "22252-007003";

    /**
     * ログ出力設定の書込に失敗しました。
     */
    public static final String ERROR_FAIL_TO_WRITE_SETTING_FILE = "22252-007004";

    /**
     * ログ出力設定ファイルの読込に失敗しました。
     */
    public static final String ERROR_FAIL_TO_READ_SETTING_FILE = "22252-007005";

    /**
     * 設定を最新化出来ませんでした。<br>
     * 前回起動の後始末ができていない可能性があります。
     */
    public static final String ERROR_SETTING_DIR_ALREADY_LOCKED = "22252-007006";
}
