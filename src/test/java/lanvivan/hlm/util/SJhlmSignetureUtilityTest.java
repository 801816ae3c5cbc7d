/*
 * Checks SJhlmSignetureUtility.verifySigneture against the public key from SJhlmKeyManager, using
 * signatures made by SJhlmTestSupport.sign. A signature over the jar's exact bytes verifies, and
 * one over different bytes gives false. Bytes that are not a signature at all raise 22252-005005.
 */
package lanvivan.hlm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import lanvivan.hlm.SJhlmTestSupport;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.manager.SJhlmKeyManager;

/**
 * 署名検証(同梱の公開鍵sign.pub)のテスト。
 */
public class SJhlmSignetureUtilityTest
{
    /**
     * 一致する署名はtrue、他の内容の署名はfalse、読めない署名は22252-005005になる。
     * @throws Exception 失敗
     */
    @Test
    public void verifiesWithBundledPublicKey() throws Exception
    {
        File jar = new File("verify.jar");
        File sig = new File("verify.jar.sig");
        Files.write(jar.toPath(), new byte[] { 1, 2, 3 });

        // The signature is made over the same three bytes written to verify.jar.
        Files.write(sig.toPath(), SJhlmTestSupport.sign(new byte[] { 1, 2, 3 }));
        assertTrue(SJhlmSignetureUtility.verifySigneture(jar, sig, SJhlmKeyManager.getPublicKey()));

        // One byte differs (4 instead of 3), so verification must return false rather than throw.
        Files.write(sig.toPath(), SJhlmTestSupport.sign(new byte[] { 1, 2, 4 }));
        assertFalse(SJhlmSignetureUtility.verifySigneture(jar, sig, SJhlmKeyManager.getPublicKey()));

        // A single byte cannot be read as a signature, so the call fails with an exception instead
        // of returning false.
        Files.write(sig.toPath(), new byte[] { 9 });
        assertEquals("22252-005005", assertThrows(SJhlmException.class,
                () -> SJhlmSignetureUtility.verifySigneture(jar, sig, SJhlmKeyManager.getPublicKey())).getCode());
    }
}
