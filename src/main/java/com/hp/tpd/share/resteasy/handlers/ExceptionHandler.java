/*
 * Turns exceptions raised during REST calls into JAX-RS error responses for the mapper subclasses,
 * which call logException first and then a buildResponse overload. The ApplicationException
 * overload unwraps the cause and dispatches by type to overloads that pick a status code and a
 * body: either a JSON ExtendedErrorMessage(s) or, when there is none, an HTML page listing the
 * causal chain. BaseException codes left at -1 are filled in by mapToErrorCode from the cause's
 * message text. Empty message texts are filled from the cause, so both steps change the exception
 * passed in. The only per-instance state is the plugin name printed on HTML pages.
 */
package com.hp.tpd.share.resteasy.handlers;

import com.google.common.base.Throwables;
import com.hp.tpd.share.ApiConstants;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.BaseRuntimeException;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessages;
import com.hp.tpd.share.chrp.errors.MessageRegistryStore;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.tpd.inform.api.TPDApi;
import com.tpd.inform.data.exception.TPDConnectionShutdownException;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDInvalidArrayStateException;
import com.tpd.inform.data.exception.TPDOperationException;
import com.tpd.inform.data.exception.TPDRuntimeException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.ws.rs.core.Response;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.impl.EnglishReasonPhraseCatalog;
import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.resteasy.client.ClientResponseFailure;
import org.jboss.resteasy.spi.ApplicationException;

public abstract class ExceptionHandler {

    private final static Logger logger = Logger.getLogger(ExceptionHandler.class);

    /**
     * Fixed at construction and printed on every HTML error page as "Plugin: ...".
     */
    private String pluginName;

    protected ExceptionHandler(String pluginName) {
        this.pluginName = pluginName;
    }

    protected String getPluginName() {
        return pluginName;
    }

    /**
     * Logs the cause when there is one, else ex itself. With debug enabled it writes the message
     * at error level and the full stack trace at debug level. Otherwise it writes a single error
     * line, which is skipped only when the logged throwable is a BaseException with status 403.
     * For example, outside debug an ApplicationException wrapping a 403 BaseException logs
     * nothing.
     */
    protected void logException(Exception ex) {
        Throwable logEx = (ex.getCause() == null) ? ex : ex.getCause();
        if (logger.isDebugEnabled()) {
            logger.error("Error occurred in REST call: " + logEx.getMessage()
                    + ". Stack trace follows:");
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            logEx.printStackTrace(pw);
            logger.debug(sw.toString());
        } else if (!(logEx instanceof BaseException)
                || ((BaseException)logEx).getHttpStatusCode() != 403) {
                // A 403 is not logged at level 5.
            logger.error(5, "Error occurred in REST call: " + logEx.getMessage());
        }
    }

    protected Response buildResponse(ApplicationException ex) {
        TPDInvalidArrayStateException invalidArrayStateException =
                findInvalidArrayStateCause(ex);

        // A TPDInvalidArrayStateException anywhere in the causal chain, not only the direct cause,
        // wins over every branch below.
        if (invalidArrayStateException != null) {
            return buildResponse(invalidArrayStateException);
        }
        // Without a cause no response is built, and null is returned after logging.
        if (ex.getCause() == null) {
            logger.error("no cause");
            return null;
        }
        // The direct cause is tested against each type in turn and the first match picks the
        // overload, so reordering these checks changes the result for a cause that is an instance
        // of more than one type.
        if (ex.getCause() instanceof BaseException) {
            return buildResponse((BaseException)ex.getCause());
        }
        if (ex.getCause() instanceof BaseRuntimeException) {
            return buildResponse((BaseRuntimeException)ex.getCause());
        }
        if (ex.getCause() instanceof TPDException) {
            return buildResponse((TPDException)ex.getCause());
        }
        if (ex.getCause() instanceof TPDConnectionShutdownException) {
            return buildResponse((TPDConnectionShutdownException)ex.getCause());
        }
        if (ex.getCause() instanceof TPDInvalidArrayStateException) {
            return buildResponse((TPDInvalidArrayStateException)ex.getCause());
        }
        if (ex.getCause() instanceof TPDRuntimeException) {
            return buildResponse((TPDRuntimeException)ex.getCause());
        }
        // Any other cause, such as a NullPointerException, becomes a 500 HTML page.
        return buildResponse(500, ex.getCause());
    }

    /**
     * Resolves a status for a BaseException whose code is unset, and only a TPDException cause is
     * examined. A message starting "Invalid user" gives 401, one ending "apiObject not found"
     * gives 404, and any other non-null message gives ApiConstants.TPDEXCEPTION_RESPONSE_CODE. A
     * null message, a null cause or any other cause type gives 500. E.g. "Invalid user admin" maps
     * to 401.
     */
    protected void mapToErrorCode(BaseException exception) {
        Throwable cause = exception.getCause();
        if (cause instanceof TPDException) {
            String message = cause.getMessage();
            if (message == null) {
                exception.setHttpStatusCode(500);
            } else {
                // The prefix test runs first, so a message matching both tests maps to 401.
                if (message.startsWith("Invalid user")) {
                    exception.setHttpStatusCode(401);
                } else if (message.endsWith("apiObject not found")) {
                    exception.setHttpStatusCode(404);
                } else {
                    exception.setHttpStatusCode(ApiConstants.TPDEXCEPTION_RESPONSE_CODE);
                }
            }
        } else {
            exception.setHttpStatusCode(500);
        }
    }

    protected Response buildResponse(BaseException ex) {

        // -1 marks a status that has not been set yet.
        if (ex.getHttpStatusCode() == -1) {
            mapToErrorCode(ex);
        }

        if (ex.getCause() instanceof ClientResponseFailure) {
            throw new RuntimeException("Not Supported.  Remove me after testing resteasy 3.0.x client!!!");
        }

        // Relies on getExtendedErrorMessages() and its list being non-null. A non-empty list
        // produces a JSON body; an empty list falls through to the HTML page.
        if (ex.getExtendedErrorMessages().getMessages().size() > 0) {
            // A missing message text is taken from the cause's message, else from the exception's
            // own message, and written back into the message object before it is serialized.
            if (ex.isSingleMessage()) {
                if (ex.getExtendedErrorMessage().getMessage() == null) {
                    if (ex.getCause() != null) {
                        ex.getExtendedErrorMessage().setMessage(
                                ex.getCause().getMessage());
                    } else {
                        ex.getExtendedErrorMessage().setMessage(ex.getMessage());
                    }
                }
                return buildResponse(ex.getHttpStatusCode(), ex.getExtendedErrorMessage());
            } else {
                // The same fallback applies to the collection's top-level message when several
                // messages are sent.
                if (ex.getExtendedErrorMessages().getMessage() == null) {
                    if (ex.getCause() != null) {
                        ex.getExtendedErrorMessages().setMessage(
                                ex.getCause().getMessage());
                    } else {
                        ex.getExtendedErrorMessages().setMessage(ex.getMessage());
                    }
                }
                return buildResponse(ex.getHttpStatusCode(), ex.getExtendedErrorMessages());
            }
        } else {
            // ex itself is passed, so the HTML chain lists its own message first and then its
            // causes.
            return buildResponse(ex.getHttpStatusCode(), ex);
        }
    }

    /**
     * A BaseException cause takes precedence with its own status (mapped as for a BaseException
     * when it has none yet) and single message; otherwise
     * getErrorID() is used as the HTTP status.
     */
    protected Response buildResponse(BaseRuntimeException ex) {

        if (ex.getCause() instanceof BaseException) {
            BaseException baseException = (BaseException)ex.getCause();
            if (baseException.getHttpStatusCode() == -1) {
                // The nested exception is updated in place, so it keeps the resolved code.
                mapToErrorCode(baseException);
            }
            return buildResponse(baseException.getHttpStatusCode(),
                    baseException.getExtendedErrorMessage());
        }

        // getErrorID() serves as the HTTP status in both branches, and Response.status rejects
        // values outside 100 to 599.
        if (ex.getExtendedErrorMessage() != null) {
            return buildResponse(ex.getErrorID(), ex.getExtendedErrorMessage());
        }

        return buildResponse(ex.getErrorID(), ex);
    }

    /**
     * A TPDOperationException gets a localized JSON message naming the array; every other
     * TPDException gets the HTML page. Both return 500.
     */
    protected Response buildResponse(TPDException ex) {
        if (ex instanceof TPDOperationException) {
            TPDOperationException toe = (TPDOperationException)ex;
            // "unknown" stays when no array UID is set. If the name lookup throws, the raw UID is
            // shown instead and the failure is logged, so a lookup error never replaces the error
            // response.
            String arrayName = "unknown";
            if (toe.getArrayUID() != null) {
                try {
                    arrayName =
                            TPDApi.getInstance().getArrayName(toe.getArrayUID());
                } catch (Exception nameEx) {
                    arrayName = toe.getArrayUID();
                    logger.error("Exception occurred getting array name", nameEx);
                }
            }
            // Argument order matters: the registry text for "SharedUtil.OperationException"
            // receives the array name first and the exception message second. The same array is
            // stored in the message for clients.
            List<Object> args = new ArrayList<Object>();
            args.add(arrayName);
            args.add(toe.getMessage());

            String text =
                    MessageRegistryStore.INSTANCE.getLocalizedMessage(
                            "SharedUtil.OperationException", args);
            ExtendedErrorMessage eem =
                    new ExtendedErrorMessage(text, "SharedUtil.OperationException", args.toArray());

            return buildResponse(500, eem);
        }

        return buildResponse(500, ex);
    }

    protected Response buildResponse(TPDRuntimeException ex) {
        // Always a 500 HTML page, with this exception heading the listed chain.
        return buildResponse(500, ex);
    }

    protected Response buildResponse(TPDConnectionShutdownException ex) {
        // The text is the exception's message; the key and the argument pair (array identifier,
        // raw message) travel alongside it in the body.
        ExtendedErrorMessage eem =
                new ExtendedErrorMessage(ex.getMessage(),
                        "SharedUtil.ConnectionShutdown", new Object[] {
                                ex.getArrayIdentifier(),
                                ex.getRawMessage()
                        });

        return buildResponse(500, eem);
    }

    protected Response buildResponse(TPDInvalidArrayStateException iase) {

        // handleException runs before the response is built, so whatever it does happens
        // regardless of the message key chosen below.
        TPDInvalidArrayStateException.handleException(iase);

        // attemptRestart() chooses between the Restart and Fatal keys; the only argument is the
        // array identifier.
        ExtendedErrorMessage eem =
                new ExtendedErrorMessage(
                        iase.attemptRestart() ? "SharedUtil.InvalidState.Restart" : "SharedUtil.InvalidState.Fatal",
                        new String[] {
                            iase.getArrayIdentifier()
                        });

        return buildResponse(500, eem);
    }

    /**
     * Builds an HTML error page showing the status, reason phrase, timestamp, plugin name and
     * hash, plus one entry for each throwable in the causal chain. The request URI is added only
     * when the current session data has one. E.g. status 404 gives the title "Error 404 Not
     * Found".
     */
    protected Response buildResponse(int statusCode, Throwable ex) {
        String hash = Logger.hashMessage(ex);

        // getCausalChain starts with ex itself, so the page lists at least one "Caused by" entry.
        List<Throwable> chain = Throwables.getCausalChain(ex);

        String uriPath = null;
        // The request URI is read from the session store, not passed in, and stays null when no
        // session data or request URI is set.
        ClientSessionData sessionData = ClientSessionDataStore.INSTANCE.getSessionData();
        if (sessionData != null && sessionData.getCurrentRequestUri() != null) {
            uriPath = sessionData.getCurrentRequestUri().getRequestUri().toString();
        }

        // A new formatter is created on each call, because SimpleDateFormat instances are not
        // thread-safe. The pattern gives the date, the time to milliseconds and a numeric zone
        // offset such as +0000.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        String timestamp = format.format(new Date());

        // The standard English reason phrase for the code, used in both the title and the Reason
        // line.
        String statusText =
                EnglishReasonPhraseCatalog.INSTANCE.getReason(statusCode, Locale.ENGLISH);

        String html =
                "<html>\n" + "<head>\n" +
                        "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>\n" +
                        "<title>" + "Error " + statusCode + " " + statusText
                        + "</title>\n" + "</head>\n" + "<body>\n";

        // The URI and the cause messages are HTML-escaped because they can hold arbitrary text;
        // the plugin name and the hash are inserted unescaped.
        if (uriPath != null) {
            html +=
                    "<p>Problem accessing " + StringEscapeUtils.escapeHtml4(uriPath)
                            + "</p>\n";
        }

        html += "<p>Occurred at " + timestamp + "</p>\n";
        html += "<p>Plugin: " + getPluginName() + "</p>\n";
        html += "<p>" + hash + "</p>\n";
        html += "<p>Reason: " + statusText + "</p >\n ";
        for (Throwable t : chain) {
            // Falls back to the class's simple name when a throwable has no message, so every
            // chain entry has text.
            String causeMessage =
                    (t.getMessage() != null) ? t.getMessage() : t.getClass().getSimpleName();
            html += "<h3>Caused by:</h3>\n";
            html +=
                    "<pre>"
                            + StringEscapeUtils.escapeHtml4(causeMessage)
                            + "</pre>\n";
        }
        html +=
                "<hr><i><small>Powered by Jetty://</small></i><hr/>\n"
                        + "</body>\n" + "</html>\n";

        // Only 500s are logged here with the stack trace; other statuses are logged only by
        // logException.
        if (statusCode == 500) {
            logger.error("Exception during REST call -- returning a 500", ex); // This
                                                                               // is
                                                                               // a
                                                                               // bit
                                                                               // redundant.
                                                                               // The
                                                                               // logException()
                                                                               // should
                                                                               // have
                                                                               // logged
                                                                               // this
                                                                               // under
                                                                               // debug
                                                                               // mode...
        }

        // The body is sent as text/html with the service-version header that every builder in this
        // class adds.
        return Response.status(statusCode).type("text/html").entity(html).header("X_HP-CHRP-Service-Version",
                "1.0.4").build();
    }

    /**
     * Tries to read the text as a JSON ExtendedErrorMessage, but only when it contains "{". If
     * parsing throws, or there is no brace, the whole text becomes the message. E.g. "Disk full"
     * becomes new ExtendedErrorMessage("Disk full"), and a null text is wrapped as it is.
     */
    protected Response buildResponse(int status, String text) {
        ExtendedErrorMessage message = null;
        if (text != null && text.contains("{")) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                message = mapper.readValue(text, ExtendedErrorMessage.class);
            } catch (IOException e) {
                // Not JSON; fall back to plain text below.
            }
        }
        if (message == null) {
            message = new ExtendedErrorMessage(text);
        }
        return buildResponse(status, message);
    }

    protected Response buildResponse(int status, ExtendedErrorMessage message) {
        // The JAX-RS provider serializes the message object as UTF-8 JSON, with the same version
        // header as the HTML page.
        return Response.status(status).type("application/json;charset=UTF-8").entity(message)
                .header("X_HP-CHRP-Service-Version",
                        "1.0.4").build();
    }

    protected Response buildResponse(int status, ExtendedErrorMessages messages) {
        // Same as the single-message builder, but with the whole collection as the entity.
        return Response.status(status).type("application/json;charset=UTF-8").entity(messages)
                .header("X_HP-CHRP-Service-Version",
                        "1.0.4").build();
    }

    /**
     * Walks from ex outward through its causes and returns the first TPDInvalidArrayStateException
     * found, or null when the chain has none.
     */
    protected TPDInvalidArrayStateException findInvalidArrayStateCause(Exception ex) {
        for (Throwable cause : Throwables.getCausalChain(ex)) {
            if (cause instanceof TPDInvalidArrayStateException) {
                return (TPDInvalidArrayStateException)cause;
            }
        }
        return null;
    }
}
