/*
 * Checks ServerResource.getLogicModule. Methods marked @CacheResults run once per request for each
 * argument list, while unmarked methods run every time. A BaseException thrown by the module
 * reaches the caller as is, and an interface with no implementation gives a 500. Each test opens a
 * PerRequestCache before it runs and unsets it afterwards, as the cache is tied to one request.
 */
package com.hp.tpd.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hp.tpd.share.logic.module.ApiVersion;
import com.hp.tpd.share.logic.module.LogicModule;
import com.tpd.inform.datastore.PerRequestCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ServerResourceLogicModuleTest {

    public interface CountingLogic extends LogicModule {
        @CacheResults
        int next();

        @CacheResults
        String echo(String text);

        int calls();

        void refuse() throws BaseException;
    }

    /** Found by LogicModuleFactory as CountingLogic + "V1". */
    public static class CountingLogicV1 implements CountingLogic {
        /**
         * Counts every real run of next and echo, so a call served from the cache shows up as an
         * unchanged count.
         */
        private int calls = 0;

        @Override
        public int next() {
            return ++calls;
        }

        @Override
        public String echo(String text) {
            return text + (++calls);
        }

        @Override
        public int calls() {
            return calls;
        }

        @Override
        public void refuse() throws BaseException {
            throw new BaseException("refused", 409);
        }
    }

    public interface OrphanLogic extends LogicModule {
    }

    @Before
    public void startRequest() {
        PerRequestCache.create();
    }

    @After
    public void endRequest() {
        PerRequestCache.unset();
    }

    @Test
    public void cachedMethodsRunOncePerRequestWithAndWithoutArguments() throws Exception {
        CountingLogic logic = ServerResource.getLogicModule(ApiVersion.V1, CountingLogic.class);

        // Trace: next runs once (calls 1), and its second call is served from the cache. echo("a")
        // runs with calls 2, giving "a2" twice. echo("b") has a new argument, so it runs and gives
        // "b3". calls is not cached and reports 3.
        assertEquals(1, logic.next());
        assertEquals(1, logic.next());
        assertEquals("a2", logic.echo("a"));
        assertEquals("a2", logic.echo("a"));
        assertEquals("b3", logic.echo("b"));
        assertEquals(3, logic.calls());
    }

    @Test
    public void moduleExceptionReachesTheCallerUnwrapped() throws Exception {
        CountingLogic logic = ServerResource.getLogicModule(ApiVersion.V1, CountingLogic.class);
        try {
            logic.refuse();
            fail();
        } catch (BaseException ex) {
            // The status 409 set by refuse arrives unchanged, showing the exception was not
            // wrapped or replaced.
            assertEquals(409, ex.getHttpStatusCode());
        }
    }

    @Test
    public void interfaceWithoutImplementationGives500() {
        try {
            // OrphanLogic has no OrphanLogicV1 class to be found, and the test expects this to
            // fail with status 500.
            ServerResource.getLogicModule(ApiVersion.V1, OrphanLogic.class);
            fail();
        } catch (BaseException ex) {
            assertEquals(500, ex.getHttpStatusCode());
        }
    }
}
