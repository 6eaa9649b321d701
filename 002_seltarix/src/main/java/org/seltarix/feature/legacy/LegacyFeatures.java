/*
 * Static helpers that pull a plain Java value out of a Feature by testing its concrete legacy
 * type. A DoubleFeature yields a Double, an IntegerFeature an Integer and a StringFeature the text
 * of its value list. Anything else gives null, except in getValueFromFeature, which falls back to
 * toString. Numeric results come from the feature's getValue, so they follow its current Mode
 * rather than always its primary entry, and every helper returns null for a null feature.
 */
package org.seltarix.feature.legacy;

import org.seltarix.feature.Feature;

public class LegacyFeatures {
  public static final String TTEST = "T-Test";
  public static final String LABEL = "Label";
  public static final String SOURCE = "Source";
  public static final String CORRELATION = "Correlation";
  public static final String DESCRIPTION = "Description";

  public static final String STRING_ARRAY_FEATURE = "org.seltarix.feature.legacy.StringArrayFeature";
  public static final String DOUBLE_ARRAY_FEATURE = "org.seltarix.feature.legacy.DoubleArrayFeature";

  public static Object getValueFromFeature(Feature feature) {
    if ( feature == null )
      return null;

    if ( feature instanceof DoubleFeature )
      return getDoubleFromFeature(feature);
    else if ( feature instanceof IntegerFeature )
      return getIntegerFromFeature(feature);
    // Non-numeric features, StringFeature included, fall through to toString here rather than to
    // getStringFromFeature.
    return feature.toString();
  }

  /**
   * Tries Double first, then Integer, and otherwise returns null; unlike getValueFromFeature it
   * never falls back to text.
   */
  public static Object getNumberFromFeature(Feature feature) {
    if ( feature == null )
      return null;
    Object value = getDoubleFromFeature(feature);
    if ( value == null )
      value = getIntegerFromFeature(feature);
    return value;
  }

  public static Double getDoubleFromFeature(Feature feature) {
    if ( feature == null )
      return null;
    if ( feature instanceof DoubleFeature )
      return ((DoubleFeature) feature).getValue().doubleValue();
    return null;
  }

  public static Integer getIntegerFromFeature(Feature feature) {
    if ( feature == null )
      return null;
    if ( feature instanceof IntegerFeature )
      return ((IntegerFeature) feature).getValue().intValue();
    return null;
  }

  public static String getStringFromFeature(Feature feature) {
    if ( feature == null )
      return null;
    if ( feature instanceof StringFeature )
      return ((StringFeature) feature).getValues().toString();
    else
      return null;
  }

}
