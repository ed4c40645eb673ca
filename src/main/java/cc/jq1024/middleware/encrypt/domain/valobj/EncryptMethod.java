/*
 * Response schemes: six one-way digests, plus AES, RSA and AesWithRsa.
 */
package cc.jq1024.middleware.encrypt.domain.valobj;

public enum EncryptMethod {
  SHA1,
  SHA256,
  SHA384,
  SHA512,
  MD2,
  MD5,
  AES,
  RSA,
  AesWithRsa
}
