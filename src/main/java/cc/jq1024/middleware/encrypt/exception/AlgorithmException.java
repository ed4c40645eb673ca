/*
 * Checked wrapper that the HASH and RSA helpers throw when an algorithm or key cannot be loaded.
 */
package cc.jq1024.middleware.encrypt.exception;

/** 算法或秘钥不可用 */
public class AlgorithmException extends EDException {
  public AlgorithmException(Throwable cause) {
    super(cause);
  }
}
