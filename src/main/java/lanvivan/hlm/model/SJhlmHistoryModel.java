/*
 * Keeps one string under the key "history" in history.json inside the config directory. Each read
 * and write holds the directory lock of SJhlmLockedDirectoryModel while the file is touched.
 * readHistory creates the file with an empty value when it is missing. setHistory delegates to
 * writeHistory, which writes a map holding only that one value.
 */
package lanvivan.hlm.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import lanvivan.hlm.define.SJhlmErrorCode;
import lanvivan.hlm.define.SJhlmPath;
import lanvivan.hlm.exception.SJhlmDirectoryLockedException;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.exception.SJhlmJSONParseException;
import lanvivan.hlm.factory.SJhlmExceptionFactory;
import lanvivan.hlm.util.SJhlmJSONConvertUtility;
import lanvivan.hlm.util.SJhlmJSONFileIOUtility;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * JWS接続情報Model
 */
public class SJhlmHistoryModel {


	private final static String CLASSNAME = SJhlmHistoryModel.class.getSimpleName();

	/**接続情報ファイル名*/
	private final static String FILE_NAME = "history.json";

	private final static String KEY_HISTORY = "history";

	/**
	 * コンストラクタ
	 *
	 */
	public SJhlmHistoryModel()  {
	}

	/**
	 * Wraps data as {"history": data}, locks the config directory, writes the file and unlocks.
	 */
	public void writeHistory(String data) throws SJhlmException {
		String methodName = "writeHistory()";
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Started.");

		Map<String,String> dto = new HashMap<>();
		dto.put(KEY_HISTORY, data);

		SJhlmLockedDirectoryModel locker = null;
		try {
			locker = new SJhlmLockedDirectoryModel(SJhlmPath.CONFIG_DIR);
			SJhlmJSONFileIOUtility.writeJSONData( SJhlmPath.CONFIG_DIR + File.separator + FILE_NAME, dto);
			// Unlocking here and clearing locker stops the finally block from unlocking twice; if
			// the write fails, finally releases the lock instead.
			locker.unlock();
			locker = null;
		} catch (SJhlmJSONParseException e) {
			throw SJhlmExceptionFactory.create(e);
		} catch (IOException e) {
			throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_WRITE_SETTING_FILE, e);
		} catch (SJhlmDirectoryLockedException e) {
			// Another holder already has the config directory locked.
			throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_SETTING_DIR_ALREADY_LOCKED, e);
		} finally {
			if( locker != null ) {
				try {
					locker.unlock();
				} catch (IOException e) {
					throw SJhlmExceptionFactory.create(e);
				}
			}
		}
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "End.");
		return;
	}

	public String readHistory() throws SJhlmException {
		String methodName = "readHistory()";
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Started.");

		// Returned, and written to a new file, when history.json does not exist.
		String history = "";

		SJhlmLockedDirectoryModel locker = null;
		try {
			locker = new SJhlmLockedDirectoryModel(SJhlmPath.CONFIG_DIR);
			Object obj = SJhlmJSONFileIOUtility.readJSONData(SJhlmPath.CONFIG_DIR + File.separator + FILE_NAME);
			// The lock is released before convertObject, so a parse failure does not hold it.
			locker.unlock();
			locker = null;

			history = convertObject(obj);

		} catch(FileNotFoundException e) {
			// writeHistory takes its own lock on the same directory, so this one must be released
			// first.
			if( locker != null ) {
				try {
					locker.unlock();
					locker = null;
				} catch (IOException e1) {
					SJhlmLogUtility.putError(CLASSNAME, methodName, e1 );
					throw SJhlmExceptionFactory.create();
				}
			}
			// Creates the file holding an empty value; the method then returns "".
			writeHistory(history);
		} catch (IOException e) {
			throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_FAIL_TO_READ_SETTING_FILE ,e);
		} catch (SJhlmJSONParseException e) {
			throw SJhlmExceptionFactory.create(e);
		} catch (SJhlmDirectoryLockedException e) {
			throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_SETTING_DIR_ALREADY_LOCKED, e);
		} finally {
			if( locker != null ) {
				try {
					locker.unlock();
				} catch (IOException e) {
					throw SJhlmExceptionFactory.create(e);
				}
			}
		}

		SJhlmLogUtility.putLog(CLASSNAME, methodName, "End.");

		return history;
	}

	public void setHistory(String dirPath) throws SJhlmException {
		String methodName = "setHistory()";
		SJhlmLogUtility.putLog(CLASSNAME, methodName, "Started(dir=" + dirPath + ").");

		// 追加処理
		writeHistory(dirPath);

		SJhlmLogUtility.putLog(CLASSNAME, methodName, "End.");

		return;
	}

	/**
	 * The top level must be a Map and its "history" entry a String; e.g. {"history": 5} or a JSON
	 * array raises SJhlmJSONParseException.
	 */
	private String convertObject(Object obj) throws SJhlmJSONParseException {
		String result = null;
		if (obj instanceof Map) {
			Object history = SJhlmJSONConvertUtility.castMap(obj).get(KEY_HISTORY);
			if( !(history instanceof String)) {
				throw new SJhlmJSONParseException();
			}
			result = (String) history;
		} else {
			throw new SJhlmJSONParseException();
		}
		return result;
	}


}
