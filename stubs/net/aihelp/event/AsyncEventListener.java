// Stand-in for the AIHelp SDK's net.aihelp.event.AsyncEventListener (AIHelp is a support service; its
// servers are not here).
package net.aihelp.event;

public interface AsyncEventListener {
    void onAsyncEventReceived(String json, Acknowledgment acknowledgment);
}
