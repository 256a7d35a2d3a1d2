package com.hp.tpd.share.web.wrappers.util;

import com.hp.tpd.share.dates.LocalizedCalendar;
import com.hp.tpd.share.preferences.UserPreferences;
import com.hp.tpd.share.web.model.base.DeviceSpeedGet;
import com.hp.tpd.share.web.model.base.XlatGet;
import com.hp.tpd.share.web.wrappers.base.AtlasState;
import com.hp.tpd.share.web.wrappers.base.DeviceSpeedGetWrapper;
import com.hp.tpd.share.web.wrappers.base.OverallState;
import com.hp.tpd.share.web.wrappers.base.XlatGetWrapper;
import com.hp.tpd.share.web.wrappers.base.XlatListEntry;
import com.tpd.inform.api.definition.operation.port.TPDControlPortFCDef;
import com.tpd.inform.api.definition.operation.port.TPDControlPortRCIPDef;
import com.tpd.inform.data.base.TPDComponentState;
import com.tpd.inform.data.base.TPDDevSpeed;
import com.tpd.inform.data.base.TPDDevType;
import com.tpd.inform.data.base.TPDLedState;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.base.op.TPDOpXlatType;
import com.tpd.inform.data.comm.TPDConnectionDetailState;
import com.tpd.inform.data.comm.TPDConnectionState;
import com.tpd.inform.data.comm.TPDCredentialsState;
import com.tpd.inform.data.file.TPDFsQuotaType;
import com.tpd.inform.data.objset.TPDObjectSetType;
import com.tpd.inform.data.opdef.TPDParamXlatList;
import com.tpd.inform.data.port.TPDPort;
import com.tpd.inform.data.port.TPDPortType;
import com.tpd.inform.data.port.TPDRCIPPort;
import com.tpd.inform.data.provisioning.TPDRaid;
import com.tpd.inform.data.provisioning.TPDSpace;
import com.tpd.inform.data.provisioning.TPDTpType;
import com.tpd.inform.data.provisioning.TPDVolume;
import com.tpd.inform.data.provisioning.TPDVolumeType;
import com.tpd.inform.data.rc.TPDDisasterRecoveryState;
import com.tpd.inform.data.rc.TPDRCopyGroupRole;
import com.tpd.inform.data.task.TPDApplicationType;
import com.tpd.inform.data.task.TPDTaskState;
import com.tpd.inform.data.task.TPDTaskType;
import com.tpd.inform.data.user.TPDStaticRole;
import com.tpd.inform.util.TPDCapacityUnit;
import com.tpd.inform.util.TPDI18N;
import com.tpd.inform.util.TPDStringUtil;
import com.tpd.inform.util.TPDUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Utility functions used by the wrappers.
 */
public abstract class WrapperUtil {

    /** String to use as a place holder to indicate no data. */
    public static final String NO_DATA  = "--";
    /** Em dash character. */
    public static final String EMDASH   = "\u2014";

    /** Defines the Xlat entry for RCIP Speed of 10Gbps */
    public static final XlatListEntry RCIP_10GB_SPEED_ENTRY = new XlatListEntry(makeXlat(TPDOpXlatType.build(BigInteger.valueOf(10000L), "10 Gbps", null)), false);

    /**
     * This holds object UIDs whose locate state is changing, shared by all callers in the process.
     * The synchronized wrapper makes each single add, remove or contains atomic. An entry stays
     * until removeLocateChanging is called for it.
     */
    private static Set<String> changingLocateObjects = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Sets the WWN hex string value for the given WWN.
     *
     * @param wwn the wwn to create a hex for
     * @return a hex string or null if the input wwn is null
     */
    public static String makeWWN( final BigInteger wwn ) {
        if( wwn == null ) {
            return null;
        }

        // The output is uppercase radix-16 with no zero padding and no separators. For example,
        // 48879 gives "BEEF". A negative value keeps a leading '-'.
        return wwn.toString( 16 ).toUpperCase();
    }

    /**
     * Create a DeviceSpeed wrapper.
     *
     * @param devSpeed the data
     *
     * @return the wrapper, or null if data is null
     */
    public static DeviceSpeedGet makeDeviceSpeed( final TPDDevSpeed devSpeed ) {
        // A speed of -1 is treated like null, so the list version drops it.
        if( devSpeed == null || devSpeed.getSpeed() == -1 ) {
            return null;
        }
        return new DeviceSpeedGetWrapper( devSpeed );
    }

    /**
     * Create a list of DeviceSpeed wrappers.
     *
     * @param devSpeeds the list of data
     *
     * @return the wrapper, or null if data is null
     */
    public static List<DeviceSpeedGet> makeDeviceSpeeds( final List<TPDDevSpeed> devSpeeds ) {
        if( devSpeeds == null ) {
            return null;
        }
        final List<DeviceSpeedGet> wrappers = new ArrayList<DeviceSpeedGet>();
        // Null and -1 entries are skipped. A non-null input list always yields a non-null list,
        // which may be empty.
        for( final TPDDevSpeed devSpeed : devSpeeds ) {
            final DeviceSpeedGet wrapper = makeDeviceSpeed( devSpeed );
            if( wrapper != null ) {
                wrappers.add( wrapper );
            }
        }

        return wrappers;
    }

    /**
     * Create a TPDXlatType wrapper.
     *
     * @param right the data
     *
     * @return the wrapper, or null if data is null
     */
    public static XlatGet makeRight( final TPDXlatType right ) {
        if( right == null ) {
            return null;
        }
        return new XlatGetWrapper( right );
    }

    /**
     * Create a list of TPXlatType wrappers.
     *
     * @param rights the list of data
     *
     * @return the wrapper, or null if data is null
     */
    public static List<XlatGet> makeRights( final List<TPDXlatType> rights ) {
        if( rights == null ) {
            return null;
        }

        final List<XlatGet> wrappers = new ArrayList<XlatGet>();
        // Null entries are skipped. A non-null input list always yields a non-null list, which may
        // be empty.
        for( final TPDXlatType right : rights ) {
            final XlatGet wrapper = makeRight( right );
            if( wrapper != null ) {
                wrappers.add( wrapper );
            }
        }

        return wrappers;
    }

    /**
     * Create a TPDXlatType wrapper.
     *
     * @param xlat the data
     *
     * @return the wrapper, or null if data is null
     */
    public static XlatGet makeXlat( final TPDXlatType xlat ) {
        if( xlat == null ) {
            return null;
        }
        return new XlatGetWrapper( xlat );
    }

    /**
     * @param bytes the value in Bytes
     * @return the value in GiB or null if value is null or negative
     */
    public static Long getValueInGiB( final Long bytes ) {

        Long value = null;

        // Null and negative input both give null, never zero.
        if( bytes != null && bytes >= 0 ) {
            value = TPDCapacityUnit.GB.valueOf( bytes, TPDCapacityUnit.B );
        }

        return value;
    }

    /**
     * @param bytes the value in Bytes
     * @return the value in MiB or null if value is null or negative
     */
    public static Long getValueInMiB( final Long bytes ) {

        Long value = null;

        if( bytes != null && bytes >= 0 ) {
            value = TPDCapacityUnit.MB.valueOf( bytes, TPDCapacityUnit.B );
        }

        return value;
    }

    /**
     * @param bytes the value in Bytes
     * @param toUnit unit to scale to
     * @return the value in the unit specified or null if value is null or negative
     */
    public static Long getValueScaled( final Long bytes, final CapacityUnit toUnit ) {

        Long value = null;

        // Null and negative input both give null, never zero.
        if( bytes != null && bytes >= 0 ) {
            value = CapacityUnit.valueOf( bytes, CapacityUnit.iB, toUnit );
        }

        return value;
    }

    /**
     * @param value the value in Bytes
     * @param toUnit unit to scale to
     * @param decimalPreference user preference holding the number of decimals
     * @return value in toUnit, rounded to the preferred number of decimals
     */
    public static BigDecimal getValueScaled( final Long value, final CapacityUnit toUnit, final String decimalPreference ) {

        if( value == null ) {
            return null;
        }
        // There is no negative check here, unlike the Long overloads. The number of decimals comes
        // from the user preference and is 0 when it is not set. Rounding is HALF_UP, so 2.5
        // becomes 3 with 0 decimals, and 1.234 becomes 1.23 with 2.
        final Double capacity = CapacityUnit.valueOf( value.longValue(), CapacityUnit.iB, toUnit );
        // new BigDecimal(double) keeps the double's exact binary value, and setScale then rounds
        // that value.
        final BigDecimal big = new BigDecimal( capacity.doubleValue() );
        final int decimals = UserPreferences.getUserPreferencesValueAsInt( decimalPreference, 0 );
        return big.setScale( decimals, RoundingMode.HALF_UP );
    }

    /**
     * @param value the value in Bytes
     * @param toUnit unit to scale to
     * @return value in toUnit
     */
    public static Double getValueScaledAsDouble( final Long value, final CapacityUnit toUnit ) {

        if( value == null ) {
            return null;
        }

        // The result is not rounded. Callers needing preference-based decimals use the BigDecimal
        // overload.
        return CapacityUnit.valueOf( value.longValue(), CapacityUnit.iB, toUnit );
    }

    /**
     * @param space
     * @return the total space in MiB
     */
    public static Long getTotalSpaceInMiB( final TPDSpace space ) {

        if( space == null ) {
            return null;
        }

        return WrapperUtil.getValueInMiB( space.getTotal() );
    }

    /**
     * @param space
     * @param toUnit unit to scale to
     * @return the total space in toUnit
     */
    public static Long getTotalSpaceScaled( final TPDSpace space, final CapacityUnit toUnit ) {

        if( space == null ) {
            return null;
        }

        return CapacityUnit.longValueOf( space.getTotal(), CapacityUnit.iB, toUnit );
    }

    /**
     * Convert value to secs from other unit
     * @param value
     * @param unit either minutes, hours, days, weeks, months or secs
     * @return value as long in seconds
     */
    public static Long convertToSeconds( final Long value, final String unit ) {
        Long returnLong = value;
        // A null unit returns value unchanged, and so do "secs" and any unit not listed. Units are
        // matched case-insensitively.
        if( unit == null ) {
            return returnLong;
        }
        switch( unit.toLowerCase() ) {
        case "minutes":
            // When a unit matches, value must be non-null, because unboxing a null Long throws
            // NullPointerException.
            returnLong = TimeUnit.SECONDS.convert( value, TimeUnit.MINUTES );
            break;
        case "hours":
            returnLong = TimeUnit.SECONDS.convert( value, TimeUnit.HOURS );
            break;
        case "days":
            returnLong = TimeUnit.SECONDS.convert( value, TimeUnit.DAYS );
            break;
        case "weeks":
            // A week is taken as 7 days and a month as a fixed 30 days. For example, 2 weeks gives
            // 1,209,600 s and 1 month gives 2,592,000 s.
            returnLong = TimeUnit.SECONDS.convert( value, TimeUnit.DAYS ) * 7;
            break;
        case "months":
            returnLong = TimeUnit.SECONDS.convert( value, TimeUnit.DAYS ) * 30;
            break;
        case "secs":
            break;
        }
        return returnLong;
    }

    /**
     * Gets XlatGet from a state.
     * @param state the state
     * @return the XlatGet from the state
     */
    public static XlatGet getXlatState( final TPDComponentState state ) {
        if( state == null ) {
            return null;
        }
        return makeXlat( state.getActual() );
    }

    private static final Map<TPDRaid, String> RAID_XLAT;
    static
    {
        RAID_XLAT = new HashMap<TPDRaid, String>()
        {
            {
                put( TPDRaid.ZERO, "RAID_ZERO" );
                put( TPDRaid.ONE, "RAID_ONE" );
                put( TPDRaid.FIVE, "RAID_FIVE" );
                put( TPDRaid.SIX, "RAID_SIX" );
                put( TPDRaid.UNKNOWN, "RAID_UNKNOWN" );
            }
        };
    }

    /**
     * Gets Raid i18n constant value.
     * @param raid the state
     * @return the Raid i18n constant value.
     */
    public static String getRaid( final TPDRaid raid ) {
        if( raid == null ) {
            return null;
        }
        return RAID_XLAT.get( raid );
    }

    /**
     * Gets Raid enum value from i18n constant value.
     * @param constantValue the i18n constant value.
     * @return the Raid enum value
     */
    public static TPDRaid getRaid( final String constantValue ) {
        // This is a linear scan of the map. Any string not in the map, including null, falls back
        // to UNKNOWN.
        Iterator<Map.Entry<TPDRaid, String>> entries = RAID_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<TPDRaid, String> entry = entries.next();
            if(TPDStringUtil.nonNullEquals(entry.getValue(), constantValue)){
                return entry.getKey();
            }
        }
        return TPDRaid.UNKNOWN;
    }

    /**
     * Gets Raid with Device Type text.
     * @param raid Raid type
     * @param deviceType device type
     * @return Raid with Device Type text
     */
    public static String getRaidAndDeviceType( final TPDRaid raid, final TPDDevType deviceType )
    {
        return WrapperUtil.getFriendlyRaidText( raid ) + " (" + WrapperUtil.getFriendlyDeviceTypeText( deviceType ) + ")";
    }

    /**
     * Gets Friendly Raid text.
     * @param raid Raid type
     * @return Friendly Raid text
     */
    public static String getFriendlyRaidText( final TPDRaid raid )
    {
        // raid must be non-null, because a switch on a null enum throws NullPointerException.
        // getRaidAndDeviceType needs both of its arguments non-null for the same reason.
        switch( raid )
        {
            case UNKNOWN:
                return "Unknown";
            default:
                return "RAID " + raid.getStateValue();
        }
    }

    /**
     * Gets Friendly Device Type text.
     * @param deviceType device type
     * @return Friendly Device Type text
     */
    public static String getFriendlyDeviceTypeText( final TPDDevType deviceType )
    {
        // deviceType must be non-null, because a switch on a null enum throws
        // NullPointerException. Any constant not listed is shown as "UNKNOWN".
        switch( deviceType )
        {
            case UNKNOWN:
                return "UNKNOWN";
            case FC:
                return "FC";
            case NL:
                return "NL";
            case SSD:
                return "SSD";
            case IN_FILTER:
                return "IN FILTER";
            default:
                return "UNKNOWN";
        }
    }

    private static final Map<TPDDevType, String> DEVTYPE_XLAT;
    static
    {
        DEVTYPE_XLAT = new HashMap<TPDDevType, String>()
        {
            {
                // UNKNOWN is mapped to the DEVICE_TYPE_ALL constant rather than to an unknown
                // label.
                put( TPDDevType.UNKNOWN, "DEVICE_TYPE_ALL" );
                put( TPDDevType.FC, "DEVICE_TYPE_FC" );
                put( TPDDevType.NL, "DEVICE_TYPE_NL" );
                put( TPDDevType.SSD, "DEVICE_TYPE_SSD" );
                put( TPDDevType.IN_FILTER, "DEVICE_TYPE_IN_FILTER" );
            }
        };
    }

    /**
     * Gets disk device type i18n constant value.
     * @param devType the device type
     * @return disk device type i18n constant value.
     */
    public static String getDeviceType( final TPDDevType devType ) {
        if( devType == null ) {
            return null;
        }
        return DEVTYPE_XLAT.get( devType );
    }

    /**
     * Gets disk device type enum value from i18n constant value.
     * @param constantValue the i18n constant value.
     * @return the disk device type enum value
     */
    public static TPDDevType getDeviceType( final String constantValue ) {
        // Both DEVICE_TYPE_ALL and any unmatched string come back as UNKNOWN.
        Iterator<Map.Entry<TPDDevType, String>> entries = DEVTYPE_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<TPDDevType, String> entry = entries.next();
            if(TPDStringUtil.nonNullEquals(entry.getValue(), constantValue)){
                return entry.getKey();
            }
        }
        return TPDDevType.UNKNOWN;
    }

    private static final Map<TPDLedState, String> LEDSTATE_XLAT;
    static {
        LEDSTATE_XLAT = new HashMap<TPDLedState, String>() {
            {
                put( TPDLedState.UNKNOWN, "LED_STATE_UNKNOWN" );
                put( TPDLedState.OFF, "LED_STATE_OFF" );
                put( TPDLedState.GREEN, "LED_STATE_GREEN" );
                put( TPDLedState.GREEN_BLNK, "LED_STATE_GREEN_BLNK" );
                put( TPDLedState.AMBER, "DEVICE_STATE_AMBER" );
                put( TPDLedState.BLUE, "LED_STATE_BLUE" );
                put( TPDLedState.BLUE_BLNK, "DEVICE_STATE_BLUE_BLNK" );
            }
        };
    }

    /**
     * Gets disk device state i18n constant value.
     * @param ledState the LED state
     * @return disk device state i18n constant value.
     */
    public static String getLedState( final TPDLedState ledState ) {
        if( ledState == null ) {
            return null;
        }
        return LEDSTATE_XLAT.get( ledState );
    }

    /**
     * Gets disk device state enum value from i18n constant value.
     * @param constantValue the i18n constant value.
     * @return the disk device state enum value
     */
    public static TPDLedState getLedState( final String constantValue ) {
        Iterator<Map.Entry<TPDLedState, String>> entries = LEDSTATE_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<TPDLedState, String> entry = entries.next();
            if(TPDStringUtil.nonNullEquals(entry.getValue(), constantValue)){
                return entry.getKey();
            }
        }
        return TPDLedState.UNKNOWN;

    }

    private static final Map<TPDVolumeType, String> VOLTYPE_XLAT;
    static {

        VOLTYPE_XLAT = new HashMap<TPDVolumeType, String>() {
            {
                put( TPDVolumeType.BASE, "VOLTYPE_BASE" );
                put( TPDVolumeType.PHYS_COPY, "VOLTYPE_PHYS_COPY" );
                put( TPDVolumeType.VIRT_COPY, "VOLTYPE_VIRT_COPY" );
                put( TPDVolumeType.UNKNOWN, "VOLTYPE_UNKNOWN" );
            }
        };
    }

    private static final String PROVTYPE_FULL = "PROVTYPE_FULL";
    private static final String PROVTYPE_TPVV = "PROVTYPE_THIN";
    private static final String PROVTYPE_TPVV_SD1 = "PROVTYPE_THIN_SD1";
    private static final String PROVTYPE_SNAP = "PROVTYPE_SNAPSHOT";
    private static final String PROVTYPE_PEER = "PROVTYPE_PEER";
    private static final String PROVTYPE_DEDUP = "PROVTYPE_DEDUP";
    private static final String PROVTYPE_UNKNOWN = "PROVTYPE_UNKNOWN";


    /**
     * Gets Volume type i18n constant value.
     * @param type the volume type
     * @return volume type i18n constant value.
     */
    public static String getVolumeType( final TPDVolumeType type ) {
        if( type == null ) {
            return null;
        }
        return VOLTYPE_XLAT.get( type );
    }

    /**
     * Gets Friendly Volume text.
     * @param type the volume type
     * @return Friendly Volume text
     */
    public static String getFriendlyVolumeTypeText( final TPDVolumeType type ) {
        // Null yields the localized invalid text rather than null.
        if( type == null ) {
            return TPDI18N.INVALID();
        }
        return type.toLocalizedString();
    }

    private static final Map<TPDTpType, String> PROVTYPE_XLAT;
    static {

        PROVTYPE_XLAT = new HashMap<TPDTpType, String>() {
            {
                // BASE and CPVV share PROVTYPE_FULL, so this map has no single reverse for that
                // constant.
                put( TPDTpType.BASE, PROVTYPE_FULL );
                put( TPDTpType.CPVV, PROVTYPE_FULL );
                put( TPDTpType.TPVV, PROVTYPE_TPVV );
                put( TPDTpType.TPVV_SD1, PROVTYPE_TPVV_SD1 );
                put( TPDTpType.PEER, PROVTYPE_PEER );
                put( TPDTpType.DEDUP, PROVTYPE_DEDUP );
                put( TPDTpType.UNKNOWN, PROVTYPE_UNKNOWN );
            }
        };
    }

    /**
     * Gets provisioning type from tp type.
     * @param type the tp type.
     * @return provisioning type
     */
    public static String getProvisioningType( final TPDTpType type ) {
        // There is no null guard here. A null type simply misses in the HashMap and returns null.
        return PROVTYPE_XLAT.get( type );
    }

    /**
     * Gets provisioning type i18n constant value.
     * @param vv the volume
     * @return provisioning type i18n constant value.
     */
    public static String getProvisioningType( final TPDVolume vv ) {
        // Virtual copies have no provisioning type, so they yield null.
        if( vv == null || vv.getType() == TPDVolumeType.VIRT_COPY ) {
            return null;
        }
        return PROVTYPE_XLAT.get( vv.getTpType() );
    }

    /**
     * Gets provisioning type i18n constant value.
     * @param vv the volume
     * @param ignoreDedup whether or not to ignore the Dedup TP type
     * @return provisioning type i18n constant value.
     */
    public static String getProvisioningType( final TPDVolume vv, boolean ignoreDedup ) {
        if( vv == null || vv.getType() == TPDVolumeType.VIRT_COPY ) {
            return null;
        }
        return PROVTYPE_XLAT.get( vv.getTpType( ignoreDedup ) );
    }

    /**
     * Gets Friendly provisioning text.
     * @param vv the volume
     * @return Friendly provisioning  text
     */
    public static String getFriendlyProvisioningTypeText( final TPDVolume vv ) {
        // Null and virtual copies yield the localized invalid text rather than null.
        if( vv == null || vv.getType() == TPDVolumeType.VIRT_COPY ) {
            return TPDI18N.INVALID();
        }
        return vv.getTpType().toLocalizedString();
    }

    /**
     * Gets Friendly provisioning text.
     * @param vv the volume
     * @param ignoreDedup whether or not to ignore the Dedup TP type
     * @return Friendly provisioning text
     */
    public static String getFriendlyProvisioningTypeText( final TPDVolume vv, boolean ignoreDedup ) {
        if( vv == null || vv.getType() == TPDVolumeType.VIRT_COPY ) {
            return TPDI18N.INVALID();
        }
        return vv.getTpType( ignoreDedup ).toLocalizedString();
    }

    private static final Map<TPDPortType, String> HOSTPATH_TYPE_XLAT;
    static {

        HOSTPATH_TYPE_XLAT = new HashMap<TPDPortType, String>() {
            {
                put( TPDPortType.FC, "HOSTPATH_FC" );
                put( TPDPortType.ISCSI, "HOSTPATH_ISCSI" );
            }
        };
    }

    /**
     * Gets hostpath port type i18n constant value.
     * @param portType the port type
     * @return hostpath type i18n constant value.
     */
    public static String getHostPathType( final TPDPortType portType ) {
        // Only FC and iSCSI are mapped, so every other port type yields null.
        if( portType == null ) {
            return null;
        }
        return HOSTPATH_TYPE_XLAT.get( portType );
    }

    private static final Map<TPDTaskType, String> TASK_TYPE_XLAT;
    static {

        TASK_TYPE_XLAT = new HashMap<TPDTaskType, String>() {
            {
                put( TPDTaskType.DISCOVERY, "TASK_DISCOVERY" );
                put( TPDTaskType.OBJECT_ADDED_DATASTORE, "TASK_OBJECT_IN_STORE" );
                put( TPDTaskType.LONG_RUNNING_COMMAND, "ASYNC_COMMAND_EXEC" );
                put( TPDTaskType.USER_OPERATION, "USER_OPERATION" );
                // Both controller task types share one constant. Reverse lookup of that constant
                // returns whichever of the two the HashMap iterates first.
                put( TPDTaskType.USER_OPERATION_CONTROLLER_CONSECUTIVE, "USER_OPERATION_CONTROLLER" );
                put( TPDTaskType.USER_OPERATION_CONTROLLER_PARALLEL, "USER_OPERATION_CONTROLLER" );
            }
        };
    }

    /**
     * Gets type i18n constant value.
     * @param taskType the task type
     * @return type i18n constant value.
     */
    public static String getTaskType( final TPDTaskType taskType ) {
        if( taskType == null ) {
            return null;
        }
        return TASK_TYPE_XLAT.get( taskType );
    }

    /**
     * Gets task type enum value from i18n constant value.
     * @param constantValue the i18n constant value.
     * @return the task type enum value
     */
    public static TPDTaskType getTaskType( final String constantValue ) {
        // Unmatched strings fall back to UNKNOWN.
        Iterator<Map.Entry<TPDTaskType, String>> entries = TASK_TYPE_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<TPDTaskType, String> entry = entries.next();
            if(TPDStringUtil.nonNullEquals(entry.getValue(), constantValue)){
                return entry.getKey();
            }
        }
        return TPDTaskType.UNKNOWN;
    }

    private static final Map<TPDTaskState, String> TASK_STATE_XLAT;
    static {

        TASK_STATE_XLAT = new HashMap<TPDTaskState, String>() {
            {
                put( TPDTaskState.UNKNOWN, "TASK_UNKNOWN" );
                put( TPDTaskState.NEW, "TASK_NEW" );
                put( TPDTaskState.STARTING, "TASK_STARTING" );
                put( TPDTaskState.RUNNING, "TASK_RUNNING" );
                put( TPDTaskState.SUSPENDED, "TASK_SUSPENDED" );
                put( TPDTaskState.INTERRUPTED, "TASK_INTERRUPTED" );
                put( TPDTaskState.PENDING, "TASK_PENDING" );
                put( TPDTaskState.STOPPING, "TASK_STOPPING" );
                put( TPDTaskState.COMPLETED, "TASK_COMPLETED" );
                put( TPDTaskState.KILLED, "TASK_KILLED" );
                put( TPDTaskState.EXCEPTION, "TASK_EXCEPTION" );
                put( TPDTaskState.SERVICE, "TASK_SERVICE" );
                put( TPDTaskState.QUERY_PENDING, "TASK_QUERY_PENDING" );
                put( TPDTaskState.TERMINATED, "TASK_TERMINATED" );
            }
        };
    }

    /**
     * Gets task state i18n constant value.
     * @param taskState the task state
     * @return state i18n constant value.
     */
    public static String getTaskState( final TPDTaskState taskState ) {
        if( taskState == null ) {
            return null;
        }
        return TASK_STATE_XLAT.get( taskState );
    }

    /**
     * Gets task state enum value from i18n constant value.
     * @param constantValue the i18n constant value.
     * @return the task state enum value
     */
    public static TPDTaskState getTaskState( final String constantValue ) {
        Iterator<Map.Entry<TPDTaskState, String>> entries = TASK_STATE_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<TPDTaskState, String> entry = entries.next();
            if(TPDStringUtil.nonNullEquals(entry.getValue(), constantValue)){
                return entry.getKey();
            }
        }
        return TPDTaskState.UNKNOWN;
    }

    private static final Map<TPDPortType, String> PORT_TYPE_XLAT;
    static {

        PORT_TYPE_XLAT = new HashMap<TPDPortType, String>() {
            {
                put( TPDPortType.UNKNOWN, "PORT_TYPE_UNKNOWN" );
                put( TPDPortType.FC, "PORT_TYPE_FC" );
                put( TPDPortType.ISCSI, "PORT_TYPE_ISCSI" );
                put( TPDPortType.RCIP, "PORT_TYPE_RCIP" );
                put( TPDPortType.FSIP, "PORT_TYPE_FSIP" );
                put( TPDPortType.RCFC, "PORT_TYPE_RCFC" );
                put( TPDPortType.CNA, "PORT_TYPE_CNA" );
                put( TPDPortType.FCOE, "PORT_TYPE_FCOE" );
                put( TPDPortType.SAS, "PORT_TYPE_SAS" );
            }
        };
    }

    /**
     * Gets port type i18n constant value.
     * @param portType the port type
     * @return type i18n constant value.
     */
    public static String getPortType( final TPDPortType portType ) {
        if( portType == null ) {
            return null;
        }
        return PORT_TYPE_XLAT.get( portType );
    }

    private static final Map<TPDStaticRole, String> STATIC_ROLE_XLAT;
    static {

        STATIC_ROLE_XLAT = new HashMap<TPDStaticRole, String>() {
            {
                put( TPDStaticRole.UNKNOWN, "STATIC_ROLE_UNKNOWN" );
                put( TPDStaticRole.SERVICE, "STATIC_ROLE_SERVICE" );
                put( TPDStaticRole.BROWSE, "STATIC_ROLE_BROWSE" );
                put( TPDStaticRole.EDIT, "STATIC_ROLE_EDIT" );
                put( TPDStaticRole.SUPER, "STATIC_ROLE_SUPER" );
                put( TPDStaticRole.MGMT_ADMIN, "STATIC_ROLE_MGMT_ADMIN" );
                put( TPDStaticRole.MGMT_GUEST, "STATIC_ROLE_MGMT_GUEST" );
            }
        };
    }

    /**
     * Gets static role i18n constant value.
     * @param staticRole the static role
     * @return role i18n constant value.
     */
    public static String getStaticRole( final TPDStaticRole staticRole ) {
        if( staticRole == null ) {
            return null;
        }
        return STATIC_ROLE_XLAT.get( staticRole );
    }

    private static final Map<TPDFsQuotaType, String> FSQUOTA_TYPE_XLAT;
    static {

        FSQUOTA_TYPE_XLAT = new HashMap<TPDFsQuotaType, String>() {
            {
                put( TPDFsQuotaType.USER, "USER" );
                put( TPDFsQuotaType.GROUP, "GROUP" );
                put( TPDFsQuotaType.FSTORE, "FSTORE" );
            }
        };
    }

    /**
     * Gets FS Quota type i18n constant value.
     * @param type FS quota type
     * @return type i18n constant value.
     */
    public static String getFsQuotaType( final TPDFsQuotaType type ) {
        if( type == null ) {
            return null;
        }
        return FSQUOTA_TYPE_XLAT.get( type );
    }

    /**
     * Gets FS Quota type enum value from i18n constant value.
     * @param constantValue the i18n constant value.
     * @return the FS Quota type enum value
     */
    public static TPDFsQuotaType getFsQuotaType( final String constantValue ) {
        Iterator<Map.Entry<TPDFsQuotaType, String>> entries = FSQUOTA_TYPE_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<TPDFsQuotaType, String> entry = entries.next();
            if(TPDStringUtil.nonNullEquals(entry.getValue(), constantValue)){
                return entry.getKey();
            }
        }
        // Unmatched strings fall back to USER, not null.
        return TPDFsQuotaType.USER;
    }

    private static final Map<TPDConnectionState, String> CONNECTION_STATE_XLAT;
    static {

        CONNECTION_STATE_XLAT = new HashMap<TPDConnectionState, String>() {
            {
                put( TPDConnectionState.NEW, "CONNECTION_NEW" );
                put( TPDConnectionState.CONNECTING, "CONNECTION_CONNECTING" );
                put( TPDConnectionState.CONNECTED, "CONNECTION_CONNECTED" );
                put( TPDConnectionState.NOT_CONNECTED, "CONNECTION_NOT_CONNECTED" );
            }
        };
    }

    /**
     * Gets connection state i18n constant value.
     * @param connState type the connection state
     * @return type i18n constant value.
     */
    public static String getConnectionState( final TPDConnectionState connState ) {
        if( connState == null ) {
            return null;
        }
        return CONNECTION_STATE_XLAT.get( connState );
    }

    /**
     * Gets connection state enum value from i18n constant value.
     * @param constantValue the i18n constant value.
     * @return the connection state enum value
     */
    public static TPDConnectionState getConnectionState( final String constantValue ) {
        // Unlike the lookups that fall back to an enum constant, this returns null when nothing
        // matches.
        Iterator<Map.Entry<TPDConnectionState, String>> entries = CONNECTION_STATE_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<TPDConnectionState, String> entry = entries.next();
            if(TPDStringUtil.nonNullEquals(entry.getValue(), constantValue)){
                return entry.getKey();
            }
        }
        return null;
    }

    private static final Map<TPDConnectionDetailState, String> CONNECTION_DETAIL_STATE_XLAT;
    static {

        CONNECTION_DETAIL_STATE_XLAT = new HashMap<TPDConnectionDetailState, String>() {
            {
                put( TPDConnectionDetailState.NO_CONNECTION_ATTEMPT, "CONNECTION_DETAIL_NO_ATTEMPT" );
                put( TPDConnectionDetailState.CONNECT_IN_PROGRESS, "CONNECTION_DETAIL_IN_PROGRESS" );
                put( TPDConnectionDetailState.CONNECTION_ESTABLISHED, "CONNECTION_DETAIL_ESTABLISHED" );
                put( TPDConnectionDetailState.UNABLE_CONNECT, "CONNECTION_DETAIL_UNABLE" );
                put( TPDConnectionDetailState.INVALID_CREDENTIALS, "CONNECTION_DETAIL_INVALID_CREDS" );
                put( TPDConnectionDetailState.USER_DISCONNECTED, "CONNECTION_DETAIL_USER_DISCONNECT" );
                put( TPDConnectionDetailState.LOST_CONNECTION, "CONNECTION_DETAIL_LOST_CONNECTION" );
                put( TPDConnectionDetailState.USER_INVALID_DOMAIN, "CONNECTION_DETAIL_INVALID_DOMAIN" );
                put( TPDConnectionDetailState.USER_INVALID_ROLE, "CONNECTION_DETAIL_INVALID_ROLE" );
                put( TPDConnectionDetailState.CACERT_UPLOAD_NEEDED, "CONNECTION_DETAIL_CACERT_UPLOAD_NEEDED" );
                put( TPDConnectionDetailState.CERT_VALIDATION_NEEDED, "CONNECTION_DETAIL_CERT_VALIDATION_NEEDED" );
                put( TPDConnectionDetailState.UNSUPPORTED_INFORM_VERSION, "CONNECTION_DETAIL_UNSUPPORTED_INFORM_VERSION" );
                put( TPDConnectionDetailState.MAX_ARRAYS_CONNECTED, "CONNECTION_DETAIL_MAX_ARRAYS_CONNECTED" );
                put( TPDConnectionDetailState.UNSUPPORTED_FCLASS, "CONNECTION_DETAIL_UNSUPPORTED_FCLASS" );
                put( TPDConnectionDetailState.UNSUPPORTED_TCLASS, "CONNECTION_DETAIL_UNSUPPORTED_TCLASS" );
                put( TPDConnectionDetailState.TOO_MANY_CLI_CONNECTIONS, "CONNECTION_TOO_MANY_CLI_CONNECTIONS" );
            }
        };
    }

    /**
     * Gets connection detailed state i18n constant value.
     *
     * @param connDetailState type the connection detailed state
     * @return type i18n constant value.
     */
    public static String getConnectionDetailState( final TPDConnectionDetailState connDetailState ) {
        if( connDetailState == null ) {
            return null;
        }
        return CONNECTION_DETAIL_STATE_XLAT.get( connDetailState );
    }

    /**
     * Gets connection detailed state enum value from i18n constant value.
     *
     * @param constantValue the i18n constant value.
     * @return the connection detailed state enum value
     */
    public static TPDConnectionDetailState getConnectionDetailState( final String constantValue ) {
        // Returns null when nothing matches.
        Iterator<Map.Entry<TPDConnectionDetailState, String>> entries = CONNECTION_DETAIL_STATE_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<TPDConnectionDetailState, String> entry = entries.next();
            if(TPDStringUtil.nonNullEquals(entry.getValue(), constantValue)){
                return entry.getKey();
            }
        }
        return null;
    }

    private static final Map<TPDCredentialsState, String> CREDS_STATE_XLAT;
    static {

        CREDS_STATE_XLAT = new HashMap<TPDCredentialsState, String>() {
            {
                put( TPDCredentialsState.NONE, "CREDENTIALS_NONE" );
                put( TPDCredentialsState.SAVED, "CREDENTIALS_SAVED" );
            }
        };
    }

    /**
     * Gets credentials state i18n constant value.
     * @param connState the credentials state
     * @return state i18n constant value.
     */
    public static String getCredentialsState( final TPDCredentialsState connState ) {
        if( connState == null ) {
            return null;
        }
        return CREDS_STATE_XLAT.get( connState );
    }

    /**
     * Gets credential state enum value from i18n constant value.
     * @param constantValue the i18n constant value.
     * @return the credentials state enum value
     */
    public static TPDCredentialsState getCredentialsState( final String constantValue ) {
        // Returns null when nothing matches.
        Iterator<Map.Entry<TPDCredentialsState, String>> entries = CREDS_STATE_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<TPDCredentialsState, String> entry = entries.next();
            if(TPDStringUtil.nonNullEquals(entry.getValue(), constantValue)){
                return entry.getKey();
            }
        }
        return null;
    }

    private static final Map<TPDDisasterRecoveryState, String> DISASTER_RECOVERY_STATE_XLAT;
    static {

        DISASTER_RECOVERY_STATE_XLAT = new HashMap<TPDDisasterRecoveryState, String>() {
            {
                put( TPDDisasterRecoveryState.UNKNOWN, "DISASTER_RECOVERY_STATE_UNKNOWN" );
                put( TPDDisasterRecoveryState.NORMAL, "DISASTER_RECOVERY_STATE_NORMAL" );
                put( TPDDisasterRecoveryState.FAILOVER, "DISASTER_RECOVERY_STATE_FAILOVER" );
                put( TPDDisasterRecoveryState.RECOVER, "DISASTER_RECOVERY_STATE_RECOVER" );
            }
        };
    }

    /**
     * Gets disaster recovery state i18n constant value.
     * @param state type the disaster recovery state
     * @return type i18n constant value.
     */
    public static String getDisasterRecoveryState( final TPDDisasterRecoveryState state ) {
        if( state == null ) {
            return null;
        }
        return DISASTER_RECOVERY_STATE_XLAT.get( state );
    }

    private static final Map<TPDRCopyGroupRole, String> RC_GROUP_ROLE_XLAT;
    static {

        RC_GROUP_ROLE_XLAT = new HashMap<TPDRCopyGroupRole, String>() {
            {
                put( TPDRCopyGroupRole.UNKNOWN, "RC_GROUP_ROLE_UNKNOWN" );
                put( TPDRCopyGroupRole.PRIMARY, "RC_GROUP_ROLE_PRIMARY" );
                put( TPDRCopyGroupRole.PRIMARY_REV, "RC_GROUP_ROLE_PRIMARY_REV" );
                put( TPDRCopyGroupRole.SECONDARY, "RC_GROUP_ROLE_SECONDARY" );
                put( TPDRCopyGroupRole.SECONDARY_REV, "RC_GROUP_ROLE_SECONDARY_REV" );
            }
        };
    }

    /**
     * Gets group role i18n constant value.
     * @param groupRole the remote copy group role
     * @return i18n constant value.
     */
    public static String getRCGroupRole( final TPDRCopyGroupRole groupRole ) {
        if( groupRole == null ) {
            return null;
        }
        return RC_GROUP_ROLE_XLAT.get( groupRole );
    }

    private static final Map<TPDObjectSetType, String> OBJECT_SET_TYPE_XLAT;
    static {

        OBJECT_SET_TYPE_XLAT = new HashMap<TPDObjectSetType, String>() {
            {
                put( TPDObjectSetType.UNKNOWN, "OBJECT_SET_TYPE_UNKNOWN" );
                put( TPDObjectSetType.HOST, "OBJECT_SET_TYPE_HOST" );
                put( TPDObjectSetType.VOLUME, "OBJECT_SET_TYPE_VOLUME" );
                put( TPDObjectSetType.CPG, "OBJECT_SET_TYPE_CPG" );
                put( TPDObjectSetType.LD, "OBJECT_SET_TYPE_LD" );
                put( TPDObjectSetType.RCOPY_GROUP, "OBJECT_SET_TYPE_RCOPY_GROUP" );
                put( TPDObjectSetType.DOMAIN, "OBJECT_SET_TYPE_DOMAIN" );
            }
        };
    }

    /**
     * Gets Object Set type i18n constant value.
     * @param type the object set type
     * @return type i18n constant value.
     */
    public static String getObjectSetType( final TPDObjectSetType type ) {
        if( type == null ) {
            return null;
        }
        return OBJECT_SET_TYPE_XLAT.get( type );
    }

    /**
     * Gets object set enum value from i18n constant value.
     * @param constantValue the i18n constant value.
     * @return the object set type enum value
     */
    public static TPDObjectSetType getObjectSetType( final String constantValue ) {
        // Returns null when nothing matches.
        Iterator<Map.Entry<TPDObjectSetType, String>> entries = OBJECT_SET_TYPE_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<TPDObjectSetType, String> entry = entries.next();
            if(TPDStringUtil.nonNullEquals(entry.getValue(), constantValue)){
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * @param strings
     * @param delimChar
     * @return Catenated string delimited by delimChar
     */
    public static String makeDelimitedString( final List<String> strings, final String delimChar ) {

        // Null or empty input returns null, not an empty string. A single element is returned
        // without any delimiter. For example, ["a","b","c"] with ", " gives "a, b, c".
        if( strings == null || strings.isEmpty() ) {
            return null;
        }

        final StringBuilder builder = new StringBuilder();
        builder.append( strings.get( 0 ) );

        for( int cnt = 1; cnt < strings.size(); cnt++ ) {
            builder.append( delimChar ).append( strings.get( cnt ) );
        }

        return builder.toString();
    }

    /**
     * Get the type from the command string.
     * @param command
     * @return type
     */
    public static String getScheduleType (String command )
    {
        // command must be non-null. Prefixes are tested in order and matching is case-sensitive.
        // No listed prefix starts with another, so the order does not change the result. Anything
        // unmatched is treated as a system task.
        if ( command.startsWith( "createsv" ))
        {
            return "SCHED_CREATE_SNAPSHOT";
        }
        if ( command.startsWith( "creategroupsv" ))
        {
            return "SCHED_CREATE_CONSGRP_SNAPSHOT";
        }
        if ( command.startsWith( "compactcpg" ))
        {
            return "SCHED_COMPACT_CPG";
        }
        if ( command.startsWith( "startao" ))
        {
            return "SCHED_START_AO";
        }
        if ( command.startsWith( "createfsnap" ))
        {
            return "SCHED_CREATE_FSNAP";
        }
        if ( command.startsWith( "startfsnapclean" ))
        {
            return "SCHED_START_CREATE_FNAP_CLEAN";
        }
        if ( command.startsWith( "startfsav" ))
        {
            return "SCHED_START_FSAV_SCAN";
        }
        if ( command.startsWith( "importvv" ))
        {
            return "SCHED_IMPORT_VV";
        }
        return "SCHED_SYSTEM_TASK";
    }

    /**
     * Gets the status of the schedule (suspended or active).
     * @param paused is true if sched is suspended
     * @return status
     */
    public static String getScheduleStatus (boolean paused )
    {
        String status = "SCHED_UNKNOWN";
        if ( paused == true )
        {
            status = "SCHED_SUSPEND";
        }
        else
        {
            status = "SCHED_ACTIVE";
        }
        return status;
    }

    /**
     * Gets the duration between start and finish.
     * @param startTime the start time
     * @param finishTime the end time
     * @return duration
     */
    public static String getDuration (LocalizedCalendar startTime, LocalizedCalendar finishTime )
    {
        String duration = "--";
        // Both arguments must be non-null. If either calendar is missing, the result is "--". If
        // finish is earlier than start, the result is the instant label.
        if ( startTime.getCalendar() != null && finishTime.getCalendar() != null )
        {
            return getDurationString( finishTime.getCalendar().getTimeInMillis() - startTime.getCalendar().getTimeInMillis(), true );
        }
        return duration;
    }

    /**
     * Gets duration string from a duration time
     * @param timeInMillis the time in millis
     * @param includeSeconds include seconds
     * @return duration string
     */
    public static String getDurationString( final long timeInMillis, boolean includeSeconds ) {
        // Each unit is truncated from the total, and the steps below reduce every unit to what is
        // left over after the next larger unit. For example, 90,061,000 ms gives 90,061 s, 1,501
        // min, 25 h, 1 day and 0 weeks, which prints as 1 day, 1 hour, 1 minute, 1 second.
        long seconds = timeInMillis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        long weeks = days / 7;

        StringBuffer duration = new StringBuffer();
        if( weeks > 0 ) {
            duration.append( " " ).append( TPDI18N.formatWithBundle( "LOCALIZED_API", weeks == 1 ? "formatter.week" : "formatter.weeks", weeks ) );
        }
        // For non-negative counts this is the same as days % 7. For example, 10 days prints as 1
        // week and 3 days.
        days = days < 7 ? days : days % 7;
        if( days > 0 ) {
            duration.append( " " ).append( TPDI18N.formatWithBundle( "LOCALIZED_API", days == 1 ? "formatter.day" : "formatter.days", days ) );
        }

        hours = hours < 24 ? hours : hours % 24;
        if( hours > 0 ) {
            duration.append( " " ).append( TPDI18N.formatWithBundle( "LOCALIZED_API", hours == 1 ? "formatter.hour" : "formatter.hours", hours ) );
        }

        minutes = minutes < 60 ? minutes : minutes % 60;
        if( minutes > 0 ) {
            duration.append( " " ).append( TPDI18N.formatWithBundle( "LOCALIZED_API", minutes == 1 ? "formatter.minute" : "formatter.minutes", minutes ) );
        }

        seconds = seconds < 60 ? seconds : seconds % 60;
        if( includeSeconds && seconds > 0 ) {
            duration.append( " " ).append( TPDI18N.formatWithBundle( "LOCALIZED_API", seconds == 1 ? "formatter.second" : "formatter.seconds", seconds ) );
        }

        // Zero, under one second, negative input, or under one minute with seconds excluded all
        // leave the buffer empty. In those cases the instant label is returned instead of an empty
        // string.
        if( duration.length() == 0 ) {
            duration.append( TPDI18N.getString( "LOCALIZED_API", "common.label.instant" ) );
        }

        // Every part is appended with a leading space, and trim removes the first one.
        return duration.toString().trim();
    }

    private static final Map<OverallState, AtlasState> ATLAS_STATUS_XLAT;
    static {

        ATLAS_STATUS_XLAT = new HashMap<OverallState, AtlasState>() {
            private static final long serialVersionUID = 3910023357021697100L;
            {
                // The mapping is one to one, so each AtlasState maps back to exactly one
                // OverallState.
                put( OverallState.UNKNOWN, AtlasState.UNKNOWN );
                put( OverallState.NORMAL, AtlasState.OK );
                put( OverallState.DEGRADED, AtlasState.WARNING );
                put( OverallState.FAILED, AtlasState.CRITICAL );
            }
        };
    }

    /**
     * Gets the Atlas status from an Overall State.
     * @param overallState Overall state
     * @return the Atlas status
     */
    public static AtlasState getAtlasStatus( final OverallState overallState ) {
        if( overallState == null ) {
            return null;
        }
        return ATLAS_STATUS_XLAT.get( overallState );
    }

    /**
     * Gets state from an Atlas Status.
     * @param atlasValue the Atlas status
     * @return the overall state
     */
    public static OverallState getOverallStateFromAtlas( final AtlasState atlasValue ) {

        Iterator<Map.Entry<OverallState, AtlasState>> entries = ATLAS_STATUS_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<OverallState, AtlasState> entry = entries.next();
            // TPDUtil is used because the values compared are AtlasState objects, not strings.
            if(TPDUtil.nonNullEquals(entry.getValue(), atlasValue)){
                return entry.getKey();
            }
        }

        return null;

    }

    /**
     * Gets state from an Atlas Status.
     * @param atlasValue the Atlas status as a string
     * @return the overall state
     */
    public static OverallState getOverallStateFromAtlas( final String atlasValue ) {

        Iterator<Map.Entry<OverallState, AtlasState>> entries = ATLAS_STATUS_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<OverallState, AtlasState> entry = entries.next();
            // The string is compared with AtlasState's toString form. No match returns null.
            if(TPDStringUtil.nonNullEquals(entry.getValue().toString(), atlasValue)){
                return entry.getKey();
            }
        }

        return null;

    }

    /**
     * Returns whether an object is locate changing from the list. Do not use for anything else.
     *
     * @param objectUid
     * @return true if changing
     */
    public static boolean isLocateChanging( String objectUid ) {
        return( changingLocateObjects.contains( objectUid ) );
    }

    /**
     * Records an object as locate changing. Do not use for anything else.
     * @param objectUid
     */
    public static void setLocateChanging( String objectUid ) {
        changingLocateObjects.add( objectUid );
    }

    /**
     * Removes an object from locate changing list. Do not use for anything else.
     * @param objectUid
     */
    public static void removeLocateChanging( String objectUid ) {
        changingLocateObjects.remove( objectUid );
    }

    private static final Map<TPDApplicationType, String> APPLICATION_TYPE_XLAT;
    static {

        APPLICATION_TYPE_XLAT = new HashMap<TPDApplicationType, String>() {
            {
                put( TPDApplicationType.GENERAL, "APPLICATION_GENERAL" );
                put( TPDApplicationType.FEDERATION_MIGRATION, "APPLICATION_FED_MIGRATION" );
            }
        };
    }

    /**
     * Gets application type i18n constant value.
     * @param taskType the application type
     * @return type i18n constant value.
     */
    public static String getApplicationType( final TPDApplicationType taskType ) {
        if( taskType == null ) {
            return null;
        }
        return APPLICATION_TYPE_XLAT.get( taskType );
    }

    /**
     * Gets application type enum value from i18n constant value.
     * @param constantValue the i18n constant value.
     * @return the application type enum value
     */
    public static TPDApplicationType getApplicationType( final String constantValue ) {
        // Unmatched strings fall back to GENERAL.
        Iterator<Map.Entry<TPDApplicationType, String>> entries = APPLICATION_TYPE_XLAT.entrySet().iterator();
        while(entries.hasNext()) {
            Map.Entry<TPDApplicationType, String> entry = entries.next();
            if(TPDStringUtil.nonNullEquals(entry.getValue(), constantValue)){
                return entry.getKey();
            }
        }
        return TPDApplicationType.GENERAL;
    }

    /**
     * Gets port duplex for rc port.
     *
     * @param port
     * @return Boolean value of duplex mode.
     */
    public static Boolean getRcPortDuplex( TPDPort port ) {
        Boolean ret = null;
        // Duplex is reported only for RCIP ports whose max speed ID is not 10. This is the same ID
        // test getRcPortSpeeds uses to offer only the fixed 10 Gbps entry. Every other port yields
        // null.
        if( port instanceof TPDRCIPPort && port.getMaxSpeed().getID().longValue() != 10 ) {
            ret = ( (TPDRCIPPort)port ).isFullDuplex();
        }

        return ret;
    }

    /**
     * Gets allowed speeds for the RC port based on whether it is FC or IP.
     *
     * @param systemUID
     *            the systemID
     * @param port
     *            the port
     */
    public static List<XlatListEntry> getRcPortSpeeds( String systemUID, TPDPort port ) {

        List<XlatListEntry> allowedConfigSpeeds = null;
        // An RCIP port whose max speed ID is 10 gets only the shared fixed 10 Gbps entry, not the
        // definition's list. A port that is not RCIP, RCFC or FC gets null, which differs from the
        // empty list returned when the definition supplies no values. The port must be non-null,
        // because its type is read below. An RCIP port must also have a max speed.
        if( port instanceof TPDRCIPPort && port.getMaxSpeed().getID().longValue() == 10 ) {
            allowedConfigSpeeds = new ArrayList<XlatListEntry>();
            // The same shared instance is returned on every call, and it is flagged as not the
            // default.
            allowedConfigSpeeds.add( RCIP_10GB_SPEED_ENTRY );
        }
        else {
            List<TPDOpXlatType> allowedSpeeds = null;
            if( port.getType() == TPDPortType.RCIP ) {
                allowedConfigSpeeds = new ArrayList<XlatListEntry>();
                allowedSpeeds = ( ( TPDParamXlatList )TPDControlPortRCIPDef.SPEED.getAllowedValues( systemUID ) ).getValues();
                if( allowedSpeeds != null ) {
                    for( TPDOpXlatType value : allowedSpeeds ) {
                        XlatListEntry entry = new XlatListEntry( makeXlat( value ), value.isDefault() );
                        allowedConfigSpeeds.add( entry );
                    }
                }
            }
            else if( port.getType() == TPDPortType.RCFC || port.getType() == TPDPortType.FC ) {
                allowedConfigSpeeds = new ArrayList<XlatListEntry>();
                allowedSpeeds = ( ( TPDParamXlatList )TPDControlPortFCDef.SPEED.getAllowedValues( systemUID ) ).getValues();

                if( allowedSpeeds != null ) {
                    BigInteger autoId = new BigInteger( "3" );
                    // When the port has no min speed, 0 is used as the lower bound, so only the
                    // max speed limits the list.
                    BigInteger minSpeed = port.getMinSpeed() != null ? port.getMinSpeed().getID() : new BigInteger( "0" );

                    // keep the auto speed entry and every speed within the port's min/max range
                    for( TPDOpXlatType value : allowedSpeeds ) {
                        XlatListEntry entry = new XlatListEntry( makeXlat( value ), value.isDefault() );

                        // Both bounds are inclusive. For example, min 4 and max 8 keeps IDs 4 to
                        // 8, plus ID 3 even though it is below the min. The port must have a max
                        // speed here.
                        if( autoId.equals( value.getID() ) || ( port.getMaxSpeed().getID().compareTo( value.getID() ) >= 0 && minSpeed.compareTo( value.getID() ) <= 0 ) ) {
                            allowedConfigSpeeds.add( entry );
                        }
                    }
                }
            }
        }

        return allowedConfigSpeeds;
    }

    /**
     * Gets the Dedup status
     * @param vv
     * @return status
     */
    public static String getDedupStatus(TPDVolume vv) {
        String status = TPDI18N.INVALID();

        // vv must be non-null. The status is always the localized yes or no text.
        if(vv.isTdvvProvisioned()) {
            status = TPDI18N.YES();
        } else {
            status = TPDI18N.NO();
        }

        //Add the Dedup version if it exists
        if(status.equalsIgnoreCase(TPDI18N.YES())) {
            String tdvvVersionString = vv.getTdvvVersion();

            // A version string of "Tdvv", in any case, is shown as version 1. Any other non-null
            // string is shown as is. For example, version "2" gives the yes text followed by " (",
            // the version label, " 2)". A null version adds no suffix.
            if((tdvvVersionString != null) && (tdvvVersionString.equalsIgnoreCase("Tdvv"))) {
                tdvvVersionString = "1";
            }

            if(tdvvVersionString != null) {
                status = status.concat(" (");
                status = status.concat(TPDI18N.VERSION());
                status = status.concat(" ");
                status = status.concat(tdvvVersionString);
                status = status.concat(")");
            }
        }

        return status;
    }

    /**
     * Gets the compression policy
     * @param vv
     * @return policy
     */
    public static String getCompressionPolicy(TPDVolume vv) {
        String policy = TPDI18N.INVALID();

        vv.getTpType().toLocalizedString();

        if(vv.getIsPolCompress()) {
            policy = TPDI18N.YES();
        }else {
            policy = TPDI18N.NO();
        }

        return policy;
    }
}
