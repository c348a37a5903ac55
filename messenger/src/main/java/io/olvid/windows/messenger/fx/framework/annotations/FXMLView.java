/*
 * Runtime-retained, inherited type annotation that carries a path string, readable by reflection
 * on an annotated class or any of its subclasses.
 */
package io.olvid.windows.messenger.fx.framework.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface FXMLView {
	String path();
}
