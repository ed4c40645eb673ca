/*
 * Encryption failure subtype, raised for a missing scheme; it takes only a cause.
 */
package cc.jq1024.middleware.encrypt.exception;

/** 未指定加密方式 */
public class EncryptMethodNotFoundException extends EncryptException {
  public EncryptMethodNotFoundException(Throwable cause) {
    super(cause);
  }
}
