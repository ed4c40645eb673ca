/*
 * Presents any given stream and headers to Spring as an HTTP input message; the Lombok getters
 * supply the interface's getBody and getHeaders.
 */
package cc.jq1024.middleware.encrypt.domain.entity;

import java.io.InputStream;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpInputMessage;

@Getter
@AllArgsConstructor
public class DecryptHttpInputMessage implements HttpInputMessage {
  private InputStream body;

  private HttpHeaders headers;
}
