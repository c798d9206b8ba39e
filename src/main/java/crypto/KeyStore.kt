package crypto

import java.security.PrivateKey
import java.security.PublicKey

/**
 * 密钥对
 *
 * @property publicKey 公钥
 * @property privateKey 私钥
 * @constructor 构造公钥-私钥对
 */
data class KeyStore<M : PublicKey, N : PrivateKey>(
    var publicKey: M?,
    var privateKey: N?
)
