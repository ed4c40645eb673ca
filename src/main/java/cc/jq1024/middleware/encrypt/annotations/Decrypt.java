/*
 * Runtime-retained marker, placeable on a class or a method, that picks a decryption scheme (AES
 * unless set) and an optional key, empty by default.
 */
package cc.jq1024.middleware.encrypt.annotations;

import cc.jq1024.middleware.encrypt.domain.valobj.DecryptMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Decrypt {
  DecryptMethod method() default DecryptMethod.AES;

  String key() default "";
}
