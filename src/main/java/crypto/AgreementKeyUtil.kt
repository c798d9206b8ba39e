package crypto

import android.util.Base64
import com.oplus.backuprestore.common.utils.BackupLogger
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

/**
 * Key agreement between the two phones: each side makes an EC key pair, sends its public key
 * ("oval_pair_pub"), and both derive the same AES key (ECDH, SHA-256) from their private key and
 * the peer's public key. Texts are then sent as Base64(iv + AES-GCM ciphertext).
 */
object AgreementKeyUtil {
    private const val TAG = "AgreementKeyUtil"
    const val KEY_PUBLIC = "oval_pair_pub"
    private const val CURVE = "secp256r1"
    private const val TRANSFORMATION = "AES/GCM/NoPadding"
    /**
     * A 12-byte IV goes in front of every ciphertext, and decrypt reads it back from there.
     */
    private const val IV_LENGTH = 12
    /**
     * GCM adds a 16-byte tag, e.g. "hi" (2 bytes) becomes 12 + 2 + 16 = 30 bytes, 40 Base64
     * characters.
     */
    private const val TAG_BITS = 128

    @Volatile
    private var keyPair: KeyPair? = null

    @Volatile
    private var agreementKey: SecretKey? = null

    private fun newKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec(CURVE))
        return generator.generateKeyPair()
    }

    private fun publicKeyJson(pair: KeyPair): JSONObject =
        JSONObject().put(KEY_PUBLIC, Base64.encodeToString(pair.public.encoded, Base64.NO_WRAP))

    /** New phone: a fresh key pair for this pairing; the agreed key of an earlier pairing is dropped. */
    @JvmStatic
    @Synchronized
    fun initKeyPair() {
        keyPair = newKeyPair()
        // The old key is dropped, so encrypt and decrypt return null until the new pairing's key
        // is derived.
        agreementKey = null
    }

    /** New phone: the public key sent to the old phone. */
    @JvmStatic
    @Synchronized
    fun getPairingInfo(): JSONObject {
        // Made here when initKeyPair was not called, and kept, so later calls send the same public
        // key.
        val pair = keyPair ?: newKeyPair().also { keyPair = it }
        return publicKeyJson(pair)
    }

    /** Old phone: a fresh key pair, returned as the JSON sent to the new phone. */
    @JvmStatic
    @Synchronized
    fun generateKeyPair(): JSONObject {
        val pair = newKeyPair()
        keyPair = pair
        return publicKeyJson(pair)
    }

    /** Old phone: derives the agreed key from the new phone's public key. */
    @JvmStatic
    fun generateAgreementKey(peerPublicKey: String?) {
        deriveKey(peerPublicKey)
    }

    /** New phone: derives the agreed key from the old phone's public key. */
    @JvmStatic
    fun receivePeerKey(peerPublicKey: String?) {
        deriveKey(peerPublicKey)
    }

    @Synchronized
    private fun deriveKey(peerPublicKey: String?) {
        // The pair is read once under the lock, so a concurrent initKeyPair can't swap it
        // mid-derivation.
        val pair = keyPair
        // Without a pair or peer key, nothing changes and any earlier agreed key stays.
        if (pair == null || peerPublicKey.isNullOrEmpty()) {
            BackupLogger.w(TAG, "deriveKey, no key pair or peer key")
            return
        }
        try {
            val peer = KeyFactory.getInstance("EC")
                .generatePublic(X509EncodedKeySpec(Base64.decode(peerPublicKey, Base64.NO_WRAP)))
            val agreement = KeyAgreement.getInstance("ECDH")
            agreement.init(pair.private)
            agreement.doPhase(peer, true)
            // The raw ECDH secret is hashed to 32 bytes, giving an AES-256 key; both phones get
            // the same bytes.
            val secret = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret())
            agreementKey = SecretKeySpec(secret, "AES")
        } catch (e: Exception) {
            BackupLogger.e(TAG, "deriveKey failed, $e")
            // A failed derivation leaves no key, so encrypt and decrypt return null instead of
            // using an earlier one.
            agreementKey = null
        }
    }

    /** Base64(iv + ciphertext) of [text] under the agreed key; null without one. */
    @JvmStatic
    fun encrypt(text: String?): String? {
        val key = agreementKey ?: return null
        if (text == null) {
            return null
        }
        return try {
            // A fresh random IV for every message; GCM must never reuse one under the same key.
            val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(TAG_BITS, iv))
            val encrypted = cipher.doFinal(text.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "encrypt failed, $e")
            null
        }
    }

    /** The text of [data] made by [encrypt] on the other phone; null without an agreed key. */
    @JvmStatic
    fun decrypt(data: String?): String? {
        val key = agreementKey ?: return null
        if (data.isNullOrEmpty()) {
            return null
        }
        return try {
            val bytes = Base64.decode(data, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            // The first 12 bytes are the IV and the rest is ciphertext plus tag. A wrong key,
            // altered data or input shorter than the IV throws and gives null.
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(TAG_BITS, bytes, 0, IV_LENGTH))
            String(cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH), Charsets.UTF_8)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "decrypt failed, $e")
            null
        }
    }
}
