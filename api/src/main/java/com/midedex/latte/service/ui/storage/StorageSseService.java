/*
 * Spring bean that reuses SsePushNotificationService unchanged as the storage side's own instance.
 */
package com.midedex.latte.service.ui.storage;

import com.midedex.common.sse.service.SsePushNotificationService;

import org.springframework.stereotype.Service;

@Service
public class StorageSseService extends SsePushNotificationService {}
