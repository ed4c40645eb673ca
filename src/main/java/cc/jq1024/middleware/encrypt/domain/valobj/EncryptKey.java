/*
 * JSON field names, content and key, of the encrypted request body.
 */
package cc.jq1024.middleware.encrypt.domain.valobj;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum EncryptKey {
  CONTENT_KEY("content"),
  SECURITY_KEY("key");

  private final String value;
}
