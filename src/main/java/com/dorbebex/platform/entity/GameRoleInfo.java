/*
 * A plain holder for the game's current role: identifiers, level, VIP, gender, balance, a type
 * code and free-form extra text. All are set and read through accessors with no checks. The nested
 * CreateRoleExtendInfo carries details of the role's creation.
 */
package com.dorbebex.platform.entity;

import com.dorbebex.common.parser.IJsonParse;

/**
 * The game's role; type 1 = role created, 2 = entered the game.
 */
public class GameRoleInfo {

    /**
     * An int code set by the game; the class gives it no range check.
     */
    private int type;
    /**
     * roleId and serverId are what HonorTool.uploadGameStep sends with each step when a role is
     * present.
     */
    private String roleId;
    private String roleName;
    private String serverId;
    private String roleLevel;
    private String roleVip;
    private String extra;
    private int gender;
    /**
     * 0 until set, like gender and type.
     */
    private int balance;
    private CreateRoleExtendInfo createRoleExtendInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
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

    public CreateRoleExtendInfo getCreateRoleExtendInfo() {
        return createRoleExtendInfo;
    }

    public void setCreateRoleExtendInfo(CreateRoleExtendInfo createRoleExtendInfo) {
        this.createRoleExtendInfo = createRoleExtendInfo;
    }

    /**
     * The role request's answer.
     */
    public static class CreateRoleExtendInfo implements IJsonParse {

        /**
         * Fields keep snake_case names while the getters are camelCase, e.g. create_time is read
         * through getCreateTime.
         */
        private String extend;
        private long create_time;
        private int day_count;
        private String country;
        private String create_ip;

        public String getExtend() {
            return extend;
        }

        /**
         * extend is the only field with a setter; the others have getters only.
         */
        public void setExtend(String extend) {
            this.extend = extend;
        }

        public long getCreateTime() {
            return create_time;
        }

        public int getDayCount() {
            return day_count;
        }

        public String getCountry() {
            return country;
        }

        public String getCreateIp() {
            return create_ip;
        }
    }
}
