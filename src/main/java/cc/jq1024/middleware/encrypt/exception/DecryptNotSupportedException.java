/*
 * Decryption subtype that, like its siblings, takes only a cause and adds no fields.
 */
package cc.jq1024.middleware.encrypt.exception;

/** 不支持的解密方式 */
public class DecryptNotSupportedException extends DecryptException {
  public DecryptNotSupportedException(Throwable cause) {
    super(cause);
  }
}
