/*
 * Pairs a key text with a decryption scheme, filled once through the all-arguments constructor and
 * exposed by getters only, with no setters.
 */
package cc.jq1024.middleware.encrypt.domain.entity;

import cc.jq1024.middleware.encrypt.domain.valobj.DecryptMethod;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class DecryptAnnotationInfoBean {
  private String key;

  private DecryptMethod decryptMethod;
}
