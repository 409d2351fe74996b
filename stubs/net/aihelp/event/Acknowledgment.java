// Stand-in for the AIHelp SDK's net.aihelp.event.Acknowledgment (AIHelp is a support service; its servers are not here).
package net.aihelp.event;

public class Acknowledgment {
}
