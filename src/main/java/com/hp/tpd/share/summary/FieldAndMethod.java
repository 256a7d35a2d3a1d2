/*
 * Pairs a field name with a chain of no-argument getters and applies that chain to an object by
 * reflection. Each getter is called on the previous result, and the walk stops with null as soon
 * as any step yields null. Equality and hashing compare the name and the exact method sequence.
 */
package com.hp.tpd.share.summary;

import com.google.common.base.Throwables;
import com.hp.tpd.share.web.model.base.BaseGet;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class FieldAndMethod
{
	private final String fieldName;
	private final Method[] methods;

	public FieldAndMethod(String fieldName, List<Method> methods)
	{
		super();
		this.fieldName = fieldName;
		this.methods = methods.toArray(new Method[0]);
	}

	public FieldAndMethod(String fieldName, Method... method)
	{
		super();
		this.fieldName = fieldName;
		methods = method;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		FieldAndMethod that = (FieldAndMethod) o;
		return Objects.equals(fieldName, that.fieldName) &&
			   Arrays.equals(methods, that.methods);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(fieldName, Arrays.hashCode(methods));
	}

	public Object invoke(BaseGet object)
	{
		Object o = object;
		for (Method method : methods)
		{
			try
			{
				// Chain order matters: for getA then getB the result is object.getA().getB().
				o = method.invoke(o);
				if (o == null)
				{
					return null;
				}
			}
			catch (IllegalAccessException | InvocationTargetException | IllegalArgumentException e)
			{
				// Reflection failures are rethrown from their root cause, so a getter's own
				// exception surfaces rather than its InvocationTargetException wrapper.
				Throwables.propagate(Throwables.getRootCause(e));
			}
		}
		return o;
	}

	@Override
	public String toString()
	{
		//@formatter:off
		return com.google.common.base.Objects.toStringHelper(this)
			.add("fieldName", fieldName)
			.add("methods", Arrays.toString(methods))
			.toString();
		//@formatter:on
	}
}
