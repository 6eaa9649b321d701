package org.seltarix.filter;

import java.awt.Color;
import java.io.Serializable;
import java.util.Enumeration;

import org.seltarix.datastructure.GraphEntity;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.Feature;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.IntegerFeature;
import org.seltarix.feature.legacy.NumberFeature;

/**
 * Maps a numeric feature value onto one of `steps` colours spread between the lowest and highest
 * value found.
 */
public class Gradient implements Serializable {

    public enum GradientType {

        FULL_SPECTRUM, TWO_COLOR
    };

    public enum MISSING_OPTION {

        USE_MIN, USE_MAX, USE_CUSTOM
    };
    public Color[] colors;
    private float stepHeight = 10f;
    public int steps;
    private float max;
    private float min;
    private Color maxColor = Color.RED;
    private Color minColor = Color.BLUE;
    private GradientType gradientType = GradientType.FULL_SPECTRUM;
    private String featureName;
    private MISSING_OPTION missingOption;
    private Color missingColor;

    /**
     * Constructs a gradient generator
     */
    public <T extends GraphEntity> Gradient(String featureName, int steps, GradientType gradientType,
            MISSING_OPTION missingOption, Color missingColor, Enumeration<T> enumeration) {

        this.featureName = featureName;
        this.steps = steps;
        this.gradientType = gradientType;
        this.missingOption = missingOption;
        this.missingColor = missingColor;

        calculateValues(enumeration);
    }

    /**
     * initializes the gradient object
     */
    private void initialize(float max, float min) {
        this.max = max;
        this.min = min;

        // steps must be positive. With 0, initFullColorSpectrum throws ArithmeticException at 265
        // / steps. When max equals min, stepHeight is 0.
        stepHeight = (max - min) / steps;

        if (gradientType == GradientType.TWO_COLOR) {
            colors = initTwoColorSpectrum();
        } else {
            assert gradientType == GradientType.FULL_SPECTRUM;
            colors = initFullColorSpectrum();
        }

    }

    /**
     * @return returns a color spectrum that spans from maxColor (the color when
     *         intensity is high) to minColor (the color when intensity is low).
     */
    private Color[] initTwoColorSpectrum() {
        Color[] spectrum = new Color[steps];
        int rMax, gMax, bMax,
                rMin, gMin, bMin,
                r, g, b;

        rMax = maxColor.getRed();
        gMax = maxColor.getGreen();
        bMax = maxColor.getBlue();
        rMin = minColor.getRed();
        gMin = minColor.getGreen();
        bMin = minColor.getBlue();

        // Index 0 is maxColor, and the colours move toward minColor without reaching it. For
        // example, with steps = 4 and red channel 0 to 255, the reds are 255, 191, 127 and 63.
        for (int i = 0; i < steps; i++) {

            // find the ith point between the two endpoints, using splitting
            r = findPoint(rMin, rMax, i);
            g = findPoint(gMin, gMax, i);
            b = findPoint(bMin, bMax, i);

            spectrum[i] = new Color(r, g, b);
        }
        return spectrum;
    }

    private Color[] initFullColorSpectrum() {
        Color[] spectrum = new Color[steps];
        float r = 0;
        float g = 0;
        float b = 0;

        /*
         * initialize the min and max wavelengths
         */
        int step = 265 / steps;

        /*
         * generate the spectrum
         */
        for (int i = 0; i < steps; i++) {
            float wl = 645 - step * i;

            // The ranges share their endpoints, and a later block overwrites an earlier one. At
            // each shared endpoint both formulas give the same colour, and every channel stays
            // within the 0–1 range that Color(float, float, float) requires.
            if (wl > 380 && wl <= 440) {
                r = (-1f * (wl - 440f) / 60f);
                g = 0f;
                b = 1f;
            }
            if (wl >= 440 && wl <= 490) {
                r = 0;
                g = ((wl - 440) / 50f);
                b = 1f;
            }
            if (wl >= 490 && wl <= 510) {
                r = 0;
                g = 1f;
                b = (-1f * (wl - 510) / 20f);
            }
            if (wl >= 510 && wl <= 580) {
                r = ((wl - 510f) / 70f);
                g = 1f;
                b = 0;
            }
            if (wl >= 580 && wl <= 645) {
                r = 1f;
                g = (-1f * (wl - 645f) / 65f);
                b = 0;
            }
            if (wl >= 645 && wl <= 780) {
                r = 1f;
                g = 0;
                b = 0;
            }
            spectrum[i] = new Color(r, g, b);
        }
        return spectrum;
    }

    /**
     * Purpose: performs the point splitting for calculating the twoColorSpectrum
     *
     *
     * @param endPoint1
     * @param endPoint2
     * @param step
     *
     * @return the point between the step'th point between the two endpoints.
     */
    private int findPoint(int endPoint1, int endPoint2, int step) {
        // step 0 returns endPoint2 whatever the trend. The result then moves toward endPoint1 by
        // step / steps of the distance.
        double returnValue = 0;
        double proportion = ((double) step / ((double) steps)); // offset from e.g., max %

        if (endPoint1 > endPoint2) {
            // handles down trend
            returnValue = endPoint2 + ((endPoint1 - endPoint2) * proportion);
        } else {
            // handles up trend
            returnValue = endPoint2 - ((endPoint2 - endPoint1) * proportion);
        }

        // for out of range numbers, handle it
        if (returnValue > 255) {
            returnValue = (double) 255;
        } else if (returnValue < 0) {
            returnValue = (double) 0;
        }
        return new Double(returnValue).intValue();
    }

    /**
     * Gets the appropriate color for a number, given the associated scale. If
     * the number is not in the scale, the color at the nearest end of the
     * scale is returned.
     */
    public Color getColor(double value) {
        int step;
        double offset = getMax() - value;

        // The cast truncates toward zero. With min 0, max 10 and steps 5 (stepHeight 2), value 7
        // gives 5 - 1.5 = 3.5 and so index 3. Value 0 gives index 0, and value 10 gives 5, which
        // is clamped to 4. If stepHeight is 0, value == max gives NaN, which casts to index 0, and
        // any other value clamps to an end.
        step = (int) (steps - (offset / (stepHeight)));

        try {
            return colors[step];
        } catch (IndexOutOfBoundsException e) {
            if (step > steps - 1) {
                step = steps - 1;
            } else {
                step = 0;
            }
            return colors[step];
        }
    }

    /**
     * highest value in the scale
     */
    public double getMax() {
        return max;
    }

    /**
     * lowest value in the scale
     */
    public double getMin() {
        return min;
    }

    /**
     * Get the interpolated colour value of a graph entity
     *
     * @param graphEntity graphEntity whose colour should be interpolated
     * @return the interpolated colour value
     */
    public Color getOutputValue(GraphEntity graphEntity) {
        float value;
        Feature f = null;

        value = min;

        if (graphEntity instanceof Node) {
            f = ((Node) graphEntity).getFeature(featureName);
        } else if (graphEntity instanceof Interaction) {
            f = ((Interaction) graphEntity).getFeature(featureName);
        }
        if (f == null) {
            // A null missingOption, or USE_CUSTOM without a colour, falls back to min.
            if (missingOption == MISSING_OPTION.USE_MIN) {
                value = min;
            } else if (missingOption == MISSING_OPTION.USE_MAX) {
                value = max;
            } else if (missingOption == MISSING_OPTION.USE_CUSTOM && missingColor != null) {
                return missingColor;
            }
        } else {
            if (f instanceof NumberFeature) {
                value = ((NumberFeature) f).getValue().floatValue();
            } else {
                // With assertions disabled, a non-numeric feature is coloured as min.
                assert false : "all cases should be handled in the if-else";
            }
        }

        return getColor(value);
    }

    public <T extends GraphEntity> void calculateValues(Enumeration<T> enumeration) {
        float minValue, maxValue;

        // Start values that any real value replaces. If no entity has the feature, min becomes
        // Integer.MAX_VALUE and max becomes Integer.MIN_VALUE as floats.
        double minDouble = Double.POSITIVE_INFINITY;
        double maxDouble = Double.NEGATIVE_INFINITY;
        int minInt = Integer.MAX_VALUE;
        int maxInt = Integer.MIN_VALUE;
        Feature f = null;
        boolean isDoubleFeature = false;

        /*
         * Calculate the min and max values in the network
         */
        while (enumeration.hasMoreElements()) {
            T e = enumeration.nextElement();
            if (e instanceof Node) {
                f = ((Node) e).getFeature(featureName);
            } else if (e instanceof Interaction) {
                f = ((Interaction) e).getFeature(featureName);
            }

            if (f != null) {
                // Once any DoubleFeature is seen, only the double range is used, and
                // IntegerFeature values are ignored.
                if (f instanceof DoubleFeature) {
                    isDoubleFeature = true;
                    double value = ((NumberFeature) f).getValue().doubleValue();
                    if (value < minDouble) {
                        minDouble = value;
                    }
                    if (value > maxDouble) {
                        maxDouble = value;
                    }
                } else if (f instanceof IntegerFeature) {
                    int value = ((IntegerFeature) f).getValue().intValue();
                    if (value < minInt) {
                        minInt = value;
                    }
                    if (value > maxInt) {
                        maxInt = value;
                    }
                }
            }
        }

        /*
         * initialize the color map
         */
        if (isDoubleFeature) {
            minValue = (float) minDouble;
            maxValue = (float) maxDouble;
        } else {
            minValue = (float) minInt;
            maxValue = (float) maxInt;
        }

        initialize(maxValue, minValue);
    }
}
