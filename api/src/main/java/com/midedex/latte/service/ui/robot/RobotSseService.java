/*
 * Registers a Spring service bean that inherits all server-sent event push behaviour unchanged
 * from its parent.
 */
package com.midedex.latte.service.ui.robot;

import com.midedex.common.sse.service.SsePushNotificationService;

import org.springframework.stereotype.Service;

@Service
public class RobotSseService extends SsePushNotificationService {
}
