package com.midedex.latte.service.scheduler;

import org.springframework.scheduling.quartz.SpringBeanJobFactory;

/**
 * Quartz job factory of SchedulerConfig. Once given the application context, SpringBeanJobFactory
 * creates each job through the context's AutowireCapableBeanFactory, so the jobs' @Autowired and
 * @Value fields are filled.
 */
public class SchedulerAutowireSpringBeanJobFactory extends SpringBeanJobFactory {
}
