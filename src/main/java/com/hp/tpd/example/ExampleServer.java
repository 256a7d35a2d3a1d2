/*
 * Starts an embedded Jetty server that answers REST calls through RESTEasy, wired the way a
 * hosting application wires this library. start prepares the base folder, the data folders and the
 * server identity. It then builds one servlet context in which every request passes
 * TransactionFilter, then CustomWebFilter, then the RESTEasy dispatcher. The dispatcher takes its
 * providers and resources from ExampleApplication, whose ItemResource keeps a small list of items
 * in memory for the server's lifetime. Reads hand out copies of the items, while the setCount
 * action changes the stored ones, so later reads see the new count.
 */
package com.hp.tpd.example;

import com.hp.tpd.security.LocalServerChallenge;
import com.hp.tpd.share.BaseException;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.TransactionFilter;
import com.hp.tpd.share.chrp.actions.Action;
import com.hp.tpd.share.chrp.actions.ActionParameter;
import com.hp.tpd.share.chrp.actions.ActionableServerResource;
import com.hp.tpd.share.chrp.actions.Actions;
import com.hp.tpd.share.chrp.actions.ChrpAction;
import com.hp.tpd.share.converters.JsonActionParameters;
import com.hp.tpd.share.metaservice.MetaRestService;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataFilter;
import com.hp.tpd.share.resteasy.filters.HypermediaResponseFilter;
import com.hp.tpd.share.resteasy.handlers.BaseExceptionHandler;
import com.hp.tpd.share.resteasy.handlers.BaseRuntimeExceptionHandler;
import com.hp.tpd.share.server.ServerUuid;
import com.hp.tpd.share.web.CustomWebFilter;
import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.hp.tpd.ssmc.diag.DiagLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.servlet.DispatcherType;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Provider;
import javax.xml.bind.DatatypeConverter;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.ObjectMapper;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jboss.resteasy.plugins.server.servlet.HttpServlet30Dispatcher;
import org.jboss.resteasy.spi.touri.URIable;

/**
 * Hosts the library's web pieces the way a hosting application does: embedded Jetty with
 * TransactionFilter and CustomWebFilter in front of RESTEasy, the library's filters, exception
 * mappers and meta service registered with RESTEasy, Jackson 1 with the library's ObjectMapper,
 * and one small collection resource. Usage: ExampleServer [port [host]], default 8080 on
 * 127.0.0.1; jetty.base defaults to the jetty-base folder of the working directory.
 */
public class ExampleServer {

    /**
     * join blocks until the server stops. A first argument that is not a number makes parseInt
     * throw before anything starts; the single argument 9090 gives port 9090 on the default host.
     */
    public static void main(final String[] args) throws Exception {
        final Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "127.0.0.1");
        server.join();
    }

    /**
     * Order matters: jetty.base must be set before the first ServerConfig call, because
     * ServerConfig finds its settings file and data directory under that folder. The identity, the
     * secret and the diagnostic logger are all set up before the server takes its first request.
     * The caller receives a started server and must stop or join it.
     */
    public static Server start(final int port, final String host) throws Exception {
        // A jetty.base already given, for example with -D on the command line, is kept.
        if (System.getProperty("jetty.base") == null) {
            System.setProperty("jetty.base", "jetty-base");
        }
        new File(ServerConfig.getDataDirectory(), "logs").mkdirs();
        // The static folder sits beside the data folder, one level up from it; mkdirs also makes
        // missing parents and does nothing for folders that exist.
        new File(ServerConfig.getDataDirectory(), "../webapps/static").mkdirs();
        ServerUuid.generateAndStoreNewUuid();
        LocalServerChallenge.generateAndSaveServerSecret();
        DiagLogger.start();

        // Binding to one host limits the server to that interface, and the default is the loopback
        // address, so by default only local clients can connect.
        final Server server = new Server(new java.net.InetSocketAddress(host, port));
        final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
        // Jetty runs the filters mapped to a path in the order they are added, so
        // TransactionFilter wraps CustomWebFilter and both wrap the RESTEasy servlet. REQUEST
        // alone means forwards and includes skip them.
        context.addFilter(TransactionFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        final FilterHolder headers = context.addFilter(CustomWebFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
        // Init parameters whose names start with HEADER_PREFIX give CustomWebFilter a header name
        // and its value; here X-Frame-Options gets DENY.
        headers.setInitParameter(CustomWebFilter.HEADER_PREFIX + "X-Frame-Options", "DENY");
        final ServletHolder rest = context.addServlet(HttpServlet30Dispatcher.class, "/*");
        // RESTEasy builds its deployment from the named Application class, so every provider and
        // resource comes from ExampleApplication.getSingletons.
        rest.setInitParameter("javax.ws.rs.Application", ExampleApplication.class.getName());
        server.setHandler(context);
        // A failure to bind, such as a port already in use, surfaces here as an exception, so
        // start does not return a server that is not running.
        server.start();
        return server;
    }

    /** What RESTEasy serves. */
    public static class ExampleApplication extends Application {
        /**
         * RESTEasy uses each returned object as the one instance for all requests. ItemResource's
         * list is therefore shared by concurrent requests and lasts as long as the deployment.
         * Both exception handlers are given the same name, example.
         */
        @Override
        public Set<Object> getSingletons() {
            final Set<Object> singletons = new HashSet<Object>();
            singletons.add(new SessionFilter());
            singletons.add(new HypermediaResponseFilter());
            singletons.add(new BaseExceptionHandler("example"));
            singletons.add(new RuntimeExceptionHandler());
            singletons.add(new MapperResolver());
            singletons.add(new MetaService());
            singletons.add(new ItemResource());
            return singletons;
        }
    }

    @Provider
    public static class SessionFilter extends ClientSessionDataFilter {
    }

    @Provider
    public static class RuntimeExceptionHandler extends BaseRuntimeExceptionHandler {
        public RuntimeExceptionHandler() {
            super("example");
        }
    }

    /**
     * The resolver applies only to JSON: for every type RESTEasy asks about, Jackson 1 reads and
     * writes with the mapper that WebUtil.initResolverObjectMapper returns.
     */
    @Provider
    @Produces(MediaType.APPLICATION_JSON)
    public static class MapperResolver implements ContextResolver<ObjectMapper> {
        @Override
        public ObjectMapper getContext(final Class<?> type) {
            return WebUtil.initResolverObjectMapper();
        }
    }

    /**
     * It is registered as a singleton, so the library's meta service is served alongside the
     * items.
     */
    public static class MetaService extends MetaRestService {
    }

    /** A small in-memory collection answered through ServerResource. */
    @Path("/items")
    public static class ItemResource extends ActionableServerResource {

        /**
         * CopyOnWriteArrayList lets concurrent requests iterate without locking. setCount changes
         * the count fields of these objects, not the list itself.
         */
        private final List<Item> items = new CopyOnWriteArrayList<Item>();

        /**
         * The ids need not be contiguous (10 follows 4), so lookups search by id rather than by
         * index.
         */
        public ItemResource() {
            items.add(new Item(1, "alpha", 7, DatatypeConverter.parseDateTime("2024-01-05T10:00:00Z")));
            items.add(new Item(2, "beta", 3, DatatypeConverter.parseDateTime("2024-02-10T10:00:00Z")));
            items.add(new Item(3, "gamma", 12, DatatypeConverter.parseDateTime("2024-03-15T10:00:00Z")));
            items.add(new Item(4, "delta", 3, DatatypeConverter.parseDateTime("2024-04-20T10:00:00Z")));
            items.add(new Item(10, "epsilon", 25, DatatypeConverter.parseDateTime("2024-05-25T10:00:00Z")));
        }

        /** Fresh wrappers per request: a request's field selection is kept on its wrappers. */
        private List<Item> snapshot() {
            // Each copy takes the count as it stands now, so a setCount that runs after the copy
            // does not change this response.
            final List<Item> copies = new ArrayList<Item>();
            for (Item item : items) {
                copies.add(new Item(item.id, item.name, item.count, item.created));
            }
            return copies;
        }

        @GET
        @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
        public Response getItems(@Context final UriInfo uriInfo) throws BaseException {
            // buildResponse works on the fresh copies, so whatever it records on them for this
            // request's query reaches neither the stored items nor another request.
            return buildResponse(snapshot(), Item.class, uriInfo);
        }

        @GET
        @Path("csv")
        @Produces("application/csv")
        public Response getItemsCsv(@Context final UriInfo uriInfo) throws BaseException {
            // The CSV has only the id, name and count columns, in that order; created is left out.
            return buildResponseCsv(snapshot(), Item.class, uriInfo, new String[] { "id", "name", "count" });
        }

        @GET
        @Path("{id}")
        @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
        public Response getItem(@PathParam("id") final int id) throws BaseException {
            // A linear search of a fresh snapshot: GET /items/10 returns epsilon, while /items/5
            // matches nothing and throws the not-found error. A path segment that is not an
            // integer fails conversion, which JAX-RS answers with 404 before this method runs.
            for (Item item : snapshot()) {
                if (item.id == id) {
                    return okResponse(item);
                }
            }
            throw ErrorsUtil.makeObjectNotFound("item", id);
        }

        @GET
        @Path("actions")
        @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
        public Actions getActions() {
            return listActions();
        }

        @POST
        @Path("{id}")
        @Consumes(MediaType.APPLICATION_JSON)
        @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
        public Response postAction(@PathParam("id") final String id, final Action action) throws BaseException {
            // The id stays a String because handleAction passes it on to the chosen action
            // method's varargs, as setCount below receives it.
            return handleAction(action, id);
        }

        /**
         * Declares the action named setCount with one long parameter, count. An Action with that
         * name posted to /items/{id} comes here.
         */
        @ChrpAction(action = "setCount", parameters = { @ActionParameter(name = "count", type = "long") })
        public Response setCount(final Action action, final String... id) throws BaseException {
            final JsonActionParameters<CountParameter> parameters = new JsonActionParameters<CountParameter>();
            // The raw value is placed in a JsonActionParameters and converted to CountParameter,
            // so the JSON value is read as a long; 5 gives count 5.
            parameters.setParameter("count", action.getParameters().get("count"));
            final long count = parameters.convert(CountParameter.class).count;
            // This loop changes the stored items, not a snapshot. Every item with the id is
            // updated, and an unknown id changes nothing.
            for (Item item : items) {
                if (item.id == Integer.parseInt(id[0])) {
                    item.count = count;
                }
            }
            // Answers with a fresh copy of the updated item: count 5 on id "2" returns beta with
            // count 5. For an unknown id, getItem throws the not-found error, and nothing has been
            // changed.
            return getItem(Integer.parseInt(id[0]));
        }
    }

    /**
     * The target of the JSON conversion in setCount; the field takes the "count" entry.
     */
    public static class CountParameter {
        @JsonProperty("count")
        public long count;
    }

    /**
     * Equality, hash and order all depend on id alone. Two items with the same id but different
     * counts are therefore equal, which keeps each snapshot copy equal to the stored item it came
     * from.
     */
    public static class Item extends BaseGetWrapper<Item> implements URIable {
        private final int id;
        private final String name;
        /**
         * Not final, because setCount changes it in place on the stored items.
         */
        private long count;
        private final Calendar created;

        Item(final int id, final String name, final long count, final Calendar created) {
            this.id = id;
            this.name = name;
            this.count = count;
            this.created = created;
        }

        @JsonProperty("id")
        public int getId() {
            return id;
        }

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("count")
        public long getCount() {
            return count;
        }

        @JsonProperty("created")
        public Calendar getCreated() {
            return created;
        }

        /**
         * The id as text, the path segment under /items that getItem and postAction take.
         */
        @Override
        public String toURI() {
            return String.valueOf(id);
        }

        @Override
        public int compareTo(final Item other) {
            // Integer.compare gives ascending id order without the overflow a subtraction could
            // hit at extreme values.
            return Integer.compare(id, other.id);
        }

        @Override
        public int hashCode() {
            return id;
        }

        @Override
        public boolean equals(final Object obj) {
            return obj instanceof Item && ((Item) obj).id == id;
        }
    }
}
