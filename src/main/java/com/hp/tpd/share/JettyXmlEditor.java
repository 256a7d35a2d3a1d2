/*
 * Edits Jetty XML files through the DOM. Each call parses the whole file again, finds one element
 * by XPath, and reads or sets its default attribute. The readers never throw and fall back to the
 * caller's default, while setPropertyValue reports every failure as a TPDException and rewrites
 * the whole file.
 */
package com.hp.tpd.share;

import com.hp.tpd.share.logger.Logger;
import com.tpd.inform.data.exception.TPDException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.xml.sax.InputSource;

/**
 * Reads and changes the settings in Jetty XML configuration files. Each XPath names a Jetty
 * {@code <Property>} element (as inside {@code <Set name="port">}); the setting is its
 * {@code default} attribute, the value Jetty uses when no property of that name is given.
 */
public class JettyXmlEditor {

    private static final Logger LOGGER = Logger.getLogger(JettyXmlEditor.class);

    private static final String DEFAULT_ATTRIBUTE = "default";

    private JettyXmlEditor() {
    }

    /**
     * The default attribute of the element at xpath, or defaultValue when the file, the element
     * or the attribute is missing, or the file cannot be read.
     */
    public static String getPropertyValue(String path, String xpath, String defaultValue) {
        try {
            File file = new File(path);
            if (!file.isFile()) {
                return defaultValue;
            }
            Element property = findProperty(parse(file), xpath);
            // Surrounding spaces are dropped, so default=" 8443 " gives "8443"; an element without
            // the attribute gives defaultValue.
            return property == null || !property.hasAttribute(DEFAULT_ATTRIBUTE) ? defaultValue
                    : property.getAttribute(DEFAULT_ATTRIBUTE).trim();
        } catch (Exception e) {
            LOGGER.warn("Cannot read " + xpath + " from " + path + ": " + e);
            return defaultValue;
        }
    }

    /** A missing or non-numeric value gives defaultValue. */
    public static Integer getPropertyValueAsInteger(String path, String xpath, Integer defaultValue) {
        // The null inner default marks a missing value: "8443" gives 8443, while "84x3" or no
        // value gives defaultValue.
        String value = getPropertyValue(path, xpath, null);
        try {
            return value == null ? defaultValue : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static Boolean getPropertyValueAsBoolean(String path, String xpath, Boolean defaultValue) {
        String value = getPropertyValue(path, xpath, null);
        // Boolean.valueOf gives true only for "true" in any case. Other text that is present, such
        // as "yes", gives false rather than defaultValue.
        return value == null ? defaultValue : Boolean.valueOf(value);
    }

    /**
     * Sets the default attribute of the element at xpath and writes the file back, keeping its
     * other content and its DOCTYPE.
     * 
     * @throws TPDException when the file cannot be read or written, or holds no such element
     */
    public static void setPropertyValue(String path, String xpath, String value) throws TPDException {
        Element property;
        Document document;
        try {
            // Unlike the readers, a missing file fails here and becomes a TPDException.
            document = parse(new File(path));
            property = findProperty(document, xpath);
        } catch (Exception e) {
            throw new TPDException("Cannot read " + path + ": " + e.getMessage(), e);
        }
        if (property == null) {
            throw new TPDException("No element " + xpath + " in " + path);
        }
        // setAttribute adds the attribute when it is absent, so a Property without a default gains
        // one.
        property.setAttribute(DEFAULT_ATTRIBUTE, value);
        // unlike a Transformer, LSSerializer writes the DOCTYPE and the comments around it in
        // their places
        DOMImplementationLS ls = (DOMImplementationLS) document.getImplementation();
        // FileOutputStream empties the file when it opens, and the whole document is serialized
        // back into it.
        try (OutputStream out = new FileOutputStream(path)) {
            LSOutput output = ls.createLSOutput();
            output.setByteStream(out);
            output.setEncoding("UTF-8");
            ls.createLSSerializer().write(document, output);
        } catch (Exception e) {
            throw new TPDException("Cannot write " + path + ": " + e.getMessage(), e);
        }
    }

    private static Document parse(File file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        // The DOCTYPE names Jetty's DTD on the web: it is not fetched.
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        // The DOCTYPE node stays in the parsed document, which is what lets setPropertyValue write
        // it back.
        return builder.parse(file);
    }

    private static Element findProperty(Document document, String xpath) throws Exception {
        // Only the first node the XPath selects is used, and no match gives null. A path that
        // selects an attribute or text fails the cast; the readers turn that into defaultValue and
        // setPropertyValue into a TPDException.
        return (Element) XPathFactory.newInstance().newXPath().evaluate(xpath, document, XPathConstants.NODE);
    }
}
