package lanvivan.hlm.com;

/**
 * クライアント独自実行可能オブジェクト<br>
 */
public interface SJhlmRunnable extends Runnable
{
}
