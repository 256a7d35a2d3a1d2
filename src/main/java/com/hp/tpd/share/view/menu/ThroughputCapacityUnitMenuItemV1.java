/*
 * Wraps a ThroughputCapacityUnitMenuEnum as a "capacityUnit" menu option, and maps a
 * ThroughputCapacityUnit onto the nearest menu unit.
 */
package com.hp.tpd.share.view.menu;

import com.hp.tpd.share.web.wrappers.util.ThroughputCapacityUnit;

public class ThroughputCapacityUnitMenuItemV1 extends MenuOptionV1<ThroughputCapacityUnitMenuEnum> {

    public ThroughputCapacityUnitMenuItemV1() {
    }

    public ThroughputCapacityUnitMenuItemV1(
            ThroughputCapacityUnitMenuEnum key) {
        super("capacityUnit", key);
    }

    public static ThroughputCapacityUnitMenuItemV1 menuItemOf(ThroughputCapacityUnit capacityUnit){
        // GB stays the result for any ThroughputCapacityUnit constant not listed below; a null
        // unit throws NullPointerException at the switch.
        ThroughputCapacityUnitMenuEnum key = ThroughputCapacityUnitMenuEnum.GB;
        switch (capacityUnit) {
            // Bytes have no menu entry of their own, so B falls through to the KB option.
            case B:
            case KB:
                key= ThroughputCapacityUnitMenuEnum.KB;
                break;
            case MB:
                key= ThroughputCapacityUnitMenuEnum.MB;
                break;
            case GB:
                key= ThroughputCapacityUnitMenuEnum.GB;
                break;

        }
        return new ThroughputCapacityUnitMenuItemV1(key);
    }

}
