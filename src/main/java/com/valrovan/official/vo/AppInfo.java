/*
 * Holds the game's settings for the official SDK as plain strings that the game fills through
 * setters. Only source_language and clound_game have no setters, so within this class they keep
 * their initial values. None of the setters checks its input, so a value the game never sets reads
 * back as null.
 */
package com.valrovan.official.vo;

/**
 * The game's settings for the official SDK, given to Api.valroVanInit.
 */
public class AppInfo {
    private String appId;
    private String appSeceret;
    private String adVer;
    private String host;
    private String language;
    private String source_language = "";
    private String clound_game = "0";

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppSeceret() {
        return appSeceret;
    }

    public void setAppSeceret(String appSeceret) {
        this.appSeceret = appSeceret;
    }

    public String getAdVer() {
        return adVer;
    }

    public void setAdVer(String adVer) {
        this.adVer = adVer;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSource_language() {
        return source_language;
    }

    public String getClound_game() {
        return clound_game;
    }
}
