package cc.jq1024.middleware.encrypt.util;

import cc.jq1024.middleware.encrypt.exception.AlgorithmException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Static digest helpers; each one hashes the UTF-8 bytes of the text.
 */
public class HASH {
  private HASH() {}

  /** SHA-1 摘要 (小写十六进制) */
  public static String SHA1(String text) throws AlgorithmException {
    return digest("SHA-1", text);
  }

  /** SHA-256 摘要 (小写十六进制) */
  public static String SHA256(String text) throws AlgorithmException {
    return digest("SHA-256", text);
  }

  /** SHA-384 摘要 (小写十六进制) */
  public static String SHA384(String text) throws AlgorithmException {
    return digest("SHA-384", text);
  }

  /** SHA-512 摘要 (小写十六进制) */
  public static String SHA512(String text) throws AlgorithmException {
    return digest("SHA-512", text);
  }

  /** MD2 摘要 (小写十六进制) */
  public static String MD2(String text) throws AlgorithmException {
    return digest("MD2", text);
  }

  /** MD5 摘要 (小写十六进制) */
  public static String MD5(String text) throws AlgorithmException {
    return digest("MD5", text);
  }

  /**
   * 计算摘要
   *
   * @param algorithm 算法名
   * @param text 文本
   * @return 小写十六进制的摘要
   * @throws AlgorithmException AlgorithmException
   */
  private static String digest(String algorithm, String text) throws AlgorithmException {
    try {
      MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
      // HexFormat.of() writes lowercase hex, two characters per byte: SHA-256 gives 32 bytes and
      // 64 characters, MD5 gives 16 bytes and 32 characters.
      return HexFormat.of().formatHex(messageDigest.digest(text.getBytes(StandardCharsets.UTF_8)));
    } catch (NoSuchAlgorithmException e) {
      // Only a missing algorithm is caught here. A null text throws an unchecked
      // NullPointerException.
      throw new AlgorithmException(e);
    }
  }
}
