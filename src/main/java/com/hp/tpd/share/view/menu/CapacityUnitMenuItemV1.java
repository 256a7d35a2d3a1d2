/*
 * Wraps a capacity-unit menu choice under the URI parameter capacityUnit, and maps any storage
 * unit onto one of the three menu choices.
 */
package com.hp.tpd.share.view.menu;

import com.hp.tpd.share.web.wrappers.util.CapacityUnit;

public class CapacityUnitMenuItemV1 extends MenuOptionV1<CapacityUnitMenuEnum> {

    public CapacityUnitMenuItemV1() {
        super();
    }

    public CapacityUnitMenuItemV1(CapacityUnitMenuEnum key) {
        super("capacityUnit", key);
    }

    public static CapacityUnitMenuItemV1 menuItemOf(CapacityUnit capacityUnit) {

        CapacityUnitMenuEnum key;
        // iB, KiB and MiB show as MiB, GiB as GiB, TiB and PiB as TiB, and any other value as GiB;
        // a null argument throws NullPointerException from the switch.
        switch (capacityUnit) {
        default:
            key = CapacityUnitMenuEnum.GiB;
            break;
        case iB:
        case KiB:
        case MiB:
            key = CapacityUnitMenuEnum.MiB;
            break;
        case GiB:
            key = CapacityUnitMenuEnum.GiB;
            break;
        case TiB:
        case PiB:
            key = CapacityUnitMenuEnum.TiB;
            break;
        }

        return new CapacityUnitMenuItemV1(key);
    }

}
