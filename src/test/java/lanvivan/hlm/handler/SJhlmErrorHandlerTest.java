/*
 * Checks the error path end to end: a missing JNLP yields the read-error code with message and
 * measure from the word files, the handler shows a dialog with message, measure and code, and a
 * non-fatal dialog closes on OK. A second test checks the factory's fallbacks for an unknown code
 * and for a call with only a cause.
 */
package lanvivan.hlm.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import lanvivan.hlm.SJhlmTestSupport;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.factory.SJhlmExceptionFactory;
import lanvivan.hlm.logic.SJhlmJNLPLaunchLogic;
import lanvivan.hlm.ui.dialog.SJhlmErrorDialog;

/**
 * エラーダイアログのテスト。
 */
public class SJhlmErrorHandlerTest
{
    /**
     * 失敗はメッセージ、対処法、コードを示すエラーダイアログになり、致命的でなければOKで閉じる。
     * @throws Exception 失敗
     */
    @Test
    public void errorDialogShowsMessageMeasureAndCode() throws Exception
    {
        SJhlmException ex = assertThrows(SJhlmException.class, () -> SJhlmJNLPLaunchLogic.readJNLPFile("missing.jnlp"));
        assertEquals("22252-005001", ex.getCode());
        assertEquals("Failed to read the JNLP file.", ex.getMessage());
        assertEquals("Check that the file exists and can be read.", ex.getSubMessage());
        // Errors from readJNLPFile are not fatal until a caller marks them.
        assertFalse(ex.isFatal());

        SJhlmErrorHandler.handle(ex);

        SJhlmErrorDialog dialog = SJhlmTestSupport.waitFor(() -> SJhlmTestSupport.findShowing(SJhlmErrorDialog.class));
        SwingUtilities.invokeAndWait(() -> {
            // The text component joins message and measure with a newline.
            assertEquals("Failed to read the JNLP file.\nCheck that the file exists and can be read.",
                    SJhlmTestSupport.find(dialog, JTextComponent.class).get(0).getText());
            assertTrue(SJhlmTestSupport.find(dialog, JLabel.class).stream().anyMatch(l -> "22252-005001".equals(l.getText())));
            // The assertions and the click both run inside invokeAndWait on the event thread.
            SJhlmTestSupport.find(dialog, JButton.class).get(0).doClick();
        });
        // The dialog closes asynchronously, so the test polls until it is no longer visible.
        SJhlmTestSupport.waitFor(() -> dialog.isVisible() ? null : true);
    }

    /**
     * 未登録のコードは既定のメッセージになり、コードなしは既定のコードになる。
     */
    @Test
    public void unknownCodeFallsBackToDefaultMessage()
    {
        SJhlmException unknown = SJhlmExceptionFactory.create("99999-999999");
        assertEquals("99999-999999", unknown.getCode());
        assertEquals("An unexpected error occurred.", unknown.getMessage());
        // An unknown code has no measure, so the factory falls back to the guidance lookup, which
        // yields N/A here.
        assertEquals("N/A", unknown.getSubMessage());

        // The cause-only overload uses the default code 22252-007000; fatal() returns the same
        // exception, so the flag is set on none itself.
        SJhlmException none = SJhlmExceptionFactory.create(new IllegalStateException()).fatal();
        assertEquals("22252-007000", none.getCode());
        assertEquals("Restart the launcher. If the error persists, check its log.", none.getSubMessage());
        assertTrue(none.isFatal());
    }
}
