/*
 * Serves images from the classpath images folder as downloadable responses with length and private
 * cache headers, looking them up through the ResourceLoader that Spring injects.
 */
package com.midedex.latte.service;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ResourceLoaderAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.http.CacheControl;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ResourcesService implements ResourceLoaderAware {

    private static final Logger log = LoggerFactory.getLogger(ResourcesService.class);

    /**
     * Maximum cache age in days, 30 when the property is unset.
     */
    @Value("${http.files.cachecontrol.age:30}")
    private long cacheControlAge;

    private ResourceLoader resourceLoader;

    /**
     * Spring calls this during startup because the class is ResourceLoaderAware, before any
     * request can reach downloadImage.
     */
    @Override
    public void setResourceLoader(ResourceLoader resourceLoader) {
        this.resourceLoader = resourceLoader;
    }

    public ResponseEntity<Resource> downloadImage(String name) {
        // cleanPath resolves "../" segments before the prefix check, so
        // "images/../application.yml" becomes "application.yml" and gets a 404. Only paths still
        // under images/ are loaded, and a missing image gets a 404 too.
        String path = StringUtils.cleanPath("images/" + name);
        if (!path.startsWith("images/")) {
            return ResponseEntity.notFound().build();
        }
        Resource resource = resourceLoader.getResource("classpath:" + path);
        if (!resource.exists()) {
            return ResponseEntity.notFound().build();
        }
        return download(resource);
    }

    private ResponseEntity<Resource> download(Resource resource) {
        HttpHeaders httpHeaders = new HttpHeaders();
        // The content type is always PNG, whatever the file extension.
        httpHeaders.setContentType(MediaType.IMAGE_PNG);

        try {
            // If the length can't be read, the error is logged and the response goes out without a
            // Content-Length header.
            httpHeaders.setContentLength(resource.contentLength());
        } catch (IOException e) {
            log.error("Error getting resource content length", e);
        }

        // maxAge is converted to seconds, so the default 30 days yields max-age=2592000; private
        // keeps shared caches from storing the response.
        httpHeaders.setCacheControl(CacheControl.maxAge(this.cacheControlAge, TimeUnit.DAYS).cachePrivate());
        return ResponseEntity.ok()
                .headers(httpHeaders)
                .body(resource);
    }

}
