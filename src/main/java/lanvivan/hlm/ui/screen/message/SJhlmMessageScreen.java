/*
 * Builds a screen that only shows the controller's message in the center, with no buttons, at a
 * default size of 300 by 200.
 */
package lanvivan.hlm.ui.screen.message;

import java.awt.BorderLayout;

import lanvivan.hlm.ctl.message.SJhlmMessageController;
import lanvivan.hlm.ui.parts.pane.SJhlmMessagePane;
import lanvivan.hlm.ui.screen.SJhlmScreenBase;

public class SJhlmMessageScreen extends SJhlmScreenBase {

	/**
	 * コンストラクタ。
	 *
	 * @param controller
	 *            自分を制御するコントローラ。
	 */
	public SJhlmMessageScreen(SJhlmMessageController controller) {

		// 中央にメッセージを表示する
		SJhlmMessagePane messPane = new SJhlmMessagePane(controller.getMessage());
		// The message is read once, when the screen is built.
		add(messPane, BorderLayout.CENTER);
	}

	@Override
	public int getDefaultWidth() {

		return 300;
	}

	@Override
	public int getDefaultHeight() {

		return 200;
	}
}
