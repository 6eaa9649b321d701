package org.seltarix.gui.opengl.widget;

import com.sun.opengl.util.GLUT;

import javax.media.opengl.GL;

import org.seltarix.gui.opengl.OpenGL2DInterface;
import org.seltarix.math.Point2D;
import org.seltarix.math.Rectangle2D;

/** this class groups together all the data for managing
 *  hotbox buttons like part buttons (clickable name labels)
 *  and checkboxes, since they are very similar
 */
public class HotboxButtonWidget {

   public String label = null;   // text drawn on the button
   public String tooltip = null;   // text shown by drawTooltip(), if any

   public Rectangle2D rectangle = new Rectangle2D();   // clickable area of this widget

   public static final int BT_LABEL     = 0;   // plain label, no outline
   public static final int BT_BUTTON    = 1;   // outlined button with its label
   public static final int BT_CHECKBOX  = 2;   // label with a check mark to its left when checked
   public static final int BT_SLIDER_1D = 3;   // label with left and right arrows
   public int buttonType = BT_BUTTON;

   public boolean isChecked = false;   // if true, show a checkmark; if false, left as empty checkbox

   private static final int textHeight = 10;   // text baseline is drawn half this below the centre of the button
   private static final int marginAroundText = 4;   // with justification, we try to leave this much space around text

   public static final int heightOfButton = 18;   // same for checkboxes as well
   public int widthOfButton = 0;   // measured in constructor
   private static final float checkMarkThickness = 3.0f;
   private static final float arrowStemThickness = 3.0f;

   private static final float fg  = 0.0f;
   private static final float bg1 = 0.7f;
   private static final float bg2 = 1.0f;   // all-white background for hilited buttons

   /** constructor for various kinds of 2D button widgets */
   HotboxButtonWidget(String labelText, String tooltipText, int type)
      {
      label = labelText;
      tooltip = tooltipText;
      buttonType = type;

      int stringWidth = Math.round(OpenGL2DInterface.stringWidthInPixels(label, textHeight, 1));
      // The two 4s match marginAroundText on each side of the text; this width is only computed
      // once, so changing the label afterwards does not resize the button.
      widthOfButton = stringWidth + 4 + 4;
      if (buttonType == BT_CHECKBOX)
         widthOfButton += 14;    // wider so can put a checkbox to the left of name
      else if (buttonType == BT_SLIDER_1D)
         widthOfButton += 28;    // wider so can put an arrow on each side
      }

   public boolean contains(Point2D p)
      { return rectangle.contains(p); }

   /** outputs the outline of a check mark, for use with GL_LINE_LOOP;
    *  works in pixel coordinates
    */
   private void outputVerticesForCheckMark(GL gl, OpenGL2DInterface ogl2D)
      {
      // Vertices trace the outline in order around the shape, since GL_LINE_LOOP joins each vertex
      // to the next and the last back to the first.
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText),                 ogl2D.convertPixelY(rectangle.getCentre().y() - checkMarkThickness/2f));   // left end, one side
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText),                 ogl2D.convertPixelY(rectangle.getCentre().y() + checkMarkThickness/2f));   // left end, other side
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText + 5),             ogl2D.convertPixelY(rectangle.getMax().y() - marginAroundText));   // joint of the short and long legs
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText + 10),            ogl2D.convertPixelY(rectangle.getMin().y() + marginAroundText));   // tip of the long leg
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText + 10 - 3),        ogl2D.convertPixelY(rectangle.getMin().y() + marginAroundText));   // other side of the long leg's tip
      // inner corner where the two legs meet
      float cornerDx = -1.1111112f;
      // The two offsets place the inner corner of the check mark inside the outer joint so the
      // loop closes into a stroke of roughly checkMarkThickness; changing the leg offsets (5, 10,
      // 3) without recomputing these leaves a lopsided or self-crossing outline.
      float cornerDy = 3.7777777f;
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText + 5 + cornerDx),        ogl2D.convertPixelY(rectangle.getMax().y() - marginAroundText - cornerDy));
      }

   /** outputs the outline of an arrow pointing left, at the left edge of the button;
    *  works in pixel coordinates
    */
   private void outputVerticesForLeftArrowIcon(GL gl, OpenGL2DInterface ogl2D)
      {
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText),        ogl2D.convertPixelY(rectangle.getCentre().y() ));   // tip of arrowhead
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText + 5),    ogl2D.convertPixelY(rectangle.getMax().y() - marginAroundText));   // one barb of arrowhead
      // Stem edges sit half of arrowStemThickness either side of the centre line, so the stem is 3
      // pixels tall and runs from 5 to 10 pixels in from the arrowhead tip.
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText + 5),    ogl2D.convertPixelY(rectangle.getCentre().y() + (arrowStemThickness/(float)2)));
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText + 10),    ogl2D.convertPixelY(rectangle.getCentre().y() + (arrowStemThickness/(float)2)));
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText + 10),    ogl2D.convertPixelY(rectangle.getCentre().y() - (arrowStemThickness/(float)2)));
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText + 5),    ogl2D.convertPixelY(rectangle.getCentre().y() - (arrowStemThickness/(float)2)));   // end of stem
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMin().x() + marginAroundText + 5),    ogl2D.convertPixelY(rectangle.getMin().y() + marginAroundText));   // other barb of arrowhead
      } // end of outputVerticesForLeftArrowIcon()

   /** outputs the outline of an arrow pointing right, at the right edge of the button;
    *  works in pixel coordinates
    */
   private void outputVerticesForRightArrowIcon(GL gl, OpenGL2DInterface ogl2D)
      {
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMax().x() - marginAroundText),      ogl2D.convertPixelY(rectangle.getCentre().y() ));   // tip of arrowhead
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMax().x() - marginAroundText - 5),  ogl2D.convertPixelY(rectangle.getMin().y() + marginAroundText));   // one barb of arrowhead
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMax().x() - marginAroundText - 5),  ogl2D.convertPixelY(rectangle.getCentre().y() - (arrowStemThickness/(float)2)));
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMax().x() - marginAroundText - 10),  ogl2D.convertPixelY(rectangle.getCentre().y() - (arrowStemThickness/(float)2)));
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMax().x() - marginAroundText - 10),  ogl2D.convertPixelY(rectangle.getCentre().y() + (arrowStemThickness/(float)2)));
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMax().x() - marginAroundText - 5),  ogl2D.convertPixelY(rectangle.getCentre().y() + (arrowStemThickness/(float)2)));   // end of stem
      gl.glVertex2f(ogl2D.convertPixelX(rectangle.getMax().x() - marginAroundText - 5),  ogl2D.convertPixelY(rectangle.getMax().y() - marginAroundText));   // other barb of arrowhead
      } // end of outputVerticesForRightArrowIcon()

   /** draws a hotbox widget as a (usually) grey rectangle with black border; as
    *  a label button (for overall setting), or a part button with label, or
    *  checkbox with label
    */
   public void draw(GL gl, GLUT glut, OpenGL2DInterface ogl2D, float alphaForNonEssentialElements, float globalAlphaModulation, boolean hilited, boolean pressed)
      {
      // Line smoothing must be off for the filled and outlined rectangles to land on whole pixels;
      // it is turned back on before text and icons, which look better antialiased.
      gl.glDisable(GL.GL_LINE_SMOOTH);   // must turn off in order to draw pixel-aligned boxes
      gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
      gl.glEnable(GL.GL_BLEND);

      // fill in the background rect: white for the label button, otherwise coloured by press/hilite state
      if (buttonType == BT_LABEL)
         {
         // For a plain label only hilite changes the background, and a hilited label ignores
         // alphaForNonEssentialElements so it shows at full globalAlphaModulation.
         if (hilited)
            gl.glColor4f(1f, 1f, 1f, globalAlphaModulation);
         else
            gl.glColor4f(1f, 1f, 1f, alphaForNonEssentialElements * globalAlphaModulation);
         }
      else if (pressed)
         gl.glColor4f(fg, fg, fg, alphaForNonEssentialElements * globalAlphaModulation);
      else if (hilited)
         gl.glColor4f(bg2, bg2, bg2, alphaForNonEssentialElements * globalAlphaModulation);
      else
         gl.glColor4f(bg1, bg1, bg1, alphaForNonEssentialElements * globalAlphaModulation);
      // Diagonal plus 1 makes the filled area include both the min and max pixel rows and columns,
      // matching the outline drawn below.
      ogl2D.fillRect(gl, Math.round(rectangle.getMin().x()), Math.round(rectangle.getMin().y()), Math.round(rectangle.getDiagonal().x() + 1), Math.round(rectangle.getDiagonal().y() + 1) );

      // always draw the outline except for label button
      if ((buttonType != BT_LABEL) && pressed)
         gl.glColor4f(1f, 1f, 1f, globalAlphaModulation);
      else
         gl.glColor4f(fg, fg, fg, globalAlphaModulation);
      if (buttonType != BT_LABEL)
         ogl2D.drawRect(gl, Math.round(rectangle.getMin().x()), Math.round(rectangle.getMin().y()), Math.round(rectangle.getDiagonal().x() + 1), Math.round(rectangle.getDiagonal().y() + 1) );

      gl.glEnable(GL.GL_LINE_SMOOTH);

      // label text is inset from the left edge; checkboxes and sliders leave room for their icon
      ogl2D.drawString(gl, glut, Math.round( (buttonType != BT_CHECKBOX && buttonType != BT_SLIDER_1D) ? (rectangle.getMin().x() + marginAroundText) : (rectangle.getMin().x() + 10 + 8) ), Math.round(rectangle.getCentre().y() + 5), label, textHeight, 1 );

      // checked checkboxes get a check mark; sliders get an arrow on each side
      if ((buttonType == BT_CHECKBOX) && isChecked)
         {
         gl.glBegin(GL.GL_LINE_LOOP);
         outputVerticesForCheckMark(gl, ogl2D);   // works in pixel coordinates
         gl.glEnd();
         }
      else if (buttonType == BT_SLIDER_1D)
         {
         // The pressed state fills both arrows yellow first, then the code below traces the same
         // vertices as black line loops so the filled arrows keep a smooth outline.
         if (pressed)
            {   // draw a filled yellow arrow to the left and right
            // Arrow fill and outline use alpha 1, so the arrows stay opaque even when the rest of
            // the button is faded.
            gl.glColor4f(1f, 1f, 0f, 1f);
            gl.glBegin(GL.GL_POLYGON);
            outputVerticesForLeftArrowIcon(gl, ogl2D);
            gl.glEnd();
            gl.glBegin(GL.GL_POLYGON);
            outputVerticesForRightArrowIcon(gl, ogl2D);
            gl.glEnd();
            // and now it'll draw a smooth black polyline on top
            gl.glColor4f(fg, fg, fg, 1f);
            }
         gl.glBegin(GL.GL_LINE_LOOP);
         outputVerticesForLeftArrowIcon(gl, ogl2D);
         gl.glEnd();
         gl.glBegin(GL.GL_LINE_LOOP);
         outputVerticesForRightArrowIcon(gl, ogl2D);
         gl.glEnd();
         }
      } // end of draw()

   /** special method for drawing tooltips if a tooltip is attached;
    *  the tooltip box is centered above the button with a small triangle pointing at it
    */
   public void drawTooltip(GL gl, GLUT glut, OpenGL2DInterface ogl2D)
      {
      boolean tooltipAppearsBelowButton = false;
      // Null and empty tooltips draw nothing, and no GL state is changed in that case.
      if ( !((tooltip==null) || (tooltip.length()==0)) )   // only draw when there is tooltip text
         {
         int triangleTipOverlap = 2;   // extent to which edge of downward pointed triangle put this amount of pixels into the rect above
         int triangleHeight = 10;
         float tooltipStringWidth = OpenGL2DInterface.stringWidthInPixels(tooltip, textHeight, 1);

         Rectangle2D tooltipRectangle = new Rectangle2D();
         // Box width is the tooltip text width plus marginAroundText on each side, centred on the
         // button's centre x; it can extend past the window edge for long text.
         tooltipRectangle.getMin().p[0] = rectangle.getCentre().x() - tooltipStringWidth/2.0f - marginAroundText;
         tooltipRectangle.getMax().p[0] = rectangle.getCentre().x() + tooltipStringWidth/2.0f + marginAroundText;
         // Tooltip sits above the button in pixel coordinates (y grows downward): its bottom edge
         // is triangleHeight above the button top, pulled back down by triangleTipOverlap so the
         // triangle's base overlaps the box by 2 pixels and no gap shows.
         tooltipRectangle.getMax().p[1] = rectangle.getMin().p[1] - triangleHeight + triangleTipOverlap;
         tooltipRectangle.getMin().p[1] = tooltipRectangle.getMax().p[1] - heightOfButton;

         gl.glDisable(GL.GL_LINE_SMOOTH);   // must turn off in order to draw pixel-aligned boxes
         // Blending is switched off so the tooltip box is drawn fully opaque regardless of what
         // was left enabled, then turned back on below for antialiased text.
         gl.glDisable(GL.GL_BLEND);

         gl.glColor4f(1f, 1f, 0f, 1f);
         ogl2D.fillRect(gl, Math.round(tooltipRectangle.getMin().x()), Math.round(tooltipRectangle.getMin().y()), Math.round(tooltipRectangle.getDiagonal().x() + 1), Math.round(tooltipRectangle.getDiagonal().y() + 1) );

         gl.glColor4f(fg, fg, fg, 1f);
         ogl2D.drawRect(gl, Math.round(tooltipRectangle.getMin().x()), Math.round(tooltipRectangle.getMin().y()), Math.round(tooltipRectangle.getDiagonal().x() + 1), Math.round(tooltipRectangle.getDiagonal().y() + 1) );

         gl.glEnable(GL.GL_LINE_SMOOTH);   // back on for the text and triangle
         gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
         gl.glEnable(GL.GL_BLEND);
         ogl2D.drawString(gl, glut, Math.round(tooltipRectangle.getCentre().x() - tooltipStringWidth/2.0f), Math.round(tooltipRectangle.getCentre().y() + 5 ), tooltip, textHeight, 1 );

         int x0, y0;   // variables used for triangle coordinates

         x0 = Math.round(tooltipRectangle.getCentre().x());
         y0 = Math.round(tooltipRectangle.getMax().y());
         // Draws the pointer one row at a time from its tip (i = triangleHeight, half-width 0) up
         // to its base (i = 0, half-width 5), then plots each row's end pixels black so the
         // triangle gets an outline without a line primitive; integer division makes widths step
         // every two rows.
         for (int i=triangleHeight; i >= 0; i--)   // y goes from triangleHeight down to 0
            {
            gl.glColor4f(1f, 1f, 0f, 1f);
            // Rows start at y0, the tooltip's max y, so the base row i = 0 lies on the tooltip's
            // bottom edge and overwrites its black border there, merging the triangle into the
            // box.
            ogl2D.drawLine(gl, x0 - (triangleHeight-i)/2, y0 + i, x0 + (triangleHeight-i)/2, y0 + i);
            gl.glColor4f(fg, fg, fg, 1f);
            ogl2D.plotPixel(gl, x0 - (triangleHeight-i)/2, y0 + i);
            ogl2D.plotPixel(gl, x0 + (triangleHeight-i)/2, y0 + i);
            }
         }
      } // end of drawTooltip()

   } // end of HotboxButtonWidget class
