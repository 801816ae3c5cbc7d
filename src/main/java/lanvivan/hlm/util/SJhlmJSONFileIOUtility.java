package lanvivan.hlm.util;

import java.io.IOException;

import lanvivan.hlm.exception.SJhlmJSONParseException;

/**
 * JSONファイルの入出力ユーティリティ。<br>
 */
public class SJhlmJSONFileIOUtility
{
    /**
     * JSONファイルを読み込む。
     * @param filePath ファイルパス
     * @return オブジェクト
     * @throws IOException 読み込めない場合(ファイルがない場合はFileNotFoundException)
     * @throws SJhlmJSONParseException JSONとして解析できない場合
     */
    public static Object readJSONData(String filePath) throws IOException, SJhlmJSONParseException
    {
        // The whole file is read as one string first. An empty file fails parsing in Jackson and
        // becomes SJhlmJSONParseException.
        return SJhlmJSONConvertUtility.convJSON2Object(SJhlmFileIOUtility.readString(filePath));
    }

    /**
     * JSONファイルに書き込む。
     * @param filePath ファイルパス
     * @param data 書き込むオブジェクト
     * @throws IOException 書き込めない場合
     * @throws SJhlmJSONParseException JSONに変換できない場合
     */
    public static void writeJSONData(String filePath, Object data) throws IOException, SJhlmJSONParseException
    {
        // Conversion runs before writing, so a failed conversion leaves the file untouched.
        SJhlmFileIOUtility.writeString(filePath, SJhlmJSONConvertUtility.convObject2JSON(data));
    }
}
