package org.seltarix.datastructure;

import java.util.EventListener;

/**
 * Listener that catches when a network has been changed in some way
 */
public interface NetworkListener extends EventListener {
   /**
    * Method for reacting to a change in network.
    * 
    * @param N the changed network
    */
   public void networkChanged(Network N);
}
