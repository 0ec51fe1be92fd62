package com.xf.iala.util.security;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * a class encrypting and decrypting quota fields
 */
public class QuotaCrypto {
    private static final String TAG = Quota.class.getSimpleName();
    private Cipher encryptCipher = null;
    private Cipher decryptCipher = null;

    public QuotaCrypto() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        String encryptionScheme = "DES";

        SecretKeyFactory keyFactory;

        String keyString = "YOUR_DES_SECRET_KEY";

        DESKeySpec keySpec = new DESKeySpec(keyString.getBytes());
        keyFactory = SecretKeyFactory.getInstance(encryptionScheme);

        encryptCipher = Cipher.getInstance(encryptionScheme);
        decryptCipher = Cipher.getInstance(encryptionScheme);

        encryptCipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(keySpec));
        decryptCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(keySpec));
    }

    /**
     * decrypts a Quota String using the key set in the constructor
     *
     * @param str the Base64 encoded, encrypted string
     * @return the decrypted string
     * @throws UnsupportedEncodingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    private String decrypt(String str) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        byte[] dec = Base64.decode(str.getBytes(), Base64.DEFAULT);

        // the first 8 bytes hold the length of the plain text
        byte[] lenB = new byte[8];
        byte[] msgB = new byte[dec.length - 8];

        for (int i = 0; i < lenB.length; i++)
            lenB[i] = dec[i];

        for (int i = 8, j = 0; i < dec.length; i++, j++)
            msgB[j] = dec[i];

        byte[] utf8 = decryptCipher.doFinal(msgB);
        return new String(utf8, "UTF8");
    }

    /**
     * encrypts a Quota String using the key set in the constructor
     *
     * @param str the plain text
     * @return the Base64 encoded, encrypted string
     * @throws UnsupportedEncodingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    private String encrypt(String str) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {

        // the plain text length is prepended as 8 little-endian bytes
        long len = str.length();
        byte[] lenB = new byte[8];

        for (int i = 0; i < lenB.length; i++)
            lenB[i] = (byte) (len >>> (i * 8));

        byte[] utf8 = str.getBytes("UTF8");
        byte[] enc = encryptCipher.doFinal(utf8);

        byte[] fin = new byte[enc.length + 8];

        for (int i = 0; i < lenB.length; i++)
            fin[i] = lenB[i];

        for (int i = 0, j = 8; i < enc.length; i++, j++)
            fin[j] = enc[i];

        byte[] b64Encoded = Base64.encode(fin, Base64.DEFAULT);

        // Encode bytes to base64 to get a string
        return new String(b64Encoded);
    }

    /**
     * decode a Quota
     *
     * @param quotaString the encrypted quota
     * @return a Quota class
     * @throws UnsupportedEncodingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public Quota decodeQuota(String quotaString) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        String qs = decrypt(quotaString);
        Quota q = Quota.fromJson(qs);
        return q;
    }

    /**
     * encode a Quota
     *
     * @param input the quota to encode
     * @return an encrypted string
     * @throws UnsupportedEncodingException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     */
    public String encodeQuota(Quota input) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        String qs = encrypt(input.toJson());
        return qs;
    }
}
