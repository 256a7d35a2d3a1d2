/*
 * Static input checks for request handling: the void validate methods throw a BaseException
 * carrying HTTP 400 plus an extended message key and arguments when their check fails and return
 * normally otherwise, while validateLicenseContent reports its result as a boolean instead of
 * throwing.
 */
package com.hp.tpd.share.web;

import com.hp.tpd.share.BaseException;
import com.tpd.inform.util.TPDStringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

public class InputValidationUtil
{
    /**
     * Matches a line made only of ASCII letters, digits and hyphens, with at least one character;
     * an empty line does not match.
     */
    private static final String LIC_REG_EXP = "^[A-Za-z0-9-]+$";

    public InputValidationUtil()
    {
    }

    public static void validateNotNullOrEmpty(String text, String messageKey, String message, String... extras)
            throws BaseException
    {
        // Whitespace-only text counts as empty, so "  " fails the same way null does.
        if (text == null || text.trim().isEmpty())
        {
            throw new BaseException(message, HttpServletResponse.SC_BAD_REQUEST).setExtendedErrorMessage(messageKey, extras);
        }
    }

    public static <T> void validateNotNullOrEmpty(List<T> list, String messageKey, String message, String... extras)
            throws BaseException
    {
        if (list == null || list.isEmpty())
        {
            throw new BaseException(message, HttpServletResponse.SC_BAD_REQUEST).setExtendedErrorMessage(messageKey, extras);
        }
    }

    public static void validateNotNull(Object object, String messageKey, String message, String... extras) throws BaseException
    {
        if (object == null)
        {
            throw new BaseException(message, HttpServletResponse.SC_BAD_REQUEST).setExtendedErrorMessage(messageKey, extras);
        }
    }

    public static void validateIPv4Address(String ipAddress, boolean isOptional, String objectType) throws BaseException
    {
        // StringUtils.isEmpty treats null and "" as empty but not " ", so a blank address skips
        // the optional return and goes on to the format check.
        if (StringUtils.isEmpty(ipAddress))
        {
            if (isOptional)
            {
                return;
            }
            throw new BaseException(String.format("%s address cannot be null or empty", objectType), HttpServletResponse.SC_BAD_REQUEST)
                    .setExtendedErrorMessage("SharedUtil.AddressNullOrEmpty", objectType);
        }
        if (!(TPDStringUtil.isValidIPAddress(ipAddress)))
        {
            throw new BaseException(String.format("%s address is invalid", objectType), HttpServletResponse.SC_BAD_REQUEST)
                    .setExtendedErrorMessage("SharedUtil.AddressInvalid", objectType, ipAddress);
        }
    }

    /**
     * Returns true as soon as any line fails LIC_REG_EXP; it returns false when every line
     * matches, when the stream has no lines, or when reading throws.
     */
    public static boolean validateLicenseContent(InputStreamReader inputStream)
    {
        BufferedReader licReader = null;
        String currentLine = null;
        try
        {
            licReader = new BufferedReader(inputStream);
            while ((currentLine = licReader.readLine()) != null)
            {
                if (currentLine != null && !currentLine.matches(LIC_REG_EXP))
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return false;
    }

}
