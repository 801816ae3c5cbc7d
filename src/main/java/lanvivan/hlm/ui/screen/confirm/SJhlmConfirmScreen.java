/*
 * Builds a confirmation screen with the controller's message in the center and a footer holding a
 * confirm button and a cancel button. Each button's listener asks the controller for a runnable at
 * click time and runs it at once, so the screen only lays out parts and forwards clicks.
 */
package lanvivan.hlm.ui.screen.confirm;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lanvivan.hlm.ctl.confirm.SJhlmConfirmController;
import lanvivan.hlm.manager.SJhlmWordManager;
import lanvivan.hlm.ui.parts.SJhlmButton;
import lanvivan.hlm.ui.parts.pane.SJhlmFooterPane;
import lanvivan.hlm.ui.parts.pane.SJhlmMessagePane;
import lanvivan.hlm.ui.screen.SJhlmScreenBase;

/**
 * 確認画面。
 *
 */
public class SJhlmConfirmScreen extends SJhlmScreenBase {

	/** 制御先のコントローラ。 */
	private SJhlmConfirmController conCtl = null;

	/**
	 * コンストラクタ。
	 *
	 * @param conCtl
	 *            自クラスを制御するコントローラ層。
	 */
	public SJhlmConfirmScreen(SJhlmConfirmController conCtl) {

		this.conCtl = conCtl;

		// /////////////////////////
		// 中央にメッセージを表示する
		// /////////////////////////
		SJhlmMessagePane messPane = new SJhlmMessagePane(conCtl.getMessage());
		// The message is read from the controller once, while the screen is being built, and the
		// pane shows that value.
		add(messPane, BorderLayout.CENTER);

		// /////////////////////////
		// 下にボタンを表示する
		// /////////////////////////
		SJhlmFooterPane footPane = new SJhlmFooterPane();

		// 確認ボタン
		SJhlmButton confBtn = new SJhlmButton(
				SJhlmWordManager.getGuidance("BUTTON_CONFIRM"));
		// pushConfirmButton() is called anew on every click, and the runnable it returns runs
		// right away; the cancel button below works the same way with pushCancelButton().
		confBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// 確認したよ！のボタンを押す
				conCtl.pushConfirmButton().run();
			}
		});
		footPane.addComponent(confBtn);

		// キャンセルボタン
		SJhlmButton canBtn = new SJhlmButton(
				SJhlmWordManager.getGuidance("BUTTON_CANCEL"));
		canBtn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// キャンセルボタンを押す
				conCtl.pushCancelButton().run();
			}
		});
		footPane.addComponent(canBtn);

		add(footPane, BorderLayout.PAGE_END);
	}

	@Override
	public int getDefaultWidth() {

		return 320;
	}

	@Override
	public int getDefaultHeight() {

		return 320;
	}
}
