package lanvivan.hlm.define;

/**
 * 正規表現格納用クラス<br>
 * 定数で定義を行う。<br>
 */
public class SJhlmRegEx
{
    /**
     * JNLPファイル用
     */
    public static final String JNLP_FILE = "^.*\\.(JNLP|jnlp)$";
}
