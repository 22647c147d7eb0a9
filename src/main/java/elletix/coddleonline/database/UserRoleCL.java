/*
 * Process-wide static fields hold the current user's role, id, name, password and server address.
 */
package elletix.coddleonline.database;

import elletix.coddleonline.utility.Roles;

public class UserRoleCL {
    public static Roles Role;
    public static String UserID;
    public static String UserName;
    public static String Password;
    public static String ServerIP;
    
}
