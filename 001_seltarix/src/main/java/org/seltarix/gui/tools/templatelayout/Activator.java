/*
 * When the bundle starts, registers each template-layout piece as an OSGi service. These are one
 * action generator for the tool, three layouts that produce target positions (shown as Existing,
 * Circle and Line) and six distributors that assign nodes to those positions. Every service
 * carries a DISPLAY_NAME property for user-facing text and a SERVICE_NAME property built from its
 * implementing class name. The bundle context and the template icon are kept in static fields so
 * other classes can reach them after start.
 */
package org.seltarix.gui.tools.templatelayout;

import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.navigator.layout.template.TemplateDistributor;
import org.navigator.layout.template.TemplateLayout;
import org.seltarix.gui.OGLActionGenerator;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator
{
  /**
   * Loaded from the bundle's own resources in start; null until start has run.
   */
  public static Icon templateIcon;
  /**
   * Set in start and shared statically; stop leaves it in place.
   */
  public static BundleContext bundleContext;

  @Override
  public void start(BundleContext bc) throws Exception
  {
    bundleContext = bc;
    // The icon is read before any service is registered, so the services published below can
    // already use it.
    templateIcon = new ImageIcon(bc.getBundle().getResource("images/tools/icons/template_icon.png"));

    //Tool
    TemplateLayoutActionGenerator atl = new TemplateLayoutActionGenerator();

    Hashtable<String, Object> dict = new Hashtable<>();
    dict.put("DISPLAY_NAME", "Template Layout");
    dict.put("SERVICE_NAME", TemplateLayoutActionGenerator.class.getName());
    // Published under the OGLActionGenerator interface name, so lookups by that interface find the
    // tool.
    bc.registerService(OGLActionGenerator.class.getName(), atl, dict);
    
    //Existing
    ExistingTemplateLayout etl = new ExistingTemplateLayout();

    Hashtable<String, Object> edict = new Hashtable<>();
    edict.put("DISPLAY_NAME", "Existing");
    edict.put("SERVICE_NAME", ExistingTemplateLayout.class.getName());
    // All layouts share the TemplateLayout interface name and are told apart only by their
    // properties.
    bc.registerService(TemplateLayout.class.getName(), etl, edict);

    //Circle
    CircleTemplateLayout ctl = new CircleTemplateLayout();

    Hashtable<String, Object> cdict = new Hashtable<>();
    cdict.put("DISPLAY_NAME", "Circle");
    cdict.put("SERVICE_NAME", CircleTemplateLayout.class.getName());
    bc.registerService(TemplateLayout.class.getName(), ctl, cdict);

    //Line
    LinearTemplateLayout ltl = new LinearTemplateLayout();

    Hashtable<String, Object> ldict = new Hashtable<>();
    ldict.put("DISPLAY_NAME", "Line");
    ldict.put("SERVICE_NAME", LinearTemplateLayout.class.getName());
    bc.registerService(TemplateLayout.class.getName(), ltl, ldict);
    
    //Closest Point
    ClosestPointTemplateDistributor dtd = new ClosestPointTemplateDistributor();

    Hashtable<String, Object> ddict = new Hashtable<>();
    ddict.put("DISPLAY_NAME", "Node Location");
    ddict.put("SERVICE_NAME", ClosestPointTemplateDistributor.class.getName());
    // Distributors likewise share the TemplateDistributor interface name.
    bc.registerService(TemplateDistributor.class.getName(), dtd, ddict);
    
    //Closest Neighborhood
    ClosestNeighborhoodTemplateDistributor dtd1 = new ClosestNeighborhoodTemplateDistributor();

    Hashtable<String, Object> ddict1 = new Hashtable<>();
    ddict1.put("DISPLAY_NAME", "Neighbor Location");
    ddict1.put("SERVICE_NAME", ClosestNeighborhoodTemplateDistributor.class.getName());
    bc.registerService(TemplateDistributor.class.getName(), dtd1, ddict1);
    
    //Iterative Swap
    IterativeSwapDistributor dtd2 = new IterativeSwapDistributor(false);

    Hashtable<String, Object> ddict2 = new Hashtable<>();
    ddict2.put("DISPLAY_NAME", "Iterative Swap");
    ddict2.put("SERVICE_NAME", IterativeSwapDistributor.class.getName());
    bc.registerService(TemplateDistributor.class.getName(), dtd2, ddict2);
    
    //Iterative Swap advanced
    IterativeSwapDistributor dtd3 = new IterativeSwapDistributor(true);

    Hashtable<String, Object> ddict3 = new Hashtable<>();
    ddict3.put("DISPLAY_NAME", "Iterative Swap (Advanced)");
    // Both swap distributors use one class, so this one gets a suffixed SERVICE_NAME to keep the
    // two names distinct; the constructor flag is its only other difference.
    ddict3.put("SERVICE_NAME", IterativeSwapDistributor.class.getName() + ".IgnoreInternalEdges");
    bc.registerService(TemplateDistributor.class.getName(), dtd3, ddict3);
    
    //Hamming
    HammingTemplateDistributor dtd4 = new HammingTemplateDistributor();

    Hashtable<String, Object> ddict4 = new Hashtable<>();
    ddict4.put("DISPLAY_NAME", "Similar Nodes (Hamming)");
    ddict4.put("SERVICE_NAME", HammingTemplateDistributor.class.getName());
    bc.registerService(TemplateDistributor.class.getName(), dtd4, ddict4);

    //Ordered
    SortTemplateDistributor dtd5 = new SortTemplateDistributor();

    Hashtable<String, Object> ddict5 = new Hashtable<>();
    ddict5.put("DISPLAY_NAME", "Ordered Sort");
    ddict5.put("SERVICE_NAME", SortTemplateDistributor.class.getName());
    bc.registerService(TemplateDistributor.class.getName(), dtd5, ddict5);
  }

  /**
   * Nothing is unregistered here; the OSGi framework unregisters a bundle's services when the
   * bundle stops.
   */
  @Override
  public void stop(BundleContext bc) throws Exception
  {
  }

}
