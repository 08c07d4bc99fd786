/*
 * Holds the URL path pieces of the API contract as compile-time string constants. BASE_PATH joins
 * "/api/" with APPLICATION to give "/api/latte". Every other constant is a single segment that
 * starts with a slash, so plain concatenation yields a full route. For example, BASE_PATH + ROBOT
 * + BY_ID gives "/api/latte/robot/{id}", and ACCOUNT + PASSWORD + RESET gives
 * "/account/password/reset".
 */
package com.midedex.latte.contract;

public class Paths {

    public static final String APPLICATION = "latte";

    public static final String BASE_PATH = "/api/" + APPLICATION;

    /**
     * The braces mark a path variable named id, which a route fills in per request rather than
     * matching literally.
     */
    public static final String BY_ID = "/{id}";

    public static final String ROBOT = "/robot";
    public static final String ACTION = "/action";
    public static final String NOTIFICATION = "/notification";
    public static final String LOCATION = "/location";
    public static final String BATTERY = "/battery";
    public static final String STATUS = "/status";
    public static final String HEARTBEAT = "/heartbeat";
    public static final String WORK_ORDER = "/workorder";
    public static final String EXECUTE = "/execute";
    public static final String WORK_STATION = "/workstation";
    public static final String CURRENT = "/current";
    public static final String MATERIAL = "/material";

    public static final String INTEGRATE = "/integrate";

    public static final String SUPERVISOR = "/supervisor";
    public static final String SETTINGS = "/settings";
    public static final String SYNC = "/sync";
    public static final String INFORMATION = "/information";

    public static final String STORAGE = "/storage";

    public static final String SCHEDULER = "/scheduler";
    public static final String RESCHEDULE = "/reschedule";
    public static final String UNSCHEDULE = "/unschedule";

    public static final String ACCOUNT = "/account";
    public static final String INVITE = "/invite";
    public static final String PASSWORD = "/password";
    public static final String RESET = "/reset";
    public static final String SET = "/set";

    public static final String RESOURCES = "/resources";
    public static final String IMAGES = "/images";

    /**
     * The private constructor means the class only serves its static constants and is never
     * instantiated.
     */
    private Paths() {
    }
}
