/*
 * Checked decryption failure; the AES and RSA helpers wrap any error in it.
 */
package cc.jq1024.middleware.encrypt.exception;

/** 解密失败 */
public class DecryptException extends EDException {
  public DecryptException(Throwable cause) {
    super(cause);
  }
}
