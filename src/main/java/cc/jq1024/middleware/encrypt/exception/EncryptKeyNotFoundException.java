/*
 * Encryption failure subtype, raised for a missing key; it takes only a cause.
 */
package cc.jq1024.middleware.encrypt.exception;

/** 未找到加密秘钥 */
public class EncryptKeyNotFoundException extends EncryptException {
  public EncryptKeyNotFoundException(Throwable cause) {
    super(cause);
  }
}
