/*
 * Checks how BaseExceptionHandler and BaseRuntimeExceptionHandler turn exceptions into responses.
 * Exceptions that carry messages become JSON with status, message id and localized text from the
 * registry rule. An exception with no messages becomes an HTML error page whose status comes from
 * its cause. startRequest stores session data for a fixed request before every test, because the
 * handler reads the request URI and language from it. endRequest clears that data afterwards.
 */
package com.hp.tpd.share.resteasy.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.BaseRuntimeException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessage;
import com.hp.tpd.share.chrp.errors.ExtendedErrorMessages;
import com.hp.tpd.share.chrp.errors.MessageLevel;
import com.hp.tpd.share.chrp.errors.MessageRegistryBase;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataFilter;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.data.exception.TPDException;
import com.tpd.inform.data.exception.TPDOperationException;
import com.tpd.inform.util.TPDI18N;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;

import org.codehaus.jackson.JsonNode;
import org.jboss.resteasy.mock.MockHttpRequest;
import org.jboss.resteasy.spi.ApplicationException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

public class ExceptionHandlerTest {

    @Rule
    public MessageRegistryBase registry = new MessageRegistryBase();

    /**
     * The plugin name given here is printed in the HTML error page.
     */
    private final BaseExceptionHandler handler = new BaseExceptionHandler("test-plugin");

    @Before
    public void startRequest() throws Exception {
        // The & in this query is expected as &amp; in the HTML page.
        MockHttpRequest request = MockHttpRequest.get("/api/volumes/v1?name=a&size=1").header("Accept-Language", "en-US");
        HttpHeaders headers = request.getHttpHeaders();
        ClientSessionDataFilter.setClientSessionData(request.getUri(), headers.getRequestHeaders(), headers.getAcceptableLanguages());
    }

    @After
    public void endRequest() {
        ClientSessionDataStore.INSTANCE.clearSessionData();
        TPDI18N.clearThreadLocale();
    }

    private static JsonNode body(Response response) throws Exception {
        return WebUtil.initResolverObjectMapper().readTree(WebUtil.initResolverObjectMapper().writeValueAsString(response.getEntity()));
    }

    @Test
    public void baseExceptionBecomesChrpJsonLocalizedFromTheRegistry() throws Exception {
        // The handler looks through the ApplicationException to the BaseException inside.
        // makeObjectForbidden gives 403 and id SharedUtil.0019, and its arguments vol1 and volume
        // fill both the plain and the localized text.
        Response response = handler.toResponse(new ApplicationException(ErrorsUtil.makeObjectForbidden("volume", "vol1")));

        assertEquals(403, response.getStatus());
        assertEquals("application/json;charset=UTF-8", response.getHeaderString("Content-Type"));
        JsonNode body = body(response);
        assertEquals("SharedUtil.0019", body.get("messageId").getTextValue());
        assertEquals("Not permitted to access vol1 volume", body.get("Message").getTextValue());
        assertEquals("You are not permitted to access volume vol1.", body.get("localizedMessage").getTextValue());
    }

    @Test
    public void operationExceptionGives500WithArrayNameAndMessage() throws Exception {
        // A null array name is reported as unknown in the localized text; the two messageArgs
        // match the two values placed into that text.
        Response response = handler.toResponse(new ApplicationException(new TPDOperationException(null, "disk busy")));

        assertEquals(500, response.getStatus());
        JsonNode body = body(response);
        assertEquals("The operation failed on storage system unknown: disk busy", body.get("localizedMessage").getTextValue());
        assertEquals(2, body.get("messageArgs").size());
    }

    @Test
    public void exceptionWithoutMessagesGivesHtmlPageWithStatusFromItsCause() throws Exception {
        // The cast selects the constructor that takes a Throwable cause. With no extended
        // messages, the handler falls back to an HTML page and takes 404 from the TPDException
        // cause.
        BaseException ex = new BaseException("lookup failed", (Throwable) new TPDException("Volume v1: apiObject not found"));

        Response response = handler.toResponse(new ApplicationException(ex));

        assertEquals(404, response.getStatus());
        assertEquals("text/html", response.getHeaderString("Content-Type"));
        String html = (String) response.getEntity();
        assertTrue(html, html.contains("<title>Error 404 Not Found</title>"));
        assertTrue(html, html.contains("Problem accessing /api/volumes/v1?name=a&amp;size=1"));
        assertTrue(html, html.contains("<p>Plugin: test-plugin</p>"));
        assertTrue(html, html.contains("<pre>Volume v1: apiObject not found</pre>"));
    }

    @Test
    public void runtimeExceptionAroundABaseExceptionWithoutStatusGives500() throws Exception {
        // The wrapped BaseException has no status code of its own, so the runtime handler answers
        // 500.
        Response response = new BaseRuntimeExceptionHandler("test-plugin") {
        }.toResponse(new BaseRuntimeException(new BaseException("lookup failed")));

        assertEquals(500, response.getStatus());
    }

    @Test
    public void messageListReportsTheWorstLevelOfTheMessagesItHolds() throws Exception {
        ExtendedErrorMessages messages = new ExtendedErrorMessages();
        // The ERROR message is cleared before the WARNING is added, so only the WARNING is in the
        // list when the first response is built.
        messages.addExtendedErrorMessage("disk failed", MessageLevel.ERROR, "SharedUtil.0019");
        messages.clearExtendedErrorMessages();
        messages.addExtendedErrorMessage("disk busy", MessageLevel.WARNING, "SharedUtil.0019");
        BaseException ex = new BaseException("disk busy", 409).setExtendedErrorMessages(messages);
        assertEquals("WARNING", body(handler.toResponse(new ApplicationException(ex))).get("worstErrorLevel").getTextValue());

        // Inserting an ERROR into the same list object at index 0 changes the next response, so
        // the second assertion relies on the exception reading that very list.
        messages.addExtendedErrorMessage(0, new ExtendedErrorMessage("disk failed", MessageLevel.ERROR, "SharedUtil.0019"));
        assertEquals("ERROR", body(handler.toResponse(new ApplicationException(ex))).get("worstErrorLevel").getTextValue());
    }
}
