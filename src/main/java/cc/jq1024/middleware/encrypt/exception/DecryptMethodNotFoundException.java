/*
 * Subtype of DecryptException built only from a cause, so catching the parent also covers it.
 */
package cc.jq1024.middleware.encrypt.exception;

/** 未指定解密方式 */
public class DecryptMethodNotFoundException extends DecryptException {
  public DecryptMethodNotFoundException(Throwable cause) {
    super(cause);
  }
}
