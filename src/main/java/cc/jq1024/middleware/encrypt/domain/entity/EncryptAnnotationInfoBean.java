/*
 * Pairs a key text with an encryption scheme, filled once through the all-arguments constructor
 * and exposed by getters only.
 */
package cc.jq1024.middleware.encrypt.domain.entity;

import cc.jq1024.middleware.encrypt.domain.valobj.EncryptMethod;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EncryptAnnotationInfoBean {
  private String key;

  private EncryptMethod encryptMethod;
}
