/*
 * Looks up guidance, message and measure text from properties resources under wordinfo/ on the
 * class path. Each dictionary is loaded on first use by merging the base file with the file for
 * the current language, then stripping $ markers from every value, and is cached from then on.
 * Because the language is read at load time, setLang must run before the first lookup. Missing or
 * unreadable files give empty dictionaries rather than exceptions.
 */
package lanvivan.hlm.manager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import lanvivan.hlm.define.SJhlmErrorCode;

/**
 * 単語系を取り扱うマネージャ。
 */
public class SJhlmWordManager {

    /** 内部プロパティファイル参照パス */
    private static final String WORDINFO_PATH = "wordinfo/";
    /** プロパティファイルの拡張子 */
    private static final String EXTERN = ".properties";
    /** セパレータ */
    private static final String SEPARATER = "_";

    /** 対処法ファイル */
    private static final String DEFAULT_FILE_GUIDANCE = "Guidance";

    /** メッセージファイル */
    private static final String DEFAULT_FILE_MESSAGE = "Message";

    /** メッセージファイル(指摘表追加分) */
    private static final String DEFAULT_FILE_MEASURE = "Measure";
 
    /** 対処法未登録時の文字列 */
    private static final String DEFAULT_GUIDANCE = "N/A";
    /** メッセージID未登録*/
    private static final String DEFAULT_MESSAGEID = SJhlmErrorCode.ERROR_DEFAULT;    
    /** メッセージ未登録時の文字列 */
    private static final String DEFAULT_MESSAGE = "No Message";

    /** 対処法辞書 */
    private static HashMap<String, String> guidanceDic = null;
    /** 指摘表辞書 */
    private static HashMap<String, String> messageDic = null;
    /** メッセージファイル(指摘表追加分)辞書 */
    private static HashMap<String, String> measureDic = null;

    /** 言語 */
    private static String language = null;

    /**
     * プロパティファイルの内容の特殊文字に対処する。<br>
     * "$"で囲まれた部分から"$"を取り除く。対になる"$"がない場合はそのまま残す。
     * @param str 置換前のString
     * @return 置換後のString
     */
    private static String convert(String str) {
        StringBuffer convertStr = new StringBuffer();
        StringBuffer buf = new StringBuffer();
        boolean isDollar = false;

        // Example: a$b$c gives abc, $$ gives an empty string, and a$b$c$d gives abc$d because the
        // last $ has no partner.
        for (char ch : str.toCharArray()) {
            if (ch == '$') {
                if (isDollar) {
                    convertStr.append(buf.toString());
                    buf = new StringBuffer();
                    isDollar = false;
                } else {
                    isDollar = true;
                }
            } else {
                if (isDollar) {
                    buf.append(ch);
                } else {
                    convertStr.append(ch);
                }
            }
        }
        // An unpaired $ is put back together with the text collected after it.
        if (isDollar) {
            convertStr.append('$').append(buf.toString());
        }

        return convertStr.toString();
    }

    /**
     * マップの各値の特殊文字に対処する。
     * @param org 置換前のマップ
     * @return 置換後のマップ
     */
    private static HashMap<String, String> convert(HashMap<String, String> org) {
        HashMap<String, String> after = new HashMap<>();
        for (String key : org.keySet()) {
            after.put(key, convert(org.get(key)));
        }

        return after;
    }

    /**
     * 対処法を返す。<br>
     * マップにない場合は"N/A"を返す。<br>
     * *_(言語).properties -> *.properties の順で探す<br>
     * 
     * @param key 対処法を表わすキー
     * @return 対処法
     */
    public static String getGuidance(String key) {
        // Cached even when empty, so a resource missing at the first lookup is not looked for
        // again.
        if (guidanceDic == null) {
            guidanceDic = convert(loadProperties(DEFAULT_FILE_GUIDANCE));
        }
        String res = guidanceDic.get(key);
        if (res == null) {
            res = DEFAULT_GUIDANCE;
        }
        return res;
    }

    /**
     * メッセージを返す。<br>
     * マップにない場合はコード不明のメッセージを返す。<br>
     * *_(言語).properties -> *.properties の順で探す<br>
     * @param key メッセージID
     * @return メッセージ
     */
    public static String getMessage(String key) {
        if (messageDic == null) {
            messageDic = convert(loadProperties(DEFAULT_FILE_MESSAGE));
        }
        String res = messageDic.get(key);
        if (res==null) { // 指摘表にない場合はコード不明とする
          // An unknown key falls back to the message for SJhlmErrorCode.ERROR_DEFAULT, and to No
          // Message only when that entry is missing too.
          res = messageDic.get(DEFAULT_MESSAGEID);
          if (res==null) {
            res = DEFAULT_MESSAGE;
          }
        }
        return res;
    }
    
     /**
     * メッセージの追加請求があるかを返す。<br>
     * @param key メッセージID
     * @return　null以外であれば当ファイルに対処法あり
     */
    public static String getMeasure(String key) {
        // The message dictionary is loaded here as well because a key counts as unknown only when
        // neither dictionary holds it.
        if (messageDic == null) {
            messageDic = convert(loadProperties(DEFAULT_FILE_MESSAGE));
        }
        if( measureDic == null )  {
            measureDic = convert(loadProperties(DEFAULT_FILE_MEASURE));
        }
        String res = measureDic.get(key);
        // A key with a measure returns that measure. A key with a message but no measure returns
        // null. A key in neither dictionary falls back to the measure for the default error code,
        // which may also be null.
        if (res==null && messageDic.get(key)==null) { // 指摘表にない場合はコード不明扱い
          res = measureDic.get(DEFAULT_MESSAGEID);
        }
        return res;
    }

    /**
     * プロパティファイルを読み込む <br>
     * @param fileName プロパティファイル名
     * @return プロパティファイルの内容
     */
    private static HashMap<String, String> loadProperties(String fileName) {
        HashMap<String, String> result = new HashMap<String, String>();

        // Language entries are added last so they override shared keys, e.g. Message_ja.properties
        // over Message.properties; keys only in the base file remain. With no language set only
        // the base file is read.
        result.putAll(readWordInfoFile(fileName));
        if (language != null) {
            result.putAll(readWordInfoFile(fileName + SEPARATER + language));
        }
        return result;
    }

    /**
     * 内部ファイルからプロパティを読み込み、<br>
     * HashMapに変換して返す。
     * @param fileName 読み込むファイルの名前。パスは記載しない。WORDINFO_PATHに依存。
     * @return プロパティ
     */
    private static HashMap<String, String> readWordInfoFile(String fileName) {
        String filePath = WORDINFO_PATH + fileName + EXTERN;

        Properties properties = new Properties();

        try (InputStream fin = SJhlmWordManager.class.getClassLoader().getResourceAsStream(filePath)) {
            properties.load(fin);

        } catch (FileNotFoundException e) {
            // 文字コードファイルが見つからない場合
            // 無視

        } catch (IOException e) {
            // 入出力時例外
            // 無視

        } catch (NullPointerException e) {
            // 文字コードファイルが読み込めない場合
            // 無視

        }

        HashMap<String, String> result = new HashMap<String, String>();
        for (Iterator<Object> propIte = properties.keySet().iterator(); propIte.hasNext();) {
            // Keys loaded from a file are strings, so the cast holds; values are copied as loaded,
            // before $ conversion.
            String key = (String) propIte.next();
            try {
                result.put(key, properties.getProperty(key));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * 言語の設定
     * @param lang Java上言語
     */
    public static void setLang(String lang) {
        // Dictionaries already loaded keep their old language, since each reads language only when
        // first built.
        language = lang;
    }
}
