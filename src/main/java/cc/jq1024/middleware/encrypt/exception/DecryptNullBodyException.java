/*
 * Decryption subtype; the test expects it when the request content is an empty string.
 */
package cc.jq1024.middleware.encrypt.exception;

/** 待解密的内容为空 */
public class DecryptNullBodyException extends DecryptException {
  public DecryptNullBodyException(Throwable cause) {
    super(cause);
  }
}
