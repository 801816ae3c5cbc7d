/*
 * Prepares test fixtures in the working directory and polls for results. serve builds one jar from
 * SampleApp.class on the test classpath, copies it to three paths under www, signs only the app
 * copy and starts a stub server on the loopback address; jnlp then writes a JNLP whose codebase
 * points at that server's port, so serve must come first. waitFor and waitForText poll every 100
 * ms for up to 200 tries, and findShowing and find search visible Swing windows on the event
 * thread.
 */
package lanvivan.hlm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.SwingUtilities;

import stubs.SJhlmStubServer;

/**
 * テスト共通処理。<br>
 * 作業フォルダにスタブサーバの公開フォルダとJNLPファイルを作り、画面部品を探す。<br>
 */
public class SJhlmTestSupport
{
    /** スタブサーバの公開フォルダ */
    private static final String WWW = "www";

    /**
     * 署名済み(app/SampleApp.jar)と未署名(java/HiMicroUpdate.jar、san/StartSVPApp.jar)の
     * サンプルアプリを配置し、スタブサーバを起動する。
     * @param session スタブサーバが受け付けるセッションID
     * @return スタブサーバ
     * @throws Exception 準備に失敗
     */
    public static SJhlmStubServer serve(String session) throws Exception
    {
        // All three paths get the same bytes, so the unsigned copies differ from the signed one
        // only by the missing .sig file.
        byte[] jar = sampleJar();
        write(WWW + "/app/SampleApp.jar", jar);
        // The detached signature sits next to its jar under the jar's name plus .sig.
        write(WWW + "/app/SampleApp.jar.sig", sign(jar));
        write(WWW + "/java/HiMicroUpdate.jar", jar);
        write(WWW + "/san/StartSVPApp.jar", jar);
        // Port 0 is passed here; the JNLP codebase takes the port from server.getPort().
        return new SJhlmStubServer(InetAddress.getLoopbackAddress().getHostAddress(), 0, WWW, session, "TestStorage");
    }

    /**
     * スタブサーバをコードベースとするJNLPファイルを作る。
     * @param server スタブサーバ
     * @param name 名前(ファイル名、sample.propertyの値)
     * @param href jarのhref
     * @param args アプリケーションの引数
     * @return JNLPファイルのパス
     * @throws IOException 書き込みに失敗
     */
    public static String jnlp(SJhlmStubServer server, String name, String href, String... args) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        // Values are appended without XML escaping, so names, hrefs and args must not contain
        // quotes, < or &; e.g. name "connect" gives property sample.property=connect.
        sb.append("<jnlp codebase=\"http://").append(InetAddress.getLoopbackAddress().getHostAddress()).append(':')
                .append(server.getPort()).append("\">\n<resources><jar href=\"").append(href)
                .append("\"/><property name=\"sample.property\" value=\"").append(name).append("\"/></resources>\n")
                .append("<application-desc main-class=\"SampleApp\">");
        for (String arg : args)
        {
            // Each argument becomes its own argument element, in the given order.
            sb.append("<argument>").append(arg).append("</argument>");
        }
        sb.append("</application-desc>\n</jnlp>\n");
        // The file lands in the working directory as name plus .jnlp, e.g. connect.jnlp.
        String path = name + ".jnlp";
        write(path, sb.toString().getBytes(StandardCharsets.UTF_8));
        return path;
    }

    /**
     * スタブの秘密鍵(stubs/sign-private.pem)でSHA256withRSA署名する。
     * @param data 署名するデータ
     * @return 署名
     * @throws Exception 署名に失敗
     */
    public static byte[] sign(byte[] data) throws Exception
    {
        // The PEM armor lines and all whitespace are stripped, leaving the Base64 body of a PKCS#8
        // key; the basedir system property must be set to locate the file.
        String pem = new String(Files.readAllBytes(Paths.get(System.getProperty("basedir"), "stubs", "sign-private.pem")),
                StandardCharsets.US_ASCII).replaceAll("-----[A-Z ]+-----|\\s", "");
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem))));
        signature.update(data);
        return signature.sign();
    }

    /**
     * ファイルに指定文字列が現れるまで待つ。
     * @param path ファイルのパス
     * @param text 待つ文字列
     * @return ファイルの内容
     * @throws Exception 20秒で現れない場合
     */
    public static String waitForText(String path, String text) throws Exception
    {
        return waitFor(() -> {
            Path file = Paths.get(path);
            // A missing file counts as empty, so waiting may start before the log file exists.
            String content = Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
            return content.contains(text) ? content : null;
        });
    }

    /**
     * 条件がnull以外を返すまで待つ(20秒まで)。
     * @param <T> 結果の型
     * @param condition 条件
     * @return 結果
     * @throws Exception 時間切れ
     */
    public static <T> T waitFor(Callable<T> condition) throws Exception
    {
        // 200 tries with 100 ms sleeps bound the wait at about 20 seconds plus the time spent in
        // the condition.
        for (int i = 0; i < 200; i++)
        {
            T result = condition.call();
            if (result != null)
            {
                return result;
            }
            Thread.sleep(100);
        }
        // AssertionError fails the calling test directly.
        throw new AssertionError("timed out");
    }

    /**
     * 表示中のウィンドウから指定型の部品を探す(EDT上で探す)。
     * @param <T> 部品の型
     * @param type 部品の型
     * @return 見つかった部品(なければnull)
     * @throws Exception 探索に失敗
     */
    public static <T> T findShowing(Class<T> type) throws Exception
    {
        List<T> found = new ArrayList<>();
        // Components are read on the event dispatch thread; invokeAndWait blocks until the search
        // ends, so found is complete on return.
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
            {
                // Only showing windows are searched, so hidden windows left from earlier tests are
                // skipped.
                if (window.isShowing())
                {
                    found.addAll(find(window, type));
                }
            }
        });
        // With several matches the first is returned, in window order and then depth-first
        // component order.
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * コンテナ配下(自身を含む)から指定型の部品を探す。
     * @param <T> 部品の型
     * @param root コンテナ
     * @param type 部品の型
     * @return 見つかった部品
     */
    public static <T> List<T> find(Component root, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        // The root is checked before its children, so results come in pre-order.
        if (type.isInstance(root))
        {
            found.add(type.cast(root));
        }
        if (root instanceof Container)
        {
            for (Component child : ((Container) root).getComponents())
            {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    /**
     * テストクラスパス上のSampleApp.classからjarを作る。
     * @return jarの内容
     * @throws IOException 作成に失敗
     */
    private static byte[] sampleJar() throws IOException
    {
        ByteArrayOutputStream jar = new ByteArrayOutputStream();
        try (JarOutputStream out = new JarOutputStream(jar);
                InputStream in = SJhlmTestSupport.class.getResourceAsStream("/SampleApp.class"))
        {
            out.putNextEntry(new JarEntry("SampleApp.class"));
            out.write(in.readAllBytes());
        }
        return jar.toByteArray();
    }

    /**
     * ファイルを書き込む(フォルダは作る)。
     * @param path パス
     * @param data 内容
     * @throws IOException 書き込みに失敗
     */
    private static void write(String path, byte[] data) throws IOException
    {
        Path file = Paths.get(path);
        // A bare file name such as connect.jnlp has no parent, so no folder is created for it.
        if (file.getParent() != null)
        {
            Files.createDirectories(file.getParent());
        }
        // Files.write creates or truncates, so a rerun overwrites earlier fixtures.
        Files.write(file, data);
    }
}
