/*
 * Reads the RSA public key from the sign.pub resource on the system class path and keeps it in a
 * static field, so after a successful load the resource is not read or parsed again. I/O,
 * algorithm and key-format failures are wrapped into SJhlmException by the exception factory.
 */
package lanvivan.hlm.manager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import lanvivan.hlm.exception.SJhlmException;
import lanvivan.hlm.factory.SJhlmExceptionFactory;
import lanvivan.hlm.util.SJhlmLogUtility;

/**
 * 公開鍵管理クラス
 * 公開鍵の読み込みを行う。
 */
public class SJhlmKeyManager {

    /** クラス名 */
    private static final String CLASSNAME = SJhlmKeyManager.class.getSimpleName();

    /** 公開鍵ファイル */
    private static final String PUBLIC_KEY_FILE = "sign.pub";

    /** 公開鍵 読み込み済みにするため、nullチェック用 */
    private static PublicKey puKey = null;

    /**
     * 公開鍵を単にロードする。
     * @return 公開鍵
     * @throws SJhlmException
     */
    public static PublicKey getPublicKey() throws SJhlmException {
        // If createPublicKey throws, puKey stays null and the next call tries again.
        if (puKey == null) {
            puKey = createPublicKey();
        }
        return puKey;
    }

    /**
     * クラスパス上より公開鍵を読み込む。
     * @return 公開鍵
     * @throws SJhlmException
     */
    private static PublicKey createPublicKey() throws SJhlmException {
        SJhlmLogUtility.putLog(CLASSNAME, "createPublicKey()", "Started.");
        ByteArrayOutputStream keyData = new ByteArrayOutputStream();
        PublicKey publicKey;
        try (InputStream keyStr = ClassLoader.getSystemResourceAsStream(PUBLIC_KEY_FILE)) {
            byte[] readBuf = new byte[1024];
            int readLen = 0;
            // Copies the stream in 1024-byte chunks until read returns -1 at end of stream.
            while ((readLen = keyStr.read(readBuf)) >= 0) {
                keyData.write(readBuf, 0, readLen);
            }
        } catch (IOException e) {
            throw SJhlmExceptionFactory.create(e);
        }

        // The bytes must be a DER-encoded X.509 SubjectPublicKeyInfo; other encodings such as PEM
        // text fail in generatePublic with InvalidKeySpecException.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyData.toByteArray());
        KeyFactory keyFactory;
        try {
            keyFactory = KeyFactory.getInstance("RSA");
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw SJhlmExceptionFactory.create(e);
        }
        SJhlmLogUtility.putLog(CLASSNAME, "createPublicKey()", "End.");
        return publicKey;
    }

}
