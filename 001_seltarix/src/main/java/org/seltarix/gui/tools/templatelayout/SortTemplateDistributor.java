/*
 * Fills template slots with the selected nodes in ascending order of their object identifiers.
 * Before that, it wraps the nodes in a CollectionObjectsList and asks every registered
 * ObjectSortGenerator service for node sorts. Each generator that is an instance provider also
 * gets an instance built over that list. The collected sorts are stored in objectSorts, while the
 * slot order comes from the plain numeric sort. The method returns true after the assignment.
 */
package org.seltarix.gui.tools.templatelayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.navigator.defaultbundle.ObjectSort;
import org.navigator.defaultbundle.ObjectSortGenerator;
import org.navigator.defaultbundle.SortableOidList;
import org.navigator.gui.swing.defaultbundle.CollectionObjectsList;
import org.navigator.layout.Layout;
import org.navigator.layout.template.TemplateDistributor;
import org.navigator.layout.template.TemplateNode;
import org.navigator.osgi.BundledService;
import org.navigator.workspace.WorkspaceGraph;
import org.osgi.framework.BundleException;
import org.osgi.framework.InvalidSyntaxException;

public class SortTemplateDistributor implements TemplateDistributor {

    @Override
    public boolean distribute(List<Long> nodes, WorkspaceGraph graph, Layout layout,
            List<TemplateNode> templateNodes) {

        CollectionObjectsList list = new CollectionObjectsList(graph, null, nodes);

        List<ObjectSort> objectSorts = new ArrayList<ObjectSort>();

        try {
            // Looks up every ObjectSortGenerator service through the bundle context held by
            // Activator; an InvalidSyntaxException there is printed and lookup stops.
            List<BundledService<ObjectSortGenerator>> sortGenerators =
                    BundledService.getBundledServices(Activator.bundleContext, ObjectSortGenerator.class, null);

            for(BundledService<ObjectSortGenerator> sorterGenerator : sortGenerators) {
                boolean addedSeparator = false;

                // Failure of one generator's bundle is printed and the loop moves on to the next
                // generator.
                try {
                    ObjectSortGenerator service = sorterGenerator.getServiceFromBundle();
                    List<ObjectSort> sorts = service.getNodeSorts(graph);

                    if(sorts != null) {
                        for(ObjectSort sort : sorts) {
                            if(!addedSeparator) {
                                addedSeparator = true;
                            }

                            objectSorts.add(sort);
                        }
                    }

                    if(service.isInstanceProvider()) {
                        if(!addedSeparator) {
                            addedSeparator = true;
                        }

                        // Instance providers get a sort built over the selected nodes, reached
                        // through a cast via Object.
                        objectSorts.add(service.getInstance(graph, (SortableOidList) (Object) list));
                    }
                } catch(BundleException e) {
                    e.printStackTrace();
                }
            }
        } catch(InvalidSyntaxException e) {
            e.printStackTrace();
        }

        List<Long> sort = new ArrayList<Long>(nodes);
        // Natural Long ordering, so slot 0 receives the smallest oid.
        Collections.sort(sort);
        int i = 0;
        for(Long node : sort) {
            // Relies on there being at least as many slots as nodes.
            templateNodes.get(i).setOid(node);
            i++;
        }
        return true;

    }

}
