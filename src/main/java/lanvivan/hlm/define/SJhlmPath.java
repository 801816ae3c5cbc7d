package lanvivan.hlm.define;

/**
 * パス格納用クラス<br>
 * 定数で定義を行う。<br>
 */
public class SJhlmPath
{
    /**
     * 起動パラメータ設定ファイル格納ディレクトリパス
     */
    public static final String CONFIG_DIR = "./config";

    /**
     * 内部SVP格納ディレクトリパス
     */
    public static final String SVP_INTERNAL = "./svp";

    /**
     * 署名拡張子
     */
    public static final String EXT_SIGN = ".sig";
}
