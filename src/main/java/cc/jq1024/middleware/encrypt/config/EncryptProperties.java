/*
 * Spring Boot binds the settings under the encrypt prefix here: the request body encoding, UTF-8
 * unless set, and an RSA public key.
 */
package cc.jq1024.middleware.encrypt.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "encrypt")
public class EncryptProperties {
  /** 请求体的字符编码 */
  private String encoding = "UTF-8";

  /** RSA 公钥 (Base64 X.509) */
  private String publickey;
}
