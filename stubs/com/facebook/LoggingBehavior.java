// Stand-in for the Facebook SDK's LoggingBehavior (not served here).
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
