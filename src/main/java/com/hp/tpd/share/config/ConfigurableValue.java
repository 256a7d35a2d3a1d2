/*
 * Holds one setting's current value together with optional lower and upper bounds, a default and a
 * units label, and maps them to the JSON keys value, min, max, default and units. Setters return
 * the same instance so calls can be chained. isWithinLimits checks a candidate against the bounds
 * and treats a null bound as open. equals, hashCode and compareTo all read the same five fields in
 * the same order, so they agree on which instances match.
 */
package com.hp.tpd.share.config;

import com.hp.tpd.share.web.wrappers.base.BaseGetWrapper;

import java.util.Objects;

import org.apache.commons.lang3.builder.CompareToBuilder;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * ConfigurableValue : a container of
 * 
 * <ul>
 * <li>min
 * <li>max
 * <li>default
 * <li>units
 * <li>current
 * </ul>
 */
public class ConfigurableValue<T extends Comparable>
    extends BaseGetWrapper<ConfigurableValue> {

   /**
    * The current setting; the templates in ConfigurableValueLimits are built with this left null.
    */
   private T value;

   private T min;

   private T max;

   private T defaultValue;

   private String units;

   public ConfigurableValue() {
   }

   public ConfigurableValue(T value, T min, T max, T defaultValue, String units) {
      this.value = value;
      this.min = min;
      this.max = max;
      this.defaultValue = defaultValue;
      this.units = units;
   }

   /**
    * Builds a new instance from the same five references, so the new wrapper can be changed on its
    * own while the T objects inside stay shared.
    */
   @Override
    public ConfigurableValue<T> clone() {
        return new ConfigurableValue<T>(this.value,
            this.min, this.max, this.defaultValue, this.units);
    }

   @JsonProperty( "value" )
   public T getValue() {
      return value;
   }

   @JsonProperty( "value" )
   public ConfigurableValue setValue(T value) {
      this.value = value;
      return this;
   }

   @JsonProperty( "max" )
   public T getMax() {
      return max;
   }

   @JsonProperty( "max" )
   public ConfigurableValue setMax(T max) {
      this.max = max;
      return this;
   }

   @JsonProperty( "min" )
   public T getMin() {
      return min;
   }

   @JsonProperty( "min" )
   public ConfigurableValue setMin(T min) {
      this.min = min;
      return this;
   }

   @JsonProperty( "default" )
   public T getDefault() {
      return defaultValue;
   }

   @JsonProperty( "default" )
   public ConfigurableValue setDefault(T defaultValue) {
      this.defaultValue = defaultValue;
      return this;
   }

   @JsonProperty( "units" )
   public String getUnits() {
      return units;
   }

   @JsonProperty( "units" )
   public ConfigurableValue setUnits(String units) {
      this.units = units;
      return this;
   }

   /**
    * Bounds are inclusive and each side is checked only when set; with min 20 and max 200, both 20
    * and 200 pass, while 19 and 201 fail.
    */
   public boolean isWithinLimits(T value) {
      // A null candidate passes every check, so an unset value never counts as out of range.
      if (value == null) return true; // value check for nullity
      if (min != null) {
         if (value.compareTo(min) < 0) return false;
      }
      if (max != null) {
         if (value.compareTo(max) > 0) return false;
      }
      return true;
   }

   /**
    * The first field that differs, in the order value, min, max, default, units, decides the
    * result; CompareToBuilder ranks null below any non-null value. The raw Comparable bound is why
    * the unchecked warning is suppressed.
    */
   @Override
   @SuppressWarnings("unchecked")
   public int compareTo(ConfigurableValue other) {
      if (this == other) return 0;
      return new CompareToBuilder().append(value, other.value).append(min,
            other.min).append(max, other.max).append(defaultValue,
            other.defaultValue).append(units, other.units).toComparison();
   }

   @Override
   public int hashCode() {
      // Hashes exactly the fields that equals compares, so equal instances always get equal
      // hashes.
      return Objects.hash(value, min, max, defaultValue, units);
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == null) return false;
      if (obj == this) return true;
      // Requires the exact same runtime class, so a subclass instance is never equal to a plain
      // ConfigurableValue.
      if (obj.getClass() != getClass()) {
         return false;
      }
      final ConfigurableValue rhs = (ConfigurableValue) obj;
      return new EqualsBuilder().append(value, rhs.value).append(min, rhs.min).append(max, rhs.max).append(
            defaultValue, rhs.defaultValue).append(units, rhs.units).isEquals();
   }

   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append("ConfigurableValue{");
      sb.append("value=").append(value);
      sb.append(", min=").append(min);
      sb.append(", max=").append(max);
      sb.append(", defaultValue=").append(defaultValue);
      sb.append(", units='").append(units).append('\'');
      sb.append('}');
      return sb.toString();
   }
}
