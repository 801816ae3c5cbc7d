/*
 * Drives SJhlmJWSModel, created through SJhlmJWSModelFactory, for jars without a valid signature.
 * Each test writes a JNLP for the server started in setUp, reads it with SJhlmJNLPLaunchLogic and
 * calls start. For whitelisted GUM or SVP jars, start throws a confirming exception; for rejected
 * jars it throws an SJhlmException carrying a code. The started flag records whether start reached
 * its callback. One test calls SJhlmGumModel directly against a TLS endpoint that never completes
 * a handshake.
 */
package lanvivan.hlm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lanvivan.hlm.SJhlmTestSupport;
import lanvivan.hlm.data.SJhlmJWSParamData;
import lanvivan.hlm.data.SJhlmJarInfoData;
import lanvivan.hlm.exception.SJhlmConfirmingException;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.exception.SJhlmGumInvalidSignConfirmException;
import lanvivan.hlm.exception.SJhlmSVPInvalidSignConfirmException;
import lanvivan.hlm.factory.SJhlmJWSModelFactory;
import lanvivan.hlm.logic.SJhlmJNLPLaunchLogic;
import stubs.SJhlmStubServer;

/**
 * 署名のないホワイトリストのjar(GUM、SVP)と、一致しない署名のテスト。
 */
public class SJhlmJWSModelTest
{
    /** スタブサーバ(セッションIDは"gum-session") */
    private SJhlmStubServer server;

    /** 開始時処理が呼ばれたか */
    private final AtomicBoolean started = new AtomicBoolean();

    @Before
    public void setUp() throws Exception
    {
        // The server answers CGI POSTs only when the Session-ID header equals "gum-session"; any
        // other value gets 401.
        server = SJhlmTestSupport.serve("gum-session");
    }

    @After
    public void tearDown()
    {
        // The server is stopped after each test, so the next setUp starts a new one on a new port.
        server.stop();
    }

    /**
     * JNLPを読み込み、起動する。
     * @param name 名前
     * @param href jarのhref
     * @param args 引数
     * @return JWSモデル
     * @throws Exception 失敗
     */
    private SJhlmJWSModel start(String name, String href, String... args) throws Exception
    {
        // The whole chain runs here: the JNLP is written, read into parameters, and turned by the
        // factory into a model that matches its jars.
        SJhlmJWSModel model = SJhlmJWSModelFactory.create(SJhlmJNLPLaunchLogic.readJNLPFile(SJhlmTestSupport.jnlp(server, name, href, args)));
        // The callback only sets the flag; in these tests start throws before reaching it, except
        // for the confirmed SVP launch.
        model.start(() -> started.set(true));
        return model;
    }

    /**
     * GUMとして応答する装置のGUM用jarは確認を求め、認証されない装置では22252-005004になる。
     */
    @Test
    public void gumJarAsksOnlyWhenDeviceAnswersAsGum()
    {
        // The third argument equals the server's session, so the CGI answers, the device is taken
        // as GUM, and confirmation is requested for the unsigned GUM jar.
        SJhlmConfirmingException ex = assertThrows(SJhlmGumInvalidSignConfirmException.class,
                () -> start("gum", "java/HiMicroUpdate.jar", "host", "user", "gum-session", "x"));
        // The exception carries the model, so a caller can confirm and continue with the same
        // parameters.
        assertEquals("gum", ex.getJws().getParam().getProperties().get("sample.property"));

        // With "other-session" the server returns 401 and the unsigned jar is refused with
        // 22252-005004, the same code used for jars off the whitelist.
        SJhlmException denied = assertThrows(SJhlmException.class,
                () -> start("gum401", "java/HiMicroUpdate.jar", "host", "user", "other-session", "x"));
        assertEquals("22252-005004", denied.getCode());
    }

    /**
     * TLSのハンドシェイクに失敗し続ける装置は、リトライの上限でGUMではないと判定する。
     * @throws Exception 失敗
     */
    @Test(timeout = 20000)
    public void gumCheckGivesUpWhenHandshakeKeepsFailing() throws Exception
    {
        // 鍵を持たないTLSサーバはハンドシェイクに必ず失敗する。
        try (ServerSocket tls = SSLServerSocketFactory.getDefault().createServerSocket(0, 50, InetAddress.getLoopbackAddress()))
        {
            // Accepting in a loop lets every retry of the GUM check reach a new failing handshake
            // until the server socket is closed.
            Thread accepter = new Thread(() -> {
                while (!tls.isClosed())
                {
                    try (SSLSocket socket = (SSLSocket) tls.accept())
                    {
                        socket.startHandshake();
                    }
                    catch (IOException e)
                    {
                        // 失敗させるためのサーバなので無視する。
                    }
                }
            });
            // As a daemon thread it cannot keep the JVM alive; it ends once try-with-resources
            // closes the socket, accept throws, and the loop sees isClosed.
            accepter.setDaemon(true);
            accepter.start();

            // The https codebase points to the loopback address and to the port the OS picked for
            // port 0.
            String codeBase = "https://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + tls.getLocalPort();
            SJhlmJWSParamData param = new SJhlmJWSParamData(codeBase,
                    Collections.singletonList(new SJhlmJarInfoData(codeBase, "java/HiMicroUpdate.jar")), Collections.emptyList(),
                    Collections.emptyMap(), "Main", Arrays.asList("host", "user", "session", "x"));
            // After the retries run out, isTrust returns false rather than throwing; the 20-second
            // timeout limits how long the retries may take.
            assertFalse(new SJhlmGumModel(param).isTrust());
        }
    }

    /**
     * SVP用jarは確認を求め、確認後は署名を検証せずに起動する。
     * @throws Exception 失敗
     */
    @Test
    public void svpJarAsksThenLaunchesWithoutVerify() throws Exception
    {
        // The SVP jar has no signature, so start asks for confirmation before anything runs.
        SJhlmConfirmingException ex = assertThrows(SJhlmSVPInvalidSignConfirmException.class,
                () -> start("svp", "san/StartSVPApp.jar", "svp-arg"));

        SJhlmJWSModel model = ex.getJws();
        // skipVerify returns the same model, so the next start uses that model with verification
        // turned off.
        assertSame(model, model.skipVerify());
        model.start(() -> started.set(true));

        assertTrue(started.get());
        // "svp" is the JNLP name passed to jnlp(), and it is expected back as sample.property next
        // to the argument svp-arg.
        assertTrue(SJhlmTestSupport.waitForText("log/SampleApp.log", "sample.property=svp").contains("SampleApp arguments: svp-arg"));
    }

    /**
     * 署名が一致しないjarは22252-005006になり、ホワイトリスト外で署名のないjarは22252-005004になる。
     * @throws Exception 失敗
     */
    @Test
    public void rejectsMismatchedAndMissingSignatures() throws Exception
    {
        // Other.jar has SampleApp's content but a .sig made over the single byte 1, so the
        // signature cannot match the jar.
        Files.copy(Paths.get("www/app/SampleApp.jar"), Paths.get("www/app/Other.jar"), StandardCopyOption.REPLACE_EXISTING);
        Files.write(Paths.get("www/app/Other.jar.sig"), SJhlmTestSupport.sign(new byte[] { 1 }));
        assertEquals("22252-005006", assertThrows(SJhlmException.class, () -> start("mismatch", "app/Other.jar")).getCode());

        // Unsigned.jar has no .sig file and is not on the whitelist, so it is refused with
        // 22252-005004.
        Files.copy(Paths.get("www/app/SampleApp.jar"), Paths.get("www/app/Unsigned.jar"), StandardCopyOption.REPLACE_EXISTING);
        assertEquals("22252-005004", assertThrows(SJhlmException.class, () -> start("unlisted", "app/Unsigned.jar")).getCode());
    }
}
