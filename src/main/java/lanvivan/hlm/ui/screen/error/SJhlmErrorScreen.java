/*
 * Builds an error screen: the center shows the controller's message and measure joined into one
 * text, together with its error code, and the bottom holds a centered OK button with a vertical
 * gap of SJhlmUIConst.MARGIN below it. Clicking OK fetches a runnable from the controller and runs
 * it.
 */
package lanvivan.hlm.ui.screen.error;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JPanel;

import lanvivan.hlm.ctl.error.SJhlmErrorController;
import lanvivan.hlm.define.SJhlmUIConst;
import lanvivan.hlm.manager.SJhlmWordManager;
import lanvivan.hlm.ui.parts.SJhlmButton;
import lanvivan.hlm.ui.parts.pane.SJhlmMessagePane;
import lanvivan.hlm.ui.screen.SJhlmScreenBase;

/**
 * エラー画面。
 *
 */
public class SJhlmErrorScreen extends SJhlmScreenBase {

	/** 自分を制御するコントローラ。 */
	private SJhlmErrorController errCtl = null;

	/**
	 * コンストラクタ。
	 *
	 * @param errCtl
	 *            自分を制御するコントローラ。
	 */
	public SJhlmErrorScreen(SJhlmErrorController errCtl) {

		// 参照を保持する
		this.errCtl = errCtl;

		// 中央にメッセージを表示する
		SJhlmMessagePane messPane = new SJhlmMessagePane(getFullMessage(),
				errCtl.getCode());
		add(messPane, BorderLayout.CENTER);

		// 下に閉じるボタンを表示する
		JPanel footPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
		SJhlmButton okBtn = new SJhlmButton(
				SJhlmWordManager.getGuidance("BUTTON_OK"));
		okBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// ボタン押下時処理
				errCtl.pushOKButton().run();
			}
		});
		footPane.add(okBtn);
		// The button row is wrapped in a border-layout panel so the strut can sit under it as a
		// bottom margin, while the row itself stays centered.
		JPanel pane = new JPanel(new BorderLayout());
		pane.add(footPane, BorderLayout.CENTER);
		pane.add(Box.createVerticalStrut(SJhlmUIConst.MARGIN), BorderLayout.PAGE_END);
		add(pane, BorderLayout.PAGE_END);
	}

	/**
	 * 完全なメッセージを返す。
	 *
	 * @return 完全なメッセージ。
	 */
	private String getFullMessage() {

		// ////////////////////////////////////////
		// メッセージと措置を連結して返す。
		// ////////////////////////////////////////

		StringBuffer buff = new StringBuffer();
		// Needs errCtl to be set, which the constructor does before building the message pane; a
		// message "A" and a measure "B" give "A\nB".
		buff.append(this.errCtl.getMessage()).append("\n");
		buff.append(this.errCtl.getMeasure());

		return buff.toString();
	}

	@Override
	public int getDefaultWidth() {

		return 320;
	}

	@Override
	public int getDefaultHeight() {

		return 240;
	}
}
