/*
 * Runs SJhlmInitialManager.init once against a prepared working directory and checks three
 * effects: cache cleanup, the choice of word file from the default locale, and log redirection
 * when an svp folder exists. The lock on cache/held/.lock is held for the whole init call. The
 * locked folder must therefore survive, while unlocked entries are removed.
 */
package lanvivan.hlm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Locale;

import org.junit.Test;

import lanvivan.hlm.SJhlmTestSupport;

/**
 * 起動時の後始末(キャッシュ削除、言語、SVPのログ出力先)のテスト。
 */
public class SJhlmInitialManagerTest
{
    /**
     * 使われていない作業フォルダを消し、ロック中のものは残す。既定ロケールの言語の単語ファイルを使い、
     * ./svpがあればログを../../SN2Files/logs/JNLPLauncher/に出す。
     * @throws Exception 失敗
     */
    @Test
    public void initCleansCacheAndSetsLanguageAndSvpLogs() throws Exception
    {
        // cache/stale contains a nested file, so deleting it requires a recursive removal.
        Files.createDirectories(Paths.get("cache/stale/sub"));
        Files.write(Paths.get("cache/stale/sub/app.jar"), new byte[] { 1 });
        // A plain file directly under cache is also expected to be removed, not only folders.
        Files.write(Paths.get("cache/stray.txt"), new byte[] { 1 });
        Files.createDirectories(Paths.get("cache/held"));
        File svp = new File("svp");
        svp.mkdir();
        // With the language "xx", the assertions below expect TITLE to come from that language's
        // word file and BUTTON_CONNECT to read "Connect".
        Locale.setDefault(new Locale("xx"));

        // An exclusive FileLock on a file inside cache/held marks that folder as in use;
        // try-with-resources releases the lock after the checks.
        try (FileChannel channel = FileChannel.open(Paths.get("cache/held/.lock"), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                FileLock lock = channel.lock())
        {
            SJhlmInitialManager.init();

            assertFalse(new File("cache/stale").exists());
            assertFalse(new File("cache/stray.txt").exists());
            assertTrue(new File("cache/held").exists());
        }
        finally
        {
            // The svp folder is removed even when init or an assertion fails, so later tests do
            // not see it.
            svp.delete();
        }
        assertEquals("xx launcher", SJhlmWordManager.getGuidance("TITLE"));
        assertEquals("Connect", SJhlmWordManager.getGuidance("BUTTON_CONNECT"));
        // The test waits for the deleteCache finish line to appear in the redirected log rather
        // than reading the file once.
        SJhlmTestSupport.waitForText("../../SN2Files/logs/JNLPLauncher/JNLPLauncher.log", "[deleteCache][finish.]");
    }
}
