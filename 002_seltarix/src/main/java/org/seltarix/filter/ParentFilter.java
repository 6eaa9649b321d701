/*
 * Groups the Filters that act on one NetworkSubset and feature, registering itself and every added
 * filter with the subset's network. The first added filter fixes both the name suffix and whether
 * the group counts as a node or an edge filter. Enabling, conflict checks and removal fan out to
 * every child filter; remove shrinks the subset, then either deregisters the group and its filters
 * from the network when nothing is left or reapplies the filters, and finally tells the network
 * each filter's appearance was reordered. As an Observable it notifies the panel most recently
 * created by getPanel.
 */
package org.seltarix.filter;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Observable;
import java.util.Vector;

import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.filter.gui.ParentFilterPanel;

public class ParentFilter extends Observable implements Serializable {
    /**
     * Order matters: index 0 decides node versus edge, and getFilters(true) walks the list
     * backwards.
     */
    private Vector<Filter> filters = new Vector<Filter>();
    private NetworkSubset subset;
    private String featureName;
    private String filterName;
    private boolean enabled;
    private boolean panelExpanded;
    private Network containingNetwork;
    
    /**
     * Registers with the network at construction, so subset and its network must be non-null; the
     * name takes the network's next index, e.g. "Filter 3".
     */
    public ParentFilter(NetworkSubset subset, String featureName  ) {
        this.subset = subset;
        containingNetwork = subset.getNetwork();
        
        this.featureName = featureName;
        filterName = "Filter " + containingNetwork.getNextFilterIndex();
        containingNetwork.addParentFilter(this);
        enabled = false;
        panelExpanded = true;
    }
    
    
    public void addFilter(Filter f) {
        String name;
        
        filters.add(f);
        containingNetwork.addFilterToList(f);
        // Only the first filter renames the group, e.g. "Filter 3" plus a node filter on "degree"
        // becomes "Filter 3 (Node degree)"; later filters leave the name as it is.
        if(filters.size() == 1) {
            // add a more descriptive name
            
            // copy the original name
            name = filterName;

            // add the appearance type to the name
            filterName = name + " (";
            if(f.isNodeFilter) {
                filterName += "Node";
            } else {
                filterName += "Edge";
            }

            // add the type to the name
            filterName += " " + featureName + ")";
        }
    }

    /**
     * Widened from Observable's protected method to public so other classes can mark this group
     * changed.
     */
    @Override
    public void setChanged() {
        super.setChanged();
    }
    
    public ParentFilterPanel getPanel() {
        ParentFilterPanel filterPanel;

        filterPanel = new ParentFilterPanel(null, this);

        // Dropping earlier observers means only the newest panel receives notifications.
        this.deleteObservers();
        this.setChanged();
        this.addObserver(filterPanel);
        
        return filterPanel;
    }
    
    /**
     * enable or disable this filter and its sub-filters
     *
     *
     * @param enable
     */
    public void setEnabled(boolean enable) {
        /*
         * turn the filters on and off
         */
        setEnabled(enable, enable);
    }
    
    /**
     * enable or disable this filter and its sub-filters
     *
     *
     * @param enable
     * @param recalculate
     */
    public void setEnabled(boolean enable, boolean recalculate) {
        // The one-argument overload passes enable as recalculate, so disabling also skips
        // recalculation; observers are notified only after every child has updated.
        enabled = enable;
        
        for(Filter f : filters) {
            f.updateEnabled(recalculate);
        }
        
        this.setChanged();
        this.notifyObservers();
    }
    
    /**
     * is this filter enabled
     *
     *
     * @return filter is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }
    
    /**
     * does this parentFilter have any conflicting sub-Filters?
     */
    public boolean isConflicting() {
        boolean foundConflicts = false;
        
        for(Filter f : filters) {
            // The OR runs over every filter instead of stopping at the first conflict; an empty
            // list yields false.
            foundConflicts |= f.isConflicting();
        }
        
        return foundConflicts;
    }
    public Enumeration<Filter> getFilters(boolean reverse) {
        if(reverse) {
            return new Enumeration<Filter>() {
                // Counts down from the last index captured when the enumeration is created; once
                // count falls below 0, nextElement throws NoSuchElementException.
                int count = filters.size() - 1;
                
                public boolean hasMoreElements() {
                    if (count >= 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
                
                public Filter nextElement() {
                    synchronized (filters) {
                        if (count >= 0) {
                            return filters.get(count--);
                        }
                    }
                    throw new NoSuchElementException("Vector Enumeration");
                }
            };
        } else {
            return filters.elements();
        }
    }


    /**
     * remove the given group (or everything, if null) from the Filter
     */
    public void remove(NetworkSubset group) {
        Enumeration<Node> nodeEnum;
        Enumeration<Interaction> edgeEnum;
        
        // revert all filters
        for(Filter f : filters) {
            // Children revert the group before the subset itself is shrunk.
            f.remove(group);
        }

        // A null group clears the subset completely: edges, nodes and nested subsets.
        if (group != null) {
            if (isNodeFilter()) {
                nodeEnum = group.nodeEnumeration(Network.nodes_to_consider.ALL);
                while(nodeEnum.hasMoreElements()) {
                    subset.removeNode(nodeEnum.nextElement());
                }
            } else {
                edgeEnum = group.edgeEnumeration();
                while (edgeEnum.hasMoreElements()) {
                    subset.removeEdge(edgeEnum.nextElement());
                }
            }
        } else {
            subset.clearEdges();
            subset.clearNodes();
            subset.clearSubsets();
        }
        
        // A node group is empty only with no nodes and no nested subsets; an edge group checks
        // edges alone.
        if (isNodeFilter()) {
            if (subset.nodeSize() == 0 &&
                    subset.subsetSize() == 0) {
                // if filter has no more parts, remove it

                for (Filter f : filters) {
                    containingNetwork.removeFilterFromList(f);
                }

                // The emptied group and its filters leave the network's lists, yet the loop below
                // still reports each appearance as reordered.
                containingNetwork.removeParentFilterFromList(this);
            } else {
                // if filter is not empty, reapply
                for(Filter f : filters) {
                    f.applyFilter(true);
                }
            }
        } else {
            if (subset.edgeSize() == 0) {
                // if filter has no more parts, remove it

                for (Filter f : filters) {
                    containingNetwork.removeFilterFromList(f);
                }
                containingNetwork.removeParentFilterFromList(this);
           }  else {
                // if filter is not empty, reapply
                for(Filter f : filters) {
                    f.applyFilter(true);
                }
            }
        }
        for(Filter f : filters) {
            containingNetwork.filterReordered(f.getAppearance());
        }
    }
    
    /**
     * is this filter a node or an edge filter
     *
     *
     * @return is node filter
     */
    public boolean isNodeFilter() {
        // With no filters yet the group defaults to node, which decides which branch remove takes.
        if (filters != null && filters.size() > 0) {
            return filters.get(0).isNodeFilter;
        } else {
            // by default, return node
            return true;
        }
    }
    
    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }
    
    public String getFilterName() {
        return filterName;
    }
    
    public boolean isPanelExpanded() {
        return panelExpanded;
    }
    
    public void setPanelExpanded(boolean panelExpanded) {
        this.panelExpanded = panelExpanded;
    }

    public Network getContainingNetwork() {
        return containingNetwork;
    }

    public NetworkSubset getSubset() {
        return subset;
    }

    public void setSubset(NetworkSubset subset) {
        this.subset = subset;
    }

    public String getFeatureName() {
        return featureName;
    }
}
