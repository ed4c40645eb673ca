/*
 * Checked encryption failure; the AES and RSA encrypt helpers wrap any error in it.
 */
package cc.jq1024.middleware.encrypt.exception;

/** 加密失败 */
public class EncryptException extends EDException {
  public EncryptException(Throwable cause) {
    super(cause);
  }
}
