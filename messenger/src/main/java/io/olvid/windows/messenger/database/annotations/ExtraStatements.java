/*
 * Declares a marker annotation with no elements that can be placed on fields and read by
 * reflection at run time.
 */
package io.olvid.windows.messenger.database.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExtraStatements {
}
