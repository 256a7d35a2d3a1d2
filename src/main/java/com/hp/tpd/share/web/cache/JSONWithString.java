/*
 * Wraps a JSON object as its serialized text, so wrappers with equal JSON text are equal and hash
 * alike; the object itself is kept only if toString returns null.
 */
package com.hp.tpd.share.web.cache;

import java.util.Objects;

import org.json.JSONObject;

public class JSONWithString
{
  public final String string;
  public final JSONObject obj;

  public JSONWithString(JSONObject json)
  {
    this.string = json.toString();
    // Exactly one field ends up non-null, so equals and hashCode in practice compare just the
    // text.
    if (this.string == null)
      {
        this.obj = json;
      }
    else
      {
        this.obj = null;
      }
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    JSONWithString that = (JSONWithString) o;
    return Objects.equals(string, that.string) &&
        Objects.equals(obj, that.obj);
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(string, obj);
  }
}
