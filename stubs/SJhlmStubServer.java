/*
 * Stand-in for the storage device's web server (the real host can't be had here).
 * It serves a folder of files (the JNLP application's jars and their .sig files) and answers the
 * GUM's /cgi-bin/easygui.cgi: a POST whose Session-ID header differs from this server's setting
 * gets "Status: 401 Unauthorized"; otherwise a one-line JSON whose header.action is the request's
 * action and whose body.storageSystemName is this server's setting.
 *
 * Start: java stubs/SJhlmStubServer.java <port> <folder> [session-id] [storage-system-name] [bind-address]
 */
package stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 装置Webサーバの代替(スタブ)。<br>
 */
public class SJhlmStubServer
{
    /** GUMのCGIパス */
    private static final String EASYGUI_CGI = "/cgi-bin/easygui.cgi";

    /** 要求のaction */
    private static final Pattern ACTION = Pattern.compile("\"action\"\\s*:\\s*\"([^\"]*)\"");

    /** HTTPサーバ */
    private final HttpServer server;

    /** 公開するフォルダ */
    private final Path root;

    /** 受け付けるセッションID */
    private final String sessionId;

    /** ストレージシステム名 */
    private final String storageSystemName;

    /**
     * サーバを起動する。
     * @param bindAddress 待ち受けアドレス
     * @param port ポート(0で空きポート)
     * @param folder 公開するフォルダ
     * @param sessionId 受け付けるセッションID
     * @param storageSystemName ストレージシステム名
     * @throws IOException 起動できない場合
     */
    public SJhlmStubServer(String bindAddress, int port, String folder, String sessionId, String storageSystemName) throws IOException
    {
        this.root = Paths.get(folder).toAbsolutePath().normalize();
        this.sessionId = sessionId;
        this.storageSystemName = storageSystemName;
        this.server = HttpServer.create(new InetSocketAddress(bindAddress, port), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    /**
     * 待ち受けポートを取得する。
     * @return ポート
     */
    public int getPort()
    {
        return server.getAddress().getPort();
    }

    /**
     * サーバを停止する。
     */
    public void stop()
    {
        server.stop(0);
    }

    /**
     * 要求を処理する。
     * @param ex 要求
     * @throws IOException 応答できない場合
     */
    private void handle(HttpExchange ex) throws IOException
    {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.endsWith(EASYGUI_CGI) && "POST".equals(ex.getRequestMethod()))
        {
            String request;
            try (InputStream in = ex.getRequestBody())
            {
                request = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (!sessionId.equals(ex.getRequestHeaders().getFirst("Session-ID")))
            {
                status = 401;
                ex.getResponseHeaders().add("Status", "401 Unauthorized");
                body = new byte[0];
            }
            else
            {
                Matcher action = ACTION.matcher(request);
                body = ("{\"header\":{\"action\":\"" + (action.find() ? action.group(1) : "")
                        + "\",\"returnCode\":\"30762-200000\"},\"body\":{\"storageSystemName\":\""
                        + storageSystemName + "\"}}\n").getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().add("Content-Type", "application/json");
            }
        }
        else
        {
            Path file = root.resolve(path.substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file))
            {
                body = Files.readAllBytes(file);
            }
            else
            {
                status = 404;
                body = new byte[0];
            }
        }
        System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }

    /**
     * メイン関数。
     * @param args ポート、公開フォルダ、[セッションID]、[ストレージシステム名]、[待ち受けアドレス]
     * @throws IOException 起動できない場合
     */
    public static void main(String[] args) throws IOException
    {
        SJhlmStubServer server = new SJhlmStubServer(args.length > 4 ? args[4] : "127.0.0.1", Integer.parseInt(args[0]), args[1],
                args.length > 2 ? args[2] : "stub-session", args.length > 3 ? args[3] : "StubStorage");
        System.out.println("Serving " + server.root + " on port " + server.getPort());
    }
}
