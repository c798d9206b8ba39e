/*
 * Runs an ECDH key exchange between a server and a client role and encrypts or decrypts strings
 * with AES-CTR under the shared key. Key pairs are held as Base64 strings of their encoded form
 * (X.509 for public keys, PKCS#8 for private keys), and every caller shares them through the
 * lazily created singleton. The server calls generateServerCode and publishes serverPublicCode.
 * The client then calls generateClientCode with that key, followed by clientEncrypt. The server
 * decrypts with serverDecrypt, passing clientPublicCode, so both sides derive the same secret.
 */
package com.oplus.melsaren.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.HashMap
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

@SuppressLint("NewApi")
class EncryptOrDecryptUtil private constructor(val context: Context) {
    /**
     * Public setter: a caller can set this to a key received from another device, but only
     * generateServerCode fills the matching private key.
     */
    var serverPublicCode: String? = null
    private var serverPrivateCode: String? = null
    var clientPublicCode: String? = null
        private set
    private var clientPrivateCode: String? = null

    companion object {

        const val TAG = "EncryptOrDecryptUtil"
        const val IV_STRING = "0102030405060708"
        const val CHARSET_NAME = "UTF-8"
        const val KEY_SIZE = 256
        const val KEY_ALGORITHM = "EC"
        const val KEY_AGREEMENT_ALGORITHM = "ECDH"
        const val TLS_PREMASTER_SECRET = "TlsPremasterSecret"
        const val CIPHER_TRANSFORMATION = "AES/CTR/NoPadding"

        /**
         * One shared instance, so key pairs generated by one caller are seen, and can be cleared,
         * by all others.
         */
        @JvmStatic
        val instance: EncryptOrDecryptUtil by lazy {
            EncryptOrDecryptUtil(BackupRestoreApplication.getAppContext())
        }
    }

    fun clearClientCodes() {
        clientPublicCode = null
        clientPrivateCode = null
    }

    fun clearServerCodes() {
        serverPrivateCode = null
        serverPublicCode = null
    }

    /**
     * Returns a map from each plaintext to its Base64 ciphertext. An empty input array yields an
     * empty map, even when no key could be derived.
     */
    fun clientEncrypt(secretContents: Array<String>, serPubCode: String): HashMap<String, String>? {
        BackupLogger.d(TAG, "client encrypt data!")
        val secretKey = deriveSecretKey(clientPrivateCode, serPubCode)
        val encryptDatas = hashMapOf<String, String>()
        for (secretContent in secretContents) {
            // A missing key or any cipher failure makes the whole result null rather than
            // returning a partial map.
            val encryptData = doAES(secretContent, secretKey, Cipher.ENCRYPT_MODE) ?: return null
            encryptDatas[secretContent] = encryptData
        }
        return encryptDatas
    }

    /**
     * Keys each Base64 ciphertext to its plaintext. An entry is null when decryption fails or no
     * server private key is held, so the method itself never returns null.
     */
    fun serverDecrypt(
        secretContents: Array<String>,
        cliPubCode: String
    ): HashMap<String, String?> {
        BackupLogger.d(TAG, "server decrypt data!")
        val secretKey = deriveSecretKey(serverPrivateCode, cliPubCode)
        val decryptDatas = hashMapOf<String, String?>()
        for (secretContent in secretContents) {
            decryptDatas[secretContent] = doAES(secretContent, secretKey, Cipher.DECRYPT_MODE)
        }
        return decryptDatas
    }

    /**
     * AES/CTR/NoPadding
     */
    private fun doAES(input: String, secretKey: SecretKey?, mode: Int): String? {
        val nonNullSecretKey = secretKey ?: return null

        return try {
            // Encrypt takes UTF-8 text and decrypt takes Base64, mirroring the encodings doAES
            // produces as output.
            val dataBytes = if (mode == Cipher.ENCRYPT_MODE) {
                input.toByteArray(charset(CHARSET_NAME))
            } else {
                Base64.getDecoder().decode(input)
            }

            // Both directions must use the same 16-byte IV, because CTR decryption only inverts
            // encryption with an identical counter start.
            val ivParameterSpec = IvParameterSpec(IV_STRING.toByteArray(charset(CHARSET_NAME)))
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(mode, nonNullSecretKey, ivParameterSpec)
            // CTR with no padding keeps the length: "abc" is 3 bytes in and 3 bytes out, which
            // Base64 turns into 4 characters.
            val doFinalBytes = cipher.doFinal(dataBytes)

            if (mode == Cipher.ENCRYPT_MODE) {
                BackupLogger.d(TAG, "doAES get encrypt data success.")
                Base64.getEncoder().encodeToString(doFinalBytes)
            } else {
                BackupLogger.d(TAG, "doAES get decrypt data success.")
                String(doFinalBytes, charset(CHARSET_NAME))
            }
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "doAES e:$e")
            null
        }
    }

    private fun deriveSecretKey(keyPrivateCode: String?, keyPublicCode: String?): SecretKey? {
        var ecdhCode: SecretKey? = null
        // A null or empty key string short-circuits to null, so no exception is raised for keys
        // that were never generated or were cleared.
        if (TextUtils.isEmpty(keyPrivateCode) || TextUtils.isEmpty(keyPublicCode)) {
            return null
        }
        return try {
            val keyFactory = KeyFactory.getInstance(KEY_ALGORITHM)
            val privateKey = keyFactory.generatePrivate(
                PKCS8EncodedKeySpec(Base64.getDecoder().decode(keyPrivateCode))
            )
            val publicKey = keyFactory.generatePublic(
                X509EncodedKeySpec(Base64.getDecoder().decode(keyPublicCode))
            )
            val keyAgreement = KeyAgreement.getInstance(KEY_AGREEMENT_ALGORITHM)
            keyAgreement.init(privateKey)
            keyAgreement.doPhase(publicKey, true)
            // The raw ECDH secret becomes the AES key, and its length follows the curve field
            // size, so a 256-bit curve gives 32 bytes.
            ecdhCode = keyAgreement.generateSecret(TLS_PREMASTER_SECRET)
            BackupLogger.d(TAG, "generate ecdhCode success.")
            ecdhCode
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "ecdhCode e:$e")
            // ecdhCode is only assigned after generateSecret succeeds, so this path always returns
            // null.
            ecdhCode
        }
    }

    /**
     * Generates the client key pair on the same curve as the given server public key.
     */
    fun generateClientCode(serPubCode: String?) {
        try {
            val serverPublicCode = Base64.getDecoder().decode(serPubCode)
            // Initialize the key specification
            val keySpec = X509EncodedKeySpec(serverPublicCode)
            val kf = KeyFactory.getInstance(KEY_ALGORITHM)
            val otherPublicKeyEC = kf.generatePublic(keySpec)
            // The cast fails for non-EC keys, and that error is caught below, leaving the earlier
            // client codes unchanged.
            val ecParams = (otherPublicKeyEC as ECPublicKey).params

            // Create a new key pair and use the params from the provided ECPublicKey to generate it
            val kpg = KeyPairGenerator.getInstance(kf.algorithm)
            kpg.initialize(ecParams)
            val keyPair = kpg.generateKeyPair()

            clientPublicCode = Base64.getEncoder().encodeToString(keyPair.public.encoded)
            clientPrivateCode = Base64.getEncoder().encodeToString(keyPair.private.encoded)
            BackupLogger.d(TAG, "generatorClientCode success.")
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "generatorClientCode e:$e")
        }
    }

    /**
     * Generates the server EC key pair.
     */
    @SuppressLint("WeakRSAMinLength")
    fun generateServerCode() {
        try {
            val kpg = KeyPairGenerator.getInstance(KEY_ALGORITHM)
            // For EC, 256 selects a 256-bit curve chosen by the provider, and generateClientCode
            // later copies that curve.
            kpg.initialize(KEY_SIZE)
            val keyPair = kpg.generateKeyPair()
            serverPublicCode = Base64.getEncoder().encodeToString(keyPair.public.encoded)
            serverPrivateCode = Base64.getEncoder().encodeToString(keyPair.private.encoded)
            BackupLogger.d(TAG, "generatorServerCode success.")
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "generatorServerCode e:$e")
        }
    }
}
