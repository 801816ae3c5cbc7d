/*
 * Opens SJhlmFileChooser with config/history.json pointing at one folder. Through the showing
 * JFileChooser, the test checks that the dialog starts in that folder and offers a single filter.
 * Choosing a file in another folder must then call the after-set callback, expose the chosen path,
 * and store that file's folder as the new history.
 */
package lanvivan.hlm.ui.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.Test;

import lanvivan.hlm.SJhlmTestSupport;
import lanvivan.hlm.model.SJhlmHistoryModel;

/**
 * Browse(ファイル選択)のテスト。
 */
public class SJhlmFileChooserTest
{
    /**
     * 前回のフォルダで開き、JNLPとフォルダだけを示し、選択したファイルのパスとフォルダを残す。
     * @throws Exception 失敗
     */
    @Test
    public void opensInHistoryFolderAndStoresChosenFolder() throws Exception
    {
        // Canonical paths keep the folder comparisons below from failing over relative parts or
        // links.
        File last = new File("browse-last").getCanonicalFile();
        File next = new File("browse-next").getCanonicalFile();
        last.mkdirs();
        next.mkdirs();
        // The history is set before the chooser is built, so the chooser opens in this folder.
        new SJhlmHistoryModel().setHistory(last.getPath());

        AtomicBoolean afterSet = new AtomicBoolean();
        SJhlmFileChooser[] chooser = new SJhlmFileChooser[1];
        // The chooser is built on the event thread, and the one-element array carries it out of
        // the lambda.
        SwingUtilities.invokeAndWait(() -> chooser[0] = new SJhlmFileChooser(() -> afterSet.set(true)));
        // invokeLater leaves this thread free to find the dialog while showFileChooser runs on the
        // event thread.
        SwingUtilities.invokeLater(() -> chooser[0].showFileChooser());

        JFileChooser jfc = SJhlmTestSupport.waitFor(() -> SJhlmTestSupport.findShowing(JFileChooser.class));
        assertEquals(last, jfc.getCurrentDirectory().getCanonicalFile());
        // Exactly one filter can be chosen, and the checks below apply to the current filter.
        assertEquals(1, jfc.getChoosableFileFilters().length);
        FileFilter filter = jfc.getFileFilter();
        assertTrue(filter.accept(new File("app.jnlp")));
        assertTrue(filter.accept(new File("APP.JNLP")));
        assertTrue(filter.accept(next));
        // The filter accepts .jnlp and .JNLP but not mixed case such as .Jnlp, and not names that
        // only contain .jnlp.
        assertFalse(filter.accept(new File("app.Jnlp")));
        assertFalse(filter.accept(new File("app.jnlp.txt")));

        File chosen = new File(next, "app.jnlp");
        SwingUtilities.invokeAndWait(() -> {
            jfc.setSelectedFile(chosen);
            jfc.approveSelection();
        });
        // waitFor keeps polling until it gets a non-null value, so false is mapped to null to keep
        // waiting for the callback.
        SJhlmTestSupport.waitFor(() -> afterSet.get() ? true : null);
        assertEquals(chosen.getAbsolutePath(), chooser[0].getSelectedPath());
        // The stored history is the chosen file's parent folder, not the file itself.
        assertEquals(next.getPath(), new SJhlmHistoryModel().readHistory());
    }
}
