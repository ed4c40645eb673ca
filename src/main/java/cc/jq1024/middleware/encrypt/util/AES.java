package cc.jq1024.middleware.encrypt.util;

import cc.jq1024.middleware.encrypt.exception.DecryptException;
import cc.jq1024.middleware.encrypt.exception.EncryptException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {
  /**
   * No IV is used, so equal plaintexts under one key give equal ciphertexts. Both ends must use
   * exactly this transformation.
   */
  private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

  private AES() {}

  /**
   * AES 加密
   *
   * @param text 明文
   * @param key 秘钥 (16、24 或 32 个字符)
   * @return Base64 编码的密文
   * @throws EncryptException EncryptException
   */
  public static String encrypt(String text, String key) throws EncryptException {
    try {
      byte[] bytes =
          cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(bytes);
    } catch (Exception e) {
      // Any failure becomes EncryptException, including a key of the wrong length or a null text.
      throw new EncryptException(e);
    }
  }

  /**
   * AES 解密
   *
   * @param text Base64 编码的密文
   * @param key 秘钥 (16、24 或 32 个字符)
   * @return 明文
   * @throws DecryptException DecryptException
   */
  public static String decrypt(String text, String key) throws DecryptException {
    try {
      byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text));
      return new String(bytes, StandardCharsets.UTF_8);
    } catch (Exception e) {
      // Invalid Base64, wrong padding or the wrong key all become DecryptException.
      throw new DecryptException(e);
    }
  }

  private static Cipher cipher(int mode, String key) throws Exception {
    Cipher cipher = Cipher.getInstance(TRANSFORMATION);
    // The key is the UTF-8 bytes of the string and must be 16, 24 or 32 bytes long. For example,
    // the 16-character test key gives AES-128, but multibyte characters make the byte length
    // longer than the character count.
    cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
    return cipher;
  }
}
