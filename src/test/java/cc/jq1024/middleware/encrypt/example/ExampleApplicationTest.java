/*
 * Drives the example controllers end to end through MockMvc. Each test builds its payload with the
 * AES and RSA helpers and posts it as a JSON object with content and key fields. It then reads the
 * data field of the code, info and data envelope that comes back. Round trips are checked by
 * decrypting the reply locally with the matching key. Failing requests are checked through the
 * cause chain of the exception that perform throws.
 */
package cc.jq1024.middleware.encrypt.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import cc.jq1024.middleware.encrypt.config.EncryptProperties;
import cc.jq1024.middleware.encrypt.exception.DecryptKeyNotFoundException;
import cc.jq1024.middleware.encrypt.exception.DecryptNullBodyException;
import cc.jq1024.middleware.encrypt.util.AES;
import cc.jq1024.middleware.encrypt.util.RSA;

import com.alibaba.fastjson2.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.RequestBuilder;

@SpringBootTest
@AutoConfigureMockMvc
class ExampleApplicationTest {
  /**
   * Compared as an exact string after each round trip, so the field order and the lack of spaces
   * have to match what comes back from the server.
   */
  private static final String JSON = "{\"name\":\"jq\",\"age\":18}";
  /**
   * Sixteen ASCII characters give a 16-byte UTF-8 key, so AES runs with a 128-bit key; 24 or 32
   * characters would select the longer key sizes.
   */
  private static final String AES_KEY = "0123456789abcdef";

  @Autowired private MockMvc mockMvc;
  @Autowired private EncryptProperties encryptProperties;

  @Test
  void aesDecryptsTheRequestAndEncryptsTheResponseWithTheRequestKey() throws Exception {
    // Encrypts locally and sends the same key alongside; the reply must decrypt with that key,
    // which shows that the response was encrypted with the request key.
    String data = postData("/aes/echo", AES.encrypt(JSON, AES_KEY), AES_KEY);
    assertEquals(JSON, AES.decrypt(data, AES_KEY));
  }

  @Test
  void ignoredMethodTakesAndGivesPlainJson() throws Exception {
    mockMvc
        .perform(post("/aes/plain").contentType(MediaType.APPLICATION_JSON).content(JSON))
        .andExpect(content().json(JSON, true));
  }

  @Test
  void rsaReadsWithThePublicKeyAndAnswersWithThePrivateKey() throws Exception {
    String content = RSA.encryptPrivateKey(JSON, RSA.getPrivateKey(MethodController.PRIVATE_KEY));
    // No key is sent, so the request can only be read with the public half configured under
    // encrypt.publickey.
    String data = postData("/rsa", content, null);
    // The reply opens with the configured public key, which works only if it was encrypted with
    // PRIVATE_KEY.
    assertEquals(JSON, RSA.decrypt(data, RSA.getPublicKey(encryptProperties.getPublickey())));
  }

  @Test
  void aesWithRsaTakesAnRsaEncryptedAesKey() throws Exception {
    String key = RSA.encryptPrivateKey(AES_KEY, RSA.getPrivateKey(MethodController.PRIVATE_KEY));
    // The body is AES-encrypted with the plain key, while the key field carries the RSA-encrypted
    // form of that key.
    String data = postData("/aes-rsa", AES.encrypt(JSON, AES_KEY), key);
    // Decrypting the reply with the plain key shows that the server unwrapped the RSA-encrypted
    // key and reused it for the response.
    assertEquals(JSON, AES.decrypt(data, AES_KEY));
  }

  @Test
  void sha256HashesTheJsonWritten() throws Exception {
    // Both endpoints get text=hello but expect different 64-hex-digit (32-byte) SHA-256 digests,
    // because one returns a map and the other the bare string.
    assertEquals(
        "cbbbdcd27692344de5dbab3abcaba413fb0f45307267de7081401576df1cb176", getData("/sha256"));
    assertEquals(
        "5aa762ae383fbb727af3c7a36d4940a5b8c40a989452d2304fc958ff3f354e7a",
        getData("/sha256/text"));
  }

  /**
   * Issues a GET with text=hello and returns the data field; unlike postData, it does not check
   * the code.
   */
  private String getData(String path) throws Exception {
    String body =
        mockMvc
            .perform(get(path).param("text", "hello"))
            .andReturn()
            .getResponse()
            .getContentAsString();
    return JSONObject.parseObject(body).getString("data");
  }

  @Test
  void missingContentOrKeyFailsWithItsOwnException() {
    // The failure is not turned into a reply; it escapes perform wrapped twice, so the assertion
    // looks two causes deep.
    Exception noContent =
        assertThrows(Exception.class, () -> mockMvc.perform(request("/aes/echo", "", AES_KEY)));
    // An empty content string must surface as the null-body failure.
    assertThat(noContent.getCause()).hasCauseInstanceOf(DecryptNullBodyException.class);
    Exception noKey =
        assertThrows(
            Exception.class,
            () -> mockMvc.perform(request("/aes/echo", AES.encrypt(JSON, AES_KEY), null)));
    // A valid ciphertext with a null key must surface as the missing-key failure instead.
    assertThat(noKey.getCause()).hasCauseInstanceOf(DecryptKeyNotFoundException.class);
  }

  /**
   * Builds the request envelope; its field names are the content and key values held by
   * EncryptKey.
   */
  private RequestBuilder request(String path, String content, String key) {
    JSONObject body = new JSONObject();
    body.put("content", content);
    body.put("key", key);
    return post(path).contentType(MediaType.APPLICATION_JSON).content(body.toJSONString());
  }

  private String postData(String path, String content, String key) throws Exception {
    String body =
        mockMvc.perform(request(path, content, key)).andReturn().getResponse().getContentAsString();
    JSONObject response = JSONObject.parseObject(body);
    // Checks the envelope's status before returning data, so a rejected request fails here rather
    // than later, during local decryption.
    assertEquals("200", response.getString("code"));
    return response.getString("data");
  }
}
