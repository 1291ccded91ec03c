/*
 * Stand-in for javax.annotation.NonNullByDefault, which the served JSR-305 jars lack: marks a type whose
 * members are non-null unless annotated @Nullable. Documentation only; nothing reads it.
 */
package javax.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.TYPE, ElementType.PACKAGE})
public @interface NonNullByDefault {
}
