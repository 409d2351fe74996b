// Stand-in for the AIHelp SDK's net.aihelp.config.enums.PushPlatform (AIHelp is a support service; its
// servers are not here).
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}
