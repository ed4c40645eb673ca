/*
 * Encryption failure subtype, raised for an unsupported scheme; it takes only a cause.
 */
package cc.jq1024.middleware.encrypt.exception;

/** 不支持的加密方式 */
public class EncryptNotSupportedException extends EncryptException {
  public EncryptNotSupportedException(Throwable cause) {
    super(cause);
  }
}
