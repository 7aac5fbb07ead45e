/*
 * Read-only holder of one role: a numeric id and its display name.
 */
package com.example.csoulution;

/**
 * One role of roles.php.
 */
public class RoleList {
    private int roleid;
    private String rolename;

    public int getRoleid() {
        return roleid;
    }

    public String getRolename() {
        return rolename;
    }
}
