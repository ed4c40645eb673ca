/*
 * Decryption schemes: AES, RSA, or AES with an RSA-encrypted key.
 */
package cc.jq1024.middleware.encrypt.domain.valobj;

public enum DecryptMethod {
  AES,
  RSA,
  AesWithRsa
}
