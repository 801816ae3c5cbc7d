package lanvivan.hlm.exception;

/**
 * ディレクトリが既に他でロックされている場合の例外。<br>
 */
@SuppressWarnings("serial")
public class SJhlmDirectoryLockedException extends Exception
{
}
