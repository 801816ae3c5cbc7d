package lanvivan.hlm.exception;

/**
 * JSONの解析・変換に失敗した場合の例外。<br>
 */
@SuppressWarnings("serial")
public class SJhlmJSONParseException extends Exception
{
}
