/*
 * Verifies purchase signatures. verifyPurchase first rejects empty input, then builds the RSA key
 * through generatePublicKey, decodes the signature and runs the SHA1withRSA check. Bad data ends
 * in false, an unreadable key ends in IOException, and a missing algorithm ends in a
 * RuntimeException.
 */
package com.oblemex.interactvtymobile.oblemex.service.billing;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that purchase data was signed by Google Play with the app's licence key.
 */
public class Security {

    private static final String TAG = "Security";

    /**
     * The key is built as RSA, and the signature is checked as SHA-1 with RSA.
     */
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * True only if signature is the Base64 RSA-SHA1 signature of signedData under the Base64 X.509
     * public key. Empty arguments or a malformed signature give false; a key that cannot be read
     * throws IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
            throws IOException {
        // This check runs before the key is parsed, so missing data returns false instead of
        // raising the IOException that an empty key would cause.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData)
                || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        PublicKey key = generatePublicKey(base64PublicKey);
        byte[] signatureBytes;
        try {
            // With Base64.DEFAULT, badly padded or otherwise invalid input raises
            // IllegalArgumentException, which is reported as a false result.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Base64 decoding of the signature failed.");
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(key);
            // The bytes checked are those of signedData in the platform's default charset, so they
            // must match the bytes that were signed.
            signatureAlgorithm.update(signedData.getBytes());
            return signatureAlgorithm.verify(signatureBytes);
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is a runtime fault, not a failed check, so it propagates
            // unchecked instead of returning false.
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            Log.w(TAG, "Signature verification failed: " + e);
            return false;
        }
    }

    /**
     * Decodes Base64 into X.509 SubjectPublicKeyInfo bytes and builds an RSA public key. Invalid
     * Base64 or an unusable key spec both become IOException, which verifyPurchase passes to its
     * caller.
     */
    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance(KEY_FACTORY_ALGORITHM)
                    .generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException | InvalidKeySpecException e) {
            throw new IOException("Invalid key specification: " + e);
        }
    }
}
