/*
 * Replaces the fixed-window index shuffle with timestamped rotation: each rollover renames the
 * active log to the file-name pattern with %i replaced by a yyyyMMdd-HHmmss stamp. Rotated files
 * are tracked oldest first in a .history file beside the active log. Rollover reads that list,
 * appends any matching files found on disk, deletes from the oldest end until one fewer than the
 * max index remain, renames, and rewrites the list. start must run after the parent appender is
 * set, since the history path and the directory come from its active file name.
 */
package lanvivan.hlm.util.log;

import ch.qos.logback.core.rolling.FixedWindowRollingPolicy;
import ch.qos.logback.core.rolling.RolloverFailure;
import ch.qos.logback.core.rolling.helper.RenameUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * ログローテーションポリシークラス。<br>
 */
public class SJhlmRollingPolicy extends FixedWindowRollingPolicy {

	private static final String ENCODE = "UTF-8";
	private static final String NUMBER_SYMBOL = "%i";
	private static final String LOG_EXT = ".log";
	private static final String LOG_REGEX = ".*";
	/**
	 * Escaping the extension's dot makes it literal in the scan regex: app_%i.log becomes
	 * app_.*\.log, which the active app.log does not match.
	 */
	private static final String LOG_EXT_REGEX = "\\" + LOG_EXT;//正規表現の為、エスケープ
	private static final String DATE_FORMAT = "yyyyMMdd-HHmmss";
	private static final String SEARCH_EXT = ".";
	private static final String HISTORY_EXT = ".history";

	RenameUtil util;
	/**
	 * Set in start from the active file name, so logs/app.log is tracked in logs/app.history.
	 */
	String historyMngFilePath = null;//履歴管理ファイルパス

	/**
	 * デフォルトコンストラクタ<br>
	 */
	public SJhlmRollingPolicy(){
		util = new RenameUtil();
	}

	@Override
	public void start() {
		super.start();
		// The history path is derived from the parent appender's file, so setParent must precede
		// this call.
		util.setContext(this.context);
		historyMngFilePath = getHistoryMngFile();
	}

	/**
	 * ログローテーション処理<br>
	 * </br>
	 */
	@Override
	public void rollover() throws RolloverFailure {

		List<File> historyList = readHistory();//履歴ファイル情報を読み込む。
		List<File> logFileList = null;//ログ履歴ファイル情報である。

		//履歴が一件もない場合は、ファイル検索を行って、履歴ファイルを再構成する。
		if(historyList.size() ==0 ){
			// A missing history, or one whose listed files are all gone, falls back to a directory
			// scan ordered oldest first.
			logFileList = searchHistoryFile();
		}else{
			logFileList = mergeHistoryFile(historyList);
		}

		List<File> newLogFileList = new ArrayList<File>(logFileList);
		int count = logFileList.size();

		// Deletes from the front of the oldest-first list until count is one below the max index:
		// with a max index of 12 and 12 files, the oldest is deleted, count drops to 11, and after
		// the rename 12 rotated files remain.
		if(getMaxIndex() <= count){
			for(File logFile:logFileList) {//ログファイルの数 >= 世代ファイルの定数である。

				if(getMaxIndex() <= count){
					if(logFile.delete()) { //ファイル削除に失敗しても処理を中断しない。
						//削除リストからも除去
						newLogFileList.remove(logFile);
					}
					// Decremented even when delete fails, so a file that cannot be removed stays
					// listed without a newer one being deleted in its place.
					count--;
				} else {
					break;
				}
			}
		}

		//最新のログのファイルのリネームを実施する。
		String compactedFile = getLogReplaceName();

		util.rename(getActiveFileName(),compactedFile);//リネーム
		// The new file goes at the end, keeping the list oldest first for the next rollover.
		newLogFileList.add(new File(compactedFile));//旧ログファイルをリストに追加
		updateHistory(newLogFileList);//履歴を更新する。
	}

	/**
	 * 履歴ファイル情報取得<br>
	 * <br>
	 * @return List<File> ：現在の履歴ファイル情報
	 */
	private List<File> readHistory(){

		List<File> fileList = new ArrayList<File>();

		File historyMngFile = new File(historyMngFilePath);
		if(!historyMngFile.exists()){
			return fileList;
		}

		FileInputStream historyIn = null;
		BufferedReader br = null;

		try{
			historyIn = new FileInputStream(historyMngFile);
			br = new BufferedReader(new InputStreamReader(historyIn,ENCODE));

			String line = null;
			while((line = br.readLine()) != null){
				// Each line is a bare file name resolved against the active file's directory;
				// names whose files no longer exist are dropped.
				File item = new File(concatFile(line));
				if(item.exists()){
					fileList.add(item);
				}
			}
		}catch (Exception e){
			//エラー時は読み込めた分の履歴のみを返す。
		}finally{
			try{
				if(br != null) br.close();
			}catch(Exception e){}
			try{
				if(historyIn != null) historyIn.close();
			}catch (IOException e){}
		}

		return fileList;
	}

	/**
	 * このアプリケーションの履歴ファイル更新処理<br>
	 * <br>
	 * @param fileList ：現在の履歴ファイル情報
	 */
	private void updateHistory(List<File> fileList){

		File historyMngFile = new File(historyMngFilePath);

		FileOutputStream historyOut = null;
		BufferedWriter os = null;

		try{
			historyOut = new FileOutputStream(historyMngFile);
			os = new BufferedWriter(new OutputStreamWriter(historyOut,ENCODE));

			for(File o:fileList){
				// Only names are written, replacing the previous contents, which is why
				// readHistory resolves each line against the log directory.
				os.write(o.getName());
				os.newLine();
			}

		}catch(Exception e){
			//エラーは無視する。
		} finally{
			try{
				if(os != null) os.close();
			}catch(Exception e){}
			try{
				if(historyOut != null) historyOut.close();
			}catch (IOException e){}

		}
	}

	/**
	 * 履歴ファイルの取得<br>
	 * <br>
	 * @return String ：現在の履歴ファイルのパス
	 */
	private String getHistoryMngFile(){

		String activeFileName = getActiveFileName();
		int pos = getExtPosition(activeFileName);

		StringBuilder sb = new StringBuilder();
		// A path with no dot gets .history appended to the whole name.
		sb.append(activeFileName.substring(0, pos))
			.append(HISTORY_EXT);

		return sb.toString();
	}

	/**
	 * ログファイル解析<br>
	 * 履歴からの復旧を行う。<br>
	 * @return List<File> ：現在のログファイルを解析した情報
	 */
	private List<File> searchHistoryFile(){

		List<File> itemList = new ArrayList<File>();

		//ファイル名パターンを正規表現に変換する。
		String itemFilePattern = new File(getFileNamePattern()).getName()
			.replace(NUMBER_SYMBOL, LOG_REGEX).replace(LOG_EXT, LOG_EXT_REGEX);
		FilenameFilter logFilter = getFileRegexFilter(itemFilePattern);
		File[] files = new File(getDirName()).listFiles(logFilter);

		if(files != null ){
			// FileComparator orders by last-modified time, oldest first, matching the deletion
			// order in rollover.
			Arrays.sort(files, new FileComparator());
			itemList = Arrays.asList(files);
		}

		return itemList;
	}

	/**
	 * ログファイルと履歴ファイル結合<br>
	 * 履歴からの復旧を行う。<br>
	 * @param historyList ：現在の履歴ログファイル
	 * @return List<File> ：現在のログ履歴ファイル
	 */
	private List<File> mergeHistoryFile(List<File> historyList){

		List<File> newHistoryList = new ArrayList<File>(historyList);
		List<File> fileList = searchHistoryFile();
		for(File file:fileList){
			// Both lists build paths from the same absolute directory, so File.equals recognises
			// entries already listed; unlisted files are appended after the history order.
			if(!historyList.contains(file)){
				newHistoryList.add(file);
			}
		}

		return newHistoryList;
	}

	/**
	 * 現在のログファイルとリネームファイル名を取得<br>
	 * [yyyyMMdd-HHmmss]と言った様に日付に変換<br>
	 * @return 新しくリネームするファイル名
	 */
	private String getLogReplaceName(){

		String baseFileName = getFileNamePattern();
		String now = new SimpleDateFormat(DATE_FORMAT).format(new Date());

		int count=0;
		String compactedFile = baseFileName.replace(NUMBER_SYMBOL, now);

		// If the stamped name exists, -1, -2 and so on are added to the stamp until a free name is
		// found, so two rollovers in one second do not overwrite each other.
		while(true) {//同名ファイルが存在する場合は連番を付与する。
			//リネーム先ファイルが無ければループ終わり
			if(!new File(compactedFile).exists()) {
				break;
			}
			count++;
			compactedFile = baseFileName.replace(NUMBER_SYMBOL, now + "-" + count);
		}

		return compactedFile;
	}

	/**
	 * ログフィルター取得<br>
	 * <br>
	 * @param fileNamePattern ： 正規表現に変換した_%i.logを含むログファイル名
	 * @return FilenameFilter ：ログフィルター
	 */
	private FilenameFilter getFileRegexFilter(final String fileNamePattern){
		FilenameFilter logFilter = new FilenameFilter(){
			@Override
			public boolean accept(File dir, String name) {
				// String.matches tests the whole name against the pattern, not a substring.
				if(name.matches(fileNamePattern)){
					return true;
				}
				return false;
			}
		};
		return logFilter;
	}

	/**
	 * ログパスの取得<br>
	 * <br>
	 * @return String ：ログパス
	 */
	private String getDirName(){
		// Taken from the absolute path, so a plain file name gives the working directory.
		return new File(getActiveFileName()).getAbsoluteFile().getParent();
	}

	/**
	 * ログファイルパスの取得<br>
	 * <br>
	 * @param fileName ：ファイル名
	 * @return String ：ログディレクトリを付与したファイルパス
	 */
	private String concatFile(String fileName){
		String dirName =getDirName();
		if(!dirName.endsWith(File.separator)){
			dirName = dirName + File.separator ;
		}
		return dirName + fileName;
	}

	/**
	 * 拡張子の区切り位置取得<br>
	 * <br>
	 * @return int ：位置
	 */
	private int getExtPosition(String targetText){

		int pos = targetText.lastIndexOf(SEARCH_EXT);

		if(pos == -1) {
			pos = targetText.length();
		}

		return pos;
	}

	/**
	 * The FileComparator class implements Comparator in order to sort files.<br>
	 *
	 */
	private class FileComparator implements Comparator<File> {

		public int compare(File f1, File f2) {
			// Returns -1 when f1 is older, giving ascending modification time; equal times keep
			// their relative order under Arrays.sort.
			long lastModifiedDif = f2.lastModified() - f1.lastModified();
			if (lastModifiedDif > 0) {
				return -1;
			} else if (lastModifiedDif==0) {
				return 0;
			} else {
				return +1;
			}
		}
	}
}
