package app.serialize.include;

import java.lang.annotation.Retention;
import java.lang.annotation.Target;

/**
 * Marker annotation for fields and methods, retained at runtime.
 */
@Target({java.lang.annotation.ElementType.ANNOTATION_TYPE, java.lang.annotation.ElementType.FIELD,
  java.lang.annotation.ElementType.METHOD})
@Retention(java.lang.annotation.RetentionPolicy.RUNTIME)
public @interface SerialHint {

}
