/*
 * Reports heap figures of the running JVM in bytes from the platform memory bean; each getter
 * takes a fresh snapshot, so used, committed and max read by separate calls may come from
 * different moments.
 */
package lanvivan.hlm.util;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;

/**
 * システム情報(ヒープメモリ)を取得するユーティリティ。<br>
 */
public class SJhlmSystemUtility
{
    /**
     * 使用中のヒープメモリを取得する。
     * @return バイト数
     */
    public static long getUsedMemory()
    {
        return getHeap().getUsed();
    }

    /**
     * システムが確保しているヒープメモリを取得する。
     * @return バイト数
     */
    public static long getCommittedMemory()
    {
        return getHeap().getCommitted();
    }

    /**
     * 利用可能な最大ヒープメモリを取得する。
     * @return バイト数(未定義の場合は-1)
     */
    public static long getMaxMemory()
    {
        return getHeap().getMax();
    }

    /**
     * ヒープメモリの使用状況を取得する。
     * @return ヒープメモリの使用状況
     */
    private static MemoryUsage getHeap()
    {
        return ManagementFactory.getMemoryMXBean().getHeapMemoryUsage();
    }
}
