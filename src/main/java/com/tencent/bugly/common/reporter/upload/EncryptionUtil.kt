/*
 * Encrypts byte arrays with a public key under OAEP padding whose MGF1 step uses SHA-256. The key
 * is built from Base64-encoded X.509 bytes on the first call, kept in a field and reused after
 * that, while a new Cipher is created on every call.
 */
package com.tencent.bugly.common.reporter.upload

import android.util.Base64

import apkmanager.stringen.v1.StringDecoder

import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.MGF1ParameterSpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher
import javax.crypto.spec.OAEPParameterSpec
import javax.crypto.spec.PSource

object EncryptionUtil {
    private const val publicKeyText = ""
    private var publicKey: PublicKey? = null

    /**
     * Decodes the Base64 text to X.509 key bytes and asks the key factory for the decoded
     * algorithm to build the key; bad input makes decode or generatePublic throw.
     */
    private fun generatePublicKey(): PublicKey {
        val keyBytes = Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT)
        val keySpec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance(StringDecoder._se_v1("").intern())
        return keyFactory.generatePublic(keySpec)
    }

    fun encryptData(data: ByteArray): ByteArray {
        // The public key is generated once and reused for later calls
        if (publicKey == null) {
            publicKey = generatePublicKey()
        }

        val cipher = Cipher.getInstance(StringDecoder._se_v1("").intern())
        cipher.init(
            Cipher.ENCRYPT_MODE, publicKey, OAEPParameterSpec(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                MGF1ParameterSpec.SHA256,
                PSource.PSpecified.DEFAULT
            )
        )

        // doFinal encrypts all of data in one pass and returns only the ciphertext.
        return cipher.doFinal(data)
    }
}
