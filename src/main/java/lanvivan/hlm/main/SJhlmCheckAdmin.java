/*
 * Reports administrator rights through the process exit code. The code is 0 when querying the
 * HKEY_USERS\S-1-5-19 key succeeds, 1 when reg returns any other status, and -1 on non-Windows
 * systems.
 */
package lanvivan.hlm.main;

/**
 * 管理者権限のチェックを行う。
 * windows以外は必ず失敗として-1をExitCodeに返す。<br>
 * 管理者権限が取れているかの判定は以下
 * <pre><code>reg query "HKEY_USERS\S-1-5-19"</code></pre>
 */
public class SJhlmCheckAdmin {

    /**
     * メイン関数
     * @param args コマンドライン引数
     */
    public static void main(String[] args) {
        try {
            String os = System.getProperty("os.name").toLowerCase();
            if (!os.contains("windows")) {
                System.exit(-1);
            }
            Process p = Runtime.getRuntime().exec("reg query \"HKEY_USERS\\S-1-5-19\"");
            p.waitFor();
            if (p.exitValue() == 0) {
                System.exit(0);
            } else {
                System.exit(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught, since every branch above exits first.
        System.exit(-1);
    }
}
