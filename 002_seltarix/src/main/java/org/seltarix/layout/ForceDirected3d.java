/*
 * Runs a spring-and-repulsion layout over the panel's network in a background thread, moving node
 * positions a little on each pass. setOGLGraphPanel must be called before start, because it stores
 * the panel and derives the repulsion scale and range from the panel's spring rest length. start
 * launches ForceDirectedThread, which repeats forceDirectedLayout, sleeps for a time tuned to
 * recent pass durations and repaints the canvas. This continues until stop sets the flag and waits
 * for the thread. Each pass sums edge spring forces and short-range node repulsion, takes a
 * clamped position step, then clamps positions into the panel's box.
 */
package org.seltarix.layout;

import java.util.Enumeration;

import org.seltarix.Constant;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Node;
import org.seltarix.gui.opengl.OGLGraphPanel;

public class ForceDirected3d extends DynamicLayout {
  
	public static String LAYOUT_NAME = new String("Force Directed Layout");
  public static Boolean SUPPORTS_2D = true;
  public static Boolean SUPPORTS_3D = true;

  /**
   * Squared distance below which two nodes repel. setOGLGraphPanel sets it to the squared rest
   * length, truncated to an int.
   */
  public int THRESHOLD_DISTANCE_SQUARED;
  
  /**
   * Shared with the layout thread, whose loop runs only while this is false.
   */
  private boolean stop = true; // not started yet

  public static final float R_default = 0.001f;
  private final static float temperature = 5.0f;
  private float alpha;
  protected OGLGraphPanel panel;
  protected float forceScale = 1f;

  ForceDirectedThread layoutThread = null;
  
  @Override
  public void networkStructureChange() {
  	//empty
  }

  @Override
  public void setOGLGraphPanel(OGLGraphPanel panel) {
  	this.panel = panel;
		// Both values grow with the square of the rest length. For a rest length of 100, alpha is
		// 0.001 × 10000 = 10 and the threshold is 10000, so nodes repel only when closer than 100
		// units.
		alpha = R_default * (panel.defaultSpringRestLength()) * (panel.defaultSpringRestLength());
    THRESHOLD_DISTANCE_SQUARED =(int)( (panel.defaultSpringRestLength()*panel.defaultSpringRestLength()));
  }
  
  public class ForceDirectedThread extends Thread {
  	@Override
  	public void run() {
  		// record of previous execution times for sleep duration tuning
  		long duration = 200;		// most recent
  		long previousDuration1 = 200;	// before that
  		long previousDuration2 = 200;	// before that
  		float averageDuration = 200.0f;	// most recent 3
  		
  		// start with moderate sleep interval (rather than super-short)
  		long sleepInterval = 200;
  		final long MAX_SLEEP_INTERVAL = 1500;
  		final long MIN_SLEEP_INTERVAL = 10;
  		
  		while (!stop) {    		
  			// record how long this execution takes
  			long startTime = System.currentTimeMillis();
  			
  			forceDirectedLayout(panel.paneldata.getRandomized());
        
  			// use the runtime duration of the layout method to work out
  			// how long to sleep for (ie busy implies long sleep)
  			long endTime = System.currentTimeMillis();
  			duration = endTime - startTime;
  			// The sleep is 1.25 times the mean of the last three pass durations: three passes of
  			// 40 ms give 50 ms. The result is then kept within 10 to 1500 ms.
  			averageDuration = ((float)previousDuration1 + (float)previousDuration2 + (float)duration) / 3.0f;
  			sleepInterval = (int)(1.25f * averageDuration);

  			// limit sleep interval between these extremes
  			if (sleepInterval < MIN_SLEEP_INTERVAL) {
  				sleepInterval = MIN_SLEEP_INTERVAL; 
  			} else if (sleepInterval > MAX_SLEEP_INTERVAL) {
  				sleepInterval = MAX_SLEEP_INTERVAL;
  			}
  			
  			previousDuration1 = previousDuration2;
  			previousDuration2 = duration;
        try {
        	// In fast-forward mode, passes run back to back with no sleep.
        	if (!panel.paneldata.fastForward) {

        		sleep(sleepInterval);
        	}
        } catch(InterruptedException e) {
        	// treat interruption as a request to stop the layout
        	return;
        }
        if ((panel != null) && (panel.canvas != null)) {
        	panel.canvas.repaint();
        }
      }
    }
  }

  @Override
  public void stop() {
  	// Setting the flag first lets the thread finish its current pass and leave the loop. Joining
  	// then ensures no pass is running when stop returns, and clearing the reference lets start
  	// create a new thread.
  	stop = true;
   	try {
   		if (layoutThread != null) {
  			layoutThread.join();
   		}
  	} catch (InterruptedException e) {
  		e.printStackTrace();
  	}
    layoutThread = null;
  }

  public void forceDirectedLayout(boolean randomized) {    
	Node [] proteins = panel.network.nodeArray();
	
	for(int i = 0; i < proteins.length; i++){
	  Node n = (Node)proteins[i];
	  // Each node gets fresh layout data on every pass, so forces never carry over from the
	  // previous pass.
	  NodeLayoutData3D layoutData  = new NodeLayoutData3D();
	  n.dynamicLayoutData = layoutData;
	}

    Enumeration<Interaction> interactions = panel.network.edgeEnumeration();


    for(;;){
      if (!interactions.hasMoreElements())
        break;
      Interaction i  = interactions.nextElement();
      float deltaX = i.node2.xPos - i.node1.xPos;
      float deltaY = i.node2.yPos - i.node1.yPos;
      float deltaZ = i.node2.zPos - i.node1.zPos;

      // Edges for which runAlgorithm returns false add no spring force.
      if(!i.runAlgorithm(deltaX, deltaY, deltaZ))
        continue;
     
     float dd = deltaX*deltaX + deltaY*deltaY + deltaZ*deltaZ;
     
     // Coincident endpoints give no direction, and skipping them avoids dividing by zero when the
     // force is split into components.
     if(dd == 0) continue;
     
     float d = (float)Math.sqrt(dd);


      // A spring within 2 units of its rest length counts as settled: it is marked as not updated
      // and exerts no force.
      if (java.lang.Math.abs(i.getSpringRestLength()  - d) < 2) {
    		i.setUpdate(false);
    		continue;
      }      
      
      // Positive when the edge is shorter than its rest length. Since delta points from node1 to
      // node2, node2 is then pushed away from node1 and node1 the opposite way. A stretched edge
      // pulls the two together instead. A larger inverse spring constant or force scale weakens
      // the force.
      float f = ((i.getSpringRestLength() - d)
          / (i.edgeAppearance.getInverseSpringConstant(true) * this.panel.paneldata.forceScale));
      
      
      float fx = f*deltaX/d, fy = f*deltaY/d, fz = f*deltaZ/d;
      
      NodeLayoutData3D gldA = (NodeLayoutData3D)i.node1.dynamicLayoutData;
      NodeLayoutData3D gldB = (NodeLayoutData3D)i.node2.dynamicLayoutData;
      
      //Attractive interaction
      gldB.forceX += (fx);
      gldB.forceY += (fy);
      gldB.forceZ += (fz);
      gldA.forceX -= (fx);
      gldA.forceY -= (fy);
      gldA.forceZ -= (fz);
      
    }
    int i, i_step;
    // A randomized pass visits only every third node from a random start of 0, 1 or 2. Each
    // visited node is compared with about a third of the others, which cuts the pairwise work to
    // about a ninth.
    if (randomized) {
    	// start from a random index
    	i = (int) (3 * Math.random());
    	i_step = 3;
    } else {
    	i = 0;
    	i_step = 1;
    }
    for(; i < proteins.length; i += i_step){
      Node n1 = (Node) proteins[i];
      
      NodeLayoutData3D gldA = (NodeLayoutData3D)n1.dynamicLayoutData;
  	  int j,  j_step;
  	  if (randomized) {
  		  j = (int) (3 * Math.random());
  		  j_step = 3;
  	  } else {    	
  		  j = 0;
  		  j_step = 1;
  	  }
  	  for(; j<proteins.length; j+= j_step){
  		  if(i == j) continue;
  		  
  		  Node n2 = (Node) proteins[j];
  		  float deltaX = n1.xPos - n2.xPos;
  		  float deltaY = n1.yPos - n2.yPos;
  		  float deltaZ = n1.zPos - n2.zPos;
  		  
  		  float distanceSquared = deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ;
  		  // Coincident nodes get a random nudge of up to half a unit per axis so they can
  		  // separate.
  		  if (distanceSquared == 0.0f) { 
	  			  gldA.force2X += (float) (Math.random() - 0.5);
	  			  gldA.force2Y += (float) (Math.random() - 0.5);
	  			  gldA.force2Z += (float) (Math.random() - 0.5);
		
  		  } else if(distanceSquared < THRESHOLD_DISTANCE_SQUARED) {
  			  // Adds delta over distance squared, a push away from n2 whose magnitude is one over
  			  // the distance.
  			  gldA.force2X += deltaX/distanceSquared;
  			  gldA.force2Y += deltaY/distanceSquared;
  			  gldA.force2Z += deltaZ/distanceSquared;
  		  }
  	  }
      
      //Multiply by the scale
  	  gldA.force2X *= alpha;
  	  gldA.force2Y *= alpha;
  	  gldA.force2Z *= alpha;
  	  
      {
   	   //Weak repulsion is scaled up to a magnitude of 2
    	float dsquared = (gldA.force2X*gldA.force2X) + (gldA.force2Y*gldA.force2Y) + (gldA.force2Z*gldA.force2Z);
  	   
    	if(dsquared > 0f){
    		if(dsquared > 4f){
    			gldA.forceX += gldA.force2X;
    			gldA.forceY += gldA.force2Y;
    			gldA.forceZ += gldA.force2Z;
    		} else {
    			// A nonzero push of magnitude 2 or less is rescaled to exactly 2: a summed push of
    			// magnitude 0.5 gets a scale of 4.
    			float scale = 2/(float)Math.sqrt(dsquared);
    			gldA.forceX += scale * gldA.force2X;
    			gldA.forceY += scale * gldA.force2Y;
    			gldA.forceZ += scale * gldA.force2Z;
    		}
    	}
      }
  	  
    }
        
    for(i = 0; i < proteins.length; i++){
      Node n = (Node) proteins[i];
      NodeLayoutData3D gld = (NodeLayoutData3D)n.dynamicLayoutData;

      // Nodes marked fixed skip this step, though the bounding step below still applies to them.
      if(n.nodeAppearance.fixed) continue;
      
      final float MAX_POSITION_DELTA = 5.0f;  // used to clamp the force to disallow wild oscillations
      final float DT = (1f/25f);      
      
      {
        float timeStep = DT;
    	// Each axis moves by its force times 1/25, capped at 5 units: a force of 200 would give 8
    	// and is cut to 5.
    	n.xPos += Math.max(-MAX_POSITION_DELTA, Math.min(MAX_POSITION_DELTA, timeStep * gld.forceX));
    	n.yPos += Math.max(-MAX_POSITION_DELTA, Math.min(MAX_POSITION_DELTA, timeStep * gld.forceY));
    	n.zPos += Math.max(-MAX_POSITION_DELTA, Math.min(MAX_POSITION_DELTA, timeStep * gld.forceZ));
      }

     
    }

    // Runs for every node, fixed or not, after all positions have been stepped.
    boundNodesToBox(proteins);
  }
  
  protected void boundNodesToBox(Object[] proteins) {
	  // box/viewport bounding checks
	  int halfWidth = panel.paneldata.getWidth() / 2;    
	  int halfHeight = panel.paneldata.getHeight() / 2;
	  int halfDepth = panel.paneldata.getDepth() / 2;
	  
	  for(int i = 0; i < proteins.length; i++){
		  Node n = (Node) proteins[i];

		  // check the global fixing conditions on nodes
		  if (n.nodeAppearance.xFixed) {
			  n.xPos = n.nodeAppearance.xValue;
		  } else {
			  // enforce view bounds with a little margin around edges
			  if(n.xPos < (-halfWidth + Constant.BOUNDS_CHECKING_MARGIN)) {
				  n.xPos = -halfWidth + Constant.BOUNDS_CHECKING_MARGIN;
			  } else if(n.xPos > (halfWidth - Constant.BOUNDS_CHECKING_MARGIN)) {
				  n.xPos = +halfWidth - Constant.BOUNDS_CHECKING_MARGIN;
			  }
		  }
        if(n.nodeAppearance.yFixed){
        	n.yPos = n.nodeAppearance.yValue;
        } else {
      	  // enforce view bounds with a little margin around edges
      	  if(n.yPos < (-halfHeight + 12)) {
      		  n.yPos = -halfHeight + 12;
      	  } else if(n.yPos > (halfHeight - 12)) {
      		  n.yPos =  halfHeight - 12;
      	  }        	
        }
        if(n.nodeAppearance.zFixed){
        	n.zPos = n.nodeAppearance.zValue;
        } else {
      	  if(n.zPos < -halfDepth) {
      		  n.zPos = -halfDepth;
      	  } else if(n.zPos > halfDepth) {
      		  n.zPos = halfDepth;
      	  }        	
        }
	  
  	}    
  }  
  
	@Override
	public boolean isRunning() {
    return !stop;
	}
  
	@Override
	public void start() {
    // only do this if we are unpaused.	
    if(!panel.paneldata.isPaused()){
      stop = false;    	
      assert(layoutThread == null);
      layoutThread = new ForceDirectedThread();
      layoutThread.start();
    }
		
	}
}
