/*
 * Binds the inherited parameters map to a requested class by writing it to JSON and reading that
 * JSON back with the resolver mapper from WebUtil. On failure, convert first rethrows a
 * ConversionException carried as the cause. Next it tries a property-level error that
 * getExtendedError rebuilds from the parse message's column. Otherwise it wraps the raw
 * IOException. toString gives a flat listing for logs.
 */
package com.hp.tpd.share.converters;

import com.hp.tpd.share.web.wrappers.util.WebUtil;

import java.io.IOException;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.ObjectMapper;

public class JsonActionParameters<T> extends ActionParameters<T>
{
    @Override
    public T convert(final Class<? extends T> clazz) throws ConversionException
    {
        // Declared outside the try so the catch can pass the serialized text to getExtendedError;
        // it stays empty if writing failed.
        String json = "";
        try
        {
            final ObjectMapper mapper = WebUtil.initResolverObjectMapper();

            json = mapper.writeValueAsString(parameters);
            return mapper.readValue(json, clazz);

        }
        catch (final IOException e)
        {
            // A ConversionException raised during binding arrives as the cause; rethrowing it
            // keeps its own message.
            if (e.getCause() instanceof ConversionException)
                throw (ConversionException) e.getCause();
            final ConversionException err = getExtendedError(json, e);
            if (err != null)
                throw err;
            throw new ConversionException(e);
        }

    }

    private ConversionException getExtendedError(final String json, final IOException e)
    {
        if (!(e instanceof JsonParseException))
            return null;
        final String message = e.getMessage();
        String property = "";
        String value = "";
        try
        {
            // Expects the message to end in "column: N" plus one trailing character, e.g.
            // "...column: 12]" gives "12" and pos 11; any other shape throws, and the catch
            // returns null.
            final int colIndex = message.indexOf("column: ") + "column: ".length();
            final String subString = message.substring(colIndex, message.length() - 1);
            // parse the colIndex, with 1 based counting.
            final int pos = Integer.parseInt(subString) - 1;
            // Backtrack , or { from pos.
            int propStart = pos;
            do
            {
                propStart--;
            }
            while (json.charAt(propStart) != '{' && json.charAt(propStart) != ',');
            // + 1, skips the ',' or '{'
            final String nameValue = json.substring(propStart + 1, pos);

            // A slice such as "size":abc splits into two parts, so property becomes size with its
            // quotes stripped and value becomes abc; any other part count leaves both empty, but
            // the exception is still returned.
            final String[] parts = nameValue.split(":");
            if (parts.length == 2)
            {
                property = parts[0].substring(1, parts[0].length() - 1);
                value = parts[1];
            }

            final ConversionException ce = new ConversionException("Illegal value (" + value
                    + ") for property " + property);
            ce.setExtendedErrorMessage("SharedUtil.0035", value, property);
            return ce;
        }
        catch (final Exception ex)
        {
            return null;
        }

    }

    @Override
    public String toString()
    {

        if (parameters == null)
            return "null";

        final StringBuilder buffer = new StringBuilder();

        // Each entry renders as key=value followed by " ; ", including after the last entry.
        for (final Map.Entry<String, Object> parameter : parameters.entrySet())
            buffer.append(parameter.getKey()).append("=").append(parameter.getValue())
                    .append(" ; ");
        return buffer.toString();
    }
}
