/*
 * Reads and writes whole text files with FileReader and FileWriter, which use the platform's
 * default charset. readString drops empty lines and ends every kept line with "\n"; writeString
 * replaces any existing content with the given text.
 */
package lanvivan.hlm.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * ファイル入出力ユーティリティ。
 *
 */
public class SJhlmFileIOUtility {
	///////////////////////////////////////////////////////////////////////////
	//
	// 定数
	//
	///////////////////////////////////////////////////////////////////////////

	/** クラス名。 */
	private static final String CLASSNAME = SJhlmFileIOUtility.class
			.getSimpleName();

	///////////////////////////////////////////////////////////////////////////
	//
	// メソッド
	//
	///////////////////////////////////////////////////////////////////////////

	/**
	 * 指定されたパスのテキストファイルを読み込む。
	 *
	 * @param filePath
	 * 読み込み対象のテキストファイルのパス。
	 *
	 * @throws IOException
	 * ファイルが参照できない場合。
	 */
	public static String readString(String filePath) throws IOException {

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "readString()", "Start. (path="
				+ filePath + ")");

		// バッファ
		String lineBuff = null;
		// Collects the kept lines; the full result is also written to the log at the end.
		StringBuffer filesBuff = new StringBuffer();

		// ファイル取得。
		File file = new File(filePath);
		// ファイルを1行ずつ読み込んでいく
		try (FileReader fileReader = new FileReader(file);
				BufferedReader buffReader = new BufferedReader(fileReader);) {
			// バッファへ読み込む。
			while ((lineBuff = buffReader.readLine()) != null) {
				// 空行はスキップ
				if (lineBuff.length() > 0) {
					// Lines come without their terminators, so each one gets "\n" back; a file
					// "a\n\nb" reads as "a\nb\n", and a file of only empty lines gives an empty
					// string.
					filesBuff.append(lineBuff).append("\n");
				}
			}
		}

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "readString()", "End. ("
				+ filesBuff.toString()
				+ ")");

		// 読み込んだ文字列を返却
		return filesBuff.toString();
	}

	/**
	 * 指定されたパスのテキストファイルに文字列を書き込む。
	 *
	 * @param filePath
	 * 書き込み先のテキストファイルのパス。
	 *
	 * @param text
	 * 記入するテキスト。
	 *
	 * @throws IOException
	 * ファイルが参照できない場合。
	 */
	public static void writeString(String filePath, String text)
			throws IOException {

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "writeString()", "Start. (path="
				+ filePath + ")");

		// ファイル取得
		File file = new File(filePath);
		// ファイルへ書き込んでいく
		try (FileWriter fileWriter = new FileWriter(file);
				BufferedWriter buffWriter = new BufferedWriter(fileWriter);) {
			// バッファへ書き込む。
			buffWriter.write(text);
			// Pushes the buffered text to the file; closing the writers at the end of the try
			// block would do so as well.
			buffWriter.flush();
		}

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "writeString()", "End. ()");
	}
}
