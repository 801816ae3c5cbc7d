/*
 * Resolves a jar element's href against the JNLP codebase into one absolute URL string, and later
 * takes the jar's file name from that URL's raw path, so any query is left out.
 */
package lanvivan.hlm.data;

import java.net.URI;

/**
 * JNLPファイルに記述されたJarの情報。<br>
 */
public class SJhlmJarInfoData
{
    /**
     * JarのURL(クエリを含む)
     */
    private String path = null;

    /**
     * コンストラクタ<br>
     * 相対パスはコードベースを基準に解決する。
     * @param codeBase コードベース
     * @param href jar要素のhref属性
     */
    public SJhlmJarInfoData(String codeBase, String href)
    {
        String base = codeBase.endsWith("/") ? codeBase : codeBase + "/";
        this.path = URI.create(base).resolve(href).toString();
    }

    /**
     * JarのURLを取得する。
     * @return JarのURL(クエリを含む)
     */
    public String getPath()
    {
        return this.path;
    }

    /**
     * Jarのファイル名を取得する。
     * @return URLの最後の要素(クエリを除く)
     */
    public String getFileName()
    {
        String name = URI.create(this.path).getRawPath();
        // For ".../app/SampleApp.jar?v=1" the raw path ends in "/app/SampleApp.jar", so this
        // returns "SampleApp.jar".
        return name.substring(name.lastIndexOf("/") + 1);
    }
}
