// Stand-in for the maker's repository scanning switch, written from this project's mappers.
package com.raltafen.dba.annotation;

import com.raltafen.dba.repository.RepositoryRegistrar;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Registers a bean for every @Repository interface in the given packages (by default the
 * package of the annotated class).
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Import(RepositoryRegistrar.class)
public @interface RepositoryScan {

    /** Base packages to scan. */
    String[] value() default {};
}
