package lanvivan.hlm.data;

import java.util.List;
import java.util.Map;

/**
 * JNLPファイルから読み込んだJWS起動パラメータ。<br>
 */
public class SJhlmJWSParamData
{
    /** コードベース */
    private String codeBase = null;

    /** Jar情報(記述順) */
    private List<SJhlmJarInfoData> jar = null;

    /** VM引数 */
    private List<String> vmArg = null;

    /** JVMプロパティ */
    private Map<String, String> properties = null;

    /** メインクラス */
    private String mainClass = null;

    /** メインクラスの引数 */
    private List<String> args = null;

    /**
     * コンストラクタ
     * @param codeBase コードベース
     * @param jar Jar情報(記述順)
     * @param vmArg VM引数
     * @param properties JVMプロパティ
     * @param mainClass メインクラス
     * @param args メインクラスの引数
     */
    public SJhlmJWSParamData(String codeBase, List<SJhlmJarInfoData> jar, List<String> vmArg,
            Map<String, String> properties, String mainClass, List<String> args)
    {
        // Stores the given lists and map without copying, so later changes by the caller show
        // through the getters.
        this.codeBase = codeBase;
        this.jar = jar;
        this.vmArg = vmArg;
        this.properties = properties;
        this.mainClass = mainClass;
        this.args = args;
    }

    /**
     * コードベースを取得する。
     * @return コードベース
     */
    public String getCodeBase()
    {
        return this.codeBase;
    }

    /**
     * Jar情報を取得する。
     * @return Jar情報(記述順)
     */
    public List<SJhlmJarInfoData> getJar()
    {
        // Keeps the order of the jar elements in the JNLP file, because readJNLPFile collects them
        // into an ArrayList.
        return this.jar;
    }

    /**
     * VM引数を取得する。
     * @return VM引数
     */
    public List<String> getVmArg()
    {
        return this.vmArg;
    }

    /**
     * JVMプロパティを取得する。
     * @return プロパティ名と値
     */
    public Map<String, String> getProperties()
    {
        return this.properties;
    }

    /**
     * メインクラスを取得する。
     * @return メインクラス
     */
    public String getMainClass()
    {
        // Null when the JNLP file has no application-desc element. If the element has no
        // main-class attribute, this is "" instead.
        return this.mainClass;
    }

    /**
     * メインクラスの引数を取得する。
     * @return 引数
     */
    public List<String> getArgs()
    {
        return this.args;
    }
}
