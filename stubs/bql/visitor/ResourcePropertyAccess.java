// Stand-in for the filter language parser (bql.*): how an evaluator reads a resource's properties.
package bql.visitor;

import javax.xml.namespace.QName;

public interface ResourcePropertyAccess {

  /** The value of the property, looked up under scope (a path such as items[1], or null). */
  Object getPropertyValue(QName propertyName, String scope);
}
