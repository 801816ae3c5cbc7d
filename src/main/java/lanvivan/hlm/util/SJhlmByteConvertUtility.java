/*
 * Turns a byte array into an uppercase hexadecimal string, two digits per byte.
 */
package lanvivan.hlm.util;

/**
 * byte配列処理用のライブラリクラス。
 *
 */
public class SJhlmByteConvertUtility {


	///////////////////////////////////////////////////////////////////////////
	//
	// メソッド
	//
	///////////////////////////////////////////////////////////////////////////

	/**
	 * バイト列を、文字列として取得する。
	 *
	 * @param bytes
	 * バイト列。
	 *
	 * @return
	 * 文字列表現。
	 */
	public static String byte2String(byte[] bytes) {

		//////////////////////////////////////
		// 引き数のレンジ数分、リピートする。
		//////////////////////////////////////
		StringBuffer buff = new StringBuffer();
		for (byte val : bytes) {
			// %02X pads to two digits and shows a negative byte as its unsigned value, so {10, -1}
			// gives "0AFF"; an empty array gives an empty string.
			buff.append(String.format("%02X", val));
		}

		// 16進数文字列を返却
		return buff.toString();
	}
}
