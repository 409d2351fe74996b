/*
 * Holds a game role as strings, one per field, each set by the game. Only roleid can be read back
 * through this class. SdkAgent keeps the latest role from setRoleData and uses roleid when it asks
 * the fusion server for an order.
 */
package com.valrovan.official.vo;

/**
 * The game role, reported to the server by CollectInfoManager.
 */
public class GameRoleBean {
    private String balance;
    private String channel;
    private String level;
    private String mount;
    private String partyname;
    private String roleid;
    private String rolename;
    private String server_id;
    private String sex;
    private String sword;
    private String type;
    private String vip;

    /**
     * Null if setRoleid was never called; SdkAgent.valroVanCharge then passes that null on as the
     * order's role id rather than an empty string.
     */
    public String getRoleid() {
        return roleid;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMount(String mount) {
        this.mount = mount;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSword(String sword) {
        this.sword = sword;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
