package cc.jq1024.middleware.encrypt.util;

import cc.jq1024.middleware.encrypt.exception.AlgorithmException;
import cc.jq1024.middleware.encrypt.exception.DecryptException;
import cc.jq1024.middleware.encrypt.exception.EncryptException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSA {
  /**
   * A bare "RSA" leaves the mode and padding to the provider's default, so both ends must resolve
   * to the same default.
   */
  private static final String ALGORITHM = "RSA";

  private RSA() {}

  /**
   * 从 Base64 编码的 X.509 文本读取公钥
   *
   * @param publicKey 公钥文本
   * @return 公钥
   * @throws AlgorithmException AlgorithmException
   */
  public static PublicKey getPublicKey(String publicKey) throws AlgorithmException {
    try {
      // The basic Base64 decoder rejects line breaks, whitespace and PEM header lines, so the key
      // must be one unbroken Base64 string.
      byte[] bytes = Base64.getDecoder().decode(publicKey);
      return KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(bytes));
    } catch (Exception e) {
      // Bad Base64, a wrong key format and a missing algorithm all end up here.
      throw new AlgorithmException(e);
    }
  }

  /**
   * 从 Base64 编码的 PKCS#8 文本读取私钥
   *
   * @param privateKey 私钥文本
   * @return 私钥
   * @throws AlgorithmException AlgorithmException
   */
  public static PrivateKey getPrivateKey(String privateKey) throws AlgorithmException {
    try {
      byte[] bytes = Base64.getDecoder().decode(privateKey);
      // Expects PKCS#8, not X.509, so public-key text fails here.
      return KeyFactory.getInstance(ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(bytes));
    } catch (Exception e) {
      // Bad Base64, a wrong key format and a missing algorithm all end up here.
      throw new AlgorithmException(e);
    }
  }

  /**
   * 私钥加密
   *
   * @param text 明文
   * @param privateKey 私钥
   * @return Base64 编码的密文
   * @throws EncryptException EncryptException
   */
  public static String encryptPrivateKey(String text, PrivateKey privateKey)
      throws EncryptException {
    try {
      Cipher cipher = Cipher.getInstance(ALGORITHM);
      // Only the matching public key in decrypt reverses this, as the rsa test shows.
      cipher.init(Cipher.ENCRYPT_MODE, privateKey);
      // A single doFinal, so the text must fit one RSA block. For example, a 1024-bit key with
      // PKCS#1 v1.5 padding takes at most 117 bytes.
      byte[] bytes = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(bytes);
    } catch (Exception e) {
      throw new EncryptException(e);
    }
  }

  /**
   * 公钥解密
   *
   * @param text Base64 编码的密文
   * @param publicKey 公钥
   * @return 明文
   * @throws DecryptException DecryptException
   */
  public static String decrypt(String text, PublicKey publicKey) throws DecryptException {
    try {
      Cipher cipher = Cipher.getInstance(ALGORITHM);
      cipher.init(Cipher.DECRYPT_MODE, publicKey);
      // The input must be exactly one Base64-encoded block produced by encryptPrivateKey.
      byte[] bytes = cipher.doFinal(Base64.getDecoder().decode(text));
      return new String(bytes, StandardCharsets.UTF_8);
    } catch (Exception e) {
      throw new DecryptException(e);
    }
  }
}
