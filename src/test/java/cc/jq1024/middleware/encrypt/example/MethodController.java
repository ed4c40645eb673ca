/*
 * Example endpoints for the schemes not covered by AesController: RSA in both directions, AES with
 * an RSA-encrypted key, and SHA-256 digests. Each handler only echoes or wraps its input, so the
 * tests put every transformation down to the annotations. PRIVATE_KEY is public so that the tests
 * can build requests with the same key the RSA endpoint uses for its replies.
 */
package cc.jq1024.middleware.encrypt.example;

import cc.jq1024.middleware.encrypt.annotations.Decrypt;
import cc.jq1024.middleware.encrypt.annotations.DecryptBody;
import cc.jq1024.middleware.encrypt.annotations.Encrypt;
import cc.jq1024.middleware.encrypt.annotations.EncryptBody;
import cc.jq1024.middleware.encrypt.domain.valobj.DecryptMethod;
import cc.jq1024.middleware.encrypt.domain.valobj.EncryptMethod;

import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MethodController {
  /** 示例 RSA 私钥 (Base64 PKCS#8), 公钥见 encrypt.publickey */
  public static final String PRIVATE_KEY =
      "MIIDlPCLCQHLVboiojoC6i3TOFSZDYVVDi9ozuPtCvPFBoNMMJ8GfkcBUDDfKKKtfCdtZnu2T/ts"
          + "zW0k+EbEvmzyeqjHbmB5qXlyd7zOWY1T20im9v+XrU2Ah2c1T3nSR2AHYA5Y8ejHcrxVhCba7tbN"
          + "68FDJQDKUFRUeX5L28wKM57TjcvkeqKqnvEAGTRxLr6L0MyF5RkQVCre+zvnLVawf7lCLmNVGNOW"
          + "fy5mu5hb/5Cu3+smRlGgrN0fSzqdqVaBZcGuCV7sa2Jj97EeeEG41NiH/qk8ZKEzXr+naJ+K9oXw"
          + "KNs4LZk2jDtKj3mzgSuuQoZKgPLJHLCZCIAU81NHroApqKFxkQzs1a+zG1MMg2I8tyUbyNA8oVFN"
          + "6AV/Y+CdxtEevzncM2CGINL+nKE+vtCvAJGorjKhXuZrOHugeDuWIi33/BET08L03n31+WB3eMO1"
          + "tjk8ObAbDP+/AVvOB8keR2J+7/7qzyG4ZtPJ01siVf6QTZmBReEjxuZIWrT6bsq/itjtAnlsMg8W"
          + "RRBN7hjqg070jix36C/LvFTFYb0lxxErGnbm6TTMXWGKgIBVRPFV9H9J05Eh6RD3WrDODw2q9w8f"
          + "YwLxuxp9uBr6rGZxsSBmXLJSX5BaSUgnDQtGSeIsIp1sOrJJhPUkOzRlqEGKOYUMpcj1nmaMVb3R"
          + "GOI+pO86zSn4qKbIzalIakqZsVJcDKxLB80/Dgg38SjIrbBq8UJr007U3KrvR/UCCiEkS7IAGAKI"
          + "ko4xVdDwrVQRXQRLuXyOccK5xVcHtRYEzn1qJXVx77m4W5gpUIHD3nqpZSezpY0HREtI5fJdujRv"
          + "WNK6mC7M";

  /** RSA 公钥解密请求, 私钥加密响应 */
  @DecryptBody(method = DecryptMethod.RSA)
  @EncryptBody(method = EncryptMethod.RSA, key = PRIVATE_KEY)
  @PostMapping("/rsa")
  public Map<String, Object> rsa(@RequestBody Map<String, Object> body) {
    // The test sends JSON encrypted with PRIVATE_KEY and decrypts the reply with
    // encrypt.publickey, so both directions rest on one key pair.
    return body;
  }

  /** AES 秘钥经 RSA 加密传输 */
  @Decrypt(method = DecryptMethod.AesWithRsa)
  @Encrypt(method = EncryptMethod.AesWithRsa)
  @PostMapping("/aes-rsa")
  public Map<String, Object> aesRsa(@RequestBody Map<String, Object> body) {
    // Neither annotation names a key here; the test sends the AES key RSA-encrypted in the key
    // field and reads the reply with the plain AES key.
    return body;
  }

  /** 响应取 SHA-256 摘要 */
  @EncryptBody(method = EncryptMethod.SHA256)
  @GetMapping("/sha256")
  public Map<String, Object> sha256(@RequestParam String text) {
    // Wrapped in a one-entry map; the test expects a different digest here than from sha256Text
    // for the same input.
    return Map.of("text", text);
  }

  /** 返回字符串, 响应取 SHA-256 摘要 */
  @EncryptBody(method = EncryptMethod.SHA256)
  @GetMapping("/sha256/text")
  public String sha256Text(@RequestParam String text) {
    // Returns the bare string; for hello, the test expects a 64-hex-digit digest that differs from
    // the map version.
    return text;
  }
}
