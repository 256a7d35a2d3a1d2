/*
 * Lets a representation name which user preferences to emit, with setters returning T for
 * chaining.
 */
package com.hp.tpd.share.representations;

import java.util.List;

public interface SelectablePreferences<T extends RepresentationWithMessages> {
  
  public List<String> getNeededPreferences();

  public T setNeededPreferences(List<String> neededPreferences);
  
  public T setNeededPreferences(String ... neededPreferences);
}
