/*
 * Checks a detached SHA256withRSA signature file against a jar file with a given public key,
 * reading both files whole into memory. A mismatch returns false, while unreadable files, an
 * unavailable algorithm, an unusable key or malformed signature bytes raise the common exception
 * with the invalid-signature code.
 */
package lanvivan.hlm.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

import lanvivan.hlm.define.SJhlmErrorCode;
import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.factory.SJhlmExceptionFactory;

/**
 * 電子署名(SHA256withRSA)の検証ユーティリティ。<br>
 */
public class SJhlmSignetureUtility
{
    /** クラス名 */
    private static final String CLASSNAME = SJhlmSignetureUtility.class.getSimpleName();

    /** 署名アルゴリズム */
    private static final String ALGORITHM = "SHA256withRSA";

    /**
     * Jarファイルの署名を検証する。
     * @param jar Jarファイル
     * @param sig 署名ファイル
     * @param key 公開鍵
     * @return 署名が一致すればtrue
     * @throws SJhlmException 署名が読み込めない、または検証できない場合(22252-005005)
     */
    public static boolean verifySigneture(File jar, File sig, PublicKey key) throws SJhlmException
    {
        SJhlmLogUtility.putLog(CLASSNAME, "verifySigneture", "Start.(jar=" + jar.getPath() + ")");
        boolean result;
        try
        {
            Signature signature = Signature.getInstance(ALGORITHM);
            // initVerify must come before update and verify; a key unfit for RSA verification
            // throws InvalidKeyException here.
            signature.initVerify(key);
            signature.update(Files.readAllBytes(jar.toPath()));
            // verify returns false for a well-formed signature that does not match and throws
            // SignatureException for malformed bytes.
            result = signature.verify(Files.readAllBytes(sig.toPath()));
        }
        catch (IOException | GeneralSecurityException e)
        {
            throw SJhlmExceptionFactory.create(SJhlmErrorCode.ERROR_INVALID_SIGNETURE, e);
        }
        SJhlmLogUtility.putLog(CLASSNAME, "verifySigneture", "End.(" + result + ")");
        return result;
    }
}
