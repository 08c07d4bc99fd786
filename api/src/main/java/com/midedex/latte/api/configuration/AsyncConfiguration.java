/*
 * Sets how Spring MVC handles async requests so that long-lived responses, such as the SSE
 * emitters in this API, get no default timeout.
 */
package com.midedex.latte.api.configuration;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.AsyncSupportConfigurer;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class AsyncConfiguration implements WebMvcConfigurer {

    @Override
    public void configureAsyncSupport(AsyncSupportConfigurer configurer) {

        WebMvcConfigurer.super.configureAsyncSupport(configurer);

        // A negative value means an async request never times out, so a stream stays open until
        // the server or the client closes it.
        configurer.setDefaultTimeout(-1);
    }
}
