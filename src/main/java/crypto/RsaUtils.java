/*
 * Wraps RSA with OAEP padding for the platform crypto provider. Key pairs are generated at 2048
 * bits and turned to and from Base64 strings. encryptString and decryptString link the Base64 and
 * byte layers, and keyToString matches loadPublicKey and loadPrivateKey. Every method catches its
 * own exceptions and reports failure by returning null, or by returning the input unchanged for
 * the string helpers.
 */
package crypto;

import android.util.Base64;

import com.oplus.backuprestore.common.utils.BackupLogger;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {
    public static final String TAG = "RSAUtils";
    public static final String RSA_ALGORITHM = "RSA";
    /**
     * "None" as the mode means a single RSA block, so each call handles at most one key-sized
     * block; longer input makes doFinal throw, which is returned as null.
     */
    public static final String RSA_TRANSFORMATION = "RSA/None/OAEPPadding";

    public static final int KEY_SIZE = 2048;

    /**
     * 根据publicKey加密
     */
    public static byte[] encryptBytes(byte[] data, PublicKey publicKey) {
        try {
            // Any failure, including a null key or data too long for one block, is logged and
            // returned as null rather than thrown.
            final Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return cipher.doFinal(data);
        } catch (Exception e) {
            BackupLogger.error(TAG, "encryptData " + e.getMessage());
            return null;
        }
    }

    /**
     * 根据privatekey解密
     */
    public static byte[] decryptBytes(byte[] encryptedData, PrivateKey privateKey) {
        try {
            final Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // A wrong key or corrupted ciphertext fails OAEP decoding and throws, which is turned
            // into null here.
            return cipher.doFinal(encryptedData);
        } catch (Exception e) {
            BackupLogger.debug(TAG, "decryptData Exception " + e.getMessage());
            return null;
        }
    }

    //获取成对RSA密钥
    public static KeyPair generateKeyPair() {
        try {
            final KeyPairGenerator generator;
            generator = KeyPairGenerator.getInstance(RSA_ALGORITHM);
            // Key size is 2048 bits, which sets both the ciphertext length and the largest
            // plaintext accepted.
            generator.initialize(KEY_SIZE);
            return generator.genKeyPair();
        } catch (NoSuchAlgorithmException e) {
            BackupLogger.error(TAG, "NoSuchAlgorithmException:" + e.getMessage());
            return null;
        }
    }

    //RSA私钥解密
    public static String decryptString(String str, String psKey) {
        // Starts with the input so that any failure returns the Base64 ciphertext unchanged;
        // callers cannot tell failure from success by the result type alone.
        String outStr = str;
        try {
            final PrivateKey privateKey;
            // loadPrivateKey returns null on a bad key, and decryptBytes then fails and returns
            // null, so the input string is returned.
            privateKey = loadPrivateKey(psKey);
            final byte[] bytes = decryptBytes(
                    Base64.decode(str.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT), privateKey);
            if (bytes != null) {
                outStr = new String(bytes, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            BackupLogger.error(TAG, "rsaContentSuccess Exception " + e.getMessage());
        }
        return outStr;
    }

    /**
     * 公钥加密
     */
    public static String encryptString(String str, PublicKey publicKey) {
        // A null public key or a failed encryption returns the plaintext unchanged, not null.
        String outStr = str;
        try {
            if (publicKey != null) {
                final byte[] bytes = encryptBytes(str.getBytes(StandardCharsets.UTF_8), publicKey);
                if (bytes != null) {
                    // Base64.DEFAULT inserts line breaks in longer output, e.g. a 256-byte
                    // ciphertext; decryptString decodes with the same flag, which accepts them.
                    outStr = Base64.encodeToString(bytes, Base64.DEFAULT);
                }
            }
        } catch (Exception e) {
            BackupLogger.error(TAG, "getEncryptString Exception " + e.getMessage());
        }
        return outStr;
    }

    /**
     * key 转换为string
     */
    public static String keyToString(Key key) {
        try {
            // A public key's encoded form is X.509 and a private key's is PKCS#8, matching what
            // loadPublicKey and loadPrivateKey expect; a null key throws and yields null.
            return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
        } catch (Exception e) {
            BackupLogger.error(TAG, "getKeyString " + e.getMessage());
        }
        return null;
    }

    public static PrivateKey loadPrivateKey(String key64) {
        try {
            byte[] clear = Base64.decode(key64.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            // The decoded bytes must be a PKCS#8 private key, such as keyToString produces for a
            // private key from generateKeyPair.
            final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(clear);
            final KeyFactory factory = KeyFactory.getInstance(RSA_ALGORITHM);
            return factory.generatePrivate(keySpec);
        } catch (Exception e) {
            BackupLogger.debug(TAG, "loadPrivateKey Exception :" + e.getMessage());
            return null;
        }
    }


    public static PublicKey loadPublicKey(String keyBase64) {
        try {
            byte[] data = Base64.decode(keyBase64.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
            final KeyFactory factory = KeyFactory.getInstance(RSA_ALGORITHM);

            // Expects an X.509 public key; bad Base64 or a null string throws and yields null.
            return factory.generatePublic(new X509EncodedKeySpec(data));
        } catch (Exception e) {
            BackupLogger.debug(TAG, "loadPublicValue Exception:" + e.getMessage());
            return null;
        }
    }
}
