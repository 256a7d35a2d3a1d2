/*
 * Holds a system's display name and WWN and answers per-system questions by passing the WWN to
 * TPDFeature and TPDValidationUtil. The no-argument constructor leaves both fields null, and
 * equals, hashCode and compareTo all accept that.
 */
package com.hp.tpd.share.view.menu;

import com.tpd.inform.api.TPDFeature;
import com.tpd.inform.api.internal.util.TPDValidationUtil;

import org.apache.commons.lang3.builder.CompareToBuilder;

public class SystemWrapperV1 implements SystemV1, Comparable<SystemWrapperV1>{
    private String name;
    private String wwn;

    public SystemWrapperV1() {
    }

    public SystemWrapperV1(String wwn, String systemName) {
        this.name = systemName;
        this.wwn = wwn;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getKey() {
        // Key is "selectedSystems=" followed by the WWN; a null WWN gives "selectedSystems=null".
        return "selectedSystems=" + getWWN();
    }

    @Override
    public boolean isTwoFactorAuthEnabled() {
        if (TPDFeature.TWOFACTOR_AUTH.isEnabled(getWWN())){
            return true;
        }
        return false;
    }

    @Override
    public boolean isVersionValid() {
        // Checks this system's WWN against version "3.2.2" through TPDValidationUtil.
        if (TPDValidationUtil.isValidVersion(getWWN(), "3.2.2", null)){
            return true;
        }
        return false;
    }

    public String getWWN() {
        return wwn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SystemWrapperV1 that = (SystemWrapperV1) o;
        // Null-safe field test: two null names match, a null and a non-null do not; the WWN
        // follows the same rule.
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        if (wwn != null ? !wwn.equals(that.wwn) : that.wwn != null)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Null fields add 0, so a default-constructed instance hashes to 0.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (wwn != null ? wwn.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(SystemWrapperV1 o) {
        // Unequal objects are ordered by hashCode value, then by name and WWN when the hash codes
        // collide.
        if (this.equals(o)) {
            return 0;
        } else {
            return new CompareToBuilder().append(this.hashCode(), o.hashCode()).append(name, o.name)
                    .append(wwn, o.wwn).toComparison();
        }
    }
}
