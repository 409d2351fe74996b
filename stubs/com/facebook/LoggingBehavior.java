// Stand-in for the Facebook SDK's LoggingBehavior (Facebook's servers are not here).
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
