// Stand-in for the maker's request logging library (com.dorvonor.logging).
package com.dorvonor.logging.filter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Logs method, path, status and time of each request. Ordered first, so requests that security
 * rejects are logged too. Not a @Component: only @EnableRequestLogFilter registers it, so the
 * application's scan of com.dorvonor.logging adds no second instance.
 */
@Order(Ordered.HIGHEST_PRECEDENCE)
public class RequestLogFilter extends OncePerRequestFilter {

    private static final Logger log = LoggerFactory.getLogger(RequestLogFilter.class);

    @Override
    protected void doFilterInternal(final HttpServletRequest request, final HttpServletResponse response,
            final FilterChain chain) throws ServletException, IOException {
        final long start = System.currentTimeMillis();
        // An exception leaving the chain is answered 500 by the error page, after this filter.
        int status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        try {
            chain.doFilter(request, response);
            status = response.getStatus();
        } finally {
            log.info("{} {} {} {} ms", request.getMethod(), request.getRequestURI(), status,
                    System.currentTimeMillis() - start);
        }
    }
}
