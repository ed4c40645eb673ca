/*
 * Decrypts the JSON request body before Spring MVC binds it, for controller methods that opt in
 * through annotations. supports decides which endpoints are affected: a method-level DecryptIgnore
 * wins, then a Decrypt declared on the controller class, then Decrypt or DecryptBody on the
 * method. beforeBodyRead reads an envelope holding the ciphertext and a key, resolves the
 * algorithm and key from the method annotations and then the class annotation, decrypts, and hands
 * back a new input message that keeps the original headers. The resolved key is stored as a
 * request attribute, where EncryptResponseAdvice reads it to encrypt the response for the same
 * request.
 */
package cc.jq1024.middleware.encrypt.advice;

import cc.jq1024.middleware.encrypt.annotations.Decrypt;
import cc.jq1024.middleware.encrypt.annotations.DecryptBody;
import cc.jq1024.middleware.encrypt.annotations.DecryptIgnore;
import cc.jq1024.middleware.encrypt.config.EncryptProperties;
import cc.jq1024.middleware.encrypt.domain.entity.DecryptAnnotationInfoBean;
import cc.jq1024.middleware.encrypt.domain.entity.DecryptHttpInputMessage;
import cc.jq1024.middleware.encrypt.domain.valobj.DecryptMethod;
import cc.jq1024.middleware.encrypt.domain.valobj.EncryptKey;
import cc.jq1024.middleware.encrypt.exception.AlgorithmException;
import cc.jq1024.middleware.encrypt.exception.DecryptException;
import cc.jq1024.middleware.encrypt.exception.DecryptKeyNotFoundException;
import cc.jq1024.middleware.encrypt.exception.DecryptMethodNotFoundException;
import cc.jq1024.middleware.encrypt.exception.DecryptNotSupportedException;
import cc.jq1024.middleware.encrypt.exception.DecryptNullBodyException;
import cc.jq1024.middleware.encrypt.exception.EDException;
import cc.jq1024.middleware.encrypt.exception.EncryptException;
import cc.jq1024.middleware.encrypt.util.AES;
import cc.jq1024.middleware.encrypt.util.RSA;
import cc.jq1024.middleware.encrypt.util.StringUtils;

import com.alibaba.fastjson2.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.el.MethodNotFoundException;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.core.MethodParameter;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.RequestBodyAdvice;

@EnableConfigurationProperties(EncryptProperties.class)
@ControllerAdvice
public class DecryptRequestAdvice implements RequestBodyAdvice {
  /**
   * Supplies the charset used to read and rewrite the body, and the public key string passed to
   * RSA.getPublicKey.
   */
  private final EncryptProperties encryptProperties;

  public DecryptRequestAdvice(EncryptProperties encryptProperties) {
    this.encryptProperties = encryptProperties;
  }

  @Override
  public boolean supports(
      MethodParameter methodParameter,
      Type targetType,
      Class<? extends HttpMessageConverter<?>> converterType) {
    // The ignore annotation is checked first, so it turns decryption off even when the class
    // carries Decrypt.
    boolean ignore = methodParameter.hasMethodAnnotation(DecryptIgnore.class);
    if (ignore) {
      return false;
    }
    Class<?> declaringClass = methodParameter.getDeclaringClass();
    // getDeclaredAnnotations returns only annotations written directly on the controller class, so
    // a Decrypt on a superclass does not enable decryption.
    Annotation[] annotations = declaringClass.getDeclaredAnnotations();
    for (Annotation annotation : annotations) {
      if (annotation instanceof Decrypt) {
        return true;
      }
    }
    return methodParameter.hasMethodAnnotation(Decrypt.class)
        || methodParameter.hasMethodAnnotation(DecryptBody.class);
  }

  @Override
  public Object handleEmptyBody(
      Object body,
      HttpInputMessage inputMessage,
      MethodParameter parameter,
      Type targetType,
      Class<? extends HttpMessageConverter<?>> converterType) {
    // Spring calls this when the request has no body; it is returned unchanged, with no decryption
    // and no key attribute set.
    return body;
  }

  @Override
  public HttpInputMessage beforeBodyRead(
      HttpInputMessage inputMessage,
      MethodParameter parameter,
      Type targetType,
      Class<? extends HttpMessageConverter<?>> converterType)
      throws IOException {
    // The thread-bound request is needed to check the HTTP method and to store the resolved key
    // for the response advice.
    ServletRequestAttributes servletRequestAttributes =
        (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
    HttpServletRequest request = servletRequestAttributes.getRequest();
    String method = request.getMethod();
    // GET and OPTIONS requests pass through untouched even when supports returned true, so no key
    // attribute is set for them.
    if (!method.equalsIgnoreCase("GET") && !method.equalsIgnoreCase("OPTIONS")) {
      InputStream body = inputMessage.getBody();
      // Reads the whole stream into memory; the original stream is consumed, so a new message must
      // be built from the decrypted text below.
      String bodyString = IOUtils.toString(body, encryptProperties.getEncoding());
      // The body must parse as a JSON object with the ciphertext under CONTENT_KEY and the key
      // under SECURITY_KEY; a missing field gives null from getString.
      JSONObject jsonObject = JSONObject.parseObject(bodyString, JSONObject.class);
      String content = jsonObject.getString(EncryptKey.CONTENT_KEY.getValue());
      String key = jsonObject.getString(EncryptKey.SECURITY_KEY.getValue());
      String decryptBody = null;
      try {
        // Method annotations take precedence; the class annotation is only consulted when neither
        // DecryptBody nor Decrypt is on the method.
        DecryptAnnotationInfoBean annotation = getMethodAnnotation(parameter, key);
        if (annotation != null) {
          decryptBody = handleDecrypt(content, annotation);
        } else {
          annotation = getClassAnnotation(parameter.getDeclaringClass(), key);
          if (annotation != null) {
            decryptBody = handleDecrypt(content, annotation);
          }
        }
        assert annotation != null;
        // Stores the key the annotation lookup settled on, not the raw value from the body, so the
        // response side can encrypt with the same key.
        request.setAttribute(EncryptKey.SECURITY_KEY.getValue(), annotation.getKey());
      } catch (EDException e) {
        // 抛出异常
        throw new RuntimeException(e);
      }
      // Re-encodes the plaintext with the same charset, so the converter reads the decrypted JSON
      // as if it were the original body.
      InputStream inputStream =
          IOUtils.toInputStream(decryptBody, encryptProperties.getEncoding());
      return new DecryptHttpInputMessage(inputStream, inputMessage.getHeaders());
    }
    return inputMessage;
  }

  @Override
  public Object afterBodyRead(
      Object body,
      HttpInputMessage inputMessage,
      MethodParameter parameter,
      Type targetType,
      Class<? extends HttpMessageConverter<?>> converterType) {
    // Decryption has already happened in beforeBodyRead, so the bound object needs no further
    // change.
    return body;
  }

  /**
   * 从方法注解中获取解密信息
   *
   * @param methodParameter 方法参数
   * @param aesKey 解密秘钥
   * @return 解密所需信息
   * @throws AlgorithmException AlgorithmException
   * @throws DecryptException DecryptException
   */
  private DecryptAnnotationInfoBean getMethodAnnotation(
      MethodParameter methodParameter, String aesKey)
      throws AlgorithmException, DecryptException {
    // DecryptBody is checked before Decrypt, so when both are on a method, DecryptBody's method
    // and key are used.
    if (methodParameter.hasMethodAnnotation(DecryptBody.class)) {
      DecryptBody decryptBody = methodParameter.getMethodAnnotation(DecryptBody.class);
      if (decryptBody != null) {
        if (decryptBody.method() == DecryptMethod.AesWithRsa) {
          // For AesWithRsa the key sent in the body is first decrypted with the configured public
          // key, and that result is what reaches handleDecrypt as the AES key.
          aesKey = RSA.decrypt(aesKey, RSA.getPublicKey(encryptProperties.getPublickey()));
        }
        // StringUtils.getOrDefault settles between the annotation's own key and the key from the
        // body; its result is both used for decryption and later stored on the request.
        String key = StringUtils.getOrDefault(decryptBody.key(), aesKey);
        return new DecryptAnnotationInfoBean(key, decryptBody.method());
      }
    }
    if (methodParameter.hasMethodAnnotation(Decrypt.class)) {
      Decrypt decrypt = methodParameter.getMethodAnnotation(Decrypt.class);
      if (decrypt != null) {
        if (decrypt.method() == DecryptMethod.AesWithRsa) {
          aesKey = RSA.decrypt(aesKey, RSA.getPublicKey(encryptProperties.getPublickey()));
        }
        String key = StringUtils.getOrDefault(decrypt.key(), aesKey);
        return new DecryptAnnotationInfoBean(key, decrypt.method());
      }
    }
    // Null tells beforeBodyRead to fall back to the class-level annotation.
    return null;
  }

  /**
   * 从类注解中获取解密信息
   *
   * @param clazz 类
   * @param aesKey 解密秘钥
   * @return 解密所需信息
   * @throws AlgorithmException AlgorithmException
   * @throws DecryptException DecryptException
   */
  private DecryptAnnotationInfoBean getClassAnnotation(Class<?> clazz, String aesKey)
      throws AlgorithmException, DecryptException {
    // Only the first Decrypt declared directly on the class is used; inherited annotations are not
    // seen.
    Annotation[] annotations = clazz.getDeclaredAnnotations();
    for (Annotation annotation : annotations) {
      if (annotation instanceof Decrypt) {
        Decrypt decrypt = (Decrypt) annotation;
        if (decrypt.method() == DecryptMethod.AesWithRsa) {
          aesKey = RSA.decrypt(aesKey, RSA.getPublicKey(encryptProperties.getPublickey()));
        }
        String key = StringUtils.getOrDefault(decrypt.key(), aesKey);
        return new DecryptAnnotationInfoBean(key, decrypt.method());
      }
    }
    return null;
  }

  /**
   * 执行解密操作
   *
   * @param text 文本
   * @param infoBean 解密所需信息
   * @return 解密后的文本
   * @throws DecryptException DecryptException
   * @throws AlgorithmException AlgorithmException
   * @throws EncryptException EncryptException
   */
  private String handleDecrypt(String text, DecryptAnnotationInfoBean infoBean)
      throws DecryptException, AlgorithmException, EncryptException {
    // Missing or empty content fails before the algorithm is examined.
    if (text == null || text.isEmpty()) {
      throw new DecryptNullBodyException(new Exception("content is null!"));
    }
    DecryptMethod method = infoBean.getDecryptMethod();
    if (method == null) {
      throw new DecryptMethodNotFoundException(new Exception(" 'method' is null!"));
    }
    // AES needs a non-blank key, coming from either the annotation or the body.
    if (method == DecryptMethod.AES) {
      String key = infoBean.getKey();
      if (StringUtils.isBlankOrEmpty(key)) {
        throw new DecryptKeyNotFoundException(new Exception(" 'key' is null or empty!"));
      }
      return AES.decrypt(text, key);
    } else if (method == DecryptMethod.RSA) {
      // RSA ignores the resolved key and always decrypts with the public key from the properties.
      return RSA.decrypt(text, RSA.getPublicKey(encryptProperties.getPublickey()));
    } else if (method == DecryptMethod.AesWithRsa) {
      // AesWithRsa uses the key already RSA-decrypted during annotation lookup, so it is not
      // checked for blankness here.
      String aesKey = infoBean.getKey();
      return AES.decrypt(text, aesKey);
    }
    // Reached only for a DecryptMethod constant with no branch above.
    throw new DecryptNotSupportedException(
        new MethodNotFoundException("DecryptMethod not supported! " + method));
  }
}
