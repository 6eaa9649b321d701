/*
 * Keeps the values of one edge appearance: color, alpha, width, spring rest length and inverse
 * spring constant. The public constructor fills them from preferences, and the setters store any
 * value without checks. EdgeAppearance holds two of these, one for base values and one for
 * filtered values.
 */
package org.seltarix.datastructure;

import java.awt.Color;
import java.io.Serializable;

import org.seltarix.Preferences;
import org.seltarix.Preferences.Attribute;
import org.seltarix.Preferences.Category;
import org.seltarix.Preferences.Key;

/** Stores an edge's appearance settings.
  */
public class EdgeAppearanceData
    implements Cloneable, Serializable
{
  private Color color;
  private float alpha;
  private int width;
  private float springRestLength;
  /**
   * The 3.0f initializer is overwritten by both branches of the public constructor, so it only
   * matters for the private constructor until clone assigns the field.
   */
  private float inverseSpringConstant = 3.0f;

  /**
   * Lets clone build an instance without reading preferences.
   */
  private EdgeAppearanceData() { }

  /**
   * isSubsetEdge picks the SUBSETEDGE or edge category for color, alpha, width and length. The
   * inverse spring constant is read from the edge category either way. A malformed stored number
   * throws NumberFormatException.
   */
  public EdgeAppearanceData(boolean isSubsetEdge)
  {
    Preferences prefs = Preferences.getInstance();
    if(isSubsetEdge) {
      Category ctg = Category.SUBSETEDGE;
      color = prefs.getColor(ctg.get());
      alpha = Float.parseFloat(ctg.get(Key.alpha, Attribute.value));
      width = Integer.parseInt(ctg.get(Key.width, Attribute.value));
      springRestLength = Float.parseFloat(
          ctg.get(Key.springRestLength, Attribute.value));
      inverseSpringConstant = Float.parseFloat(
          Category.edge.get(Key.inverseSpringConstant, Attribute.value) );
    }
    else {
      color = prefs.getColor(Category.edge.get());
      alpha = Float.parseFloat(Category.edge.get(Key.alpha, Attribute.value));
      width = Integer.parseInt(Category.edge.get(Key.width, Attribute.value));
      springRestLength = Float.parseFloat(
          Category.edge.get(Key.springRestLength, Attribute.value));
      inverseSpringConstant = Float.parseFloat(
          Category.edge.get(Key.inverseSpringConstant, Attribute.value) );
    }
  }

  /**
   * Copies each field; the Color reference is shared, which is harmless since java.awt.Color is
   * immutable.
   */
  public EdgeAppearanceData clone()
  {
    EdgeAppearanceData output = new EdgeAppearanceData();
    output.color = this.color;
    output.alpha = this.alpha;
    output.width = this.width;
    output.springRestLength = this.springRestLength;
    output.inverseSpringConstant = this.inverseSpringConstant;
    return output;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public float getAlpha() {
    return alpha;
  }

  public void setAlpha(float alpha) {
    this.alpha = alpha;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public float getSpringRestLength() {
    return springRestLength;
  }

  public void setSpringRestLength(float springRestLength) {
    this.springRestLength = springRestLength;
  }

  public float getInverseSpringConstant() {
    return inverseSpringConstant;
  }

  public void setInverseSpringConstant(float inverseSpringConstant) {
    this.inverseSpringConstant = inverseSpringConstant;
  }
}
