/*
 * Spring bean that reuses SsePushNotificationService unchanged as the supervisor side's own
 * instance.
 */
package com.midedex.latte.service.ui.supervisor;

import com.midedex.common.sse.service.SsePushNotificationService;

import org.springframework.stereotype.Service;

@Service
public class SupervisorSseService extends SsePushNotificationService {}
