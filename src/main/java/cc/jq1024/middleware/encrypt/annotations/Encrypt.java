/*
 * Runtime-retained marker for a class or method that picks how responses are encrypted or hashed,
 * AES by default, with an optional key defaulting to empty.
 */
package cc.jq1024.middleware.encrypt.annotations;

import cc.jq1024.middleware.encrypt.domain.valobj.EncryptMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Encrypt {
  EncryptMethod method() default EncryptMethod.AES;

  String key() default "";
}
