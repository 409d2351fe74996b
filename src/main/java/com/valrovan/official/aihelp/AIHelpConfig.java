/*
 * Holds five AIHelp settings as plain properties with no checks or defaults, so any of them may be
 * null. AiHelper does not read this class; its init and show take the same values as separate
 * arguments.
 */
package com.valrovan.official.aihelp;

/**
 * AIHelp 初始化配置
 */
public class AIHelpConfig {
    private String appId;
    private String appKey;
    private String appDomain;
    private String entryId;
    private String language;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppDomain() {
        return appDomain;
    }

    public void setAppDomain(String appDomain) {
        this.appDomain = appDomain;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
