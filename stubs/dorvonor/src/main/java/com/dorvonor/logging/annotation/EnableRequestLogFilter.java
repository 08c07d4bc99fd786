// Stand-in for the maker's request logging library (com.dorvonor.logging).
package com.dorvonor.logging.annotation;

import com.dorvonor.logging.filter.RequestLogFilter;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * Registers RequestLogFilter, which logs each request's method, path, status and time.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Import(RequestLogFilter.class)
public @interface EnableRequestLogFilter {
}
