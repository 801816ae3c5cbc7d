/*
 * Checks that SJhlmLogger can roll over a log whose path has no folder part. A new SJhlmLogger
 * writes one line to plain.log, and the test then forces a rollover through the logback appender
 * named SJSDLAPPENDER. Afterwards it expects exactly one plain_*.log holding that line, with the
 * file's name listed in plain.history.
 */
package lanvivan.hlm.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.core.rolling.RollingFileAppender;

/**
 * ログのローテーションのテスト。
 */
public class SJhlmLoggerTest
{
    /**
     * ディレクトリを含まないファイル名のログも、日時付きの名前に変えられて履歴に載る。
     * @throws Exception 失敗
     */
    @Test
    public void rollsOverPlainFileName() throws Exception
    {
        File dir = new File(".");
        // Leftover plain* files from earlier runs would throw off the count of rolled files below.
        for (File old : dir.listFiles((d, name) -> name.startsWith("plain")))
        {
            old.delete();
        }
        // The logback logger for this file is looked up below by the upper-cased file name
        // "PLAIN.LOG".
        new SJhlmLogger("", "plain.log", 1, 2).info("before rollover");

        ((RollingFileAppender<?>) ((Logger) LoggerFactory.getLogger("PLAIN.LOG")).getAppender("SJSDLAPPENDER")).rollover();

        // Rolled files are named plain_ followed by a stamp and .log; exactly one must exist after
        // a single rollover.
        File[] rolled = dir.listFiles((d, name) -> name.matches("plain_.*\\.log"));
        assertEquals(1, rolled.length);
        assertTrue(new String(Files.readAllBytes(rolled[0].toPath()), StandardCharsets.UTF_8).contains("before rollover"));
        // plain.history sits next to the log and must record the rolled file's name.
        assertTrue(new String(Files.readAllBytes(Paths.get("plain.history")), StandardCharsets.UTF_8).contains(rolled[0].getName()));
    }
}
