/*
 * Encrypts and decrypts strings and files with AES-CBC, using keys derived by HMAC-SHA256 from a
 * fixed key built out of app assets. The backup side lazily creates a random seed and nonce,
 * hashes the seed into mBackupKey, and uses the nonce's bytes as IV. getAesKeyIv hands the backup
 * key and nonce out RSA-encrypted under a fresh key pair. The receive side stores a key and IV set
 * through initReceiveKey, initReceiveIv or setRandomKeyIv, and decryptReceivedData and
 * encryptReceivedData use them. All state lives in static fields, so resetKeyValues makes the next
 * backup call generate new material while clearKeyValues drops receive-side values.
 */
package crypto;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.CloseableUtils;
import com.oplus.foundation.BackupRestoreApplication;
import app.io.autoforce.AutoForceFileOutputStream;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static final String TAG = "Crypto";
    public static final String AES_ALGORITHM = "AES";
    public static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    public static final String ASSET_FILE_NAME = "BackupRestoreFile";
    public static final String SALT_ASSET_FILE_NAME = "BackupRestoreFile_salt";
    public static final String HMAC_ALGORITHM = "HmacSHA256";
    public static final String UTF8_CHARSET_NAME = "UTF-8";
    public static final int IV_LENGTH = 16;
    public static final int DEFAULT_OFFSET = 0;
    public static final String NULL_KEY_VALUE = "null";
    public static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    public static final int RANDOM_STRING_LENGTH = 32;
    /**
     * Buffer of 128 KiB, allocated afresh on each processFile call.
     */
    public static final int BUFFER_SIZE = 131072;
    /**
     * Filled once in the static block and serialized as a JSON array into the last slot of
     * getAesKeyIv's result.
     */
    public static final List<Integer> mSupportedCodes = new ArrayList<>();
    // Character positions in the asset file that make up the fixed key
    public static final int[] ASSET_FILE = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    /**
     * Receive-side key, set only by initReceiveKey from an RSA-decrypted value and cleared by
     * clearKeyValues.
     */
    public static String mReceiveKey = null;
    /**
     * Cached result of getFixedKey; nothing in this class resets it, so once non-empty it lasts
     * for the process.
     */
    public static String mFixedKey = null;
    /**
     * Backup AES key cached by getKey; null until first use and again after resetKeyValues.
     */
    public static String mBackupKey = null;
    /**
     * The seed and the nonce below are generated lazily under the class lock and discarded
     * together by resetKeyValues.
     */
    public static String mRandomSeed = null;
    public static String mRandomNonce = null;
    /**
     * Fed by getKey into generateSecureKey for types other than the default; set by
     * setRandomKeyIv.
     */
    public static String mRandomKey = null;
    public static String mReceiveIv = null;

    static {
        mSupportedCodes.add(1048);
        mSupportedCodes.add(1050);
    }

    /**
     * Drops only receive-side values; the backup key, seed, nonce and fixed key survive.
     */
    public static void clearKeyValues() {
        mReceiveKey = null;
        mRandomKey = null;
        mReceiveIv = null;
    }

    /**
     * Uses the backup key with the current nonce as IV, so the same key and nonce must still be in
     * place as when the data was encrypted; after resetKeyValues older data no longer decrypts and
     * an empty string comes back.
     */
    public static String decryptBackupData(String source) {
        String key = getKey("MelsaRen", true);
        return decrypt(source, key, getRandomNonce());
    }

    /**
     * Needs mReceiveKey and mReceiveIv set first; otherwise decrypt sees an empty value and
     * returns an empty string.
     */
    public static String decryptReceivedData(String source) {
        String key = getKey("MelsaRen", false);
        return decrypt(source, key, mReceiveIv);
    }

    public static String encryptBackupData(String source) {
        String key = getKey("MelsaRen", true);
        return encrypt(source, key, getRandomNonce());
    }

    public static String encryptReceivedData(String source) {
        String key = getKey("MelsaRen", false);
        return encrypt(source, key, mReceiveIv);
    }

    /**
     * If the HMAC throws, for example on a null randomKey, the fixed key itself is returned as the
     * key.
     */
    public static String generateSecureKey(String randomKey) {
        try {
            return hmacSha256Hex(getFixedKey(), randomKey);
        } catch (Exception e) {
            BackupLogger.error("Crypto", "Error generate secure key");
            return getFixedKey();
        }
    }

    /**
     * Fills four slots: the new private key as a string, the backup key and the nonce each
     * RSA-encrypted with the matching public key, and the supported codes as JSON. Calling it also
     * forces the backup key and nonce into existence.
     */
    public static final String[] getAesKeyIv() {
        String[] result = new String[4];
        KeyPair keyPair = RsaUtils.generateKeyPair();
        String encryptedKey = RsaUtils.encryptString(getKey("MelsaRen", true), keyPair.getPublic());
        String encryptedIv = RsaUtils.encryptString(getRandomNonce(), keyPair.getPublic());
        result[0] = RsaUtils.keyToString(keyPair.getPrivate());
        result[1] = encryptedKey;
        result[2] = encryptedIv;
        result[3] = new Gson().toJson(mSupportedCodes);
        return result;
    }

    /**
     * The nonce is the decimal text of a random long, up to 20 characters with a minus sign;
     * aesCrypt uses its first 16 UTF-8 bytes as IV, so a value shorter than 16 characters makes
     * IvParameterSpec throw and the crypt call returns empty or false.
     */
    public static String getRandomNonce() {
        synchronized (CryptoUtils.class) {
            if (mRandomNonce == null) {
                mRandomNonce = String.valueOf(new SecureRandom().nextLong());
            }
        }
        return mRandomNonce;
    }

    public static String getReceivedIv() {
        return mReceiveIv;
    }

    public static String getReceiveKey() {
        return mReceiveKey;
    }

    /**
     * Both init methods RSA-decrypt with the given private-key string and log only the length of
     * the result, never its value.
     */
    public static void initReceiveIv(String receiveIv, String priKey) {
        String iv = RsaUtils.decryptString(receiveIv, priKey);
        mReceiveIv = iv;
        BackupLogger.debug("Crypto", "initReceiveIv length " + (TextUtils.isEmpty(iv) ? 0 : iv.length()));
    }

    public static void initReceiveKey(String receiveKey, String priKey) {
        String key = RsaUtils.decryptString(receiveKey, priKey);
        mReceiveKey = key;
        BackupLogger.debug("Crypto", "initReceiveKey length " + (TextUtils.isEmpty(key) ? 0 : key.length()));
    }

    /**
     * Clearing the key, seed and nonce together makes the next backup getKey and getRandomNonce
     * calls produce a matching fresh set.
     */
    public static void resetKeyValues() {
        BackupLogger.debug("Crypto", "resetKeyValue");
        mBackupKey = null;
        mRandomSeed = null;
        mRandomNonce = null;
    }

    /**
     * Also overwrites mReceiveIv, so the IV used for received data comes from whichever of this
     * and initReceiveIv ran last.
     */
    public static void setRandomKeyIv(String randomKey, String randomIv) {
        mRandomKey = randomKey;
        mReceiveIv = randomIv;
    }

    /**
     * Mode 2 is Cipher.DECRYPT_MODE. Input is Base64 text; every failure, including a wrong key or
     * bad padding, is logged and turned into an empty string, the same result as an empty
     * plaintext.
     */
    public static String decrypt(String source, String key, String randomIv) {
        // The text null is treated like a missing key.
        if ("null".equals(key) || TextUtils.isEmpty(key) || TextUtils.isEmpty(randomIv) || TextUtils.isEmpty(source)) {
            BackupLogger.warn("Crypto", "doDecrypt NULL_KEY");
            return "";
        }
        try {
            return new String(aesCrypt(2, key, randomIv, Base64.decode(source.getBytes(StandardCharsets.UTF_8), 0)), UTF8_CHARSET_NAME);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("doDecrypt ");
            sb.append(e.getMessage());
            BackupLogger.error("Crypto", sb.toString());
            return "";
        }
    }

    /**
     * Skips silently when the key is the text null; a real null key reaches processFile, which
     * returns false. Only the success flag, timing and paths are logged.
     */
    public static void decryptFile(File inputFile, File outputFile, String key, String iv) {
        if (inputFile == null || !inputFile.exists()) {
            BackupLogger.warn("Crypto", "doEncrypt inputFile is null or not exist");
        } else if (!"null".equals(key)) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            StringBuilder sb = new StringBuilder();
            sb.append("doDecrypt isDecryptSuccess = ");
            sb.append(processFile(2, key, inputFile, outputFile, iv));
            sb.append(", doDecrypt cost time = ");
            sb.append(SystemClock.elapsedRealtime() - elapsedRealtime);
            sb.append(", ");
            sb.append(inputFile.getAbsolutePath());
            sb.append(",");
            sb.append(outputFile.getAbsolutePath());
            BackupLogger.debugObject("Crypto", sb.toString());
        }
    }

    /**
     * Mode 1 is Cipher.ENCRYPT_MODE; Base64 flag 0 is the default, which inserts line breaks into
     * long output, and decrypt reads it back with the same flag.
     */
    public static String encrypt(String source, String key, String randomIv) {
        String result;
        // Unlike decrypt, an empty source is not rejected and encrypts to a single padding block;
        // a null source throws inside the try and yields an empty string.
        if ("null".equals(key) || TextUtils.isEmpty(key) || TextUtils.isEmpty(randomIv)) {
            BackupLogger.warn("Crypto", "doEncrypt NULL_KEY");
            result = "";
        } else {
            try {
                result = Base64.encodeToString(aesCrypt(1, key, randomIv, source.getBytes(UTF8_CHARSET_NAME)), 0);
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder();
                sb.append("doEncrypt ");
                sb.append(e.getMessage());
                BackupLogger.error("Crypto", sb.toString());
                result = "";
            }
        }
        return result;
    }

    /**
     * The IV is always the current backup nonce, so decryptFile needs that same nonce passed as
     * its iv.
     */
    public static void encryptFile(File inputFile, File outputFile, String key) {
        if (inputFile == null || !inputFile.exists()) {
            BackupLogger.warn("Crypto", "doEncrypt inputFile is null or not exist");
        } else if (!"null".equals(key)) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            StringBuilder sb = new StringBuilder();
            sb.append("doEncrypt isEncryptSuccess = ");
            sb.append(processFile(1, key, inputFile, outputFile, getRandomNonce()));
            sb.append(", doEncrypt cost time = ");
            sb.append(SystemClock.elapsedRealtime() - elapsedRealtime);
            sb.append(", ");
            sb.append(inputFile.getAbsolutePath());
            BackupLogger.debugObject("Crypto", sb.toString());
        }
    }

    /**
     * Takes the characters at the ASSET_FILE positions, skipping any beyond the content length,
     * then appends the whole salt asset. readAssetFile returns an empty string on error, so when
     * both reads fail mFixedKey stays empty and the next call tries again.
     */
    public static String getFixedKey() {
        if (TextUtils.isEmpty(mFixedKey)) {
            StringBuilder sb = new StringBuilder();
            try {
                String assetContent = readAssetFile(ASSET_FILE_NAME);
                for (int index : ASSET_FILE) {
                    if (index < assetContent.length()) {
                        sb.append(assetContent.charAt(index));
                    }
                }
                mFixedKey = sb.toString();
                mFixedKey += readAssetFile(SALT_ASSET_FILE_NAME);
            } catch (Exception e) {
                StringBuilder errorBuilder = new StringBuilder();
                errorBuilder.append("getFixedKey ");
                errorBuilder.append(e.getMessage());
                BackupLogger.error("Crypto", errorBuilder.toString());
            }
        }
        return mFixedKey;
    }

    /**
     * Non-backup keys are not cached: the default type returns mReceiveKey as stored, and any
     * other type recomputes an HMAC key from mRandomKey. The backup key is computed once under the
     * class lock; if the HMAC throws, null is returned and the next call retries.
     */
    public static String getKey(String type, boolean isBackup) {
        if (!isBackup) {
            return TextUtils.equals(type, "MelsaRen") ? mReceiveKey : generateSecureKey(mRandomKey);
        }
        synchronized (CryptoUtils.class) {
            if (mBackupKey == null) {
                try {
                    // The fixed key is the HMAC input and the random seed is the HMAC key, giving
                    // a 32-character hex string, that is 32 bytes of AES key material.
                    mBackupKey = hmacSha256Hex(getFixedKey(), getRandomSeed());
                } catch (Exception e) {
                    BackupLogger.error("Crypto", "Error generate secure key");
                }
            }
        }
        return mBackupKey;
    }

    @SuppressLint({"ConstantIV"})
    public static byte[] aesCrypt(int cipherMode, String key, String ivKey, byte[] inputBytes) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // Key bytes are used as they are, so their UTF-8 length must be 16, 24 or 32; the 32
        // characters from hmacSha256Hex select AES-256.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), AES_ALGORITHM);
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        // Only the first IV_LENGTH bytes of the IV string are used; a string shorter than 16 bytes
        // makes IvParameterSpec throw IllegalArgumentException.
        cipher.init(cipherMode, secretKeySpec, new IvParameterSpec(ivKey.getBytes(StandardCharsets.UTF_8), DEFAULT_OFFSET, IV_LENGTH));
        return cipher.doFinal(inputBytes);
    }

    /**
     * Each character is drawn uniformly from 62 letters and digits; a length of zero or less gives
     * an empty string.
     */
    public static String generateRandomString(int length) {
        SecureRandom secureRandom = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int index = DEFAULT_OFFSET; index < length; index++) {
            sb.append(RANDOM_CHARS.charAt((secureRandom.nextInt(RANDOM_CHARS.length()))));
        }
        return sb.toString();
    }

    /**
     * Returns true once the copy loop finishes; an IOException or a setup failure such as a bad
     * key length or a short IV is logged and yields false. For decryption, CipherOutputStream
     * writes its final padded block only when closed, which happens in the finally block through
     * closeAll, cipher streams before file streams.
     */
    @SuppressLint("ConstantIV")
    public static boolean processFile(int cipherMode, String key, File inputFile, File outputFile, String ivKey) {
        if (TextUtils.isEmpty(key)) {
            BackupLogger.debug("Crypto", "Key is null");
            return false;
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("fileProcessor key ");
            sb.append(key.length());
            BackupLogger.debug("Crypto", sb.toString());
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), AES_ALGORITHM);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(cipherMode, secretKeySpec, new IvParameterSpec(ivKey.getBytes(StandardCharsets.UTF_8), DEFAULT_OFFSET, IV_LENGTH));
            CipherInputStream cipherInputStream = null;
            CipherOutputStream cipherOutputStream = null;
            FileInputStream fileInputStream = null;
            AutoForceFileOutputStream outputStream = null;
            try {
                fileInputStream = new FileInputStream(inputFile);
                outputStream = new AutoForceFileOutputStream(outputFile);
                byte[] buffer = new byte[BUFFER_SIZE];
                // Mode 1 matches Cipher.ENCRYPT_MODE; any other value takes the decrypt branch.
                if (cipherMode == 1) {
                    // Encrypting: read through the cipher, write plain to the output
                    cipherInputStream = new CipherInputStream(fileInputStream, cipher);
                    while (true) {
                        int read = cipherInputStream.read(buffer);
                        // A read of zero is treated the same as end of stream.
                        if (read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    outputStream.flush();
                } else {
                    // Decrypting: read plain, write through the cipher
                    cipherOutputStream = new CipherOutputStream(outputStream, cipher);
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        cipherOutputStream.write(buffer, 0, read);
                    }
                    cipherOutputStream.flush();
                }
                return true;
            } catch (IOException e) {
                StringBuilder errorBuilder = new StringBuilder();
                errorBuilder.append("fileProcessor IOException ");
                errorBuilder.append(e.getMessage());
                BackupLogger.error("Crypto", errorBuilder.toString());
                return false;
            } finally {
                CloseableUtils.closeAll(cipherInputStream, cipherOutputStream, fileInputStream, outputStream);
            }
        } catch (Exception e) {
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append("fileProcessor Exception ");
            errorBuilder.append(e.getMessage());
            BackupLogger.error("Crypto", errorBuilder.toString());
        }
        return false;
    }

    /**
     * Lines are joined without separators, so line breaks in the asset vanish; an error is logged
     * and the text read so far is returned, empty if opening the asset failed.
     */
    public static String readAssetFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            inputStreamReader = new InputStreamReader(BackupRestoreApplication.getAppContext().getAssets().open(fileName), StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (Exception e) {
            StringBuilder errorBuilder = new StringBuilder();
            errorBuilder.append("getFromAssets : ");
            errorBuilder.append(e.getMessage());
            BackupLogger.error("Crypto", errorBuilder.toString());
        } finally {
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
                BackupLogger.error("Crypto", "getFromAssets close input error : " + e.getMessage());
            }
        }
        return sb.toString();
    }

    /**
     * Thirty-two characters from generateRandomString, kept until resetKeyValues clears them.
     */
    public static String getRandomSeed() {
        synchronized (CryptoUtils.class) {
            if (mRandomSeed == null) {
                mRandomSeed = generateRandomString(RANDOM_STRING_LENGTH);
            }
        }
        return mRandomSeed;
    }

    /**
     * The first argument is the MAC input and the second is the MAC key; a null for either throws,
     * and the callers in this class catch it.
     */
    public static String hmacSha256Hex(String message, String key) throws Exception {
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(new SecretKeySpec(key.getBytes(UTF8_CHARSET_NAME), HMAC_ALGORITHM));
        byte[] digest = mac.doFinal(message.getBytes(UTF8_CHARSET_NAME));
        StringBuilder sb = new StringBuilder();
        int length = digest.length;
        for (int index = DEFAULT_OFFSET; index < length; index++) {
            // OR-ing with 256 forces a three-digit hex string and charAt(1) keeps only each byte's
            // high nibble, e.g. 0xA7 becomes 1a7 and appends a, so the 32-byte digest yields 32
            // hex characters.
            sb.append(Integer.toHexString((digest[index] & 255) | 256).charAt(1));
        }
        return sb.toString().toLowerCase();
    }
}
