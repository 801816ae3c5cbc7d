/*
 * Runs a full connect from the input controller against the stub server: the signed sample jar is
 * served, a JNLP with property value connect and arguments one and two is written, and the test
 * waits for the sample application's log to show both.
 */
package lanvivan.hlm.ctl.input;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import lanvivan.hlm.SJhlmTestSupport;
import stubs.SJhlmStubServer;

/**
 * Connect(画面からの起動)のテスト。
 */
public class SJhlmInputParameterControllerTest
{
    /**
     * Connectで署名済みのアプリをダウンロード・検証して起動し、その出力がアプリのログに入る。
     * @throws Exception 失敗
     */
    @Test
    public void connectLaunchesSignedApplication() throws Exception
    {
        SJhlmStubServer server = SJhlmTestSupport.serve("session");
        try
        {
            SJhlmInputParameterController controller = new SJhlmInputParameterController();
            controller.setPath(SJhlmTestSupport.jnlp(server, "connect", "app/SampleApp.jar", "one", "two"));
            controller.pushConnectButton().run();

            String log = SJhlmTestSupport.waitForText("log/SampleApp.log", "sample.property=connect");
            assertTrue(log.contains("SampleApp arguments: one two"));
            // A non-empty cache folder shows a working directory was created for the launch.
            assertTrue(new File("cache").list().length > 0);
        }
        finally
        {
            server.stop();
        }
    }
}
