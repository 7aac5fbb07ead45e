/*
 * Read-only holder of one user: a numeric id, name, mobile number and role, which UserAdapter
 * displays.
 */
package com.example.csoulution;

/**
 * One user of users_list.php.
 */
public class UserLIst {
    private int userid;
    private String username;
    private String usermobile;
    private String userrole;

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsermobile() {
        return usermobile;
    }

    public String getUserrole() {
        return userrole;
    }
}
