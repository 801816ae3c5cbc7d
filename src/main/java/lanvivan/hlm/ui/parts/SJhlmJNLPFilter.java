/*
 * Lets the file chooser show every directory, so the user can browse, and any file whose whole
 * name matches the SJhlmRegEx.JNLP_FILE pattern, with a description taken from the word manager.
 */
package lanvivan.hlm.ui.parts;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

import lanvivan.hlm.define.SJhlmRegEx;
import lanvivan.hlm.manager.SJhlmWordManager;

/**
 * JNLPファイル選択用フィルタ.<br>
 *
 */
public class SJhlmJNLPFilter extends FileFilter {

	@Override
	public boolean accept(File f) {
        if (f.isDirectory()) {
                return true;
        }

        // matches() needs the entire name to fit the pattern, not just a part of it.
        Matcher mthr = Pattern.compile(SJhlmRegEx.JNLP_FILE).matcher(f.getName());

        if (mthr.matches()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getDescription() {
        return SJhlmWordManager.getGuidance("JNLP_DESCRIPTION");
    }
}
