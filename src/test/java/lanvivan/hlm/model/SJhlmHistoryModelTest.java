/*
 * Round-trips the last-used folder through config/history.json with SJhlmHistoryModel. setHistory
 * writes a one-key JSON object and readHistory reads it back. When the file is missing,
 * readHistory recreates it with an empty value. Malformed JSON or a non-string value makes
 * readHistory fail with 22252-007000.
 */
package lanvivan.hlm.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

import lanvivan.hlm.exception.SJhlmException;

/**
 * 接続情報(./config/history.json)のテスト。
 */
public class SJhlmHistoryModelTest
{
    /** 接続情報ファイル */
    private final Path file = Paths.get("config", "history.json");

    /**
     * 書いたフォルダをJSONで残して読み戻し、ファイルがなければ空で作る。壊れたJSONは例外になる。
     * @throws Exception 失敗
     */
    @Test
    public void historyRoundTripsThroughJson() throws Exception
    {
        SJhlmHistoryModel model = new SJhlmHistoryModel();
        // The value contains spaces and double quotes, so the written JSON must escape the quotes
        // as \".
        model.setHistory("/some/dir \"quoted\"");
        assertEquals("{\"history\":\"/some/dir \\\"quoted\\\"\"}", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        assertEquals("/some/dir \"quoted\"", model.readHistory());

        Files.delete(file);
        // A missing file reads as an empty string and is written back at once, as the next
        // assertion checks.
        assertEquals("", model.readHistory());
        assertEquals("{\"history\":\"\"}", new String(Files.readAllBytes(file), StandardCharsets.UTF_8));

        Files.write(file, "{\"history\":".getBytes(StandardCharsets.UTF_8));
        // Truncated JSON is rejected.
        assertEquals("22252-007000", assertThrows(SJhlmException.class, () -> model.readHistory()).getCode());

        Files.write(file, "{\"history\":1}".getBytes(StandardCharsets.UTF_8));
        // Well-formed JSON that holds a number instead of a string is rejected with the same code.
        assertEquals("22252-007000", assertThrows(SJhlmException.class, () -> model.readHistory()).getCode());
    }
}
