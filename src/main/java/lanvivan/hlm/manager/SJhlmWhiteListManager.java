/*
 * Decides whether all jars of a JWS description may run. Each jar URL is turned into a path
 * relative to the codebase and must fully match one of a fixed set of regular expressions for GUM
 * or SVP use. One unlisted jar makes a description fail. A jar URL outside the codebase stays
 * absolute and cannot match, because every pattern starts with a relative directory.
 */
package lanvivan.hlm.manager;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lanvivan.hlm.data.SJhlmJWSParamData;
import lanvivan.hlm.data.SJhlmJarInfoData;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * ホワイトリストの管理を行うマネージャ。文字列のリスト上でホワイトリスト管理する。
 */
public class SJhlmWhiteListManager {

    /** クラス名 */
    private static final String CLASSNAME = SJhlmWhiteListManager.class.getSimpleName();

    /** GUMとして実行可能なjwsのホワイトリスト */
    private static final String[] WHITELIST_GUM_REGEX = {
        "java/HiMicroUpdate\\.jar(\\?.+)?$",
        "java/HiHnasInstall\\.jar(\\?.+)?$",
        "java/commons\\-net\\-3\\.[36]\\.jar(\\?.+)?$",
    };

    /** SVPとして実行可能なjwsのホワイトリスト */
    private static final String[] WHITELIST_SVP_REGEX = {
        "san/StartSVPApp.jar$",
        "san/JSanRmiServerUx.jar$",
    };

    /**
     * GUMとして実行可能なjwsのホワイトリストの判定メソッド
     * @param jws JwsParamData
     * @return trueでホワイトリスト登録済み
     */
    public static boolean isListedGum(SJhlmJWSParamData jws) {
        SJhlmLogUtility.putLog(CLASSNAME, "isListed(JWS)", "Started.");
        // Starts true, so a description with no jars passes; the loop checks every jar rather than
        // stopping at the first failure.
        boolean ret = true;
        for (SJhlmJarInfoData jar : jws.getJar()) {
            // Example: codebase .../app and jar .../app/java/HiHnasInstall.jar give
            // java/HiHnasInstall.jar, which matches the second GUM pattern.
            if (!isListedGum(relativePath(jws, jar))) {
                ret = false;
            }
        }
        SJhlmLogUtility.putLog(CLASSNAME, "isListed(JWS)", "End.(ret=" + ret + ")");
        return ret;
    }

    /**
     * SVPとして実行可能なjwsのホワイトリストの判定メソッド
     * @param jws JwsParamData
     * @return trueでホワイトリスト登録済み
     */
    public static boolean isListedSVP(SJhlmJWSParamData jws) {
        SJhlmLogUtility.putLog(CLASSNAME, "isListed(JWS)", "Started.");
        boolean ret = true;
        for (SJhlmJarInfoData jar : jws.getJar()) {
            if (!isListedSVP(relativePath(jws, jar))) {
                ret = false;
            }
        }
        SJhlmLogUtility.putLog(CLASSNAME, "isListed(JWS)", "End.(ret=" + ret + ")");
        return ret;
    }

    /**
     * GUMとして実行可能なjwsのホワイトリストの判定メソッド<br>
     * Listの中にある正規表現のいずれかに一致すれば、ホワイトリスト登録済みとして扱う。
     * @param path jwsファイルに記述されるjarファイルのパス(コードベースからの相対パス)
     * @return trueでホワイトリスト登録済み
     */
    public static boolean isListedGum(String path) {
        boolean ret = false;

        for (String regex : WHITELIST_GUM_REGEX) {
            // matches() needs the whole path to fit, so java/HiMicroUpdate.jar?v=1 passes through
            // the optional query group, while lib/java/HiMicroUpdate.jar fails; commons-net is
            // accepted only as 3.3 or 3.6.
            Matcher matched = Pattern.compile(regex).matcher(path);
            if (matched.matches()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * SVPとして実行可能なjwsのホワイトリストの判定メソッド<br>
     * Listの中にある正規表現のいずれかに一致すれば、ホワイトリスト登録済みとして扱う。
     * @param path jwsファイルに記述されるjarファイルのパス(コードベースからの相対パス)
     * @return trueでホワイトリスト登録済み
     */
    public static boolean isListedSVP(String path) {
        boolean ret = false;

        for (String regex : WHITELIST_SVP_REGEX) {
            // Example: san/StartSVPApp.jar passes, but san/StartSVPApp.jar?v=1 fails because the
            // SVP patterns have no query group.
            Matcher matched = Pattern.compile(regex).matcher(path);
            if (matched.matches()) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * ローカルにあるjwsのホワイトリストの判定メソッド
     * @param jws JwsParamData
     * @return trueでホワイトリスト登録済み
     */
    public static boolean isLocal(SJhlmJWSParamData jws) {
        SJhlmLogUtility.putLog(CLASSNAME, "isLocal", "Started.");
        // Same loop and SVP patterns as isListedSVP(jws), so both give the same result for any
        // description; only the log text differs.
        boolean ret = true;
        for (SJhlmJarInfoData jar : jws.getJar()) {
            if (!isListedSVP(relativePath(jws, jar))) {
                ret = false;
            }
        }
        SJhlmLogUtility.putLog(CLASSNAME, "isLocal", "End.(ret=" + ret + ")");
        return ret;
    }

    /**
     * jarのコードベースからの相対パスを取得する。<br>
     * コードベースの外にあるjarはURLのまま返す(ホワイトリストに一致しない)。
     * @param jws JwsParamData
     * @param jar jar情報
     * @return コードベースからの相対パス
     */
    private static String relativePath(SJhlmJWSParamData jws, SJhlmJarInfoData jar) {
        String base = jws.getCodeBase().endsWith("/") ? jws.getCodeBase() : jws.getCodeBase() + "/";
        // relativize returns the jar URI unchanged when its scheme, host or path prefix differs
        // from the codebase. URI.create throws IllegalArgumentException for text that is not a
        // valid URI, for example one containing spaces.
        return URI.create(base).relativize(URI.create(jar.getPath())).toString();
    }
}
