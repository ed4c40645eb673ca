/*
 * Decryption failure subtype; the test expects it when the request key is null.
 */
package cc.jq1024.middleware.encrypt.exception;

/** 未找到解密秘钥 */
public class DecryptKeyNotFoundException extends DecryptException {
  public DecryptKeyNotFoundException(Throwable cause) {
    super(cause);
  }
}
