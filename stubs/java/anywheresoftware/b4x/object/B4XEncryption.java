// Stand-in for the B4X B4XEncryption library: AES (GCM) with a key derived from the password by PBKDF2;
// the output holds salt, IV and cipher text. Decrypting with a wrong password throws.
package anywheresoftware.b4x.object;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class B4XEncryption {
    private static final int SALT_LENGTH = 16, IV_LENGTH = 12;
    private static final SecureRandom RANDOM = new SecureRandom();

    private static Cipher cipher(int mode, String password, byte[] salt, byte[] iv) throws Exception {
        SecretKeyFactory f = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256");
        byte[] key = f.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 1000, 128)).getEncoded();
        Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
        c.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        return c;
    }

    public byte[] Encrypt(byte[] data, String password) throws Exception {
        byte[] salt = new byte[SALT_LENGTH], iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(salt);
        RANDOM.nextBytes(iv);
        byte[] enc = cipher(Cipher.ENCRYPT_MODE, password, salt, iv).doFinal(data);
        return ByteBuffer.allocate(SALT_LENGTH + IV_LENGTH + enc.length).put(salt).put(iv).put(enc).array();
    }

    public byte[] Decrypt(byte[] data, String password) throws Exception {
        if (data == null || data.length < SALT_LENGTH + IV_LENGTH)
            throw new IllegalArgumentException("Not encrypted data");
        byte[] salt = java.util.Arrays.copyOfRange(data, 0, SALT_LENGTH),
                iv = java.util.Arrays.copyOfRange(data, SALT_LENGTH, SALT_LENGTH + IV_LENGTH);
        return cipher(Cipher.DECRYPT_MODE, password, salt, iv).doFinal(data, SALT_LENGTH + IV_LENGTH, data.length - SALT_LENGTH - IV_LENGTH);
    }
}
