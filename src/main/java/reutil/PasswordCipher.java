package reutil;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

// Cifrado por frase clave (PBE). Sal, iteraciones e IV salen de la clave, así el mismo texto da siempre el mismo resultado.
public class PasswordCipher {
	private static final String ALGORITHM = "PBEWithHmacSHA256AndAES_128";

	private Cipher cipher;

	public PasswordCipher(String key) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		byte[] salt = Arrays.copyOfRange(digest, 0, 8);
		byte[] iv = Arrays.copyOfRange(digest, 16, 32);
		int iterations = 1000 + (digest[8] & 0xff);

		SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey secret = factory.generateSecret(new PBEKeySpec(key.toCharArray()));
		cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(Cipher.ENCRYPT_MODE, secret, new PBEParameterSpec(salt, iterations, new IvParameterSpec(iv)));
	}

		/**
			Cifra el texto y lo regresa en Base64.
		*/
	public String encrypt(String text) throws Exception {
		byte[] enc = cipher.doFinal(text.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(enc);
	}
}
