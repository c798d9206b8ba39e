/*
 * Computes fingerprints of app signing certificates: each signature's bytes are parsed as an X.509
 * certificate, its encoded form is digested, and the digest is written as colon-separated
 * uppercase hex pairs. buildSignatureHash does this for every signature, sorts the fingerprints
 * and joins them with colons, so the result does not depend on the order the signatures arrive in.
 * getPackageSignatureHash feeds it the signatures reported for a package. Failures become an empty
 * string, not an exception.
 */
package app.clone.stats

import android.content.pm.Signature
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Arrays
import java.util.Locale

object CertAlgorithmUtils {
    const val TAG = "CertAlgorithmUtils"
    const val DEFAULT_ALGORITHM = "SHA-256"
    const val PREFIX_LENGTH = 11

    @JvmStatic
    fun getCertAlgorithmString(bytes: ByteArray, algorithm: String): String {
        return try {
            ByteArrayInputStream(bytes).use { inputStream ->
                var certificate: X509Certificate? = null
                try {
                    val generateCertificate =
                        CertificateFactory.getInstance("X.509").generateCertificate(inputStream)
                    // generateCertificate can return another Certificate subtype; only an
                    // X509Certificate is digested, and anything else yields "".
                    if (generateCertificate is X509Certificate) {
                        certificate = generateCertificate
                    }
                } catch (e: Exception) {
                    BackupLogger.warn(TAG, "generateCertificate exception:$e")
                }
                if (certificate != null) {
                    // The digest covers certificate.encoded, the DER form of the parsed
                    // certificate, not the raw input bytes.
                    val digest = MessageDigest.getInstance(algorithm).digest(certificate.encoded)
                    bytesToHex(digest)
                } else {
                    BackupLogger.warn(TAG, "getCertAlgorithmString certificate is null")
                    ""
                }
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "getCertAlgorithmString exception:$e")
            ""
        }
    }

    @JvmStatic
    fun getPackageSignatureHash(pkgName: String, isShorten: Boolean = false): String {
        return buildSignatureHash(
            PackageManagerCompat.getInstance().getSignatures(pkgName),
            DEFAULT_ALGORITHM,
            isShorten
        )
    }

    @JvmStatic
    @JvmOverloads
    fun buildSignatureHash(
        signatures: Array<Signature>?,
        algorithm: String = DEFAULT_ALGORITHM,
        shourten: Boolean = false
    ): String {
        // A null or empty signature array gives "" without any digesting.
        if (signatures.isNullOrEmpty()) {
            BackupLogger.warn(TAG, "empty signature!!")
            return ""
        }
        // An entry that cannot be parsed becomes "", so it still takes a slot in the joined
        // string; two such entries join to ":".
        val sigArray = Array(signatures.size) { i ->
            getCertAlgorithmString(signatures[i].toByteArray(), algorithm)
        }
        // Sorting the hex strings lexicographically makes two packages with the same set of
        // signatures produce the same string.
        Arrays.sort(sigArray)
        val result = StringBuilder()
        for (i in sigArray.indices) {
            if (i != sigArray.size - 1) {
                result.append(sigArray[i]).append(":")
            } else {
                result.append(sigArray[i])
            }
        }
        // With two hex digits per byte plus a colon, PREFIX_LENGTH of 11 keeps exactly the first
        // four bytes, as in "AB:CD:EF:01"; strings of 11 characters or fewer are returned whole.
        return if (shourten && result.length > PREFIX_LENGTH) {
            result.substring(0, PREFIX_LENGTH)
        } else {
            result.toString()
        }
    }

    fun bytesToHex(byteArray: ByteArray?): String {
        val sb = StringBuilder(byteArray!!.size * 2)
        var s: String
        var len: Int
        for (i in byteArray.indices) {
            // toInt sign-extends, so a negative byte such as -100 gives "ffffff9c"; only the last
            // two characters, "9c", are kept.
            s = Integer.toHexString(byteArray[i].toInt())
            len = s.length
            // len is measured before padding, so this and the trimming below never both apply; 5
            // becomes "05".
            if (len == 1) {
                s = "0" + s
            }
            if (len > 2) {
                s = s.substring(len - 2, len)
            }
            // Locale.ROOT keeps the uppercase mapping independent of the device language; [0x0A,
            // 0xFF] ends up as "0A:FF".
            s = s.uppercase(Locale.ROOT)
            sb.append(s)
            if (i < byteArray.size - 1) {
                sb.append(':')
            }
        }
        return sb.toString()
    }
}
