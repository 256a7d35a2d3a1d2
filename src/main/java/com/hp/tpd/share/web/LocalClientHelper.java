package com.hp.tpd.share.web;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.hp.tpd.share.BaseRuntimeException;
import com.hp.tpd.share.CacheResults;
import com.hp.tpd.share.ErrorsUtil;
import com.hp.tpd.share.Metrics;
import com.hp.tpd.share.ServerConfig;
import com.hp.tpd.share.logger.Logger;
import com.hp.tpd.share.resteasy.filters.ClientSessionData;
import com.hp.tpd.share.resteasy.filters.ClientSessionDataStore;
import com.hp.tpd.share.web.wrappers.ResponseWrapper;
import com.hp.tpd.share.web.wrappers.util.WebUtil;
import com.tpd.inform.datastore.PerRequestCache;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import javassist.util.proxy.MethodFilter;
import javassist.util.proxy.MethodHandler;
import javassist.util.proxy.ProxyFactory;

import javax.ws.rs.DELETE;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

import org.apache.commons.lang3.tuple.Pair;
import org.codehaus.jackson.map.ObjectMapper;
import org.jboss.resteasy.spi.ResteasyUriInfo;
import org.jboss.resteasy.util.Encode;

/**
 * LocalClientHelper is a class that lets you create java objects that implement
 * rest interface contracts.
 *
 */
public class LocalClientHelper implements MethodHandler {
	/**
	 * When we want to return a proxy we use this to cache it. The first
	 * call for a class has to create a proxy and wrap it, but the other
	 * calls will hit a local cache and get the previously created proxy.
	 *
	 */
	static com.google.common.cache.Cache<Class, Object> proxyCache = CacheBuilder.newBuilder().expireAfterAccess(1,
		TimeUnit.HOURS).build();

	/*
	 * For each method on a rest interface we compute ahead of time what java level method
	 * we will call and what url we will call.
	 */
	private final HashMap<Method, MappingInfo> forwardMap;
	private Object targetInstance = null;
	private static final Logger logger = Logger.getLogger(LocalClientHelper.class);

	/*
	 * Normal constructor that takes a forward map that is a crap load of information
	 * about each rest api endpoint mapped back to the method on the class that is the java code that
	 * implements the method.
	 */
	private LocalClientHelper(HashMap<Method, MappingInfo> forwardMap) throws IllegalAccessException,
		InstantiationException {
		this.forwardMap = forwardMap;
		for (MappingInfo methodAndURI : forwardMap.values()) {
			if (targetInstance == null) {
				// Every mapped target is called on this one instance, built from whichever mapping
				// comes first, so all targets must be declared by the same class with a public
				// no-arg constructor. An empty map leaves it null.
				targetInstance = methodAndURI.target.getDeclaringClass().newInstance();
				break;
			}
		}
	}

	/**
	 * Returns a cached proxy for the given rest interface, creating it on first use.
	 *
	 * @param c
	 * @param uriToGetToTheClass
	 * @param <T>
	 * @return an instance that will delegate calls to equivalent java code within the current container.
	 */
	public static <T> T getProxyClient(final Class<T> c, final URI uriToGetToTheClass) {
		try {
			// Cached by class alone: while an entry lives, which is until an hour passes without
			// access, later calls reuse the first URI and ignore their own. Loader failures come
			// back wrapped and are wrapped again by the catch below.
			return (T) proxyCache.get(c, new Callable<T>() {
				@Override
				public T call() throws Exception {
					HashMap<Method, MappingInfo> forwardMap = createForwardMap(c, uriToGetToTheClass);
					LocalClientHelper handler = null;
					try {
						handler = new LocalClientHelper(forwardMap);
					} catch (IllegalAccessException | InstantiationException e) {
						throw new RuntimeException(e);
					}
					ProxyFactory factory = new ProxyFactory();
					if (c.isInterface()) {
						factory.setInterfaces(new Class[] { c });
					} else {
						factory.setSuperclass(c);
					}
					factory.setFilter(new MethodFilter() {
						@Override
						public boolean isHandled(final Method method) {
							// Only methods declared directly on c go to this handler; all others
							// keep their normal behaviour.
							return method.getDeclaringClass().equals(c);
						}
					});
					factory.setHandler(handler);
					try {
						final T o = (T) factory.create(new Class[0], new Object[0]);
						return wrapRestProxy(c, o);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static <T> T wrapRestProxy(final Class<T> c, final T restProxy) {
		Class[] infs = new Class[] { c };
		// Proxy.newProxyInstance accepts only interfaces, so c must be one here.
		return (T) Proxy.newProxyInstance(restProxy.getClass().getClassLoader(), infs, new InvocationHandler() {

			@Override
			public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
				try {
					String name = restProxy.getClass().getSimpleName() + ":" + method.getName();
					return Metrics.time(name, () -> {
						if (!method.isAnnotationPresent(CacheResults.class)) {
							return method.invoke(restProxy, args);
						}
						// Results are shared within a request by method and each argument's
						// toString. For example, getUser("42") uses keys {"Name:getUser", "42"},
						// so two arguments that print the same share one entry.
						return PerRequestCache.getOrCreate(() -> {
							return method.invoke(restProxy, args);
						}, getKeys(name, args));
					});
				} catch (InvocationTargetException ex) {
					// Rethrows what the target threw instead of the reflection wrapper.
					throw ErrorsUtil.getRealException(ex);
				}
			}

			private String[] getKeys(String name, Object[] args) {
				// java.lang.reflect.Proxy passes null for methods without parameters
				int count = args == null ? 0 : args.length;
				String[] keys = new String[count + 1];
				keys[0] = name;
				for (int i = 0; i < count; i++) {
					Object arg = args[i];
					keys[i + 1] = arg != null ? arg.toString() : null;
				}
				return keys;
			}

		});
	}

	/**
	 * Internal use method that iterates over an interface type and produces a map by analyzing the interface annotations, then the source annotations
	 * create a forwarding map.  This is a lot of analysis around URI creation, method invocations.
	 *
	 * @param c
	 * @param uri
	 * @param <T>
	 * @return
	 * @throws Exception
	 */
	private static <T> HashMap<Method, MappingInfo> createForwardMap(final Class<T> c, final URI uri) throws Exception {

		HashMap<Method, MappingInfo> forwardto = new HashMap<>();
		final Path classPath = c.getAnnotation(Path.class);

		for (Method method : c.getMethods()) {
			final Path methodPath = method.getAnnotation(Path.class);
			String fullURI;
			if (classPath == null) {
				// Every public method of c must carry @Path.
				fullURI = uri.toString() + methodPath.value();
			} else {
				fullURI = uri.toString() + classPath.value() + methodPath.value();
			}
			String httpMethod = getHTTPMethod(method);
			//Something like this
			//http://localhost:53055/SASSMA/rest/security/token
			int slashIndex = fullURI.indexOf("//");
			if (slashIndex != -1) {
				slashIndex = fullURI.indexOf('/', slashIndex + 2);
			} else {
				slashIndex = fullURI.indexOf('/');
			}
			///SASSMA/rest/security/token
			String justPath = fullURI = fullURI.substring(slashIndex);
			// Registry key such as "GET@/SASSMA/rest/security/token". With no HTTP annotation the
			// prefix is "null".
			String key = httpMethod + "@" + justPath;
			Pair<Class, Method> service = PathToClassMethod.getService(key);
			if (service == null) {
				logger.fatal(c.getName() + ":" + method.toGenericString() + " has an annotation referencing " + key + " but I could not find an implmentation.  " +
					"exiting SSMC because I will not be able to handle calls to that method.");
				// A method with no implementation ends the process at proxy creation, not on first
				// call.
				System.exit(1);
			} else {
				// The path is percent-encoded, so "/a/{id}" becomes "%2Fa%2F%7Bid%7D".
				// URI.getPath() decodes it back, so the braces reappear in the @Context populator and in determineClassLoader.
				String safe = URLEncoder.encode(fullURI, "UTF-8");
				URI u = new URI(safe);
				Populator[] pmap = determineParameterMappings(method, service.getRight());
				MappingInfo mi = new MappingInfo(service.getRight(), u, pmap);
				forwardto.put(method, mi);
			}
		}
		return forwardto;
	}

	/**
	 * Given a method on a java interface we enumerate the parameters and return a map
	 * that handles figuring out what to do to create a java invocation target type
	 *
	 * @param m
	 * @return
	 */
	private static HashMap<String, Integer> indexAnnotations(Method m) {
		HashMap<String, Integer> rtn = new HashMap<>();
		Annotation[][] parameterAnnotations = getParameterAnnotations(m);
		for (int i = 0; i < parameterAnnotations.length; i++) {
			Annotation[] annotations = parameterAnnotations[i];
			// An unannotated parameter is the entity; if there are several, the last index wins.
			// Annotated ones are keyed by the annotation's toString, which must match the strings
			// built in the @Context populator and in grabExistingHeaders.
			if (annotations.length == 0) {
				rtn.put("entity", i);
			} else {
				for (Annotation annotation : annotations) {
					rtn.put(annotation.toString(), i);
				}
			}
		}
		return rtn;
	}

	/*
	 * Internal method that given a source method determines where data will come from.
	 * This gets used during proxy rewriting to figure out what ought to be done to convert not
	 * just the method call endpoint but to create the invocation parameters properly
	 */
	private static Populator[] determineParameterMappings(final Method sourceMethod, final Method targetMethod) {
		// One populator per target parameter, chosen by that parameter's first annotation only.
		Populator[] rtn = new Populator[targetMethod.getParameterTypes().length];
		final HashMap<String, Integer> fromAnnotations = indexAnnotations(sourceMethod);
		Annotation[][] parameterAnnotations = getParameterAnnotations(targetMethod);
		for (int i = 0; i < parameterAnnotations.length; i++) {
			Annotation[] annotations = parameterAnnotations[i];
			if (annotations.length == 0) {
				rtn[i] = new Populator() {
					@Override
					public <T> T getValue(final URI uri, final Map<String, Object> headers, final Object[] source, final Class<T> destType) {
						// The entity is read from the source arguments, not from the parameter
						// map.
						Integer index = fromAnnotations.get("entity");
						ObjectMapper mapper = WebUtil.initResolverObjectMapper();
						//converts the entity to the target type by round-tripping it through JSON
						try {
							String s = mapper.writeValueAsString(source[index]);
							return mapper.readValue(s, destType);
						} catch (IOException e) {
							throw new RuntimeException(e);
						}
					}
				};
			} else {
				Annotation annotation = annotations[0];
				if (annotation instanceof PathParam) {
					rtn[i] = new Populator() {
						@Override
						public <T> T getValue(final URI uri, final Map<String, Object> headers, final Object[] source, final Class<T> destType) {
							// Takes the value createParameterMap stored under the same annotation
							// text, so source and target must use the same PathParam name.
							T value = (T) headers.get(annotation.toString());
							return value;
						}
					};

				} else if (annotation instanceof Context) {
					rtn[i] = new Populator() {
						@Override
						public <T> T getValue(final URI uri, final Map<String, Object> headers, final Object[] source, final Class<T> destType) {
							String fullURI = uri.toString();

							// The target path usually has {} substitution parts.  Their values
							// arrive as PathParam entries in the headers map, and at the very end
							// we build a new URI with them filled in.
							try {
								String maybefullurl = uri.getPath();
								// Each segment containing "{" loses its first and last character,
								// so it must be exactly "{name}". The value comes from the
								// matching source PathParam, which must not be null.
								if (maybefullurl.contains("{")){
									StringBuilder finalOne = new StringBuilder();
									String[] parts = maybefullurl.split("/");
									for(String part : parts){
										if(part.isEmpty()){
											continue;
										}
										if(part.contains("{")){
											part = part.substring(1, part.length()-1);
											String key = "@javax.ws.rs.PathParam(\"" + part + "\")";
											Object o = headers.get(key);
											if ( o == null ){
												String from = sourceMethod.getDeclaringClass().getSimpleName() +":"+ sourceMethod.getName();
												String to = targetMethod.getDeclaringClass().getSimpleName()+":"+ targetMethod.getName();
												Thread.dumpStack();
												throw new IllegalArgumentException("\n\n******************\n" +
													"Unfortunatly the value for " + key + " ended up being " + o + " which is not allowed.  " +
													"We were invoking:\n\t " + from+
													"\n and trying to reach\n\t " + to
													+"\n\n************************\n");
											}
											part = Encode.encodePathSegmentAsIs(o.toString());
										}
										finalOne.append("/");
										finalOne.append(part);
									}
									maybefullurl = finalOne.toString();
								}
								maybefullurl = ServerConfig.getUrlBase() + maybefullurl;
								URI d = new URI(maybefullurl);
								ResteasyUriInfo resteasyUriInfo = new ResteasyUriInfo(d);
								// The target's @Context parameter receives a UriInfo built from
								// the server base and the filled-in path.
								return (T) resteasyUriInfo;
							} catch (URISyntaxException e) {
								throw new RuntimeException(e);
							}
						}
					};
				} else if (annotation instanceof HeaderParam) {
					rtn[i] = new Populator() {
						@Override
						public <T> T getValue(final URI uri, final Map<String, Object> headers, final Object[] source, final Class<T> destType) {
							// Session headers, or the source's explicit HeaderParam argument.
							Object value = headers.get(annotation.toString());
							return (T) value;
						}
					};
				} else if (annotation instanceof QueryParam) {
					rtn[i] = new Populator() {
						@Override
						public <T> T getValue(final URI uri, final Map<String, Object> headers, final Object[] source, final Class<T> destType) {
							Object value = headers.get(annotation.toString());
							// The default applies only when the value is null and the parameter
							// has exactly two annotations, the second being DefaultValue.
							if (value == null && annotations.length == 2) {
								Annotation annotation1 = annotations[1];
								if (annotation1 instanceof DefaultValue) {
									DefaultValue defaultValue = (DefaultValue) annotation1;
									String textValue = defaultValue.value();
									//Lets hope it has a String constructor
									try {
										// destType needs a public String constructor, so Integer
										// works; a primitive such as int has no constructors and
										// always fails the call.
										Constructor c = destType.getConstructor(String.class);
										value = c.newInstance(textValue);
									} catch (NoSuchMethodException e) {
										System.err.println("***************************************************************************");
										System.err.println("Could not find a constructor we can use to convert the String default value to an instance of " + destType.getCanonicalName());
										System.err.println("***************************************************************************");
										e.printStackTrace();
										throw new RuntimeException(e);
									} catch (InvocationTargetException | InstantiationException | IllegalAccessException e) {
										System.err.println("***************************************************************************");
										System.err.println("Something bad happened trying to construct default value of type " + destType.getCanonicalName());
										System.err.println("***************************************************************************");
										e.printStackTrace();
										throw new RuntimeException(e);
									}
								}
							}
							return (T) value;
						}
					};
				}
			}
			// Target parameters with any other annotation fail when the mapping is built.
			if (rtn[i] == null) {
				throw new RuntimeException("Unable to determine where we will obtain this parameter from " + targetMethod.toGenericString() + " " + i);
			}
		}
		return rtn;
	}


	/**
	 * Checks in the order GET, PUT, POST, DELETE and returns the first match. Returns null when
	 * none is present.
	 */
	public static String getHTTPMethod(Method m) {
		if (m.getAnnotation(GET.class) != null) {
			return "GET";
		} else if (m.getAnnotation(PUT.class) != null) {
			return "PUT";
		} else if (m.getAnnotation(POST.class) != null) {
			return "POST";
		} else if (m.getAnnotation(DELETE.class) != null) {
			return "DELETE";
		}
		return null;
	}

	@Override
	public Object invoke(final Object proxy, final Method sourceMethod, final Method ignored, final Object[] objects) throws Throwable {
		String methodName = sourceMethod.getName();
		String argTypes = Arrays.toString(sourceMethod.getParameterTypes());
		String key = methodName + argTypes;
		MappingInfo dest = forwardMap.get(sourceMethod);
		if (dest == null) {
			throw new BaseRuntimeException("I have no idea where to send this\n\t" +
				sourceMethod.toGenericString() + "\nmethod call...  should it be a NOT_FOUND?");
		}
		Map<String, Object> parameterMap = createParameterMap(sourceMethod, objects);
		Method targetMethod = dest.target;
		URI targetURI = dest.uri;

		// Arguments follow the target's parameter order; the source's arguments reach them only
		// through the populators.
		Object[] finalArgs = new Object[targetMethod.getParameterTypes().length];
		for (int i = 0; i < dest.pmap.length; i++) {
			try {
				Populator populator = dest.pmap[i];
				finalArgs[i] = populator.getValue(targetURI, parameterMap, objects, dest.target.getParameterTypes()[i]);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		HashMap<String, ClassLoader> loaders = PathToClassMethod.getClassLoaders();
		ClassLoader cl = determineClassLoader(targetURI, loaders);
		return execute(targetMethod, finalArgs, sourceMethod, cl);
	}

	private ClassLoader determineClassLoader(URI targetURI, HashMap<String, ClassLoader> loaders) {
		// The first key in HashMap order that prefixes the path wins, so with overlapping prefixes
		// such as "/a" and "/a/b" either may be chosen.
		for (String s : loaders.keySet()) {
			if (targetURI.getPath().startsWith(s)) {
				return loaders.get(s);
			}
		}
		throw new RuntimeException("Failed to determine what classloader to use for " + targetURI.getPath() + "\nThese are the classloaders I knew about " + loaders);
	}

	private Map<String, Object> createParameterMap(Method sourceMethod, Object[] objects) {

		// Starts from the session headers; the source method's arguments are layered on top.
		Map<String, Object> headers = grabExistingHeaders();
		Annotation[][] parameterAnnotations = getParameterAnnotations(sourceMethod);
		for (int i = 0; i < parameterAnnotations.length; i++) {
			Annotation[] annotations = parameterAnnotations[i];
			Object o = objects[i];
			if (annotations.length == 0) {
				headers.put("entity", o);
			} else {
				for (Annotation annotation : annotations) {
					if (annotation instanceof HeaderParam) {
						HeaderParam headerParam = (HeaderParam) annotation;
						// A non-null argument replaces the session header as its toString. A null
						// one keeps the session value.
						if (o != null) {
							//the provided value takes precedent
							headers.put(headerParam.toString(), o.toString());
						} else if (!headers.containsKey(headerParam.toString())) {
							logger.error(sourceMethod.getName() + " declared a header of " + headerParam.toString()
								+ " in its annotation.  However there was no such header present in scope from the thread " +
								Thread.currentThread().getName());
						}
					} else if (annotation instanceof PathParam) {
						// Path and query values are stored as given, null included.
						headers.put(annotation.toString(), o);
					} else if (annotation instanceof QueryParam) {
						headers.put(annotation.toString(), o);
					}
				}
			}
		}
		return headers;
	}

	/**
	 * Never evicted: one entry per Method ever looked up.
	 */
	static Cache<Method, Annotation[][]> parameterAnnotationCache = CacheBuilder.newBuilder().build();

	private static Annotation[][] getParameterAnnotations(final Method sourceMethod) {
		try {
			return parameterAnnotationCache.get(sourceMethod, new Callable<Annotation[][]>() {
				@Override
				public Annotation[][] call() throws Exception {
					return sourceMethod.getParameterAnnotations();
				}
			});
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies the headers of the current client session into a map, keyed the
	 * way a HeaderParam annotation prints itself.
	 *
	 * @return
	 */
	private Map<String, Object> grabExistingHeaders() {
		ClientSessionData sessionData = ClientSessionDataStore.INSTANCE.getSessionData();
		Map<String, Object> headers = new HashMap<>();
		if (sessionData != null) {
			for (String o : sessionData.getHeaders().keySet()) {
				String s = "@javax.ws.rs.HeaderParam(\"" + o + "\")";
				// Session header values must be Strings. For example, "X-Token" becomes the key
				// "@javax.ws.rs.HeaderParam(\"X-Token\")".
				String v = sessionData.getHeaders().get(o);
				headers.put(s, v);
			}
		}
		return headers;
	}

	private static void classLoader(ClassLoader cl) {
		Thread thread = Thread.currentThread();
		thread.setContextClassLoader(cl);
	}

	private static ClassLoader classLoader() {
		Thread thread = Thread.currentThread();
		ClassLoader contextClassLoader = thread.getContextClassLoader();
		return contextClassLoader;
	}

	private Response execute(Method targetMethod, Object[] finalArgs, Method sourceMethod, ClassLoader cl) throws Throwable {
		// The context loader is swapped only for the call and restored in finally, even when the
		// target throws.
		ClassLoader previousLoader = classLoader();
		try {
			try {
				classLoader(cl);
			} catch (Throwable t) {
				System.err.println("***************************************************************************");
				System.err.println("");
				System.exit(1);
			}
			// Targets must return a Response.
			Response rtn = (Response) targetMethod.invoke(targetInstance, finalArgs);
			rtn = wrap(rtn);
			return rtn;
		} catch (InvocationTargetException e) {
			// Throws the target's own exception rather than the reflection wrapper.
			throw e.getCause();
		} catch (IllegalAccessException | IllegalArgumentException e) {
			System.err.println("***************************************************************************");
			System.err.println("We had an issue invoking the method -- the invocation failed.. bad stuff");
			System.err.println("\t" + sourceMethod.toGenericString());
			System.err.println("We used");
			System.err.println("\t" + Arrays.toString(finalArgs));
			System.err.println("They should be these types");
			System.err.println("\t" + Arrays.toString(targetMethod.getParameterTypes()));
			System.err.println("***************************************************************************");
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			classLoader(previousLoader);
		}
	}

	private Response wrap(Response rtn) {
		return new ResponseWrapper(rtn);
	}

	/**
	 * Precomputed route for one source method: the implementing method, its encoded path and one
	 * populator per target parameter.
	 */
	private static class MappingInfo {
		final Method target;
		final URI uri;
		final Populator[] pmap;

		private MappingInfo(Method target, URI uri, Populator[] pmap) {
			this.target = target;
			this.uri = uri;
			this.pmap = pmap;
		}
	}

	/**
	 * Produces one target argument from the encoded target URI, the parameter map, the raw source
	 * arguments and the target parameter type.
	 */
	public static interface Populator {
		<T> T getValue(URI uri, Map<String, Object> headers, Object[] source, Class<T> destType);
	}
}
