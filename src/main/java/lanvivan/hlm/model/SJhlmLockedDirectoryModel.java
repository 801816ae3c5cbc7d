/*
 * Makes sure a directory exists and holds an exclusive OS file lock on a ".lock" file in it while
 * the object lives, so one holder at a time works in the directory. A failed tryLock raises
 * SJhlmDirectoryLockedException instead of waiting. unlock releases the lock and deletes the lock
 * file. destroy also deletes the directory contents and the directory itself.
 */
package lanvivan.hlm.model;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import lanvivan.hlm.exception.SJhlmDirectoryLockedException;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.factory.SJhlmExceptionFactory;
import lanvivan.hlm.util.SJhlmDeleteFileUtility;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * ロックされたディレクトリを操作するモジュール
 *
 */
public class SJhlmLockedDirectoryModel {

	private static final String CLASSNAME = SJhlmLockedDirectoryModel.class.getSimpleName();

	/** ロックファイル */
	public static final String LOCK_FILE = ".lock";

	/** ディレクトリ */
	private File dir = null;

	/** ロックファイル */
	private File lockFile = null;

	/** ロックファイル用FileChannel */
	private FileChannel fc = null;

	/** ロックファイル用 FileLock */
	private FileLock fl = null;

	/**
	 * コンストラクタ
	 *
	 * 指定パスのロックファイルをロックする。 すでにロックされている場合はSJhlmDirectoryLockedExceptionが発生する。
	 *
	 * @param dirPath 対象のディレクトリパス
	 * @throws IOException ファイルの操作にエラーが発生した場合
	 * @throws SJhlmDirectoryLockedException すでにロックされている場合
	 * @throws SJhlmException 予期せぬ例外が発生した場合。
	 */
	public SJhlmLockedDirectoryModel(final String dirPath) throws IOException, SJhlmDirectoryLockedException, SJhlmException {
		final String methodName = CLASSNAME;
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Started. (path=" + dirPath + ")");

		/* ディレクトリの作成 */
		dir = new File(dirPath);

		// A path that is a regular file cannot be used as the directory.
		if( dir.exists() && dir.isFile() ) {
			throw SJhlmExceptionFactory.create();
		}

		if( !dir.exists() ) {
			// mkdirs also creates any missing parent directories.
			dir.mkdirs();
			SJhlmLogUtility.putLog(CLASSNAME, methodName , dir.getCanonicalPath() + " is created.");
		}

		/* ロックファイルの取得、作成 */
		lockFile = new File(dirPath + "/" + LOCK_FILE);

		// A directory named .lock cannot serve as the lock file.
		if( lockFile.exists() && lockFile.isDirectory() ) {
			throw SJhlmExceptionFactory.create();
		}

		if( !lockFile.exists()) {
			lockFile.createNewFile();
			SJhlmLogUtility.putLog(CLASSNAME, methodName , lockFile.getCanonicalPath() + " is created.");
		}

		/* ロックファイルのオープン、ロック */
		fc = FileChannel.open(lockFile.toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
		try {
			// tryLock returns null when another process holds the lock, rather than blocking.
			fl = fc.tryLock();
		} finally {
			// The channel is closed whenever no lock was obtained, including when tryLock throws,
			// so no open handle stays behind.
			if( fl == null ) {
				fc.close();
			}
		}


		// すでにロックされていた場合発生する例外
		if( fl == null ) {
			throw new SJhlmDirectoryLockedException();
		}
	}

	/**
	 * ロックされたディレクトリを返す
	 *
	 * @return ロックされたディレクトリのFIleクラス
	 */
	public File getDir() {
		return dir;
	}

	/**
	 * ロックされたディレクトリを破棄する。 自身がロックしているディレクトリ配下のファイルは破棄されるため、 自前のロックファイルとして扱ってください。
	 *
	 * @throws IOException ファイルが削除できなかった場合発生する
	 */
	public void destroy() throws IOException {
		SJhlmLogUtility.putLog(CLASSNAME, "destroy()", "Started. (path=" + dir.getAbsolutePath() + ")");

		// 対象ディレクトリのロックファイル以外のファイルを削除
		List<File> deleteExcludeParent = new ArrayList<>();
		// The lock file is kept so the lock is still held while the contents are deleted.
		deleteExcludeParent.add(lockFile);

		SJhlmDeleteFileUtility.deleteDirContents(dir, deleteExcludeParent);

		// unlock deletes the lock file, leaving the directory empty for the final delete.
		unlock();

		SJhlmDeleteFileUtility.delete(dir);

		SJhlmLogUtility.putLog(CLASSNAME, "destroy()", "unlocked.");

	}

	/**
	 * ロックを解除する
	 *
	 * ※エラーが発生して、ロックが解除できなかった場合、pathを基にロックファイルの探索して、 ロックを解放しないといつまでもロックが残る。
	 *
	 * @throws IOException
	 */
	public void unlock() throws IOException {
		SJhlmLogUtility.putLog(CLASSNAME, "unlock()", "Started. (path=" + dir.getAbsolutePath() + ")");

		try {
			// Release and close must come before the delete; the result of delete is not checked,
			// so a lock file that remains raises no error.
			fl.release();
			fc.close();
			lockFile.delete();
		} catch (IOException e) {
			SJhlmLogUtility.putError(CLASSNAME, "unlock()", e );
			// On failure, release and close are tried once more with their errors ignored, and
			// then the first exception is rethrown.
			try {
				fl.release();
			} catch (Exception e2) {
			}
			try {
				fc.close();
			} catch (Exception e2) {
			}
			throw e;
		}

		SJhlmLogUtility.putLog(CLASSNAME, "unlock()", "unlocked.");

		return;
	}
}
