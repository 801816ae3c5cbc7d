/*
 * Deletes everything inside a directory while keeping the directory itself and any entry whose
 * canonical path matches one in the exclude list. Subdirectories are emptied by recursion first
 * and then removed by delete, which relies on Files.delete and so removes only files and empty
 * directories. The path must be an existing directory, since listFiles returns null otherwise.
 */
package lanvivan.hlm.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * ファイル削除ライブラリ。
 *
 */
public class SJhlmDeleteFileUtility {

	///////////////////////////////////////////////////////////////////////////
	//
	// 定数
	//
	///////////////////////////////////////////////////////////////////////////

	/** クラス名。 */
	private static final String CLASSNAME = SJhlmDeleteFileUtility.class
			.getSimpleName();

	///////////////////////////////////////////////////////////////////////////
	//
	// メソッド
	//
	///////////////////////////////////////////////////////////////////////////

	/**
	 * ディレクトリ内の要素を削除する。
	 * ディレクトリ自体は削除しない。
	 *
	 * @param dirPath
	 * ディレクトリのパス。
	 *
	 * @param excludeList
	 * 削除から除外するファイルのリスト。
	 *
	 * @throws IOException
	 * 削除に失敗。
	 */
	public static void deleteDirContents(File dirPath, List<File> excludeList)
			throws IOException {

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "deleteDirContents()", "Started."
				+ " (dir=" + dirPath.getCanonicalPath() + ")");

		// excludeListがnullだった場合空リストとする
		if (excludeList == null) {
			// A null list is treated as empty; the same list is passed down to every recursive
			// call.
			excludeList = new ArrayList<File>();
		}

		// ディレクトリ内のファイルを走査
		for (File file : dirPath.listFiles()) {

			// 除外対象の時はスキップする
			boolean isExclude = false;
			for (File excludeFile : excludeList) {
				// Canonical paths are compared, so different spellings of the same file, such as
				// one containing "..", still match.
				if (excludeFile.getCanonicalPath()
						.equals(file.getCanonicalPath())) {
					isExclude = true;
				}
			}
			if (isExclude) {
				continue;
			}

			// ディレクトリの時は再帰する
			if (file.isDirectory()) {

				// ディレクトリを再帰する
				deleteDirContents(file, excludeList);
			}

			// ファイル、ディレクトリ問わず削除
			delete(file);
		}

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "deleteDirContents()", "End.");
	}

	/**
	 * ファイル、もしくは空のディレクトリを削除する。
	 *
	 * @param targetPath
	 * 削除対象のパス。
	 *
	 * @throws IOException
	 * 削除に失敗。
	 */
	public static void delete(File targetPath) throws IOException {

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "delete()", "Started."
				+ " (target=" + targetPath.getCanonicalPath() + ")");

		// ファイルまたは空ディレクトリの削除
		Files.delete(targetPath.toPath());

		// ログ
		SJhlmLogUtility.putLog(CLASSNAME, "delete()", "End.");
	}

}
