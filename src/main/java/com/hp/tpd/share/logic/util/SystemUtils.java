package com.hp.tpd.share.logic.util;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.api.TPDConstant;
import com.tpd.inform.data.array.TPDStorageArray;
import com.tpd.inform.data.array.TPDSystemDisk;
import com.tpd.inform.data.base.TPDBaseObject;
import com.tpd.inform.data.base.TPDXlatType;
import com.tpd.inform.data.cage.TPDCageDiskLoop;
import com.tpd.inform.data.cage.TPDDriveCage;
import com.tpd.inform.data.cage.TPDMagazine;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

public class SystemUtils {
    private static final String HEX_PREFIX = "0x";
    private static final String TEMPERATURE_FORMAT = "{0}° C ({1}° F)";
    /**
     * Celsius to Fahrenheit: F = C x 1.8 + 32.
     */
    private static final double tempConversionFactor = 1.8;
    /**
     * The product 1,073,741,824 fits in an int, so computing it in int arithmetic before widening
     * to long does not overflow.
     */
    private static final long gbConversionFactor = 1024*1024*1024;

    private static final Pattern CHECK_10_PATTERN1;
    private static final Pattern CHECK_10_PATTERN2;
    private static final Pattern CHECK_10_PATTERN3;

    private static final Pattern CHECK_20_PATTERN1;
    private static final Pattern CHECK_20_PATTERN2;
    private static final Pattern CHECK_20_PATTERN3;

    private static final Pattern CHECK_52_PATTERN1;
    private static final Pattern CHECK_52_PATTERN2;
    private static final Pattern CHECK_52_PATTERN3;

    private static final Pattern CHECK_7XXX_PATTERN;
    private static final Pattern CHECK_8XXX_PATTERN;
    private static final Pattern CHECK_9XXX_PATTERN;

    static {
        // All patterns are applied with find(), so they match anywhere inside the display model
        // string rather than the whole string. For example, "3PAR 10400" matches
        // CHECK_10_PATTERN1.
        CHECK_10_PATTERN1 = Pattern.compile("10[0-9][0-9][0-9]");
        CHECK_10_PATTERN2 = Pattern.compile("InServ V400");
        CHECK_10_PATTERN3 = Pattern.compile("InServ V800");

        CHECK_20_PATTERN1 = Pattern.compile("20[0-9][0-9][0-9]");
        CHECK_20_PATTERN2 = Pattern.compile("CH400");
        CHECK_20_PATTERN3 = Pattern.compile("CH800");

        CHECK_52_PATTERN1 = Pattern.compile("52[0-9][0-9]");
        CHECK_52_PATTERN2 = Pattern.compile("HP_3PAR OR200");
        CHECK_52_PATTERN3 = Pattern.compile("HPE_3PAR OR200");

        CHECK_7XXX_PATTERN = Pattern.compile("7[0-9][0-9][0-9]");
        CHECK_8XXX_PATTERN = Pattern.compile("8[0-9][0-9][0-9]");
        CHECK_9XXX_PATTERN = Pattern.compile("9[0-9][0-9][0-9]");
    }

    /**
     * Checks whether the specified display model corresponds to a 7000 series system
     * @param systemType the display model
     * @return true if 7000 series, false otherwise
     */
    public static boolean check7xxxSystemType(String systemType) {
        // Pattern.matcher throws NullPointerException on a null systemType, so callers must pass a
        // non-null model. The same holds for the other check methods.
        Matcher m = CHECK_7XXX_PATTERN.matcher(systemType);
        return m.find();
    }

    /**
     * Checks whether the specified display model corresponds to a 8000 series system
     * @param systemType the display model
     * @return true if 8000 series, false otherwise
     */
    public static boolean check8xxxSystemType(String systemType) {
        Matcher m = CHECK_8XXX_PATTERN.matcher(systemType);
        return m.find();
    }

    /**
     * Checks whether the specified display model corresponds to a 9000 series system
     * @param systemType the display model
     * @return true if 9000 series, false otherwise
     */
    public static boolean check9xxxSystemType(String systemType) {
        Matcher m = CHECK_9XXX_PATTERN.matcher(systemType);
        return m.find();
    }

    /**
     * Checks whether the specified display model corresponds to a 7000 or 8000 series system
     * @param systemType the display model
     * @return true if 7000 series or 8000 series, false otherwise
     */

    public static boolean check7or8xxxSystemType(String systemType) {
        return check7xxxSystemType(systemType) || check8xxxSystemType(systemType);
    }


    /**
     * Checks whether the specified display model corresponds to a 10000 series system
     * @param systemType the display model
     * @return true if 10000 series, false otherwise
     */
    public static boolean check10xxxSystemType(String systemType) {
        Matcher m = CHECK_10_PATTERN1.matcher(systemType);
        Matcher m2 = CHECK_10_PATTERN2.matcher(systemType);
        Matcher m3 = CHECK_10_PATTERN3.matcher(systemType);
        return (m.find() || m2.find() || m3.find());
    }

    /**
     * Checks whether the specified display model corresponds to a 20000 series system
     * @param systemType the display model
     * @return true if 20000 series, false otherwise
     */
    public static boolean check20xxxSystemType(String systemType) {
        Matcher m = CHECK_20_PATTERN1.matcher(systemType);
        Matcher m2 = CHECK_20_PATTERN2.matcher(systemType);
        Matcher m3 = CHECK_20_PATTERN3.matcher(systemType);
        return (m.find() || m2.find() || m3.find());
    }

    /**
     * Looks only for "InServ V400", one of the three forms that check10xxxSystemType accepts.
     */
    public static boolean checkV400Model(String model) {
        Matcher m = CHECK_10_PATTERN2.matcher(model);
        return m.find();
    }

    /**
     * Checks whether the specified display model corresponds to a 52XX series system
     * @param systemType the display model
     * @return true if 52XX series, false otherwise
     */
    public static boolean check52xxSystemType(String systemType) {
        Matcher m1 = CHECK_52_PATTERN1.matcher(systemType);
        Matcher m2 = CHECK_52_PATTERN2.matcher(systemType);
        Matcher m3 = CHECK_52_PATTERN3.matcher(systemType);
        return (m1.find() || m2.find() || m3.find());
    }

    public static boolean checkCageSupportsInterfaceCardLocate(String cageType) {
        // Exact, case-sensitive match against a fixed list. A null or unlisted cageType gives
        // false.
        List<String> types = Arrays.asList("DCS3", "DCS4", "DCS5",
                "DCS6", "DCN3", "DCN4");
        return types.contains(cageType);

    }

    /**
     * Uses the same cage type list as interface card locate.
     */
    public static boolean checkCageSupportsFanLocate(String cageType) {
        List<String> types = Arrays.asList("DCS3", "DCS4", "DCS5",
                "DCS6", "DCN3", "DCN4");
        return types.contains(cageType);
    }

    /**
     * Formats the specified temperature string into display format
     * @param temperatureValue the temperature as a string where the string is in celsius format
     * @return the formatted temperature, or null if the specified temperatureValue is not a number
     */
    public static String formatTemperature(String temperatureValue) {
        // HALF_UP is set only when the locale's format is a DecimalFormat. The default of at most
        // 3 fraction digits applies, and separators follow the default locale.
        NumberFormat m_numberFormat = NumberFormat.getInstance();
        if (m_numberFormat instanceof DecimalFormat) {
            m_numberFormat.setRoundingMode(RoundingMode.HALF_UP);
        }
        MessageFormat temperatureFormat = new MessageFormat(TEMPERATURE_FORMAT);

        try {
            // Only a non-numeric string is mapped to null. A null temperatureValue raises
            // NullPointerException, which is not caught here.
            double c = Double.parseDouble(temperatureValue);
            // For example, "36.6" gives 36.6 x 1.8 + 32 = 97.88, formatted as "36.6° C (97.88°
            // F)".
            double f = c * tempConversionFactor + 32;
            String cs = m_numberFormat.format(c);
            String fs = m_numberFormat.format(f);
            return temperatureFormat.format(new Object[] { cs, fs });
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String getLoopAlpa(TPDCageDiskLoop loop) {
        if(loop != null) {
            // For example, ALPA 239 gives "0xEF". A null loop gives null.
            return HEX_PREFIX + Integer.toHexString(loop.getAlpa()).toUpperCase();
        } else {
            return null;
        }
    }

    /**
     *
     * @param value value to be rounded off
     * @param decimal precision upto which value to be rounded off
     * @return rounded off value
     */
    public static float roundOff(double value, int decimal){

        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setMaximumFractionDigits(decimal);

        if(nf instanceof DecimalFormat){
            nf.setRoundingMode(RoundingMode.HALF_UP);
        }

        // US format, whatever the default locale, so removing ',' strips the grouping separators
        // and leaves the decimal point. For example, 1234.5678 with decimal 2 becomes "1,234.57"
        // and then 1234.57f. The result is a float, so it carries float precision.
        return Float.parseFloat(nf.format(value).replaceAll(",", ""));
    }


    public static long convertBytesToGB(long byteValue){
        // Integer division truncates. For example, 1,610,612,736 bytes (1.5 GiB) gives 1, and
        // anything below 1 GiB gives 0.
        return byteValue / gbConversionFactor;
    }

    public static <T extends TPDBaseObject> List<T> safeList(List<T> myList) {
        // Lets callers iterate without a null check. The substituted empty list is immutable.
        return myList == null ? Collections.<T>emptyList() : myList;
    }

    /*
     * Methods for locate validation
     */

    /**
     * check if system supports up to an infinite locate time
     * @param array Array system to check against
     * @return boolean true if the argument system supports an infinite locate
     */
    public static boolean isInfiniteLocateSupported(TPDStorageArray array){
        return false;
    }

    /**
     * check if system supports up to a 48 hr locate time
     * @param array
     * @return true if the argument system supports a STR locate, false otherwise
     */
    public static boolean isSTRSupported(TPDStorageArray array){
        return array.getSupportsSTR();
    }



    /**
     * Get the max locateTime based on the context
     * Based on the configuration or the Model of the array
     * @param array Array system to check against
     * @return Integer maxLocate Time
     */
    @Nonnull
    public static int getLocateMaxTime(TPDStorageArray array){
        if (array == null) {
            // Without an array the most restrictive limit, 255 seconds, applies.
            return 255;
        }

        String systemUID = array.getUID();
        // Order matters. A positive per-system MAX_LOCATE_TIME wins first, then STR support
        // (172800 s = 48 h), then the 7000/8000 series (3600 s = 1 h), and otherwise 255.
        if ((systemUID != null) && (TPDConstant.MAX_LOCATE_TIME.getValue(systemUID) > 0)) {
            return TPDConstant.MAX_LOCATE_TIME.getValue(systemUID);
        } else if (isSTRSupported(array)){
            return 172800;
        } else if (array.getSystemType() != null && check7or8xxxSystemType(array.getSystemType().toString())) {
            return 3600;
        }
        return 255;

    }

    @Nonnull
    public static int getLocateDefaultTime(TPDStorageArray array){
        if (array != null) {
            TPDXlatType systemType = array.getSystemType();
            // Only 10000-series systems default to 255 seconds. All others, including a null array
            // or an unreadable type, default to 3600.
            if (systemType != null && systemType.toString() != null &&
                    check10xxxSystemType(systemType.toString())) {
                return 255;
            }
        }
        return 3600;
    }

    /**
     * Finds the drive cage of the specified system that holds the specified disk
     * @param m_system the system
     * @param disk the disk
     * @return the drive cage, or null if not found
     */
    public static TPDDriveCage getCageFromDisk(TPDStorageArray m_system, TPDSystemDisk disk){

        // m_system and disk must be non-null. The first cage whose name equals the disk's cage
        // name wins. A null cage list gives null.
        List<TPDDriveCage> cages = m_system.getCages();
        TPDDriveCage driveCage = null;

        if(cages != null){
            for (TPDDriveCage cage : cages) {
                if(cage.getName().equals(disk.getCageName())){
                    driveCage = cage;
                    break;
                }
            }
        }

        return driveCage;

    }

    /**
     * Finds the magazine of the specified drive cage that holds the specified disk
     * @param driveCage the drive cage
     * @param disk the disk
     * @return the magazine, or null if not found
     */
    public static TPDMagazine getMagFromDisk(TPDDriveCage driveCage, TPDSystemDisk disk){

        TPDMagazine magazine = null;

        List<TPDMagazine> magazines = driveCage.getMagazines();

        for (TPDMagazine mag : magazines) {
            // A disk without a position never matches. The first magazine whose ID equals the
            // position's magazine is returned.
            if(disk.getPosition() != null && mag.getID() == disk.getPosition().getMagazine()){
                magazine = mag;
                break;
            }
        }

        return magazine;

    }

    /**
     * Create an exception when locate fails
     * @Param component
     * @return BaseException for component locate fail
     */
    public static BaseException createLocateFailedException(String component) {
        return new BaseException("Exception while executing locate", 500)
        .setExtendedErrorMessage("System.0010",component);
    }

    /**
     * Create an exception when system type is invalid
     * @Param series
     * @return BaseException for invalid series
     */
    public static BaseException createInvalidSystemTypeException(String series) {
        return new BaseException("Invalid System Type", 500)
        .setExtendedErrorMessage("System.0011",series);
    }

    /**
     * Create an exception when the locate time is invalid
     * @Param maxtime
     * @return BaseException for invalid locate time
     */
    public static BaseException createInvalidLocateTime(int maxtime) {
        // Status 400 here, where the other two factories use 500. maxtime is passed as text for
        // the message key.
        return new BaseException("Invalid duration", 400)
        .setExtendedErrorMessage("System.0013", String.valueOf(maxtime));
    }
}
