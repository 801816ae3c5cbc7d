/*
 * Shows a read-only path field beside a browse button; pressing the button opens a file dialog
 * that lists directories and files matching the JNLP pattern, and the chosen file's absolute path
 * is put in the field. The dialog starts in the directory stored by the history model when that
 * directory still exists, and on approval the chosen file's parent directory is saved back as the
 * new history. The afterSet callback runs at the end of each dialog run whether the user picked a
 * file or cancelled, so callers can read getSelectedPath there.
 */
package lanvivan.hlm.ui.parts;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import lanvivan.hlm.com.SJhlmRunnable;
import lanvivan.hlm.define.SJhlmUIConst;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.manager.SJhlmUIManager;
import lanvivan.hlm.manager.SJhlmWordManager;
import lanvivan.hlm.model.SJhlmHistoryModel;
import lanvivan.hlm.ui.parts.pane.SJhlmPaneBase;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * ファイル選択コンポーネント.<br>
 *
 */
@SuppressWarnings("serial")
public class SJhlmFileChooser extends SJhlmPaneBase {
    /**
     * クラス名.
     */
    private static final String CLASSNAME = SJhlmFileChooser.class.getSimpleName();

    /**
     * ファイルパス表示用.
     */
    private JTextField filePath;

    /**
     * ファイル選択を促すボタン.
     */
    private SJhlmButton chooseBtn;

    /**
     * パス設定後に実行されるメソッド.
     */
    private SJhlmRunnable afterSet;

    /**
     * コンストラクタ.<br>
     * @param afterSet パス設定後に実行する処理
     */
    public SJhlmFileChooser(SJhlmRunnable afterSet) {
        // afterSet is called with no null check at the end of showFileChooser, so it must not be
        // null.
        this.afterSet = afterSet;

        // set path area
        SJhlmPaneBase pathSetArea = new SJhlmPaneBase();
        this.filePath = new JTextField();
        // Neither focusable nor editable, so the text only changes through showFileChooser.
        this.filePath.setFocusable(false);
        this.filePath.setEditable(false);
        pathSetArea.add(this.filePath, BorderLayout.CENTER);

        // set button
        this.chooseBtn = new SJhlmButton(SJhlmWordManager.getGuidance("BUTTON_BROWSE"));
        this.chooseBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // Opens the dialog in a later event-queue task rather than inside the listener
                // call itself.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        showFileChooser();

                    }
                });
            }
        });
        // add button space to left
        SJhlmPaneBase btnPane = new SJhlmPaneBase();
        // The strut on the leading side leaves a MARGIN-wide gap between the path field and the
        // button.
        btnPane.add(Box.createHorizontalStrut(SJhlmUIConst.MARGIN), BorderLayout.BEFORE_LINE_BEGINS);
        btnPane.add(this.chooseBtn, BorderLayout.AFTER_LINE_ENDS);
        // assemble area and button
        pathSetArea.add(btnPane, BorderLayout.AFTER_LINE_ENDS);
        // add to this
        this.add(pathSetArea, BorderLayout.PAGE_START);
    }

    /**
     * 選択されたパスを取得する.
     * @return パス(JTextArea上の文字列そのまま。不正なパスかもしれない。)
     */
    public String getSelectedPath() {
        String path = this.filePath.getText();
        // A null text becomes an empty string so callers need no null check; the text is not
        // checked as a path.
        if(path == null) {
            path = "";
        }
        return path;
    }

    /**
     * ファイル選択ダイアログを出す.
     */
    public void showFileChooser() {
        SJhlmLogUtility.putLog(CLASSNAME, "showFileChooser", "Start.");

        // 設定済みのディレクトリがあり、かつ存在する場合は、カレントを設定してファイル選択ダイアログを生成
        String defPath = null;
        try {
            // A failure to read the history is logged and handled like having no history, leaving
            // defPath null.
            defPath = new SJhlmHistoryModel().readHistory();
            SJhlmLogUtility.putLog(CLASSNAME, "showFileChooser", "defPath=" + defPath);
        } catch (SJhlmException e) {
            SJhlmLogUtility.putError(CLASSNAME, "showFileChooser", e.getMessage() + e.getCode());
            SJhlmLogUtility.putError(CLASSNAME, "showFileChooser", e);
        }
        File f = null;
        if(defPath != null && defPath.length() > 0) {
            f = new File(defPath);
            // A stored path that is missing or is a plain file is dropped; a null File makes
            // JFileChooser open in the platform default directory.
            if(!f.exists() || !f.isDirectory()) {
                f = null;
            }
        }
        JFileChooser jfc = new JFileChooser(f);

        // set filter
        javax.swing.filechooser.FileFilter fFilter = new SJhlmJNLPFilter();
        jfc.addChoosableFileFilter(fFilter);
        jfc.setDialogTitle(SJhlmWordManager.getGuidance("FILECHOOSE_TITLE"));
        jfc.setFileFilter(fFilter);
        // With the accept-all filter off, the JNLP filter is the only choice.
        jfc.setAcceptAllFileFilterUsed(false);
        int ret = jfc.showOpenDialog(SJhlmUIManager.getTopFrame());

        if (ret == JFileChooser.APPROVE_OPTION) {
            File selectedFile = jfc.getSelectedFile();
            // Only an approved dialog with no selected file returns here and skips afterSet;
            // cancel or close falls through, keeps the old field text and still runs afterSet.
            if(selectedFile == null) {
                // 選択されていないので何もせずに終了
                SJhlmLogUtility.putLog(CLASSNAME, "showFileChooser", "End(Not Selected).");
                return;
            }
            try {
                // Stores the parent directory, e.g. choosing /work/app.jnlp saves /work; a failed
                // save is only logged and the path is still shown.
                new SJhlmHistoryModel().setHistory(selectedFile.getParent());
            } catch (SJhlmException e) {
                SJhlmLogUtility.putError(CLASSNAME, "showFileChooser", e.getMessage() + e.getCode());
                SJhlmLogUtility.putError(CLASSNAME, "showFileChooser", e);
            }
            this.filePath.setText(selectedFile.getAbsolutePath());
        }
        this.afterSet.run();
        SJhlmLogUtility.putLog(CLASSNAME, "showFileChooser", "End.");
    }

}
