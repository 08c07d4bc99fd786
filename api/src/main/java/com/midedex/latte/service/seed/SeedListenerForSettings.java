/*
 * Seeds the settings table with one default entry when the web server starts and the table is
 * still empty. That entry is the robot minimum battery property with its default value.
 */
package com.midedex.latte.service.seed;

import com.midedex.latte.orm.entity.settings.Settings;
import com.midedex.latte.orm.repository.SettingsRepository;
import com.midedex.latte.service.enums.SettingsProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.web.servlet.context.ServletWebServerInitializedEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

@Order(1)
@Component
public class SeedListenerForSettings implements ApplicationListener<ServletWebServerInitializedEvent> {

  private static final Logger log = LoggerFactory.getLogger(SeedListenerForSettings.class);

  private final SettingsRepository settingsRepository;

  public SeedListenerForSettings(SettingsRepository settingsRepository) {
    this.settingsRepository = settingsRepository;
  }

  @Override
  public void onApplicationEvent(ServletWebServerInitializedEvent event) {
    seedSettings();
  }

  private void seedSettings() {
    // Checks the whole table, not this one property. If any setting already exists, nothing is
    // inserted, so a missing battery entry is never added later.
    if (settingsRepository.count() < 1L) {
      log.info("[SEEDING] - SETTINGS");

      Settings setting = new Settings();
      // The property name and the value both come from the same enum constant, which keeps the
      // pair consistent.
      setting.setProperty(SettingsProperties.ROBOT_MIN_BATTERY.getProp());
      setting.setValue(SettingsProperties.ROBOT_MIN_BATTERY.getDefaultValue());
      settingsRepository.save(setting);
    }
  }
}
