/*
 * Offers helpers that hex-encode bytes, hash strings, generate key pairs and run Cipher encryption
 * or decryption on UTF-8 text carried as Base64. dataDigest passes MessageDigest output through
 * toHex. encrypt and decrypt are inverse paths (UTF-8 to cipher to Base64, and back), so a given
 * key and spec must match on both sides. All methods but generateKeyPair catch their own failures
 * and return a fallback instead of throwing.
 */
package crypto

import android.util.Base64
import com.oplus.backuprestore.common.utils.BackupLogger
import java.nio.charset.StandardCharsets
import java.security.Key
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.AlgorithmParameterSpec
import java.util.Locale
import javax.crypto.Cipher

object CryptoUtil {
    const val TAG = "CryptoUtil"

    const val PUBLIC_KEY_ALIAS = "oval_pair_pub"
    const val DIGEST_ALGORITHM = "SHA256"
    const val BYTE_MASK = 0xFF

    @JvmStatic
    fun toHex(bytes: ByteArray): String {
        val stringBuilder = StringBuilder()
        for (byte in bytes) {
            // Masking turns a signed byte into 0..255, so byte -1 becomes 255 and prints "ff"
            // rather than "ffffffff".
            val integer = byte.toInt() and BYTE_MASK
            val hex = Integer.toHexString(integer)
            // pad single-digit values so every byte takes two characters
            if (hex.length == 1) {
                stringBuilder.append("0$hex")
            } else {
                stringBuilder.append(hex)
            }
        }
        // The result is two characters per input byte, and an empty string for an empty array.
        return stringBuilder.toString().lowercase(Locale.getDefault())
    }

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun generateKeyPair(algorithm: String?, keySize: Int): KeyStore<PublicKey, PrivateKey> {
        val keyPairGenerator = KeyPairGenerator.getInstance(algorithm)
        // What keySize means depends on the algorithm, such as modulus bits for RSA.
        keyPairGenerator.initialize(keySize)
        val generateKeyPair = keyPairGenerator.generateKeyPair()
        // Wraps the pair in this package's KeyStore data class, not java.security.KeyStore.
        return KeyStore(generateKeyPair.public, generateKeyPair.private)
    }

    /** Returns the hex digest of [data], or [data] itself if hashing fails. */
    @JvmStatic
    fun dataDigest(data: String, algorithm: String): String {
        return runCatching {
            toHex(
                MessageDigest.getInstance(algorithm)
                    .digest(data.toByteArray(StandardCharsets.UTF_8))
            )
        }.getOrElse { e ->
            BackupLogger.d(TAG, "dataDigest $e")
            // Because the fallback is the raw input, callers cannot tell a digest from unhashed
            // text by its type.
            data
        }
    }

    /** Decrypts Base64 [data]; on failure the input is returned unchanged. */
    @JvmStatic
    fun decrypt(algorithm: String?, data: String?, key: Key?, algorithmParameterSpec: AlgorithmParameterSpec?): String? {
        return runCatching {
            val cipher = Cipher.getInstance(algorithm)
            cipher.init(Cipher.DECRYPT_MODE, key, algorithmParameterSpec)
            // Base64.DEFAULT decoding accepts the line breaks that encrypt's DEFAULT encoding
            // inserts.
            String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8)
        }.getOrElse { e ->
            BackupLogger.d(TAG, "decrypt $e")
            data
        }
    }

    /** Encrypts [data] to Base64; on failure an empty string is returned. */
    @JvmStatic
    fun encrypt(algorithm: String?, data: String, key: Key?,
        algorithmParameterSpec: AlgorithmParameterSpec?): String {
        return runCatching {
            val cipher = Cipher.getInstance(algorithm)
            cipher.init(Cipher.ENCRYPT_MODE, key, algorithmParameterSpec)
            val doFinal = cipher.doFinal(data.toByteArray(StandardCharsets.UTF_8))
            // DEFAULT output wraps long lines and ends with a newline, which decrypt reads back
            // without trouble.
            Base64.encodeToString(doFinal, Base64.DEFAULT)
        }.getOrElse { e ->
            BackupLogger.d(TAG, "encrypt $e")
            ""
        }
    }
}
