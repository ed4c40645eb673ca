/*
 * Checked base that every encryption and decryption exception here descends from, so callers must
 * catch or declare it.
 */
package cc.jq1024.middleware.encrypt.exception;

/** 加解密异常的基类 */
public class EDException extends Exception {
  public EDException(Throwable cause) {
    super(cause);
  }
}
