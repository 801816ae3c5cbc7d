/*
 * Builds an input screen where the user picks a file path and presses connect. The file chooser
 * calls checkValid back when its value changes, and checkValid enables the connect button only
 * while the chosen path is not empty. On a click the current path is handed to the controller
 * first, then the controller's connect runnable is run.
 */
package lanvivan.hlm.ui.screen.input;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

import lanvivan.hlm.com.SJhlmRunnable;
import lanvivan.hlm.ctl.input.SJhlmInputParameterController;
import lanvivan.hlm.manager.SJhlmWordManager;
import lanvivan.hlm.ui.parts.SJhlmButton;
import lanvivan.hlm.ui.parts.SJhlmFileChooser;
import lanvivan.hlm.ui.parts.pane.SJhlmFooterPane;
import lanvivan.hlm.ui.parts.pane.SJhlmGroupPane;
import lanvivan.hlm.ui.screen.SJhlmScreenBase;

/**
 * 情報入力画面。
 *
 */
public class SJhlmInputParameterScreen extends SJhlmScreenBase {

	/** jnlpファイルの選択部品。 */
	private SJhlmFileChooser file = null;

	/** 接続ボタン。 */
	private SJhlmButton conBtn = null;

	/**
	 * 制御先のコントローラ層。
	 */
	private SJhlmInputParameterController inCtl = null;

	/**
	 * コンストラクタ。
	 *
	 * @param inCtl
	 *            自分を制御するコントローラ層。
	 */
	public SJhlmInputParameterScreen(SJhlmInputParameterController inCtl) {

		// コントローラを保持する
		this.inCtl = inCtl;

		// 中央にグループペインを設置する
		// コンポーネント
		file = new SJhlmFileChooser(new SJhlmRunnable() {

			@Override
			public void run() {
				// 値が入力されたチェック
				checkValid();
			}
		});
		// ラベルと入力部品の組
		JComponent[][] components = { { new JLabel(SJhlmWordManager
				.getGuidance("JNLP_FILE")), file } };
		// Each inner array is one row, a label followed by its input part.
		SJhlmGroupPane grpPane = new SJhlmGroupPane(components);
		add(grpPane, BorderLayout.CENTER);

		// 下に接続ボタンを設置
		this.conBtn = new SJhlmButton(
				SJhlmWordManager.getGuidance("BUTTON_CONNECT"));
		conBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The path is set just before the action runs, so the controller sees the
				// selection as it is at click time.
				inCtl.setPath(file.getSelectedPath());
				// ボタン押下時処理
				inCtl.pushConnectButton().run();
			}
		});
		SJhlmFooterPane footPane = new SJhlmFooterPane();
		footPane.addComponent(conBtn);
		add(footPane, BorderLayout.PAGE_END);

		// 入力チェックを行う
		checkValid();
	}

	@Override
	public int getDefaultWidth() {

		return 480;
	}

	@Override
	public int getDefaultHeight() {

		return 320;
	}

	/**
	 * 入力チェックを行う。
	 */
	private void checkValid() {

		// 処理結果バッファ
		boolean valFlag = true;

		// パスが入力されているかのチェック
		String path = file.getSelectedPath();
		// getSelectedPath must not return null here; an empty string, as before any choice,
		// disables the button, and the call at the end of the constructor sets this starting
		// state.
		if (path.length() == 0) {
			valFlag = false;
		}

		this.conBtn.setEnabled(valFlag);
	}
}
