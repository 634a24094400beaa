/*
 * Checks EncriptadorRSA with one 2048-bit RSA pair made once for the class. Text encrypted with
 * the public key must decrypt with the private key, whether the keys come as PEM text or as raw
 * DER files. A key used in the wrong direction, or a private key file read in public mode, must
 * throw.
 */
package reutil;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RsaKeysTest {

	/**
	 * Set once in makeKeys and shared by both tests, so each test uses the same pair.
	 */
	static KeyPair keys;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void makeKeys() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		keys = g.generateKeyPair();
	}

	/**
	 * Builds PEM armour: Base64 in 64-character lines between BEGIN and END lines that name the
	 * type. For example, 300 DER bytes give 400 characters, which is six full lines and one of 16.
	 */
	static String pem(String type, byte[] der) {
		return "-----BEGIN " + type + "-----\n"
			+ Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der)
			+ "\n-----END " + type + "-----\n";
	}

	static EncriptadorRSA fromPem(int mode, String text) throws Exception {
		EncriptadorRSA rsa = new EncriptadorRSA(mode);
		rsa.loadKey(text);
		return rsa;
	}

	@Test
	public void roundTripWithPemKeys() throws Exception {
		// Mode 1 goes with the public key, which encrypts, and -1 with the private key, which
		// decrypts. The ñ characters check that UTF-8 survives the round trip.
		String enc = fromPem(1, pem("PUBLIC KEY", keys.getPublic().getEncoded())).encrypt("Señal ñandú", "UTF-8");
		byte[] pkcs8 = keys.getPrivate().getEncoded();
		assertEquals("Señal ñandú", fromPem(-1, pem("PRIVATE KEY", pkcs8)).decrypt(enc, "UTF-8"));
		// the bare RSAPrivateKey inside the PKCS#8 wrapper, as "RSA PRIVATE KEY"
		byte[] pkcs1 = new PrivateKeyInfo((ASN1Sequence) ASN1Sequence.fromByteArray(pkcs8)).getPrivateKey().getEncoded();
		assertEquals("Señal ñandú", fromPem(-1, pem("RSA PRIVATE KEY", pkcs1)).decrypt(enc, "UTF-8"));
	}

	@Test
	public void roundTripWithDerKeyFilesAndWrongModeRefused() throws Exception {
		// the files the main reads: public key X.509 DER, private key PKCS#8 DER
		File pub = tmp.newFile("pubIntEnvios");
		File pri = tmp.newFile("priIntEnvios");
		Files.write(pub.toPath(), keys.getPublic().getEncoded());
		Files.write(pri.toPath(), keys.getPrivate().getEncoded());
		EncriptadorRSA rsaPub = new EncriptadorRSA(1, pub);
		EncriptadorRSA rsaPri = new EncriptadorRSA(-1, pri);
		String enc = rsaPub.encrypt("texto en claro", "ISO-8859-1");
		assertEquals("texto en claro", rsaPri.decrypt(enc, "ISO-8859-1"));
		// fail throws an AssertionError, which is not an Exception, so these empty catches pass
		// only when the call itself throws.
		try {
			rsaPri.encrypt("texto en claro", "ISO-8859-1");
			fail("una llave privada no encripta");
		} catch (Exception e) {
		}
		try {
			rsaPub.decrypt(enc, "ISO-8859-1");
			fail("una llave pública no desencripta");
		} catch (Exception e) {
		}
		// a private key file read in public mode is not an X.509 key
		try {
			new EncriptadorRSA(1, pri);
			fail("llave privada leída como pública");
		} catch (Exception e) {
		}
	}
}
