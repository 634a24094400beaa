package reutil;

import java.io.File;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;

/**
 * Esta clase encripta y desencripta usando RSA. 
 * 
 *
 */
public class EncriptadorRSA {


  /**
   * A mode of 1 loads a public key and encrypts. Any other value loads a private key and decrypts.
   */
  public int mode=1;
  private Cipher encryptCipher;
  private Cipher decryptCipher;

  /**
   * Constructor
   */
  public EncriptadorRSA() {
    reset();
  }

  /**
   * Constructor
   * @param mode modo de encriptaci&oacute;n public=1, private=-1
   */
  public EncriptadorRSA(int mode) {
    this.mode = mode;
  }

  /**
   * Crea el EncriptadorRSA cargando una llave desde un archivo
   * @param mode modo de encriptaci&oacute;n public=1, private=-1
   * @param keyFile archivo con la llave
   * @throws Exception en caso de error
   */
  public EncriptadorRSA(int mode, File keyFile) throws Exception {
    this.mode = mode;
    loadKeyFile(keyFile);
  }

  /**
   * reset
   */
  public void reset() {
    mode = 1;
  }

  
  /**
   * Carga el texto con las llaves
   * @param key texto con la forma -----BEGIN PUBLIC KEY-----\r\ntexto de la llave en base 64\r\n-----END PUBLIC KEY-----\r\n
   * @throws Exception en caso de error
   */
  public void loadKey(String key) throws Exception {
    String keyType = "PKCS8";
	// The type must be detected before the headers are stripped, because the "RSA PRIVATE KEY"
	// marker is the only sign that the key is PKCS#1.
	if (key.indexOf("BEGIN RSA PRIVATE KEY")!=-1)
		keyType = "PKCS1";
    // The PEM armour lines are removed for all three types, leaving only the Base64 body.
    key = key.replaceAll("(-+BEGIN PUBLIC KEY-+\\r?\\n|-+END PUBLIC KEY-+\\r?\\n?)","");
    key = key.replaceAll("(-+BEGIN PRIVATE KEY-+\\r?\\n|-+END PRIVATE KEY-+\\r?\\n?)","");
	key = key.replaceAll("(-+BEGIN RSA PRIVATE KEY-+\\r?\\n|-+END RSA PRIVATE KEY-+\\r?\\n?)","");
    // borra CR y LF al final
    if(key.endsWith("\n"))
      key = key.substring(0, key.length()-1);
    System.out.println("leyendo string de llave:");
    // The mode decides which cipher is set up. The other cipher stays null, and calling its method
    // then fails.
    if (mode == 1)
      loadPublicKey(java.util.Base64.getMimeDecoder().decode(key));
    else
      loadPrivateKey(java.util.Base64.getMimeDecoder().decode(key), keyType);
  }

  /**
   * Carga la llave p&uacute;blica desde sus bytes
   * @param b bytes de la llave (X.509)
   * @throws Exception en caso de error
   */
  private void loadPublicKey(byte[] b) throws Exception {
    KeyFactory kf = KeyFactory.getInstance("RSA");
    PublicKey publicKey = kf.generatePublic(new X509EncodedKeySpec(b));
    // Naming "RSA" alone leaves the padding and mode to the provider's defaults for SunJCE.
    encryptCipher = Cipher.getInstance("RSA", "SunJCE");
    encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
  }

  /**
   * Carga la llave privada desde sus bytes
   * @param b bytes de la llave
   * @param keyType "PKCS1" o "PKCS8"
   * @throws Exception en caso de error
   */
  private void loadPrivateKey(byte[] b, String keyType) throws Exception {
    PrivateKey privateKey;
	if (keyType.equals("PKCS1")) {
		// A PKCS#1 key is a bare ASN.1 RSAPrivateKey. Only the modulus and private exponent are
		// used to build a spec that KeyFactory accepts.
		RSAPrivateKeyStructure asn1PrivKey = new RSAPrivateKeyStructure((ASN1Sequence) ASN1Sequence.fromByteArray(b));
        RSAPrivateKeySpec rsaPrivKeySpec = new RSAPrivateKeySpec(asn1PrivKey.getModulus(), asn1PrivKey.getPrivateExponent());
        KeyFactory kf = KeyFactory.getInstance("RSA");
        privateKey = kf.generatePrivate(rsaPrivKeySpec);
	}
	else {
      KeyFactory kf = KeyFactory.getInstance("RSA");
      privateKey = kf.generatePrivate(new PKCS8EncodedKeySpec(b));
	}
    // This cipher only decrypts. encrypt needs an instance whose mode is 1.
    decryptCipher = Cipher.getInstance("RSA", "SunJCE");
    decryptCipher.init(Cipher.DECRYPT_MODE, privateKey);
  }

  /**
   * Obtiene una llave privada desde el texto dado
   * @param key texto de la llave (PKCS1 o PKCS8)
   * @throws Exception en caso de error
   */
  public static PrivateKey parsePrivateKey(String key) throws Exception {
    // This is the same PEM handling as loadKey, but it returns the key without building a cipher.
    String keyType = "PKCS8";
	if (key.indexOf("BEGIN RSA PRIVATE KEY")!=-1)
		keyType = "PKCS1";
    key = key.replaceAll("(-+BEGIN PUBLIC KEY-+\\r?\\n|-+END PUBLIC KEY-+\\r?\\n?)","");
    key = key.replaceAll("(-+BEGIN PRIVATE KEY-+\\r?\\n|-+END PRIVATE KEY-+\\r?\\n?)","");
	key = key.replaceAll("(-+BEGIN RSA PRIVATE KEY-+\\r?\\n|-+END RSA PRIVATE KEY-+\\r?\\n?)","");
    // borra CR y LF al final
    if(key.endsWith("\n"))
      key = key.substring(0, key.length()-1);
    PrivateKey privateKey;
	if (keyType.equals("PKCS1")) {
		RSAPrivateKeyStructure asn1PrivKey = new RSAPrivateKeyStructure((ASN1Sequence) ASN1Sequence.fromByteArray(java.util.Base64.getMimeDecoder().decode(key)));
        RSAPrivateKeySpec rsaPrivKeySpec = new RSAPrivateKeySpec(asn1PrivKey.getModulus(), asn1PrivKey.getPrivateExponent());
        KeyFactory kf = KeyFactory.getInstance("RSA");
        privateKey = kf.generatePrivate(rsaPrivKeySpec);
	}
	else {
      KeyFactory kf = KeyFactory.getInstance("RSA");
      privateKey = kf.generatePrivate(new PKCS8EncodedKeySpec(java.util.Base64.getMimeDecoder().decode(key)));
	}
    return privateKey;
  }



  /**
   * Carga la llave (p&uacute;blica o privada seg&uacute;n el modo) desde un archivo
   * @param keyFile archivo con la llave
   * @throws Exception en caso de error
   */
  public void loadKeyFile(File keyFile) throws Exception {
    // Key files are read as raw DER with no PEM armour. A private key file must be PKCS#8.
    if (mode == 1) {
      ContentFile file = new ContentFile();
      file.readBytes(keyFile);
      loadPublicKey(file.bytes);
    }
    else {
      ContentFile file = new ContentFile();
      file.readBytes(keyFile);
      loadPrivateKey(file.bytes, "PKCS8");
    }
  }

  /**
   * Encripta el texto dado y devuelve un String encriptado codificado en Base64.<br>
   * El String se debe haber obtenido de un array de bytes con el charset inicial,
   * y el String resultante tambi&eacute;n tendr&aacute; el mismo charset.
   *
   * @param str el String con el charset inicial dado
   * @param charsetName String charset inicial del String dado.
   * @return String la versi&oacute;n encriptada y codificada en Base64.
   * @throws Exception
   */
  public String encrypt(String str, String charsetName) throws Exception {
    // Encode the string into bytes using charset inicial
    byte[] bytes = str.getBytes(charsetName);
    // Encrypt
    byte[] encrypted = encryptCipher.doFinal(bytes);
    // Encode encrypted value to base64
    return java.util.Base64.getEncoder().encodeToString(encrypted);
  }


  /**
   * Desencripta el string dado que est&aacute; codificado en Base64 y<br>
   * devuelve el valor desencriptado.
   *
   * @param str String a desencriptar.
   * @param charsetName String charset inicial del String resultado.
   * @return String resultado con el charset pedido.
   * @throws Exception
   */
  public String decrypt(String str, String charsetName) throws Exception {
    // Decode base64 to get bytes
    byte[] dec = java.util.Base64.getMimeDecoder().decode(str);

    // Decrypt
    byte[] utf8 = decryptCipher.doFinal(dec);

    // Decode using the given charset
    return new String(utf8, charsetName);
  }

  public static void main(String[] args) throws Exception {
	  EncriptadorRSA rsaPub = new EncriptadorRSA(1, new File("pubIntEnvios"));
	  EncriptadorRSA rsaPri = new EncriptadorRSA(-1, new File("priIntEnvios"));
	  String enc = rsaPub.encrypt("texto en claro", "ISO-8859-1");
      System.out.println("texto encriptado="+enc);
	  System.out.println(rsaPri.decrypt(enc, "ISO-8859-1"));
  }
  
}
