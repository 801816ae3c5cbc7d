/*
 * Starts the launcher with no arguments through SJhlmMain.main and inspects the resulting
 * SJhlmTopFrame on the Swing event thread. It checks the title, the enabled state of each button,
 * and that the path field is read-only and empty. It then swaps a fresh SJhlmInputParameterScreen
 * into the showing frame and checks that the new screen was laid out.
 */
package lanvivan.hlm.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import lanvivan.hlm.SJhlmTestSupport;
import lanvivan.hlm.ctl.input.SJhlmInputParameterController;
import lanvivan.hlm.manager.SJhlmUIManager;
import lanvivan.hlm.ui.parts.SJhlmTopFrame;
import lanvivan.hlm.ui.screen.input.SJhlmInputParameterScreen;

/**
 * 入力画面(引数なしの起動)のテスト。
 */
public class SJhlmMainTest
{
    /**
     * 引数なしで起動すると、Browseが押せてConnectが押せない入力画面が表示される。
     * @throws Exception 失敗
     */
    @Test
    public void showsInputScreenWithConnectDisabled() throws Exception
    {
        SJhlmMain.main(new String[0]);

        // main returns before the frame appears, so the test polls until a showing SJhlmTopFrame
        // is found.
        SJhlmTopFrame top = SJhlmTestSupport.waitFor(() -> SJhlmTestSupport.findShowing(SJhlmTopFrame.class));
        Map<String, Boolean> buttons = new HashMap<>();
        // Component state is read on the event dispatch thread; the button states are copied into
        // the map and asserted after invokeAndWait returns.
        SwingUtilities.invokeAndWait(() -> {
            assertEquals("JNLP Launcher", top.getTitle());
            for (JButton button : SJhlmTestSupport.find(top, JButton.class))
            {
                buttons.put(button.getText(), button.isEnabled());
            }
            JTextField path = SJhlmTestSupport.find(top, JTextField.class).get(0);
            assertFalse(path.isEditable());
            assertEquals("", path.getText());
        });
        // Buttons are keyed by their label, so if a label changes the lookup returns null and
        // unboxing it throws.
        assertTrue(buttons.get("Browse..."));
        assertFalse(buttons.get("Connect"));
        // The frame found on screen must be the same instance that SJhlmUIManager holds.
        assertEquals(top, SJhlmUIManager.getTopFrame());

        // 表示中のフレームに同じ大きさの画面を差し替えても、新しい画面が配置される。
        new Robot().waitForIdle();
        SJhlmInputParameterScreen next = new SJhlmInputParameterScreen(new SJhlmInputParameterController());
        SwingUtilities.invokeAndWait(() -> top.showScreen(next));
        // A width above zero shows that the replacement screen was laid out even though the frame
        // kept its size.
        SwingUtilities.invokeAndWait(() -> assertTrue(SJhlmTestSupport.find(next, JButton.class).get(0).getWidth() > 0));
    }
}
