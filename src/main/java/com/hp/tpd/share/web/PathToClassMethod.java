/*
 * Builds static lookup tables that map REST paths to the classes and Java methods serving them.
 * index walks a class, its superclasses and its interfaces, and hands each one annotated with
 * RegisterService to indexClass. indexClass files the class under its service path, which is the
 * base path joined with the class-level Path or with "/". It then stores each declared method
 * whose GET, PUT, POST or DELETE annotation sits on it or on a matching method up the hierarchy,
 * under a "VERB@template" key. The getters return the shared static maps themselves.
 */
package com.hp.tpd.share.web;

import com.google.common.collect.HashMultimap;
import com.hp.tpd.share.ServerResource;
import com.hp.tpd.share.web.annotations.RegisterService;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Set;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * This class is to be used to map REST style paths such as GET@/foo/bar, POST@/foo/bar, etc. to appropriate classes and
 * java methods / endpoints.
 */
public class PathToClassMethod {

	/**
	 * Service path to the classes indexed there; Guava's HashMultimap keeps a set per key, so
	 * several classes can share a path and indexing the same class again adds nothing.
	 */
	private final static HashMultimap<String, Class> pathToClasses = HashMultimap.create();
	/**
	 * Keys look like "GET@/api/items/{id}"; indexing a second method under the same key replaces
	 * the first entry.
	 */
	private final static HashMap<String, Pair<Class, Method>> pathToClassMethod = new HashMap<>();
	/**
	 * Base REST path to the context class loader of the thread that most recently indexed a class
	 * under it.
	 */
	private final static HashMap<String, ClassLoader> loaders = new HashMap<>();

	/**
	 * Callers receive the live multimap, so any change they make alters later lookups.
	 */
	public static HashMultimap<String, Class> getPathToClasses() {
		return pathToClasses;
	}

	public static HashMap<String, Pair<Class, Method>> getPathToClassMethod() {
		return pathToClassMethod;
	}

	public static HashMap<String,ClassLoader> getClassLoaders(){
		return loaders;
	}

	/**
	 * Guava returns an empty set, not null, for a path that was never indexed.
	 */
	public static Set<Class> getServiceClasses(String path){
		return pathToClasses.get(path);
	}

	/**
	 * Null when no method was registered under exactly this "VERB@path" key.
	 */
	public static Pair<Class, Method> getService(String path){
		return pathToClassMethod.get(path);
	}

	/**
	 * Recursion stops at null, which is reached above Object and above any interface. An interface
	 * reachable by two routes is indexed twice, which leaves the maps unchanged.
	 */
	public static void index(Class cls, String baseRESTPath){
		if (cls != null) {
			//Only support RegisterService annotation for now.
			if (cls.getAnnotation(RegisterService.class) != null) {
				indexClass(cls, baseRESTPath);
			}

			if (cls.getSuperclass() != null) {
				index(cls.getSuperclass(), baseRESTPath);
			}

			for (Class aClass : cls.getInterfaces()) {
				index(aClass, baseRESTPath);
			}
		}
	}

	public static void indexClass(Class cls, String baseRESTPath) {
		if (cls == null) {
			return;
		}
		loaders.put(baseRESTPath, Thread.currentThread().getContextClassLoader());

		Path pathA = (Path) cls.getAnnotation(Path.class);
		String regPath = pathA == null ? null : pathA.value();

		// Without a class-level Path the service path is the base path plus "/": base "/api" gives
		// "/api/", and base "/api/" stays "/api/".
		regPath = (regPath == null ? "/" : regPath);

		String servicePath = joinPaths(baseRESTPath, regPath);
		pathToClasses.put(servicePath, cls);

		// Only methods declared by cls itself are considered, but their verb and Path annotations
		// may still come from parent declarations with the same signature.
		ArrayList<Method> methods = getMethods(cls);
		//for each method in the class see if it has any of the 4 annotations
		for (Method concreteMethod : methods) {
			String httpMethod = getHTTPMethod(cls, concreteMethod);
			if (httpMethod == null) {
				continue;
			}
			Path path = getAnnotation(cls, concreteMethod, Path.class);

			String hrefTemplate;
			if (path == null) {
				hrefTemplate = servicePath;
			} else {
				String template = path.value();
				// E.g. service path "/api/items" and template "{id}" give "/api/items/{id}".
				hrefTemplate = joinPaths(servicePath, template);
			}

			String key = httpMethod + "@" + hrefTemplate;

			pathToClassMethod.put(key, new ImmutablePair<Class, Method>(cls, concreteMethod));

		}
	}

	/**
	 * Leaves exactly one slash at the seam when each side brings at most one: ("/a/","/b"),
	 * ("/a","b") and ("/a/","b") all give "/a/b". Duplicate slashes elsewhere are kept.
	 */
	private static String joinPaths(String pathA, String pathB) {
		if (pathA.endsWith("/") && pathB.startsWith("/")) {
			pathB = pathB.substring(1);
		} else if (!pathA.endsWith("/") && !pathB.startsWith("/")) {
			pathB = "/" + pathB;
		}

		return pathA + pathB;
	}

	/**
	 * Return the specified annotation for this Method, checking the given class first and then recursively its
	 * interfaces and super class.
	 *
	 * @param cls
	 *            the implementing class.
	 * @param method
	 *            the method to search for.
	 * @param annotationClass
	 *            the required annotation class.
	 * @return the annotation or null if none found.
	 */
	public static <K extends Annotation> K getAnnotation(final Class cls, final Method method, final Class<K> annotationClass) {
		return getAnnotation(cls, method.getName(), method.getParameterTypes(), annotationClass);
	}

	/**
	 * Return the specified annotation for this Method, checking the given class first and then recursively its
	 * interfaces and super class.
	 *
	 * @param cls
	 *            the implementing class.
	 * @param name
	 *            the method name.
	 * @param parameterTypes
	 *            the method parameter types.
	 * @param annotationClass
	 *            the required annotation class.
	 * @return the annotation or null if none found.
	 */
	private static <K extends Annotation> K getAnnotation(final Class cls, final String name, final Class<?>[] parameterTypes,
			final Class<K> annotationClass) {
		/* Check the class for the specified method. */
		Method method = getMethod(cls, name, parameterTypes);
		// Class.getMethod finds only public methods, so a non-public declared method never yields
		// an annotation and is never registered.
		if (method != null) {
			K annotation = method.getAnnotation(annotationClass);
			if (annotation != null) {
				return annotation;
			}
		}

		/* Now recursively check all the interfaces and the super class. */
		LinkedList<Class> parents = new LinkedList<>();
		// The search is depth-first, with interfaces before the superclass, and the first
		// annotation found wins.
		parents.addAll(Arrays.asList(cls.getInterfaces()));
		Class superClass = cls.getSuperclass();
		if (superClass != null)
			parents.add(superClass);

		// ServerResource is pruned as a parent, so annotations declared on it are not searched
		// when it is reached this way.
		parents.remove(ServerResource.class);
		for (Class parent : parents) {
			K rtn = getAnnotation(parent, name, parameterTypes, annotationClass);
			if (rtn != null) {
				return rtn;
			}
		}

		return null;
	}

	/**
	 * Get the specified method from the appropriate class with exceptions handled appropriately.
	 *
	 * @param cls
	 *            the class.
	 * @param name
	 *            the method name.
	 * @param parameterTypes
	 *            the method parameter type.
	 * @return the identified method from the appropriate class or null if not found.
	 */
	private static Method getMethod(final Class cls, final String name, final Class<?>[] parameterTypes) {
		try {
			return cls.getMethod(name, parameterTypes);
		} catch (NoSuchMethodException e) {
			// Returning null instead of throwing lets the search move on to the parents.
			return null;
		}
	}

	/* GET, PUT, POST, DELETE */
	private static String getHTTPMethod(Class cls, Method m) {
		if (getAnnotation(cls, m, GET.class) != null) {
			return "GET";
		} else if (getAnnotation(cls, m, PUT.class) != null) {
			return "PUT";
		} else if (getAnnotation(cls, m, POST.class) != null) {
			return "POST";
		} else if (getAnnotation(cls, m, DELETE.class) != null) {
			return "DELETE";
		}
		return null;
	}

	private static ArrayList<Method> getMethods(Class cls) {

		ArrayList<Method> methods = new ArrayList<>();
		//get methods
        methods.addAll(Arrays.asList(cls.getDeclaredMethods()));

		return methods;
	}


}
