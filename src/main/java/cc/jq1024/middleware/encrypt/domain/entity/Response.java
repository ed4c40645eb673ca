/*
 * Builder-made reply envelope; the tests expect code 200 and the payload in data.
 */
package cc.jq1024.middleware.encrypt.domain.entity;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class Response {
  private String code;

  private String info;

  private String data;
}
