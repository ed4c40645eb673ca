/*
 * Turns the return value of opted-in controller methods into a JSON string, transforms that string
 * as an annotation asks (hash digest, AES or RSA), and wraps it in a Response with code "200" and
 * info "Success". supports mirrors DecryptRequestAdvice: a method-level EncryptIgnore excludes, a
 * class-level Encrypt includes, otherwise Encrypt or EncryptBody on the method. The key comes from
 * the request attribute DecryptRequestAdvice stored, unless the annotation supplies its own.
 * Unlike the request side, the class annotation is consulted before the method annotations.
 */
package cc.jq1024.middleware.encrypt.advice;

import cc.jq1024.middleware.encrypt.annotations.Encrypt;
import cc.jq1024.middleware.encrypt.annotations.EncryptBody;
import cc.jq1024.middleware.encrypt.annotations.EncryptIgnore;
import cc.jq1024.middleware.encrypt.config.EncryptProperties;
import cc.jq1024.middleware.encrypt.domain.entity.EncryptAnnotationInfoBean;
import cc.jq1024.middleware.encrypt.domain.entity.Response;
import cc.jq1024.middleware.encrypt.domain.valobj.EncryptKey;
import cc.jq1024.middleware.encrypt.domain.valobj.EncryptMethod;
import cc.jq1024.middleware.encrypt.exception.AlgorithmException;
import cc.jq1024.middleware.encrypt.exception.EDException;
import cc.jq1024.middleware.encrypt.exception.EncryptException;
import cc.jq1024.middleware.encrypt.exception.EncryptKeyNotFoundException;
import cc.jq1024.middleware.encrypt.exception.EncryptMethodNotFoundException;
import cc.jq1024.middleware.encrypt.exception.EncryptNotSupportedException;
import cc.jq1024.middleware.encrypt.util.AES;
import cc.jq1024.middleware.encrypt.util.HASH;
import cc.jq1024.middleware.encrypt.util.RSA;
import cc.jq1024.middleware.encrypt.util.StringUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.annotation.Annotation;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

@EnableConfigurationProperties(EncryptProperties.class)
@ControllerAdvice
public class EncryptResponseAdvice implements ResponseBodyAdvice<Object> {
  /**
   * One mapper serializes both the controller result and, for string converters, the Response
   * envelope.
   */
  private final ObjectMapper objectMapper;

  public EncryptResponseAdvice(ObjectMapper objectMapper) {
    this.objectMapper = objectMapper;
  }

  @Override
  public boolean supports(MethodParameter returnType, Class converterType) {
    // The ignore annotation wins over any Encrypt on the class or method.
    boolean ignore = returnType.hasMethodAnnotation(EncryptIgnore.class);
    if (ignore) {
      return false;
    }
    Class<?> declaringClass = returnType.getDeclaringClass();
    Annotation[] annotations = declaringClass.getDeclaredAnnotations();
    for (Annotation annotation : annotations) {
      if (annotation instanceof Encrypt) {
        return true;
      }
    }
    return returnType.hasMethodAnnotation(Encrypt.class)
        || returnType.hasMethodAnnotation(EncryptBody.class);
  }

  @Override
  public Object beforeBodyWrite(
      Object body,
      MethodParameter returnType,
      MediaType selectedContentType,
      Class selectedConverterType,
      ServerHttpRequest request,
      ServerHttpResponse response) {
    // A null result stays null: no envelope is built and the content type is left alone.
    if (null == body) {
      return null;
    }
    // Forces application/json regardless of selectedContentType, since the envelope is always
    // JSON.
    response.getHeaders().setContentType(MediaType.APPLICATION_JSON);
    String json = null;
    // 序列化数据
    try {
      // Serializing first means every encryption method below works on a JSON string, not on the
      // raw object.
      json = objectMapper.writeValueAsString(body);
    } catch (JsonProcessingException e) {
      e.printStackTrace();
    }
    try {
      ServletRequestAttributes servletRequestAttributes =
          (ServletRequestAttributes) RequestContextHolder.currentRequestAttributes();
      HttpServletRequest httpServletRequest = servletRequestAttributes.getRequest();
      // Key left by DecryptRequestAdvice; it is null when that advice did not set it for this
      // request, as on a GET.
      String aesKey = (String) httpServletRequest.getAttribute(EncryptKey.SECURITY_KEY.getValue());
      // The class annotation is checked first, so a class-level Encrypt overrides any EncryptBody
      // or Encrypt on the method.
      EncryptAnnotationInfoBean classAnnotation =
          getClassAnnotation(returnType.getDeclaringClass(), aesKey);
      if (classAnnotation != null) {
        json = handleEncrypt(json, classAnnotation);
      } else {
        EncryptAnnotationInfoBean methodAnnotation = getMethodAnnotation(returnType, aesKey);
        if (methodAnnotation != null) {
          json = handleEncrypt(json, methodAnnotation);
        }
      }
      // The transformed JSON goes into data as a string, so clients receive the payload as a
      // string value inside the envelope, not as a nested object.
      Response result = Response.builder().code("200").info("Success").data(json).build();
      // A StringHttpMessageConverter writes only strings, so the envelope is serialized here;
      // other converters receive the Response object itself.
      if (StringHttpMessageConverter.class.isAssignableFrom(selectedConverterType)) {
        return objectMapper.writeValueAsString(result);
      }
      return result;
    } catch (EDException | JsonProcessingException e) {
      // 抛出异常
      throw new RuntimeException(e);
    }
  }

  /**
   * 从方法注解中获取加密信息
   *
   * @param methodParameter 方法参数
   * @param aesKey 加密秘钥
   * @return 加密所需信息
   */
  private EncryptAnnotationInfoBean getMethodAnnotation(
      MethodParameter methodParameter, String aesKey) {
    // EncryptBody is checked before Encrypt, so it decides the method and key when both are
    // present.
    if (methodParameter.hasMethodAnnotation(EncryptBody.class)) {
      EncryptBody encryptBody = methodParameter.getMethodAnnotation(EncryptBody.class);
      if (encryptBody != null) {
        // StringUtils.getOrDefault settles between the annotation's key and the key taken from the
        // request attribute.
        String key = StringUtils.getOrDefault(encryptBody.key(), aesKey);
        return new EncryptAnnotationInfoBean(key, encryptBody.method());
      }
    }
    if (methodParameter.hasMethodAnnotation(Encrypt.class)) {
      Encrypt encrypt = methodParameter.getMethodAnnotation(Encrypt.class);
      if (encrypt != null) {
        String key = StringUtils.getOrDefault(encrypt.key(), aesKey);
        return new EncryptAnnotationInfoBean(key, encrypt.method());
      }
    }
    return null;
  }

  /**
   * 从类注解中获取加密信息
   *
   * @param clazz 类
   * @param aesKey 加密秘钥
   * @return 加密所需信息
   */
  private EncryptAnnotationInfoBean getClassAnnotation(Class<?> clazz, String aesKey) {
    // Only the first Encrypt declared directly on the class counts; inherited annotations are not
    // seen.
    Annotation[] annotations = clazz.getDeclaredAnnotations();
    for (Annotation annotation : annotations) {
      if (annotation instanceof Encrypt) {
        Encrypt encrypt = (Encrypt) annotation;
        String key = StringUtils.getOrDefault(encrypt.key(), aesKey);
        return new EncryptAnnotationInfoBean(key, encrypt.method());
      }
    }
    return null;
  }

  /**
   * 执行加密操作
   *
   * @param text 待加密的文本
   * @param infoBean 加密所需要的信息
   * @return 加密后的文本
   * @throws EncryptException EncryptException
   * @throws AlgorithmException AlgorithmException
   */
  private String handleEncrypt(String text, EncryptAnnotationInfoBean infoBean)
      throws EncryptException, AlgorithmException {
    EncryptMethod method = infoBean.getEncryptMethod();
    if (method == null) {
      throw new EncryptMethodNotFoundException(new Exception(" 'method' is null"));
    }
    // The six digest methods ignore the key and return a hash of the JSON, which the client cannot
    // reverse into the data.
    if (method == EncryptMethod.SHA1) {
      return HASH.SHA1(text);
    } else if (method == EncryptMethod.SHA256) {
      return HASH.SHA256(text);
    } else if (method == EncryptMethod.SHA384) {
      return HASH.SHA384(text);
    } else if (method == EncryptMethod.SHA512) {
      return HASH.SHA512(text);
    } else if (method == EncryptMethod.MD2) {
      return HASH.MD2(text);
    } else if (method == EncryptMethod.MD5) {
      return HASH.MD5(text);
    } else if (method == EncryptMethod.AES) {
      // AES needs a non-blank key from either the annotation or the request attribute, else
      // EncryptKeyNotFoundException.
      String key = infoBean.getKey();
      if (StringUtils.isBlankOrEmpty(key)) {
        throw new EncryptKeyNotFoundException(new Exception(" 'key' is empty !"));
      }
      return AES.encrypt(text, key);
    } else if (method == EncryptMethod.RSA) {
      String key = infoBean.getKey();
      if (StringUtils.isBlankOrEmpty(key)) {
        throw new EncryptKeyNotFoundException(new Exception(" 'key' is empty !"));
      }
      // The resolved key string is parsed as a private key, whereas the RSA branch in
      // DecryptRequestAdvice uses the configured public key.
      return RSA.encryptPrivateKey(text, RSA.getPrivateKey(key));
    } else if (method == EncryptMethod.AesWithRsa) {
      // AesWithRsa reuses the AES key that the request side RSA-decrypted and stored, with no
      // blank check.
      String aesKey = infoBean.getKey();
      return AES.encrypt(text, aesKey);
    }
    // Reached only for an EncryptMethod constant with no branch above.
    throw new EncryptNotSupportedException(new Exception());
  }
}
