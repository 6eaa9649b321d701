/*
 * Holds a list of numbers and derives one displayed value from it according to a Mode: the entry
 * at the primary index, or the min, max, mean, median or sum of the whole list. The list is
 * written to and read from plain text, with entries joined by char 31. It is also emitted as SAX
 * XML: a valuelist element carrying the primary index and mode, with one value child per entry,
 * which NumberFeatureHandler reads back into value, mode and index. Whole versus fractional
 * parsing is chosen by testing whether this is a DoubleFeature or an IntegerFeature.
 */
package org.seltarix.feature.legacy;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.xml.transform.sax.TransformerHandler;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureDisplayPanel;
import org.seltarix.gui.Console;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public abstract class NumberFeature extends Feature implements TableEditableFeature
{
  public static final String VALUELIST = "valuelist";
  public static final String VALUE = "value";
  public static final String PRIMARYINDEX = "primaryIndex";
  public static final String MODE = "mode";
  public static final String CDATA = "CDATA";

  /**
   * Being a control character, it cannot occur in the decimal text of a number, so splitting on it
   * recovers each entry.
   */
  public final static String asciiDelimiterChar = String.valueOf((char) 31);

  /**
   * Every constructor starts it at PRIMARY.
   */
  protected Mode mode; // determines which value getValue() returns.

  /**
   * Position of the primary entry in value; getPrimary needs it below value.size().
   */
  protected short index = 0;

  // editable parameter dictates whether the values contined by this feature can be edited.
  protected boolean editable = true;

  /**
   * Entries added through fromText, appendText or the XML handler are Doubles for a DoubleFeature
   * and Integers for an IntegerFeature.
   */
  protected Vector<Number> value;

  public NumberFeature(boolean editable) {
    this.editable = editable;
    mode = Mode.PRIMARY;
    value = new Vector<Number>();
  }

  public NumberFeature(boolean editable, Collection<? extends Number> value) {
    this.editable = editable;
    mode = Mode.PRIMARY;
    // Builds a new Vector from the collection, so later changes to the caller's collection do not
    // reach this feature.
    this.value = new Vector<Number>(value);
  }

  public NumberFeature(boolean editable, Number value) {
    this.editable = editable;
    mode = Mode.PRIMARY;
    this.value = new Vector<Number>();
    this.value.add(value);
  }

  /**
   * An empty list yields Integer 0 whatever the mode, so the getters below are not reached with no
   * entries. MIN, MAX, MEAN and SUM return Doubles, while PRIMARY, and MEDIAN over an odd count,
   * return the stored Number itself.
   */
  public Number getValue() {
    assert value != null;
    if ( !(value.size() > 0) )
      return 0;
    switch (mode) {
      case PRIMARY:
        return getPrimary();
      case MIN:
        return getMin();
      case MAX:
        return getMax();
      case MEAN:
        return getMean();
      case MEDIAN:
        return getMedian();
      case SUM:
        return getSum();
      default:
        return Double.NaN;
    }
  }

  public Number getPrimary() {
    // Vector.get throws ArrayIndexOutOfBoundsException if index is not below the list size.
    return value.get(index);
  }

  public Number getMin() {
    // Starting at the largest double lets the first entry replace it; on an empty list
    // Double.MAX_VALUE comes back unchanged, which the display panel shows.
    double min = Double.MAX_VALUE;
    for ( Number tempValue : value ) {
      if ( tempValue.doubleValue() < min )
        min = tempValue.doubleValue();
    }
    return min;
  }

  public Number getMax() {
    // -Double.MAX_VALUE, not Double.MIN_VALUE, is the lowest finite double; an empty list returns
    // it unchanged.
    double max = -Double.MAX_VALUE;
    for ( Number tempValue : value ) {
      if ( tempValue.doubleValue() > max )
        max = tempValue.doubleValue();
    }
    return max;
  }

  public Number getSum() {
    double total = 0;
    for ( Number tempValue : value ) {
      total += tempValue.doubleValue();
    }
    return total;
  }

  /**
   * Divides the double total by the count, so 1, 2 and 6 give 9 / 3 = 3.0, and an empty list gives
   * 0 / 0 = NaN.
   */
  public Number getMean() {
    double total = 0;
    double max = -Double.MAX_VALUE;
    double min = Double.MAX_VALUE;
    for ( Number tempValue : value ) {
      if ( tempValue.doubleValue() < min )
        min = tempValue.doubleValue();
      if ( tempValue.doubleValue() > max )
        max = tempValue.doubleValue();
      total += tempValue.doubleValue();
    }
    return total / value.size();
  }

  /**
   * Works on a sorted copy, so the stored order, and with it the primary index, is left untouched.
   * A single entry is returned as stored; an empty list gives NaN.
   */
  public Number getMedian() {
    if ( value.size() < 2 )
      if ( value.size() > 0 )
        return value.firstElement();
      else
        return Double.NaN;

    Vector<Number> temp = sort(value);
    // Comparing the float and int forms of (size + 1) / 2 detects an odd size. Size 5 gives 3.0
    // and 3, so element 2 is the median; size 4 gives 2.5 and 2, so elements 1 and 2 are averaged.
    float exactMiddle = (temp.size() + (float) 1) / 2;
    int middle = (temp.size() + 1) / 2;

    if ( exactMiddle - middle == 0 ) {
      return temp.get(middle - 1);
    } else {
      return (temp.get(middle - 1).doubleValue() + temp.get(middle).doubleValue()) / 2;
    }
  }

  private Vector<Number> sort(Vector<Number> input) {
    Vector<Number> temp = new Vector<Number>(input);
    Collections.sort(temp, new NumberComparator());
    return temp;
  }

  /**
   * Orders entries by double value, so mixed Integer and Double entries sort together.
   */
  private class NumberComparator implements Comparator<Number> {
    public int compare(Number o1, Number o2) {
      return Double.compare(o1.doubleValue(), o2.doubleValue());
    }
  }

  /**
   * On a SAXException the trace is printed and the rest of the output is skipped, so the valuelist
   * element may be left unclosed.
   */
  public void toXML(TransformerHandler hd) {
    AttributesImpl emptyAttributes = new AttributesImpl();
    try {
      AttributesImpl data = new AttributesImpl();
      data.addAttribute("", PRIMARYINDEX, PRIMARYINDEX, CDATA, String.valueOf(getPrimaryIndex()));
      data.addAttribute("", MODE, MODE, CDATA, mode.toString());
      hd.startElement("", VALUELIST, VALUELIST, data);
      for ( Number numberValue : value ) {
        hd.startElement("", VALUE, VALUE, emptyAttributes);
        hd.characters(numberValue.toString().toCharArray(), 0, numberValue.toString().length());
        hd.endElement("", VALUE, VALUE);
      }
      hd.endElement("", VALUELIST, VALUELIST);
    } catch (SAXException e) {
      e.printStackTrace();
    }
  }

  /**
   * Compares each stored number's double value with the parsed input, so an Integer value matches
   * when it is numerically equal.
   */
  public boolean matchID(String input) {
    // Non-numeric input makes Double.valueOf throw a NumberFormatException, which is not caught
    // here.
    Double inputValue = Double.valueOf(input);
    for ( Number value : this.value ) {
      if ( Double.compare(value.doubleValue(), inputValue.doubleValue()) == 0 )
        return true;
    }
    return false;
  }

  @Override
  public String toText() {
    // The empty list gives the empty string, which fromText maps back to null.
    if ( value.size() == 0 )
      return "";
    String output = value.get(0).toString();
    for ( int i = 1; i < value.size(); i++ ) {
      output = output + NumberFeature.asciiDelimiterChar + value.get(i);
    }
    return output;
  }

  @Override
  public String toString() {
    // Shows the mode-derived value, so the same list prints differently under each mode.
    return getValue().toString();
  }

  @Override
  public Feature fromText(String column) {
    if ( column.length() == 0 )
      return null;
    Vector<Number> value = new Vector<Number>();
    Vector<Integer> intValues = new Vector<Integer>();
    // The -1 limit keeps trailing empty pieces, so a trailing delimiter yields an empty entry that
    // is reported as not a number and skipped.
    String[] subColumn = column.split(asciiDelimiterChar, -1);
    for ( String subColumnString : subColumn ) {
      try {
        if ( this instanceof DoubleFeature )
          value.add(Double.valueOf(subColumnString));
        else {
          assert this instanceof IntegerFeature;
          // An IntegerFeature truncates fractional text toward zero with a warning, so "2.7"
          // becomes 2. Text that is not a double at all makes the inner Double.valueOf throw, and
          // the outer catch reports it.
          try {
            intValues.add(Integer.valueOf(subColumnString));
          } catch (NumberFormatException e) {
            intValues.add(Double.valueOf(subColumnString).intValue());
            Console.getInstance().print(
                Console.MESSAGE_TYPE.WARNING,
                "Feature value '" + Double.valueOf(subColumnString) + "' was truncated to "
                    + Double.valueOf(subColumnString).intValue() + " to fit in Integer Feature");
          }
        }
      } catch (NumberFormatException ex) {
        Console.getInstance().print(Console.MESSAGE_TYPE.WARNING,
            "'" + subColumnString + "' is not a number.");
      }
    }
    if ( this instanceof DoubleFeature )
      return new DoubleFeature(true, value);
    else {
      assert this instanceof IntegerFeature;
      return new IntegerFeature(true, intValues);
    }

  }

  public enum Mode {
    PRIMARY, MIN, MAX, MEAN, MEDIAN, SUM
  }

  @Override
  public FeatureDisplayPanel getDisplayPanel() {
    return new NumberFeatureDisplayPanel(this);
  }

  public short getPrimaryIndex() {
    return index;
  }

  public void setPrimaryIndex(short input) {
    // These checks run only with assertions enabled; otherwise any value is stored, and a bad one
    // only shows up later in getPrimary.
    assert input >= 0;
    assert input < value.size() || (input == 0 && value.size() == 0);
    index = input;
  }

  /**
   * Unlike fromText, this appends to this feature's own list. It uses the same truncate-and-warn
   * rule for an IntegerFeature and drops unparsable text with a warning.
   */
  public void appendText(String column) {
    try {
      if ( this instanceof DoubleFeature )
        value.add(Double.valueOf(column));
      else {
        try {
          value.add(Integer.valueOf(column));
        } catch (NumberFormatException ex) {
          value.add(Double.valueOf(column).intValue());
          Console.getInstance().print(Console.MESSAGE_TYPE.WARNING,
              Double.valueOf(column) + " was truncated to " + Double.valueOf(column).intValue());
        }
      }
    } catch (NumberFormatException ex) {
      Console.getInstance().print(Console.MESSAGE_TYPE.WARNING,
          "'" + column + "' is not a number.");
    }
  }

  public boolean getEditable() {
    return editable;

  }
}
