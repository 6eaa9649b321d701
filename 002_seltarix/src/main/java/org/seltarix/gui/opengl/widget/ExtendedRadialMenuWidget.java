package org.seltarix.gui.opengl.widget;

import com.sun.opengl.util.GLUT;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.swing.Icon;

import org.seltarix.gui.AppGraphics;
import org.seltarix.gui.opengl.OGLListener;
import org.seltarix.gui.opengl.OpenGL2DInterface;

/* 
    This radial menu can display multiple labels in each direction.
    
    */
public class ExtendedRadialMenuWidget extends PopupWidget {

    // Each of the eight directions (plus "central item") contains a vector
    // of labels and IDs that can be set by the user before the menu is drawn.
    public static final int CENTRAL_ITEM = 0;
    /**
     * Directions 1 to 8 run clockwise from straight up, each covering PI/4; index 0 is the centre.
     */
    private static final int N = 8; // number of radial directions (plus central item) in which menu items can appear
    private Vector[] labelVector = new Vector[N+1];
    private Vector[] itemIDVector = new Vector[N+1];

    // Screen layout parameters:
    private int[] radialDeltaInPixels = new int[N+1]; // separation in pixels between successive items in each direction
    private int[] radialOffsetInPixels = new int[N+1]; // horizontal offset of start of menu items, measured from the menu centre
    private int selectedDirection, selectedIndex;
    
    private int x0 = 0, y0 = 0;
    private int mouse_x, mouse_y;

    private float menuAlpha = 0.5f;
    
    // Screen pixels:
    private static final int radiusOfNeutralZone = 10;
    private static final int textHeight = 10;
    private static final int marginAroundText = 4;  // how much extra space around the labels of the menu items
    private static final int marginBetweenItems = 5; // spacing used when placing items around the centre

    private float foregroundRed   = 0f;
    private float foregroundGreen = 0f;
    private float foregroundBlue  = 0f;
    private float backgroundRed   = 1f;
    private float backgroundGreen = 1f;
    private float backgroundBlue  = 1f;

    public ExtendedRadialMenuWidget () {
        for (int i=0; i <= N; i++) {
            labelVector[i] = new Vector<String>();
            itemIDVector[i] = new Vector<Integer>();
        }
    }

    @Override
    public String statusBarString() {
    return ""; // no such display
    }

    @Override
    public String toolTipString() {
    return ""; // no such display
    }    

    @Override
    public Cursor getCursor() {
        return Cursor.getPredefinedCursor (Cursor.DEFAULT_CURSOR);
    }
    
    @Override
    public Icon getIcon() {
    return AppGraphics.hotboxIcon;
    }

    
    
    // Include a new label "s" with an application-dependent ID "id":
    public void setItemLabelAndID (int direction, int index, String s, int id) {
        
        // Check arguments:
        if (!(direction >= 0 && direction <= N)) {
            return;
        }
        
        // Handle central item specially:
        if (direction == CENTRAL_ITEM) {
            index = 0;
        }
        
        // Labels and IDs are kept in step, so an index is valid in both vectors.
        assert (labelVector[direction].size() == itemIDVector[direction].size());
        
        // Pad to size:
        while (labelVector[direction].size() <= index) {
            labelVector[direction].addElement(new String ());
            itemIDVector[direction].addElement(-1);
        }
        
        labelVector[direction].set (index, s);
        itemIDVector[direction].set (index, new Integer (id));
    }
    
    public void clearItems () {
        for (int i=0; i <= N; i++) {
            labelVector[i].clear();
            itemIDVector[i].clear();
        }
    }
    
    private boolean displayItemAsHilited (int direction, int index) {
        assert (direction >= 0 && direction <= N && index >= 0 && index < itemIDVector[direction].size());
        // Items are highlighted by comparing IDs rather than positions, so several items with the
        // same ID light up together.
        if (((Integer)(itemIDVector[direction].elementAt(index))).intValue() == ((Integer)(itemIDVector[selectedDirection].elementAt(selectedIndex))).intValue()) {
            return(true);
        } else {
            return(false);
        }
    }
    
    // Open the menu at the specified position (x,y), based on the current presence and details of labels
    public void initialize (int x, int y, float alpha) {
        x0 = mouse_x = x;
        y0 = mouse_y = y;
        menuAlpha = alpha;
        selectedDirection = CENTRAL_ITEM;
        selectedIndex = 0;
        
        for (int i=0; i <= N; i++) {
            radialDeltaInPixels[i] = 0;
            radialOffsetInPixels[i] = 0;
        }
    }
        
    public int getSelectedDirection () {
        return(selectedDirection);
    }
 
    public int getSelectedIndex () {
        return(selectedIndex);
    }
    
    @Override
    public void keyPressed (KeyEvent e, OGLListener listener) { }
    @Override
    public void keyReleased (KeyEvent e, OGLListener listener) { }
    
    @Override
    public void mouseClicked (MouseEvent event, OGLListener listener) { }
    @Override
    public void mouseEntered (MouseEvent event, OGLListener listener) { }
    @Override
    public void mouseExited (MouseEvent event, OGLListener listener) { }
    
    @Override
    public void mousePressed (MouseEvent event, OGLListener listener) {
    
        // The menu is re-centred on the press point, which resets the selection to the centre and
        // the alpha to 1.
        x0 = mouse_x = listener.mouse_x;
        y0 = mouse_y = listener.mouse_y;
        
        isEngaged = true;
     
        initialize(x0, y0, 1f);
    }

    @Override
    public void mouseMoved (MouseEvent event, OGLListener listener) {
        // Even when we haven't yet got a mouse press, move the menu to the
        // mouse position
        x0 = listener.mouse_x;
        // mouse_x is not updated here, only x0.
        y0 = mouse_y = listener.mouse_y;
    }

    @Override
    public void mouseDragged (MouseEvent event, OGLListener listener) {
        mouse_x = event.getX();
        mouse_y = event.getY();

        int dx = mouse_x - x0;
        int dy = mouse_y - y0;
        float radius = (float)Math.sqrt (dx * dx + dy * dy);

        int newlySelectedDirection = 0, newlySelectedIndex = 0;
        if (radius > radiusOfNeutralZone) {       // mouse is in a radial menu selection? 
            // asin(dy/r) loses the sign of dx, which the reflection below puts back.
            float theta = (float)Math.asin (dy / radius);
            
            // theta is now in [-PI/2, PI/2], measured with y pointing down
            // the screen.
            
            if (dx < 0) {
                // mouse is positioned to the left of centre, so reflect
                // theta into the range PI/2 .. 3*PI/2
                theta = (float)Math.PI - theta;
            }
            
            // Rotate so that direction 1 (straight up) starts at 0, with each
            // direction covering PI/4:
            theta += 1.9634955f;

            assert(theta > 0);
            if (theta > 6.283185307179586) {
                theta -= 6.2831855f;
            }
            
            // PI/4 sectors, e.g. theta 1.0 gives 1 + 1 = direction 2.
            newlySelectedDirection = 1 + (int)(theta / 0.7853982f);
            assert (1 <= newlySelectedDirection && newlySelectedDirection <= N);
            
            // If the user has selected an empty direction, snap to a direction
            // that has non-empty content.
            if (labelVector[newlySelectedDirection].size() == 0) {
                // Larger than any possible wrapped difference (at most PI), so the first non-empty
                // direction always wins the first comparison.
                float minDifference = 4*(float)Math.PI;
                int directionWithMinDifference = 0;
                for (int candidateDirection = 1; candidateDirection <= N; candidateDirection++) {
                    if (labelVector[candidateDirection].size() > 0) {
                        // This gives the centre of the candidate sector; for direction 3 it is
                        // 2*PI/4 + PI/8.
                        float candidateDirectionTheta = (candidateDirection-1) * 0.7853982f + 0.3926991f;
                        float candidateDifference = Math.abs(candidateDirectionTheta - theta);
                        // but watch out for values near 0 and 2PI:
                        if (candidateDifference > Math.PI) {
                            candidateDifference = 6.2831855f - candidateDifference;
                        }
                        if (candidateDifference < minDifference) {
                            minDifference = candidateDifference;
                            directionWithMinDifference = candidateDirection;
                        }
                    }
                }
                // If every direction is empty this stays 0, the central item.
                newlySelectedDirection = directionWithMinDifference;
            }
            
            // radialDeltaInPixels is filled only by draw(), so until the first draw the index
            // stays 0.
            if (labelVector[newlySelectedDirection].size() > 1 && radialDeltaInPixels[newlySelectedDirection] > 0) {
                // Index follows distance along the row; for example, offset 15, delta 40 and
                // radius 100 give (100-15)/40 = 2, clamped into the label range.
                newlySelectedIndex = (int)((radius - radialOffsetInPixels[newlySelectedDirection]) / radialDeltaInPixels[newlySelectedDirection]);
                if (newlySelectedIndex < 0) {
                    newlySelectedIndex = 0;
                } else if (newlySelectedIndex >= labelVector[newlySelectedDirection].size()) {
                    newlySelectedIndex = labelVector[newlySelectedDirection].size()-1;
                }
            }
        } else {
            newlySelectedDirection = 0;
            newlySelectedIndex = 0;
        }
        
        // Now select the newly-determined item:
        if (newlySelectedDirection != selectedDirection || newlySelectedIndex != selectedIndex) {
            selectedDirection = newlySelectedDirection;
            selectedIndex = newlySelectedIndex;
        }
    }

    @Override
    public void mouseReleased (MouseEvent event, OGLListener listener) {
        
        isEngaged = false;
    }

    
    @Override
    public void mouseWheelMoved (MouseWheelEvent e, OGLListener listener) { }
    

    @Override
    public void draw (GL gl, GLUT glut, OGLListener listener) {
        int windowWidthInPixels, windowHeightInPixels;

        windowWidthInPixels = listener.panel.getDimension().width;
        windowHeightInPixels = listener.panel.getDimension().height;
        
        // Enable and depth state are saved here so the overlay can switch off lighting and depth
        // testing without affecting the scene.
        gl.glPushAttrib (gl.GL_CURRENT_BIT | gl.GL_DEPTH_BUFFER_BIT | gl.GL_ENABLE_BIT | gl.GL_COLOR_BUFFER_BIT);
            gl.glDisable(gl.GL_LIGHTING);
            gl.glDisable(gl.GL_DEPTH_TEST);
            gl.glLineWidth(1f);
            gl.glDepthMask(false);

        OpenGL2DInterface ogl2D = new OpenGL2DInterface();
        ogl2D.pushProjection(gl, windowWidthInPixels, windowHeightInPixels);

            gl.glEnable(gl.GL_LINE_SMOOTH);
            gl.glBlendFunc(gl.GL_SRC_ALPHA, gl.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnable(gl.GL_BLEND);
            // The central disc is filled dark with pale outline while selected and pale with dark
            // outline otherwise; the same inversion is used for each item.
            if (displayItemAsHilited(CENTRAL_ITEM, 0)) {
               gl.glColor4f(foregroundRed, foregroundGreen, foregroundBlue, menuAlpha);
            } else {
               gl.glColor4f(backgroundRed, backgroundGreen, backgroundBlue, menuAlpha);
            }
            ogl2D.drawCircle(gl, x0, y0, radiusOfNeutralZone, true);

            if (!displayItemAsHilited(CENTRAL_ITEM, 0)) {
               gl.glColor4f (foregroundRed, foregroundGreen, foregroundBlue, 1f);
            } else {
               gl.glColor4f(backgroundRed, backgroundGreen, backgroundBlue, 1f);
            }
            ogl2D.drawCircle(gl, x0, y0, radiusOfNeutralZone, false); // outline of central circle

            int heightOfItem = textHeight + marginAroundText*2;
            
            // The first item in each direction is placed at a radius of
            // 2*(h+w) for h=heightOfItem, w=marginBetweenItems; diagonal
            // directions use radius/sqrt(2) in each axis.
            float radius = (2 * (heightOfItem + marginBetweenItems));
            float radiusPrime = radius / (float)Math.sqrt(2.0);

            for (int i = 1; i <= N; i++) {
               if (labelVector[i].size() > 0) {
                
                // Find the label of maximum length in this direction:
                float maxStringWidth = 0f;
                int j;
                for (j=0; j < labelVector[i].size(); j++) {
                    float stringWidth = ogl2D.stringWidthInPixels((String)(labelVector[i].elementAt(j)), textHeight, 1);
                    if (stringWidth > maxStringWidth) {
                        maxStringWidth = stringWidth;
                    }
                }

                // Draw the items:
                int widthOfItem = Math.round(maxStringWidth + 2 * marginAroundText);
                
                // Direction 1 points straight up in screen coordinates (y down), and each
                // following direction turns clockwise by PI/4.
                float theta = (float)((float)(i-1)*Math.PI/4.0 - Math.PI/2.0);
                float x = (i % 2 == 1 ? radius : radiusPrime) * (float)Math.cos(theta) + x0;
                float y = (i % 2 == 1 ? radius : radiusPrime) * (float)Math.sin(theta) + y0;
                
                // If there are no items in neighbouring directions then we can
                // bring the top (or bottom) row of the menu closer to the centre:
                if (i == 1 && labelVector[2].size() == 0 && labelVector[8].size() == 0) {
                    y = -radius/2 + y0;
                } else if (i == 5 && labelVector[4].size() == 0 && labelVector[6].size() == 0) {
                    y = +radius/2 + y0;
                }
                
                // Directions on the right of the centre are shifted so that they
                // start just right of the centre (east also clears the central
                // circle), and directions on the left likewise end just left of
                // it.  Groups of multiple items are always packed this way.
                boolean packItemsCloseToCentre = labelVector[i].size() > 1;
                if (2 == i || 4 == i) {
                    if (packItemsCloseToCentre || (x - widthOfItem/2 <= x0 + marginBetweenItems)) {
                        x = x0 + marginBetweenItems + widthOfItem/2;
                    }
                } else if (3 == i) {
                    if (packItemsCloseToCentre || (x - widthOfItem/2 <= x0 + radiusOfNeutralZone + marginBetweenItems)) {
                        x = x0 + radiusOfNeutralZone + marginBetweenItems + widthOfItem/2;
                    }
                } else if (6 == i || 8 == i) {
                    if (packItemsCloseToCentre || (x + widthOfItem/2 >= x0 - marginBetweenItems)) {
                        x = x0 - marginBetweenItems -  widthOfItem/2;
                    }
                } else if (7 == i) {
                    if (packItemsCloseToCentre || (x + widthOfItem/2 >= x0 - radiusOfNeutralZone - marginBetweenItems)) {
                        x = x0 - radiusOfNeutralZone - marginBetweenItems -  widthOfItem/2;
                    }
                }
                
                // If this direction is going to overlap the right side of the
                // screen, then we should compress the items within it as much
                // as possible:
                if (labelVector[i].size() > 1 && windowWidthInPixels > (x - widthOfItem/2) && (windowWidthInPixels - (x - widthOfItem/2)) / labelVector[i].size() < widthOfItem) {
                    widthOfItem = (int)((windowWidthInPixels - (x - widthOfItem/2)) / labelVector[i].size());
                }
                // These are saved for mouseDragged to turn the pointer distance back into an item
                // index.
                radialDeltaInPixels[i] = widthOfItem;
                radialOffsetInPixels[i] = Math.round(x - widthOfItem/2 - x0);
                
                // Now draw the items
                for (j=0; j < labelVector[i].size(); j++) {
                    float stringWidth = ogl2D.stringWidthInPixels((String)(labelVector[i].elementAt(j)), textHeight, 1);
                    
                    // Rectangle behind item:
                    if (displayItemAsHilited(i, j)) {
                        gl.glColor4f(foregroundRed, foregroundGreen, foregroundBlue, menuAlpha);
                    } else {
                        gl.glColor4f(backgroundRed, backgroundGreen, backgroundBlue, menuAlpha);
                    }
                    ogl2D.fillRect(gl, Math.round(x - widthOfItem/2), Math.round(y - heightOfItem/2), Math.round(widthOfItem), heightOfItem);
                    
                    // Outline of rectangle:
                    if (!displayItemAsHilited(i, j)) {
                        gl.glColor4f(foregroundRed, foregroundGreen, foregroundBlue, 1f);
                    } else {
                       gl.glColor4f(backgroundRed, backgroundGreen, backgroundBlue, 1f);
                    }
                    ogl2D.drawRect(gl, Math.round(x - widthOfItem/2), Math.round(y - heightOfItem/2), Math.round(widthOfItem), heightOfItem);
                    
                    // Text on item:
                    if ((maxStringWidth <= widthOfItem || j == labelVector[i].size()-1) || displayItemAsHilited(i, j)) {
                        ogl2D.drawString(gl, glut, Math.round(x - stringWidth / 2.0f), Math.round(y + textHeight/2f), (String)(labelVector[i].elementAt(j)), textHeight, 1);
                    }
                    x += widthOfItem;
                }
               }
            }
        ogl2D.popProjection(gl);
     
         // glPopAttrib restores the depth mask anyway because GL_DEPTH_BUFFER_BIT was pushed; this
         // sets it back explicitly too.
         gl.glDepthMask(true);   // restore  write access to the depth buffer so that the glClear in
                                 // display() does what it is supposed to do...
      gl.glPopAttrib();
        
    }
    
    
}
