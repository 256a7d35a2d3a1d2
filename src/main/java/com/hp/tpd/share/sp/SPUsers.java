/*
 * Lists the service-processor users. Each has a login name, a flag saying whether its password is
 * kept by the auth server instead of as a hash in the lockbox, and a mapped CLI user. contains
 * matches login names exactly, while getEnumFromName upper-cases its input to match constant
 * names.
 */
package com.hp.tpd.share.sp;

import com.google.common.base.Enums;
import com.google.common.base.Optional;

/**
 * Enum listing users
 */
//password maintained by AuthServer (isAuthServerMaintained - TRUE) vs in Lockbox (FALSE)
public enum SPUsers {
    /**
     * SPSERVICE has no mapped CLI user, so getMappedCLIUser returns null for it.
     */
    ADMIN("admin", false, "3paredit"), HPEPARTNER("hpepartner", false, "3parservice"), HPESUPPORT("hpesupport", true, "3parservice"), SPSERVICE("spservice", false, null);

    private String name;
    private boolean isAuthServerMaintained;
    private String mappedCLIUser;

    SPUsers(String name, boolean isAuthServerMaintained, String mappedCLIUser) {
        this.name = name;
        this.isAuthServerMaintained = isAuthServerMaintained;
        this.mappedCLIUser = mappedCLIUser;
    }

    public String getName() {
        return name;
    }

    public boolean isAuthServerMaintained() {
        return isAuthServerMaintained;
    }

    public String getMappedCLIUser() {
        return mappedCLIUser;
    }

    /**
     * @param user
     * @return true if the input argument is a SP user, false otherwise
     */
    public static boolean contains(String user) {
        for (SPUsers spuser : values()) {
            if (spuser.getName().equals(user)) {
                return true;
            }
        }
        return false;
    }

    public static SPUsers getEnumFromName(String name) throws  IllegalArgumentException {
        // This works because each constant is its login name in capitals, e.g. "hpepartner"
        // becomes HPEPARTNER. A null name throws NullPointerException rather than
        // IllegalArgumentException.
        Optional<SPUsers> possible = Enums.getIfPresent(SPUsers.class, name.toUpperCase());
        if (!possible.isPresent()) {
            throw new IllegalArgumentException(name + ": Invalid Option");
        }
        return possible.get();
    }
}
