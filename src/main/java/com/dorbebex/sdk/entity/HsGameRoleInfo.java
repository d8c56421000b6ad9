/*
 * Describes a game role for reporting: the event type, role and server identifiers, level, VIP,
 * gender, balance and an extra string. Callers fill it through setters, and toString() turns the
 * whole object into JSON through JsonParser.
 */
package com.dorbebex.sdk.entity;

import com.dorbebex.common.parser.JsonParser;

public class HsGameRoleInfo {

    /**
     * 创建角色
     */
    public static final int TYPE_CREATE_ROLE = 1;

    /**
     * 进入游戏
     */
    public static final int TYPE_ENTER_GAME = 2;

    /**
     * 角色升级
     */
    public static final int TYPE_ROLE_LEVEL = 3;

    /**
     * VIP升级
     */
    public static final int TYPE_VIP_LEVEL = 4;

    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * Meant to hold one of the TYPE_ constants 1 to 4; it starts at 0, which matches none of them.
     */
    private int type;

    /**
     * The default of 0 matches neither GENDER_MALE nor GENDER_FEMALE.
     */
    private int gender;

    private int balance;

    private String role;

    private String name;

    private String server;

    private String level;

    private String profile;

    private String vip;

    /**
     * Has a getter but no setter in this class, and starts at 0.
     */
    private int last_update;

    public int getLastUpdate() {
        return last_update;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setRoleId(String role) {
        this.role = role;
    }

    public String getRoleId() {
        return role;
    }

    public void setRoleName(String name) {
        this.name = name;
    }

    public String getRoleName() {
        return name;
    }

    public void setServerId(String server) {
        this.server = server;
    }

    public String getServerId() {
        return server;
    }

    public void setRoleLevel(String level) {
        this.level = level;
    }

    public String getRoleLevel() {
        return level;
    }

    /**
     * Stored in the profile field; getExtra() turns null into an empty string, while the other
     * String getters can return null.
     */
    public void setExtra(String extra) {
        this.profile = extra;
    }

    public String getExtra() {
        return profile == null ? "" : profile;
    }

    public void setRoleVip(String vip) {
        this.vip = vip;
    }

    public String getRoleVip() {
        return vip;
    }

    @Override
    public String toString() {
        return JsonParser.toJsonString(this);
    }
}
