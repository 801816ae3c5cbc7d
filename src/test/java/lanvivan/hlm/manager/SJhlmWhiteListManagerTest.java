package lanvivan.hlm.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import lanvivan.hlm.data.SJhlmJWSParamData;
import lanvivan.hlm.data.SJhlmJarInfoData;

/**
 * ホワイトリストのテスト。
 */
public class SJhlmWhiteListManagerTest
{
    /**
     * JNLPの全jarがコードベース直下のリストにある場合だけ登録済みとなる。GUMはクエリを許し、SVPは許さない。
     */
    @Test
    public void listedOnlyWhenEveryJarMatches()
    {
        assertTrue(SJhlmWhiteListManager.isListedGum("java/HiMicroUpdate.jar"));
        assertTrue(SJhlmWhiteListManager.isListedGum("java/HiHnasInstall.jar?v=1"));
        assertTrue(SJhlmWhiteListManager.isListedGum("java/commons-net-3.6.jar"));
        // Version numbers must match a listed entry: 3.4 fails here, while 3.6 above and 3.3 below
        // pass.
        assertFalse(SJhlmWhiteListManager.isListedGum("java/commons-net-3.4.jar"));
        // The whole path is matched, so a listed name followed by an extra suffix is refused.
        assertFalse(SJhlmWhiteListManager.isListedGum("java/HiMicroUpdate.jar.bak"));
        assertTrue(SJhlmWhiteListManager.isListedSVP("san/JSanRmiServerUx.jar"));
        // StartSVPApp.jar itself passes in a set below, but here the query makes it fail, unlike
        // the GUM entry HiHnasInstall.jar?v=1.
        assertFalse(SJhlmWhiteListManager.isListedSVP("san/StartSVPApp.jar?v=1"));

        assertTrue(SJhlmWhiteListManager.isListedGum(param("java/HiMicroUpdate.jar", "java/commons-net-3.3.jar")));
        // A single unlisted jar is enough to reject the whole set.
        assertFalse(SJhlmWhiteListManager.isListedGum(param("java/HiMicroUpdate.jar", "java/other.jar")));
        assertTrue(SJhlmWhiteListManager.isListedSVP(param("san/StartSVPApp.jar")));
        // The lists are not mixed, so a GUM jar inside an SVP set rejects the set.
        assertFalse(SJhlmWhiteListManager.isListedSVP(param("san/StartSVPApp.jar", "java/HiMicroUpdate.jar")));
        // An absolute href to another host fails even though its path ends in a listed name.
        assertFalse(SJhlmWhiteListManager.isListedGum(param("http://other/java/HiMicroUpdate.jar")));
        // Listed paths must sit directly under the codebase; an extra leading folder makes them
        // fail.
        assertFalse(SJhlmWhiteListManager.isListedGum(param("other/java/HiMicroUpdate.jar")));
        assertFalse(SJhlmWhiteListManager.isListedSVP(param("other/san/StartSVPApp.jar")));
    }

    /**
     * jarだけを持つ起動パラメータを作る。
     * @param hrefs jarのhref
     * @return 起動パラメータ
     */
    private static SJhlmJWSParamData param(String... hrefs)
    {
        SJhlmJarInfoData[] jars = new SJhlmJarInfoData[hrefs.length];
        for (int i = 0; i < hrefs.length; i++)
        {
            jars[i] = new SJhlmJarInfoData("http://device", hrefs[i]);
        }
        return new SJhlmJWSParamData("http://device", Arrays.asList(jars), Collections.emptyList(), Collections.emptyMap(),
                "Main", Collections.emptyList());
    }
}
