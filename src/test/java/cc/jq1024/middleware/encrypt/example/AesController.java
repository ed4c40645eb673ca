/*
 * Example controller that declares AES for both directions once, at class level. echo inherits
 * Decrypt and Encrypt, while plain carries both ignore markers and, per its test, takes and
 * returns plain JSON. Both handlers return the parsed body unchanged.
 */
package cc.jq1024.middleware.encrypt.example;

import cc.jq1024.middleware.encrypt.annotations.Decrypt;
import cc.jq1024.middleware.encrypt.annotations.DecryptIgnore;
import cc.jq1024.middleware.encrypt.annotations.Encrypt;
import cc.jq1024.middleware.encrypt.annotations.EncryptIgnore;

import java.util.Map;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Decrypt
@Encrypt
@RestController
@RequestMapping("/aes")
public class AesController {
  /** 解密请求, 用请求中的 key 加密响应 */
  @PostMapping("/echo")
  public Map<String, Object> echo(@RequestBody Map<String, Object> body) {
    // The test's round trip relies on the body coming back exactly as it was parsed.
    return body;
  }

  /** 不解密, 不加密 */
  @DecryptIgnore
  @EncryptIgnore
  @PostMapping("/plain")
  public Map<String, Object> plain(@RequestBody Map<String, Object> body) {
    return body;
  }
}
