// Stand-in for the AIHelp SDK's net.aihelp.event.EventType (AIHelp is a support service; its servers are not here).
package net.aihelp.event;

public enum EventType {
    INITIALIZATION, USER_LOGIN, MESSAGE_ARRIVAL, UNREAD_TASK_COUNT, URL_CLICK, CONVERSATION_START, LOG_UPLOAD,
    SESSION_OPEN, SESSION_CLOSE, ENTERPRISE_AUTH
}
