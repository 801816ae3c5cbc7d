/*
 * Exercises SJhlmJNLPLaunchLogic in three ways: it launches a JNLP from the command line, it
 * parses a hand-written JNLP into SJhlmJWSParamData, and it checks the error codes for files that
 * cannot be read or are not JNLP. The launched JNLP is built by SJhlmTestSupport.jnlp against a
 * server started with SJhlmTestSupport.serve. The tests write their JNLP files and read
 * log/SampleApp.log through relative paths, so they depend on the working directory the runner
 * starts in.
 */
package lanvivan.hlm.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

import lanvivan.hlm.SJhlmTestSupport;
import lanvivan.hlm.data.SJhlmJWSParamData;
import lanvivan.hlm.exception.SJhlmException;
import stubs.SJhlmStubServer;

/**
 * JNLPファイルの読み込みとコマンドライン起動のテスト。
 */
public class SJhlmJNLPLaunchLogicTest
{
    /**
     * コマンドライン起動で署名済みのアプリが起動し、終わるまで待つ。
     * @throws Exception 失敗
     */
    @Test
    public void commandLineLaunchRunsApplicationToItsEnd() throws Exception
    {
        // The session ID given here is the value the server compares against the Session-ID header
        // of CGI POSTs; plain file downloads such as jars and .sig files do not check it.
        SJhlmStubServer server = SJhlmTestSupport.serve("session");
        try
        {
            // startCommandLine is expected to return only after the launched application has
            // ended, because the log is read right afterwards without any waiting.
            SJhlmJNLPLaunchLogic.startCommandLine(SJhlmTestSupport.jnlp(server, "cmdline", "app/SampleApp.jar", "a b"));

            // SampleApp prints its arguments and the sample.property system property; these
            // assertions rely on that output being found in log/SampleApp.log.
            String log = new String(Files.readAllBytes(Paths.get("log/SampleApp.log")), StandardCharsets.UTF_8);
            assertTrue(log.contains("SampleApp arguments: a b"));
            // "cmdline" is the name given to jnlp(), and this check expects it to come back as the
            // value of the JNLP property sample.property.
            assertTrue(log.contains("sample.property=cmdline"));
        }
        finally
        {
            // Stopping the server in finally frees its port even when an assertion fails.
            server.stop();
        }
    }

    /**
     * JNLPの各要素が起動パラメータになる。相対パスはコードベース基準、クエリは残る。
     * @throws Exception 失敗
     */
    @Test
    public void parsesJnlpIntoParameters() throws Exception
    {
        // The JNLP covers the cases the parser must handle: a codebase with a port and a path, vm
        // args padded with extra spaces, two resources blocks, a relative href with a query, and
        // an absolute href on another host.
        Files.write(Paths.get("parse.jnlp"), ("<?xml version=\"1.0\"?>\n<jnlp codebase=\"http://device:81/base\">\n"
                + "<resources><j2se java-vm-args=\" -Xmx64m  -Dx=1 \"/><jar href=\"lib/a.jar\"/>"
                + "<property name=\"p1\" value=\"v1\"/><property name=\"p2\" value=\"v2\"/></resources>\n"
                + "<resources><jar href=\"java/HiMicroUpdate.jar?v=2\"/><jar href=\"http://other/x/b.jar\"/></resources>\n"
                + "<application-desc main-class=\"app.Main\"><argument>first</argument><argument>second</argument>"
                + "</application-desc></jnlp>").getBytes(StandardCharsets.UTF_8));

        SJhlmJWSParamData param = SJhlmJNLPLaunchLogic.readJNLPFile("parse.jnlp");

        assertEquals("http://device:81/base", param.getCodeBase());
        // Jars from both resources blocks are collected in document order, one from the first
        // block and two from the second.
        assertEquals(3, param.getJar().size());
        assertEquals("http://device:81/base/lib/a.jar", param.getJar().get(0).getPath());
        // A relative href is joined to the codebase with a slash and keeps its "?v=2" query, while
        // getFileName drops the query to give "HiMicroUpdate.jar".
        assertEquals("http://device:81/base/java/HiMicroUpdate.jar?v=2", param.getJar().get(1).getPath());
        assertEquals("HiMicroUpdate.jar", param.getJar().get(1).getFileName());
        // An absolute href is kept as written and is not resolved against the codebase.
        assertEquals("http://other/x/b.jar", param.getJar().get(2).getPath());
        // " -Xmx64m  -Dx=1 " must split into exactly two entries, so leading, trailing and doubled
        // spaces must not produce empty strings.
        assertEquals(Arrays.asList("-Xmx64m", "-Dx=1"), param.getVmArg());
        // Comparing the toString output "{p1=v1, p2=v2}" also checks that the properties keep
        // their document order.
        assertEquals("{p1=v1, p2=v2}", param.getProperties().toString());
        assertEquals("app.Main", param.getMainClass());
        assertEquals(Arrays.asList("first", "second"), param.getArgs());
    }

    /**
     * 読めないファイルは22252-005001、JNLPでないファイルは22252-005000になる。
     * @throws Exception 失敗
     */
    @Test
    public void rejectsMissingAndNonJnlpFiles() throws Exception
    {
        // A missing file fails at the reading step, before any XML parsing.
        assertEquals("22252-005001", assertThrows(SJhlmException.class, () -> SJhlmJNLPLaunchLogic.readJNLPFile("missing.jnlp")).getCode());

        Files.write(Paths.get("page.jnlp"), "<html><body/></html>".getBytes(StandardCharsets.UTF_8));
        // Well-formed XML whose root element is not jnlp is rejected with the same code as the
        // malformed XML below.
        assertEquals("22252-005000", assertThrows(SJhlmException.class, () -> SJhlmJNLPLaunchLogic.readJNLPFile("page.jnlp")).getCode());

        Files.write(Paths.get("broken.jnlp"), "<jnlp><resources></jnlp>".getBytes(StandardCharsets.UTF_8));
        // The unclosed resources element makes this document malformed.
        assertEquals("22252-005000", assertThrows(SJhlmException.class, () -> SJhlmJNLPLaunchLogic.readJNLPFile("broken.jnlp")).getCode());
    }
}
