/*
 * Holds one game role: id, name, level and server name. Each field has an unchecked getter and
 * setter. Every value is a String and starts null.
 */
package com.priledor.core.common.bean;

/**
 * The game role the SDK reports.
 */
public class FtGameInfo {

    private String role_id;
    private String role_name;
    /**
     * Stored as text, so comparing levels compares strings; for example, "10" sorts before "9".
     */
    private String role_level;
    private String server_name;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_level() {
        return role_level;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public String getServer_name() {
        return server_name;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }
}
