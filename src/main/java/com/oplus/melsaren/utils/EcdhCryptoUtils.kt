/*
 * Runs an ECDH key exchange between a client side and a server side kept in this one shared
 * object, then encrypts or decrypts strings with AES in CTR mode under the agreed secret. The
 * server first calls generateServerCode and shares serverPublicCode. The client passes that key to
 * generateClientCode, so its own pair is built on the same curve. The client then encrypts with
 * encryptSecretContents using the server public key, and the server decrypts with
 * decryptSecretContents using the client public key. Key pairs live as Base64 strings, X.509 for
 * public keys and PKCS#8 for private keys, until the clear methods null them.
 */
package com.oplus.melsaren.utils

import android.annotation.SuppressLint
import android.text.TextUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import java.nio.charset.Charset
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
object EcdhCryptoUtils {

    private const val TAG = "EncryptOrDecryptUtil"
    private const val CIPHER_TRANSFORMATION = "AES/CTR/NoPadding"
    private const val TLS_SECRET_ALGORITHM = "TlsPremasterSecret"
    private const val ECDH_ALGORITHM = "ECDH"
    private const val EC_ALGORITHM = "EC"
    private const val KEY_SIZE = 256
    private const val CHARSET_NAME = "UTF-8"
    /**
     * Encoded as UTF-8, these 16 characters give 16 bytes, which is the AES block size that the
     * CTR IV must have.
     */
    private const val IV_STRING = "0102030405060708"

    private var clientPrivateCode: String? = null
    var clientPublicCode: String? = null
        private set
    private var serverPrivateCode: String? = null
    /**
     * Unlike clientPublicCode, this field can also be set from outside.
     */
    var serverPublicCode: String? = null

    /**
     * 客户端生成密钥对
     *
     */
    fun generateClientCode(serverPublicCode: String?) {
        try {
            // A null key, bad Base64 or a key that is not X.509 throws here. The catch below then
            // only logs, and the client fields keep their old values.
            val keySpec = X509EncodedKeySpec(Base64.getDecoder().decode(serverPublicCode))
            val keyFactory = KeyFactory.getInstance(EC_ALGORITHM)
            val ecPublicKey = keyFactory.generatePublic(keySpec)
            // The server key's curve parameters are reused because ECDH only agrees a secret when
            // both key pairs sit on the same curve.
            val ecParams = (ecPublicKey as ECPublicKey).params

            val clientKeyPairGenerator = KeyPairGenerator.getInstance(keyFactory.algorithm)
            clientKeyPairGenerator.initialize(ecParams)

            val keyPair = clientKeyPairGenerator.generateKeyPair()
            clientPublicCode = Base64.getEncoder().encodeToString(keyPair.public.encoded)
            clientPrivateCode = Base64.getEncoder().encodeToString(keyPair.private.encoded)

            BackupLogger.d(TAG, "generatorClientCode success.")
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "generatorClientCode e:${e}")
        }
    }

    /**
     * 服务端生成密钥对
     *
     */
    @SuppressLint("WeakRSAMinLength")
    fun generateServerCode() {
        try {
            val keyPairGenerator = KeyPairGenerator.getInstance(EC_ALGORITHM)
            // The EC provider maps a 256-bit size to its 256-bit named curve. The client copies
            // this curve in generateClientCode.
            keyPairGenerator.initialize(KEY_SIZE)
            val keyPair = keyPairGenerator.generateKeyPair()
            serverPublicCode = Base64.getEncoder().encodeToString(keyPair.public.encoded)
            serverPrivateCode = Base64.getEncoder().encodeToString(keyPair.private.encoded)
            BackupLogger.d(TAG, "generatorServerCode success.")
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "generatorServerCode e:${e}")
        }
    }

    /**
     * Encrypt mode takes UTF-8 plaintext and returns Base64 ciphertext. Decrypt mode takes Base64
     * and returns a UTF-8 string. It returns null when the key is null or any step throws.
     */
    private fun doAes(data: String, key: SecretKey?, opMode: Int): String? {
        if (key == null) {
            BackupLogger.e(TAG, "doAES key is null")
            return null
        }
        try {
            val inputBytes = if (opMode == Cipher.ENCRYPT_MODE) {
                data.toByteArray(Charset.forName(CHARSET_NAME))
            } else {
                Base64.getDecoder().decode(data)
            }
            // Both modes must use the same IV bytes so that decryption rebuilds the same keystream
            // that encryption used.
            val ivBytes = IV_STRING.toByteArray(Charset.forName(CHARSET_NAME))
            val ivParameterSpec = IvParameterSpec(ivBytes)
            val cipher = Cipher.getInstance(CIPHER_TRANSFORMATION)
            cipher.init(opMode, key, ivParameterSpec)
            // With NoPadding in CTR the output length equals the input length. For example,
            // "hello" is 5 bytes, gives 5 cipher bytes and comes out as 8 Base64 characters.
            val outputBytes = cipher.doFinal(inputBytes)
            return if (opMode == Cipher.ENCRYPT_MODE) {
                BackupLogger.d(TAG, "doAES get encrypt data success.")
                Base64.getEncoder().encodeToString(outputBytes)
            } else {
                BackupLogger.d(TAG, "doAES get decrypt data success.")
                String(outputBytes, Charset.forName(CHARSET_NAME))
            }
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "doAES e:${e}")
            return null
        }
    }

    /**
     * 生成共享密钥
     *
     * @param privateCodeEc 私钥
     * @param publicCodeEc  公钥
     * @return 共享密钥
     */
    private fun generateSharedSecret(privateCodeEc: String?, publicCodeEc: String?): SecretKey? {
        var key: SecretKey? = null
        // If either code is missing, for example before the matching generate call, this returns
        // null, and doAes then yields null.
        if (TextUtils.isEmpty(privateCodeEc) || TextUtils.isEmpty(publicCodeEc)) {
            return key
        }
        try {
            val ecKeyFactory = KeyFactory.getInstance(EC_ALGORITHM)
            val clientPrivateKeySpec = PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateCodeEc))
            val clientPrivateKey = ecKeyFactory.generatePrivate(clientPrivateKeySpec)

            val serverPublicKeyBytes = Base64.getDecoder().decode(publicCodeEc)
            val serverPublicKey = ecKeyFactory.generatePublic(X509EncodedKeySpec(serverPublicKeyBytes))

            val keyAgreement = KeyAgreement.getInstance(ECDH_ALGORITHM)
            keyAgreement?.init(clientPrivateKey)
            keyAgreement?.doPhase(serverPublicKey, true)
            // Both sides reach the same secret because the client private key with the server
            // public key matches the server private key with the client public key. That secret
            // then serves directly as the AES key.
            key = keyAgreement?.generateSecret(TLS_SECRET_ALGORITHM)

            BackupLogger.info(TAG, "generate ecdhCode success.")
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "ecdhCode e:${e}")
        }
        return key
    }

    /**
     * Builds a map from each plaintext to its Base64 ciphertext. One failed entry makes the whole
     * result null. Duplicate inputs collapse to one key, and an empty array yields an empty map
     * even when no key could be derived.
     */
    fun encryptSecretContents(secretContents: Array<String>, serPubCode: String): HashMap<String, String>? {
        BackupLogger.d(TAG, "client encrypt data!")
        val clientSecKey = generateSharedSecret(clientPrivateCode, serPubCode)
        val resultSecretContents = hashMapOf<String, String>()
        for (secretContent in secretContents) {
            val encryptContent = doAes(secretContent, clientSecKey, Cipher.ENCRYPT_MODE)
            if (encryptContent == null) {
                return null
            }
            resultSecretContents[secretContent] = encryptContent
        }
        return resultSecretContents
    }

    /**
     * Maps each Base64 ciphertext to its plaintext. A failed entry maps to null, but the map
     * itself is never null.
     */
    fun decryptSecretContents(secretContents: Array<String>, cliPubCode: String): HashMap<String, String?> {
        BackupLogger.d(TAG, "server decrypt data!")
        val serverSecKey = generateSharedSecret(serverPrivateCode, cliPubCode)
        val resultSecretContents = hashMapOf<String, String?>()
        for (secretContent in secretContents) {
            resultSecretContents[secretContent] = doAes(secretContent, serverSecKey, Cipher.DECRYPT_MODE)
        }
        return resultSecretContents
    }

    /**
     * After this, encryptSecretContents has no private key, so it returns null for any non-empty
     * input.
     */
    fun clearClientCode() {
        clientPublicCode = null
        clientPrivateCode = null
    }

    fun clearServerCode() {
        serverPrivateCode = null
        serverPublicCode = null
    }
}
