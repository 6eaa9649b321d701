/*
 * Keeps the application's settings in one shared JDOM tree, owned by a lazily created singleton
 * and saved as an XML file in the working directory. The nested Category, Key and Attribute enums
 * address that tree. A category element sits under the root, or under a subset element for the two
 * SUBSET constants; a key element sits inside it, and an attribute on that key holds the value as
 * text. On construction the OS is detected and the file is read: a missing file is replaced by a
 * freshly built default tree, and an existing one is merged into a new default tree. In that
 * merge, absent or mistyped values fall back to the DEFAULT_ fields. Changes reach disk only
 * through writeToDisk, which addRecentFile calls itself and which can also rewrite the JVM heap
 * options in the vmoptions file and, on a Mac, in Info.plist.
 */
package org.seltarix;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.seltarix.datastructure.EdgeAppearance;
import org.seltarix.datastructure.NodeAppearance;
import org.seltarix.datastructure.NodeAppearanceData;
import org.seltarix.file.FileHandler;
import org.seltarix.file.legacy.NavigatorLegacyTxtHandler;
import org.seltarix.file.legacy.NavigatorLegacyXmlHandler;
import org.seltarix.file.psi_mi.Psi1_0XmlHandler;
import org.seltarix.file.xml.NavigatorXMLHandler;
import org.seltarix.filter.DiscreteFilter;
import org.seltarix.gui.Console;
import org.seltarix.gui.Console.MESSAGE_TYPE;
import org.seltarix.tasks.LayoutNetworkWorker;

public class Preferences extends Observable {
    /**
     * Names of XML attributes on key elements; the enum keeps the default toString, so each
     * constant's name is written as it stands. Width, height, size and alpha also exist as Key
     * constants, and which one applies depends only on whether the name is used for an element or
     * an attribute.
     */
    public enum Attribute { application, version, value, show, alpha, position, width, height, depth, size,
      maximized, x, y, min, max, nodeAppearancePanel, nodeInteractionsPanel, edgeAppearancePanel, showToolTips}
    
    /**
     * Each constant names a child element of the preferences root. The exceptions are SUBSETNODE
     * and SUBSETEDGE, which resolve to the node and edge elements nested under the subset element,
     * so subset settings reuse the normal node and edge element names. Methods without a Document
     * argument act on the shared doc; the private ones taking a Document are used while building a
     * replacement tree.
     */
    public enum Category {
        application, network, node, edge, SUBSETNODE, SUBSETEDGE,
        spreadsheet;
        
        public Element get() {
            return get(doc);
        }
        
        /**
         * Any null along the way (no document, no root, no subset element) surfaces as a
         * NullPointerException and is turned into null, so callers test the result instead of each
         * step. Example: SUBSETEDGE looks up the root, then its subset child, then that element's
         * edge child.
         */
        private Element get(Document someDoc) {
            try {
                Element parent = someDoc.getRootElement();
                Category cat = this;
                if (this == SUBSETEDGE || this == SUBSETNODE) {
                    parent = parent.getChild(SUBSET);
                    if (this == SUBSETEDGE) {
                        cat = edge;
                    } else if (this == SUBSETNODE) {
                        cat = node;
                    }
                }
                return parent.getChild(cat.toString());
            } catch (NullPointerException ex) {
                return null;
            }
        }
        
        public Element get(Key key) {
            return get(key, doc);
        }
        
        /**
         * Unlike a plain lookup, this adds an empty key element when the category has none, so a
         * read can change the document. It returns null only when the category element itself
         * cannot be found. Reading the shared doc while defaults are rebuilt can therefore leave
         * empty key elements in the old tree.
         */
        private Element get(Key key, Document someDoc) {
            try {
                Element category = get(someDoc);
                    Element child = category.getChild(key.toString());
                    if (child == null) {
                        child = new Element(key.toString());
                        category.addContent(child);
                    }
                    return child;
            } catch (NullPointerException ex) {
                return null;
            }
        }
        
        /**
         * Returns null both when the category is absent and when the key element lacks the
         * attribute; setupPreference takes either case to mean the default should be used.
         */
        public String get(Key key, Attribute attribute) {
            try {
                Element keyElement = this.get(key);
                        return keyElement.getAttributeValue(attribute.toString());
            } catch (NullPointerException ex) {
                return null;
            }
        }
        
        /**
         * Stores value.toString(), so enums are saved in their string form and booleans as true or
         * false. A missing category or a null value ends in the caught NullPointerException and
         * returns false with nothing written. Changes stay in memory until writeToDisk.
         */
        public boolean setAttributeValue(Key key, Attribute attribute, Object value) {
            try {
                Element keyElement = this.get(key);
                        keyElement.setAttribute(attribute.toString(), value.toString());
                return true;
            } catch (NullPointerException ex) {
                return false;
            }
        }
        
        /**
         * Used while building a new tree: puts newChild into this category of someDoc, replacing
         * any same-named child, and returns false if the category or newChild is missing.
         */
        private boolean setData(Element newChild, Document someDoc) {
            try {
            Element category = this.get(someDoc);
            setData(category, newChild);
            return true;
                } catch (NullPointerException ex) {
                    return false;
                }
        }
        
        /**
         * Stores the color as a color element directly under the category element rather than
         * under a key; setupPreference(Category, Color, Document) reads it from the same place. A
         * null color makes getColorElement return null, the replacement throws, and false comes
         * back with the old color left in place.
         */
        public boolean setColor(Color color) {
            Element colorElement = getColorElement(color);
            return setData(colorElement, doc);
        }
        
        /**
         * Puts the color element inside the key element, replacing only an existing color child,
         * so the key's attributes stay. Example: the node highlight key keeps its show and size
         * attributes while its color changes.
         */
        public boolean setColor(Key key, Color color) {
            try {
            Element keyElement = get(key);
            setData(keyElement, getColorElement(color));
            return true;
            } catch (NullPointerException ex) {
                return false;
            }
        }
        
        /**
         * Replacement is by element name, so through this path a parent holds at most one child of
         * each name. JDOM rejects adding an element that still has a parent, so detach comes
         * first. When oldChild is newChild itself, the element is removed and then added again at
         * the end.
         */
        private void setData(Element parent, Element newChild) throws NullPointerException {
            Element oldChild = parent.getChild(newChild.getName());
            if (oldChild != null) {
                parent.removeContent(oldChild);
            }
            parent.addContent(newChild.detach());
        }
        
    }
    
    /**
     * Names of key elements inside a category; as with Category, the XML uses each constant's
     * name. A key can hold different data in different categories: temporaryHighlight holds a
     * color under network but a value attribute under spreadsheet.
     */
    public enum Key {
        paused, blended, selection, temporaryHighlight, lastOpenFolder,
        lastSaveFolder, layout, recentFiles, label, size, alpha, highlight, shape, width, springRestLength, 
        inverseSpringConstant, popupInfo, windowSize, windowPosition, showOnStartup, javaHeap, layoutForce, 
        animate3D, showBoundingBox, enableUndo, horizontalScrolling, showCross, confirmClose, forceDirected, 
        flashSelection, renderOutlines, matchOption, isOpenOnInitialize, style, stipplePattern, hotbox
    }
    
    /**
     * Created once by getInstance; the constructor performs the first read of the preferences
     * file.
     */
    private static Preferences _instance;
    /**
     * Relative names resolve against the process working directory, so the preferences file, the
     * vmoptions file and the temporary files all live there, and Info.plist is looked for two
     * levels above it.
     */
    final String PREFS_FILE = "preferences.xml";
    final String NAVIGATOR_VMOPTIONS = "navigator.vmoptions";
    final String INFO_PLIST = "../../Info.plist";
    final String PREFERENCES = "preferences";
    /**
     * Element and attribute names written directly rather than through the enums: the subset
     * wrapper, the file entries of the recent list with their name and handler attributes, and the
     * color element with its three channel attributes.
     */
    private static final String SUBSET = "subset";
    private final String FILE = "file";
    private final String NAME = "name";
    private final String HANDLER = "handler";
    private static final String COLOR = "color";
    private static final String RED = "red";
    private static final String GREEN = "green";
    private static final String BLUE = "blue";
    /**
     * Defaults used by setupDefaultPrefs whenever a stored value is missing or fails its type
     * check. The class of each default (Integer, Float, Boolean, String or an enum) decides which
     * parse method checkDataType uses on the stored text.
     */
    final String DEFAULT_LASTOPENFOLDER = System.getProperty("user.home");
    final String DEFAULT_LASTSAVEFOLDER = DEFAULT_LASTOPENFOLDER;
    final int DEFAULT_NUM_RECENTFILES = 10;
    final boolean DEFAULT_WINDOW_MAXIMIZED = false;
    /**
     * Read when the instance is built. The window defaults below are derived from it, so it must
     * stay above them in field order. Example: a 1600 by 1200 screen gives width 1600*7/8 = 1400,
     * height 900, x = (1600-1400)/2 = 100 and y = (1200-900)/2 = 150, which centres the window.
     */
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    final int DEFAULT_WINDOW_WIDTH = screenSize.width * 7/8;
    final int DEFAULT_WINDOW_HEIGHT = screenSize.height * 3 / 4;
    final int DEFAULT_WINDOW_X = (screenSize.width - DEFAULT_WINDOW_WIDTH)/2;
    final int DEFAULT_WINDOW_Y = (screenSize.height - DEFAULT_WINDOW_HEIGHT)/2;
    final boolean DEFAULT_SHOW_ON_STARTUP = true;
    final boolean DEFAULT_CONFIRM_CLOSE = true;
    final DiscreteFilter.MatchOption DEFAULT_DISCRETE_FILTER_MATCH_OPTION = DiscreteFilter.MatchOption.EXACT;
    final boolean DEFAULT_NODE_APPEARANCE_PANEL_OPEN_ON_INIT = true;
    final boolean DEFAULT_NODE_INTERACTIONS_PANEL_OPEN_ON_INIT = false;
    final boolean DEFAULT_EDGE_APPEARANCE_PANEL_OPEN_ON_INIT = true;
    final float DEFAULT_HOTBOX_ALPHA = 0.5F;
    final boolean DEFAULT_HOTBOX_SHOW_TOOLTIPS = true;
    final boolean DEFAULT_PAUSED = false;
    final float DEFAULT_LAYOUT_FORCE = 1.0f;
    final boolean DEFAULT_ANIMATE_3D = false;
    final boolean DEFAULT_SHOW_BOUNDING_BOX = false;
    final boolean DEFAULT_ALLOW_UNDO = true;    
    final boolean DEFAULT_BLENDED = false;
    final Color DEFAULT_SELECTION_COLOR = Constant.lightBlueBackground;
    final Color DEFAULT_TEMPORARY_HIGHLIGHT_COLOR = Color.CYAN;  
    final LayoutNetworkWorker.Layout DEFAULT_LAYOUT = 
        LayoutNetworkWorker.Layout.SEPARATE_AND_GRIP_COMPONENTS;
    final Constant.DynamicLayout DEFAULT_FORCE_DIRECTED_LAYOUT = Constant.DynamicLayout.GRID;
    final boolean DEFAULT_FLASH_SELECTION = true;
    final boolean DEFAULT_RENDER_OUTLINES = true;
    final int DEFAULT_CANVAS_WIDTH = 1000;
    final int DEFAULT_CANVAS_HEIGHT = 1000;
    final int DEFAULT_CANVAS_DEPTH = 1000;
    final boolean DEFAULT_NODE_LABEL_SHOW = false;
    final float DEFAULT_NODE_LABEL_ALPHA = 0.0f;
    final NodeAppearance.LabelLocation DEFAULT_NODE_LABEL_POSITION = NodeAppearance.LabelLocation.E;
    final Color DEFAULT_NODE_COLOR = new Color(128, 128, 128);
    /**
     * Public and static, unlike the other defaults, so they can be read without the instance.
     */
    public final static int DEFAULT_NODE_WIDTH = 8;
    public final static int DEFAULT_NODE_HEIGHT = 8;
    final float DEFAULT_NODE_ALPHA = 1.0f;
    final boolean DEFAULT_NODE_HIGHLIGHT_SHOW = false;
    final int DEFAULT_NODE_HIGHLIGHT_SIZE = 6;
    final Color DEFAULT_NODE_HIGHLIGHT_COLOR = Color.RED;
    final NodeAppearanceData.Shape DEFAULT_NODE_SHAPE = NodeAppearanceData.Shape.ELLIPSE;    
    final boolean DEFAULT_EDGE_LABEL_SHOW = false;
    final Color DEFAULT_EDGE_COLOR = Color.BLACK;
    final float DEFAULT_EDGE_ALPHA = 1.0f;
    final int DEFAULT_EDGE_WIDTH = 1;
    final float DEFAULT_INVERSE_SPRING_CONSTANT = 3.0f;
    final float DEFAULT_SPRING_REST_LENGTH = 50.0f;
    final EdgeAppearance.EdgeStyle DEFAULT_EDGE_STYLE = EdgeAppearance.EdgeStyle.STRAIGHT;
    final EdgeAppearance.EdgeStipple DEFAULT_EDGE_STIPPLE = EdgeAppearance.EdgeStipple.SOLID;  
    final boolean DEFAULT_SUBSET_NODE_SHOW_CROSS = true;
    final boolean DEFAULT_SUBSET_NODE_MAXIMIZED = false;
    final float DEFAULT_SUBSET_EDGE_ALPHA = 0.5F;
    final Color DEFAULT_SUBSET_EDGE_COLOR = Constant.lightBlueBackground;
    final boolean DEFAULT_PREVIEW_HIGHLIGHT = true;    
    final boolean DEFAULT_POPUP_INFO_SHOW = false;
    final boolean DEFAULT_HORIZONTAL_SCROLLING_ENABLE = false;
    /**
     * Shared tree behind every Category lookup that takes no Document. It is null until readPrefs
     * or validate builds it, and setupDefaultPrefs replaces it as a whole.
     */
    static Document doc = null;
    /**
     * Held statically; this class only stores and returns it.
     */
    private static FileHandler lastFileHandlerUsed = null;
    
    /**
     * Set once by setOS, which leaves exactly one of the four flags true.
     */
    String os_name;
    boolean linux = false;
    boolean mac = false;
    boolean unix = false;
    boolean windows = false;
    final File xmlFile = new File(PREFS_FILE);
    // sample files and the handlers that open them, matched by index
    private final String[] sampleFiles = {"navigator_xml2_with_GO_data.xml", "navigator_xml2_with_PSI-MI_XML_data.xml",
            "navigator_xml1_data.xml", "psi_format.psi", "tab_delimited_data.txt"};
    /**
     * Parallel to sampleFiles: entry i is the handler class name stored with sample file i. The
     * constructor asserts that both arrays have the same length.
     */
    private final String[] sampleFileHandlers = {NavigatorXMLHandler.class.getCanonicalName(),
            NavigatorXMLHandler.class.getCanonicalName(), NavigatorLegacyXmlHandler.class.getCanonicalName(),
            Psi1_0XmlHandler.class.getCanonicalName(), NavigatorLegacyTxtHandler.class.getCanonicalName()};
        
    /**
     * The checks run in a fixed order and the first match wins; each pattern matches anywhere in
     * os.name and ignores case. Examples: SunOS sets unix, Mac OS X sets mac, Linux sets linux,
     * and anything else, such as Windows 10, falls through to windows.
     */
    private void setOS() {
        os_name = System.getProperty("os.name");
        Pattern sun = Pattern.compile(".*sun.*", Pattern.CASE_INSENSITIVE);
        Pattern un = Pattern.compile(".*unix.*", Pattern.CASE_INSENSITIVE);
        Pattern ma = Pattern.compile(".*mac.*", Pattern.CASE_INSENSITIVE);
        Pattern li = Pattern.compile(".*linux.*", Pattern.CASE_INSENSITIVE);
        Matcher sunmatcher = sun.matcher(os_name);
        Matcher unmatcher = un.matcher(os_name);
        Matcher limatcher = li.matcher(os_name);
        Matcher mamatcher = ma.matcher(os_name);
        if (unmatcher.matches() || sunmatcher.matches()) {
            unix = true;
        } else if (mamatcher.matches()) {
            mac = true;
        } else if (limatcher.matches()) {
            linux = true;
        } else windows = true;
    }
    
        public boolean isLinux() {
            return linux;
        }
    
        public boolean isMac() {
            return mac;
        }
    
        public boolean isUnix() {
            return unix;
        }
        
        public boolean isWin() {
            return windows;
        }
    
    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * null test inside it keeps two threads from both constructing one.
     */
    public static Preferences getInstance() {
        if (_instance == null) {
            synchronized (Preferences.class) {
                if (_instance == null) {
                    _instance = new Preferences();
                }
            }
        }
        return _instance;
    }
    
    public static FileHandler getLastFileHandlerUsed() {
        return lastFileHandlerUsed;
    }
    
    public static void setLastFileHandlerUsed(FileHandler fileHandler) {
        lastFileHandlerUsed = fileHandler;        
    }
    
    /**
     * Reads a color child that carries red, green and blue attributes. It returns null when the
     * element, the color child or any channel is missing; the color overloads of setupPreference
     * take that as the signal to use their default.
     */
    public Color getColor(Element element) {
        // helper method
        if (element == null) return null;
        Element color = element.getChild(COLOR);
        if (color == null) return null;
        String red = color.getAttributeValue(RED);
        String green = color.getAttributeValue(GREEN);
        String blue = color.getAttributeValue(BLUE);
        // if values are missing, return null color
        if ((red == null) || (green == null) || (blue == null)) return null;
        return new Color(new Integer(red), new Integer(green), new Integer(blue));
    }
    
    /**
     * Returns the entry at position i as {path, handler}, newest first because addRecentFile
     * inserts at index 0. It returns null if the preferences cannot be set up or the entry lacks
     * either attribute, and throws IndexOutOfBoundsException when i is not below the entry count.
     */
    public String[] getRecentFile(int i) {
        if (!validate()) {
            return null;
        }
        Element recentFiles = Category.application.get(Key.recentFiles);
        List<Element> list = recentFiles.getChildren();
        if (i >= list.size()) {
            throw new IndexOutOfBoundsException();
        }
        Element file = list.get(i);
        String path = file.getAttributeValue("name");
        String handler = file.getAttributeValue("handler");
        if (path != null && handler != null) {
            String[] pathHanlder = {path, handler};
            return pathHanlder;
        }
        return null;
    }
    
    /**
     * Moves or inserts the entry at the front. A matching name and handler pair is removed first
     * so it does not appear twice, and the others past the first max - 1 are dropped to leave room
     * for it. The result is saved at once, without touching the memory settings files.
     */
    public void addRecentFile(String path, String handler) {
        if (!validate()) {
            return;
        }
        Element recentFiles = Category.application.get(Key.recentFiles);
        List<Element> list = recentFiles.getChildren();
        List<Element> toRemove = new ArrayList<Element>();
        int i = 0;
        // The limit is the value attribute of the recentFiles element. In the loop, i -
        // toRemove.size() counts the entries kept so far, and every entry from the (max - 1)th
        // kept one onward is dropped. Example with max 3, list A B C D and a new X: C and D go,
        // then X goes first, giving X A B. Adding B instead removes B as a duplicate and then D,
        // giving B A C.
        int max = new Integer(Category.application.get(Key.recentFiles, Attribute.value));
        for (Element child : list) {
            // A match needs both the same path and the same handler, so one path opened with two
            // handlers keeps two entries.
            if (child.getAttributeValue("name").equals(path) &&
                child.getAttributeValue("handler").equals(handler)) {
                toRemove.add(child);
            }
            if (i - toRemove.size() >= max - 1) {
                toRemove.add(child);
            }
            i++;
        }
        for (Element orphan : toRemove) {
            recentFiles.removeContent(orphan);
        }
        Element newFile = new Element(FILE);
        newFile.setAttribute("name", path);
        newFile.setAttribute("handler", handler);
        recentFiles.addContent(0,newFile);
        writeToDisk(xmlFile, false);
    }

    /**
     * Removes only the file children of recentFiles and keeps its value attribute, the list limit.
     * Nothing is written here; the change stays in memory until writeToDisk.
     */
    public void clearRecentFiles() {
        Element recentFiles = Category.application.get(Key.recentFiles);
        recentFiles.removeChildren(FILE);
    }

    /**
     * Copies a node appearance into the node or subset-node category of the shared doc, using a
     * new NodeAppearance when none is given. The label's show, alpha and position are three
     * attributes on one label element, the fill color goes directly under the category, and the
     * highlight color goes under the highlight key. Values are stored through toString and are not
     * written to disk here.
     */
    public void setSettings(NodeAppearance nodeAppearance, Category ctg) {
        assert (ctg == Category.node || ctg == Category.SUBSETNODE);
        if (nodeAppearance == null) {
            nodeAppearance = new NodeAppearance();
        }

        ctg.setAttributeValue(Key.label,        
                                          Attribute.show, 
                                          nodeAppearance.isLabelShown(false));
        ctg.setAttributeValue(Key.label, 
                                          Attribute.alpha, 
                                          nodeAppearance.getLabelBackgroundAlpha());
        ctg.setAttributeValue(Key.label,     Attribute.position,
                                          nodeAppearance.labelLocation);
        ctg.setColor(nodeAppearance.getColor(false));
        ctg.setAttributeValue(Key.size,      Attribute.width, 
                                          nodeAppearance.getWidth(false));
        ctg.setAttributeValue(Key.size,      Attribute.height, 
                                          nodeAppearance.getHeight(false));
        ctg.setAttributeValue(Key.alpha,     Attribute.value, 
                                          nodeAppearance.getAlpha(false)); 
        ctg.setAttributeValue(Key.highlight, Attribute.show, 
                                          nodeAppearance.getHighlighted(false));        
        ctg.setAttributeValue(Key.highlight, Attribute.size, 
                                          nodeAppearance.getHighlightSize(false));
        ctg.setColor(Key.highlight, nodeAppearance.getHighlightColor(false));
        ctg.setAttributeValue(Key.shape,     Attribute.value, 
                                          nodeAppearance.getShape(false));                                     
    }

    /**
     * Edge counterpart for the edge and subset-edge categories. The style and stipple enums are
     * stored through toString, and as with nodes the edge color sits directly under the category
     * element.
     */
    public void setSettings(EdgeAppearance edgeAppearance, Category ctg) {
        assert (ctg == Category.edge || ctg == Category.SUBSETEDGE);
        if (edgeAppearance == null) {
            edgeAppearance = new EdgeAppearance();
        }

        ctg.setAttributeValue(Key.label,           Attribute.show,
                                              edgeAppearance.showLabel);
        ctg.setColor(                              edgeAppearance.getColor(false));
        ctg.setAttributeValue(Key.alpha,           Attribute.value,
                                              edgeAppearance.getAlpha(false));
        ctg.setAttributeValue(Key.width,           Attribute.value,
                                              edgeAppearance.getWidth(false));
        ctg.setAttributeValue(Key.springRestLength,         Attribute.value,
                                              edgeAppearance.getSpringRestLength(false));
        ctg.setAttributeValue(Key.inverseSpringConstant,    Attribute.value,
                                              edgeAppearance.getInverseSpringConstant(false));
        ctg.setAttributeValue(Key.style,       Attribute.value,
                                              edgeAppearance.edgeStyle);
        ctg.setAttributeValue(Key.stipplePattern,    Attribute.value,
                                              edgeAppearance.edgeStipple);                                              
    }

    /**
     * Writes the preferences and also updates the stored heap settings in the vmoptions file and,
     * on a Mac, in Info.plist.
     */
    public void writeToDisk() {
        writeToDisk(xmlFile, true);
    }
    
    /**
     * Serializes the shared doc to preferences.tmp first and only then swaps it in for file, so an
     * error during output leaves the existing file as it was. The heap step then rewrites
     * navigator.vmoptions in the same way and, when isMac, edits the VMOptions entry of
     * Info.plist. Failures in file creation or in the vmoptions step land in the outer catch and
     * print one console error; the plist steps report their own problems in a dialog and return.
     */
    public void writeToDisk(File file, boolean saveMemorySettings) {
        File tmpFile = new File("preferences.tmp");
        try {
            // createNewFile returns false when the file already exists. That is accepted as long
            // as the existing file can be written; otherwise the outer catch reports a permissions
            // problem.
            boolean created = tmpFile.createNewFile();
            if(!created  &&  !tmpFile.canWrite())
                throw new IOException();
            
            try {
                FileOutputStream fos = new FileOutputStream(tmpFile);
                XMLOutputter x = new XMLOutputter(Format.getPrettyFormat());
                x.output(doc, fos);
                fos.close();
            } catch (IOException ex) {
                Console.getInstance().print(MESSAGE_TYPE.ERROR,
                                        "Could not write to preferences file");
                return;
            } catch (SecurityException ex) {
                // if we got here, we'll be fine anyway since we default 
                // to temporary settings. only the next time the setting
                // won't load
                Console.getInstance().print(MESSAGE_TYPE.ERROR, 
                   "Preferences could not be set up due to file permissions problem");
                return;
            }
            try {
                // The target is deleted before the rename so that renameTo has no existing file in
                // its way.
                file.delete();
                tmpFile.renameTo(file);
            } catch (Exception ex) {
                Console.getInstance().print(MESSAGE_TYPE.ERROR, 
                    "Preferences could not be saved");
                ex.printStackTrace();
            }
            
            // addRecentFile stops here; only writeToDisk() without arguments and other callers
            // passing true go on to the heap settings.
            if (!saveMemorySettings) {
                return;
            }
            
            File vmoptionsFile  = new File(NAVIGATOR_VMOPTIONS);
            File tmpVmoptionsFile  = new File("vmoptions.tmp");
            created = tmpVmoptionsFile.createNewFile();
            if(!created  &&  !tmpVmoptionsFile.canWrite())
                throw new IOException();
            
            BufferedReader br;
            try {
                br = new BufferedReader(new FileReader(NAVIGATOR_VMOPTIONS));
            } catch (FileNotFoundException ex) {
				// no vmoptions file yet, so start from the stored heap settings
				String DEFAULT_SETTINGS = "-Xmx" + Category.application.get(Key.javaHeap, Attribute.max)
										+ "m"
										  + "\n"
								  + "-Xms" + Category.application.get(Key.javaHeap, Attribute.min) 
								  + "m" + "\n";
				// Example: a stored max of 1024 and min of 256 give the two lines -Xmx1024m and
				// -Xms256m, which the loop below then writes out as the whole new file.
				br = new BufferedReader(new StringReader(DEFAULT_SETTINGS));
            }

            BufferedWriter bw = new BufferedWriter(new FileWriter(tmpVmoptionsFile));
            String line;
            // String.matches needs the whole line to match, so only lines that are exactly -Xmx or
            // -Xms, then digits, then m are replaced, using max and min from the javaHeap key. A
            // line like -Xmx1g, or one with trailing spaces, is copied unchanged, as is every
            // other option.
            while ((line = br.readLine()) != null) {
                if (line.matches("-Xmx\\d*m")) {
                    bw.write("-Xmx" + Category.application.get(Key.javaHeap, Attribute.max) + "m" );
                    bw.newLine();
                } else if (line.matches("-Xms\\d*m")) {
                    bw.write("-Xms" + Category.application.get(Key.javaHeap, Attribute.min) + "m" );
                    bw.newLine();
                } else {
                    bw.write(line);
                    bw.newLine();
                }
            }
            bw.close();
            br.close();
            // Same delete-then-rename swap as for the preferences file.
            vmoptionsFile.delete();
            tmpVmoptionsFile.renameTo(vmoptionsFile);  
            
            // On a Mac the same heap values also go into Info.plist, located two directories above
            // the working directory.
            if (isMac()) {
                File infoPlistFile = new File(INFO_PLIST);
                File tmpInfoPlistFile = new File("../../infoplist.tmp");
                created = tmpInfoPlistFile.createNewFile();
                if(!created  &&  !tmpInfoPlistFile.canWrite())
                    throw new IOException();
                Document plistDoc = null;
                // readXml throws FileNotFoundException for a missing file, so that catch must come
                // before the IOException one. Each failure shows a message and abandons only the
                // plist update; the preferences and vmoptions files are already saved.
                try {
                    plistDoc = readXml(infoPlistFile);
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                    String message = "info.plist file not found. Cannot save memory settings\n\n" +
                                     ex.getCause() + ": " +
                                     ex.getMessage();
                    Console.getInstance().print(MESSAGE_TYPE.WARNING, message);
                    JOptionPane.showMessageDialog(AppFrame.getInstance(), message);
                    return;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    String message = "info.plist file could not be parsed. Cannot save memory settings\n\n" +
                                      ex.getCause() + ": " +
                                      ex.getMessage();
                    Console.getInstance().print(MESSAGE_TYPE.WARNING, message);
                    JOptionPane.showMessageDialog(AppFrame.getInstance(), message);
                    return;
                } catch (JDOMException ex) {
                    ex.printStackTrace();
                    String message = "info.plist file is not in valid XML. Cannot save memory settings\n\n" +
                                     ex.getCause() + ": " +
                                     ex.getMessage();
                    Console.getInstance().print(MESSAGE_TYPE.WARNING, message);
                    JOptionPane.showMessageDialog(AppFrame.getInstance(), message);
                    return;
                }
                assert plistDoc != null;
                final String KEY = "key";
                final String JAVA = "Java";
                final String VMOPTIONS = "VMOptions";
                final String ARRAY = "array";
                final String STRING = "string";
                final String DICT = "dict";
                boolean javaKey = false;
                boolean vmoptionKey = false;
                boolean replaced = false;
                Element root = plistDoc.getRootElement();
           
                // Walks the children of the root dict. Once a key element whose text is Java is
                // seen, the children of every later sibling are searched for a key element whose
                // text is VMOptions, both compared ignoring case. The element right after that key
                // is replaced in place. Example: a string element holding -Xmx512m becomes an
                // array element holding two string elements, -Xmx1024m then -Xms256m.
                List<Element> keys = root.getChild(DICT).getChildren();
                for (Element key : keys) {
                    if (key.getName().equals(KEY) && 
                         key.getText().equalsIgnoreCase(JAVA)) {
                        javaKey = true;
                        continue;
                    }
                    
                    if (javaKey) {
                        List<Element> jKeys = key.getChildren();
                        for (Element jKey : jKeys) {
                            if (jKey.getName().equals(KEY) &&
                                jKey.getText().equalsIgnoreCase(VMOPTIONS)) {
                                vmoptionKey = true;
                                continue;
                            } 
                            if (vmoptionKey) {
                                Element value = jKey;
                                Element parent = value.getParentElement();
                                // The index is taken before detach so that the new array goes back
                                // at the same position among the parent's content.
                                int index = value.getParentElement().indexOf(value);
                                value.detach();
                                value = new Element(ARRAY);
                                Element max = new Element(STRING);
                                max.addContent("-Xmx" + Category.application.get(Key.javaHeap, Attribute.max) + "m");
                                value.addContent(max);  
                                Element min = new Element(STRING);
                                min.addContent("-Xms" + Category.application.get(Key.javaHeap, Attribute.min) + "m");
                                value.addContent(min);        
                                parent.addContent(index, value);
                                replaced = true;
                            }
                            // Only the first VMOptions value is replaced, and both loops stop once
                            // it is done. If no Java or VMOptions key is found, the plist is
                            // written back with no values changed.
                            if (replaced) break;
                        }
                    }
                    if (replaced) break;
                }
           
                try {
                    FileOutputStream fos = new FileOutputStream(tmpInfoPlistFile);
                    XMLOutputter x = new XMLOutputter(Format.getPrettyFormat());
                    x.output(plistDoc, fos);
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    String message = "Could not write to info.plist file. Cannot save memory settings" 
                                  + "\n\n" + ex.getCause()
                                  + ": " + ex.getMessage();
                    Console.getInstance().print(MESSAGE_TYPE.WARNING, message);
                    JOptionPane.showMessageDialog(AppFrame.getInstance(), message);
                    return;
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                    String message = "Could not write to info.plist file. Cannot save memory settings" 
                                  + "\n\n" + ex.getCause()
                                  + ": " + ex.getMessage();
                    Console.getInstance().print(MESSAGE_TYPE.WARNING, message);
                    JOptionPane.showMessageDialog(AppFrame.getInstance(), message);
                    return;
                }
                // Both the delete and the rename must succeed; if either fails, the user is told
                // that the plist could not be replaced.
                try {
                    boolean success = infoPlistFile.delete();
                    success = tmpInfoPlistFile.renameTo(infoPlistFile) && success;
                    if (!success) {
                        String message = "Could not replace info.plist file. Hence unable to save memory settings" 
                                       + "\nCause: Unable to replace existing info.plist file with new one.\n"
                                       + "Please make sure the file is not in use and try again.";
                        Console.getInstance().print(MESSAGE_TYPE.WARNING, message);
                        JOptionPane.showMessageDialog(AppFrame.getInstance(), message);
                    }
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Console.getInstance().print(MESSAGE_TYPE.ERROR, 
                                        "Preferences could not be saved");
                    return;
                }
            }
        } catch (IOException ex) {
            // Reached from the createNewFile checks, from reading or writing the vmoptions file,
            // and from any other IOException not caught by an inner block.
            ex.printStackTrace();
            Console.getInstance().print(MESSAGE_TYPE.ERROR, 
             "Preferences could not be saved. Make sure you have write permissions "
             + "in the NAViGaTOR installation directory.");
            return;
        }
    }

    /**
     * Field initializers, including screenSize and the defaults derived from it, have already run.
     * OS detection must precede readPrefs because building the memory defaults checks isMac.
     */
    private Preferences() {
        setOS();
        assert sampleFiles.length == sampleFileHandlers.length;
        readPrefs();
    }

    /**
     * Builds a default tree lazily when no document exists, for example after readPrefs has given
     * up. Callers that need doc call this first and return early on false.
     */
    private boolean validate() {
        if (doc == null) {
            if(!setupDefaultPrefs()) {
                Console.getInstance().print(MESSAGE_TYPE.ERROR, "Couldn't setup preferences");
                return false;
            }
        }
        return true;
    }
    
    /**
     * Builds a complete new tree and assigns it to doc only at the end, so while it runs the old
     * doc is the source of current values. Each setupPreference call takes the stored value from
     * doc when it is present and valid, and the default otherwise; with doc null, every value is a
     * default. The result holds only the keys requested here, so entries of the old tree that no
     * call asks for are dropped.
     */
    private boolean setupDefaultPrefs() {
        Document someDoc = new Document();
        
        Element root = new Element(PREFERENCES);
        root.setAttribute(Attribute.application.toString(), "NAViGaTOR");
        root.setAttribute(Attribute.version.toString(), "2.2.1");
        root.addContent(new Element(Category.application.toString()));
        root.addContent(new Element(Category.network.toString()));
        root.addContent(new Element(Category.node.toString()));
        root.addContent(new Element(Category.edge.toString()));
        Element subset = new Element(SUBSET);
        subset.addContent(new Element(Category.node.toString()));
        subset.addContent(new Element(Category.edge.toString()));
        root.addContent(subset);
        root.addContent(new Element(Category.spreadsheet.toString()));
        someDoc.addContent(root);
        
        Category ctg = Category.application;
        // Each attribute pairs with the default at the same index, and the class of that default
        // decides how the stored value is checked.
        Attribute[] attributes = {       Attribute.maximized,       Attribute.width,         Attribute.height};
        Object[]      defaults = {DEFAULT_WINDOW_MAXIMIZED, DEFAULT_WINDOW_WIDTH, DEFAULT_WINDOW_HEIGHT};
        setupPreference(ctg, Key.windowSize, attributes, defaults, someDoc);
        
        attributes = new Attribute[] {       Attribute.x,         Attribute.y};
        defaults = new Object[] {DEFAULT_WINDOW_X, DEFAULT_WINDOW_Y};
        setupPreference(ctg, Key.windowPosition, attributes, defaults, someDoc);
        
        attributes =                                                        new Attribute[] {      Attribute.min,           Attribute.max};
        // Returns an Integer array of {min, max}, in the same order as the attributes above.
        defaults = getDefaultMemorySettings();
        setupPreference(ctg, Key.javaHeap, attributes, defaults, someDoc);
        
        setupPreference(ctg, Key.showOnStartup,   Attribute.value,                 DEFAULT_SHOW_ON_STARTUP, someDoc);
        setupPreference(ctg, Key.lastOpenFolder,  Attribute.value,             DEFAULT_LASTOPENFOLDER, someDoc);
        setupPreference(ctg, Key.lastSaveFolder,  Attribute.value,             DEFAULT_LASTSAVEFOLDER, someDoc);
        Element newRecentFiles = setupPreference(ctg, Key.recentFiles,   Attribute.value,           DEFAULT_NUM_RECENTFILES, someDoc);
        
        // newRecentFiles is the fresh key in someDoc, and this lookup reads the old shared doc. It
        // returns null only when there is no old application category (for example no doc at all);
        // in that case the sample data files found under user.dir/docs/sampledata are listed
        // instead. Old entries are cloned because an element can have only one parent. An old tree
        // with an application category but no recentFiles gets an empty key from the lookup, and
        // so gets no samples.
        Element recentFiles = Category.application.get(Key.recentFiles);
        if (recentFiles != null) {
            for (Object child : recentFiles.getChildren()) {
                Element file = (Element)child;
                newRecentFiles.addContent((Element)file.clone());
            }
        } else {
            String userDir = System.getProperty("user.dir");
            String sampleFilesDirectory = userDir + File.separatorChar
              + "docs" + File.separatorChar + "sampledata" + File.separatorChar;
            // Only sample files that exist are added, each with the handler at the same index.
            for (int i = 0; i < sampleFiles.length; i++) {
                String path = sampleFilesDirectory + sampleFiles[i];
                File file = new File(path);
                if (file.exists()) {
                    Element newFile = new Element(FILE);
                    newFile.setAttribute(NAME, path);
                    newFile.setAttribute(HANDLER, sampleFileHandlers[i]);
                    newRecentFiles.addContent(newFile);
                }
            }
        }
        
        setupPreference(ctg, Key.confirmClose,   Attribute.value,                                  DEFAULT_CONFIRM_CLOSE, someDoc);
        setupPreference(ctg, Key.matchOption,    Attribute.value,               DEFAULT_DISCRETE_FILTER_MATCH_OPTION, someDoc);
        
        attributes = new Attribute[] {                           Attribute.nodeAppearancePanel,   Attribute.nodeInteractionsPanel,                           Attribute.edgeAppearancePanel};
        defaults = new Object[] {DEFAULT_NODE_APPEARANCE_PANEL_OPEN_ON_INIT, DEFAULT_NODE_INTERACTIONS_PANEL_OPEN_ON_INIT, DEFAULT_EDGE_APPEARANCE_PANEL_OPEN_ON_INIT};
        setupPreference(ctg,   Key.isOpenOnInitialize, attributes, defaults, someDoc);
        attributes = new Attribute[] {          Attribute.alpha,       Attribute.showToolTips};
        defaults = new Object[] {DEFAULT_HOTBOX_ALPHA, DEFAULT_HOTBOX_SHOW_TOOLTIPS};
        setupPreference(ctg, Key.hotbox, attributes, defaults, someDoc);
        
        ctg = Category.network;
        setupPreference(ctg, Key.paused,                  Attribute.value,                                            DEFAULT_PAUSED, someDoc);
        setupPreference(ctg, Key.layoutForce,             Attribute.value,                                     DEFAULT_LAYOUT_FORCE, someDoc);
        setupPreference(ctg, Key.animate3D,               Attribute.value,                                         DEFAULT_ANIMATE_3D, someDoc);
        setupPreference(ctg, Key.showBoundingBox,         Attribute.value,                               DEFAULT_SHOW_BOUNDING_BOX, someDoc);
        setupPreference(ctg, Key.enableUndo,              Attribute.value,                                        DEFAULT_ALLOW_UNDO, someDoc);
        setupPreference(ctg, Key.blended,                 Attribute.value,                                           DEFAULT_BLENDED, someDoc);
        // Color overloads: selection and temporaryHighlight hold a color child instead of a value
        // attribute.
        setupPreference(ctg, Key.selection,                                              DEFAULT_SELECTION_COLOR, someDoc);
        setupPreference(ctg, Key.temporaryHighlight,                              DEFAULT_TEMPORARY_HIGHLIGHT_COLOR, someDoc);
        setupPreference(ctg, Key.layout,                  Attribute.value,                                 DEFAULT_LAYOUT, someDoc);
        setupPreference(ctg, Key.forceDirected,           Attribute.value,                     DEFAULT_FORCE_DIRECTED_LAYOUT, someDoc);
        setupPreference(ctg, Key.flashSelection,          Attribute.value,                                  DEFAULT_FLASH_SELECTION, someDoc);
        setupPreference(ctg, Key.renderOutlines,          Attribute.value,                                  DEFAULT_RENDER_OUTLINES, someDoc);
        attributes = new Attribute[] {                 Attribute.width,                 Attribute.height,                Attribute.depth};
        defaults = new Object[]      {DEFAULT_CANVAS_WIDTH, DEFAULT_CANVAS_HEIGHT, DEFAULT_CANVAS_DEPTH};
        setupPreference(ctg, Key.size, attributes, defaults, someDoc);
        
        // The same helpers build the plain and subset categories, which differ only in a few keys
        // and defaults.
        setupNodePreferences(Category.node, someDoc);
        setupEdgePreferences(Category.edge, someDoc);
        setupNodePreferences(Category.SUBSETNODE, someDoc);
        setupEdgePreferences(Category.SUBSETEDGE, someDoc);
        
        ctg = Category.spreadsheet;
        setupPreference(ctg, Key.temporaryHighlight,     Attribute.value,                          DEFAULT_PREVIEW_HIGHLIGHT, someDoc);
        setupPreference(ctg, Key.popupInfo,              Attribute.value,                              DEFAULT_POPUP_INFO_SHOW, someDoc);
        setupPreference(ctg, Key.horizontalScrolling,    Attribute.value,                       DEFAULT_HORIZONTAL_SCROLLING_ENABLE, someDoc);
        
        // Assigning the finished tree last keeps every read above pointed at the old one.
        doc = someDoc;
        return true;
    }
    
    /**
     * Channel values are written as decimal strings; for example Color.RED gives red 255, green 0
     * and blue 0. A null color gives null, which the setColor methods turn into a false result.
     */
    private static Element getColorElement(Color color) {
        if (color == null) return null;
        Element element = new Element(COLOR);
        element.setAttribute(RED, new Integer(color.getRed()).toString());
        element.setAttribute(GREEN, new Integer(color.getGreen()).toString());
        element.setAttribute(BLUE, new Integer(color.getBlue()).toString());
        return element;
    }
    
    private void readPrefs() {
        readPrefs(xmlFile);
    }
     
    /**
     * When file cannot be opened, a default tree is built, and writeToDisk() saves it with the
     * heap settings before the file is opened again. Parsing ignores external general and
     * parameter entities. If parsing fails, doc keeps what it held before (null on first start),
     * and the merge below then falls back to defaults.
     */
    public void readPrefs(File file) {    
        FileInputStream fis = null;
        boolean alreadyCreated = false;
        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException ex) {
            alreadyCreated = true;
            if (!setupDefaultPrefs()) {
                Console.getInstance().print(MESSAGE_TYPE.ERROR, "Couldn't create preferences file");
                return; // No good
            }
            writeToDisk();
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException ex2) {
                Console.getInstance().print(MESSAGE_TYPE.ERROR, "Preferences file could not be found");
                return; // No good
            }
        } 
        assert fis != null;    
        SAXBuilder saxBuilder = new SAXBuilder();
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        try {
            doc = saxBuilder.build(fis);
        } catch (IOException ex) {
            Console.getInstance().print(MESSAGE_TYPE.ERROR, "Preferences could not be read due to IO error.");
            ex.printStackTrace();
        } catch (JDOMException ex) {
            Console.getInstance().print(MESSAGE_TYPE.ERROR, "Preferences could not be read due to parsing error.");
            ex.printStackTrace();
        }
        // A file that already existed is passed through setupDefaultPrefs, which fills in missing
        // keys and resets values that fail their type check. A file that was just written already
        // holds the full default tree.
        if (!alreadyCreated) {
            setupDefaultPrefs();
        } 
    }
    
    /**
     * Parses with external general and parameter entities turned off. A missing file raises
     * FileNotFoundException and malformed XML raises JDOMException; both are left to the caller.
     */
    public Document readXml(File file) throws JDOMException, IOException {
        FileInputStream fis = null;
        fis = new FileInputStream(file);
        assert fis != null;    
        SAXBuilder parser = new SAXBuilder();
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return parser.build(fis);
    }
    
    /**
     * Starts from the running JVM's figures, total memory as min and max memory as max, in MB.
     * These are overridden by the -Xms and -Xmx values found while reading Info.plist on a Mac or
     * navigator.vmoptions elsewhere line by line, stopping once both have been seen. Example: a
     * line containing -Xmx1024m sets max to 1024. A line holding both options counts only as -Xmx
     * because max is tested first. A missing file keeps the runtime figures and logs them.
     */
    private Integer[] getDefaultMemorySettings() {
        int[] defaultSettings = getRuntimeMemory();
        boolean foundMax = false;
        boolean foundMin = false;
        Pattern maxPattern = Pattern.compile(".*-Xmx(\\d+)m.*");
        Pattern minPattern = Pattern.compile(".*-Xms(\\d+)m.*");
        try {
        String file;
        if (isMac()) {
            file = INFO_PLIST;
        } else {
            file = NAVIGATOR_VMOPTIONS;
        }
        
        BufferedReader br = new BufferedReader(new FileReader(file));
        try {
        String line;
        while ((line = br.readLine()) != null) {
            Matcher maxMatcher = maxPattern.matcher(line);
            Matcher minMatcher = minPattern.matcher(line);
            if (maxMatcher.matches()) {
                defaultSettings[1] = Integer.parseInt(maxMatcher.group(1));
                foundMax = true;
            } else if (minMatcher.matches()) {
                    defaultSettings[0] = Integer.parseInt(minMatcher.group(1));
                    foundMin = true;
            }
            if (foundMax && foundMin) {
                break;
            }
        }
        } finally {
            br.close();
        }
        } catch (FileNotFoundException ex) {
            Console.getInstance().print(MESSAGE_TYPE.WARNING, 
                       "Memory options file not found. Running with "
                       + "these parameters instead:\n" + getMemoryStats()) ;
        } catch (IOException ex) {              
            Console.getInstance().print(MESSAGE_TYPE.ERROR, 
                       "Error reading from memory options file.");
        }
        return new Integer[] {defaultSettings[0], defaultSettings[1]};
    }

    /**
     * Whole megabytes by truncating division; for example 268435456 bytes / 1048576 gives 256. The
     * result is {total, max}.
     */
    private int[] getRuntimeMemory() {
        int mb = 1024 * 1024;
        long total = Runtime.getRuntime().totalMemory() / mb;
        long max = Runtime.getRuntime().maxMemory() / mb;
        return new int[] {(int) total, (int) max};
    }
    
    private String getMemoryStats() {
        int[] mems = getRuntimeMemory();
        return "Total Memory using right now: " + mems[0] + "MB\n" +
                "Maximum Memory allowed to use: " + mems[1] + "MB";
    }
    
    /**
     * A debugging method that gathers the most commonly needed bits of data and 
     * dumps them on the Console and stdout.
     */
    public void printDiagnostics() {
        String diagnostic = "Diagnostics:\n";
        // This version text matches the version attribute that setupDefaultPrefs writes to the
        // root element.
        diagnostic += "Version: 2.2.1\n";
        diagnostic += getMemoryStats() + "\n";
        diagnostic += "Current working directory:\n" + System.getProperty("user.dir");
        System.out.println(diagnostic);
        Console.getInstance().print(MESSAGE_TYPE.INFO, diagnostic);
    }

    /**
     * Single-attribute form that wraps its arguments in one-element arrays.
     */
    private Element setupPreference(Category category, Key key, Attribute attribute, Object defaultValue, 
                                                                                             Document someDoc) {
        Attribute[] attributes = new Attribute[] {attribute};
        Object[] defaults = new Object[] {defaultValue};
          return setupPreference(category, key, attributes, defaults, someDoc);
    }

    /**
     * Builds a fresh key element with only the listed attributes, each taken from the shared doc
     * if present and type-checked, otherwise from its default. It then replaces the same-named key
     * in someDoc. Child elements of the old key, such as a color, are not copied, so a color for
     * the same key must be added after this call. Example: a stored width of abc with default 8
     * becomes 8.
     */
    private Element setupPreference(Category category, Key key, Attribute[] attributes, Object[] defaultValues,
                                                                                                 Document someDoc) {
        assert (defaultValues.length == attributes.length) 
        : "There should be a one-to-one mapping between the attributes and the defaultValues array.";
        Element element = new Element(key.toString());        
        for (int i = 0; i < attributes.length; i++) {
            Attribute attribute = attributes[i];
            // Reads the old value from the shared doc rather than from someDoc, because someDoc is
            // the tree being built.
            String value = category.get(key, attribute);
            if (value == null) {
                value = defaultValues[i].toString();
            } else {
                value = checkDataType(value, defaultValues[i]);
            }
            element.setAttribute(attribute.toString(), value);
        }
        category.setData(element, someDoc);        
        return element;
    }
    
    /**
     * Chooses the check from the default's class: String values pass unchecked, enums go through
     * valueOf, Integer through parseInt, Float through parseFloat and Boolean through
     * parseBoolean. Any other class is kept with a console warning. A failed check returns the
     * default's string. Boolean.parseBoolean never throws, so any stored text passes the Boolean
     * check.
     */
    private String checkDataType(String valueToCheck, Object defaultValue) {
        String returnValue = valueToCheck;
        Class<?> expectedDataType = defaultValue.getClass();
        if (!expectedDataType.equals(String.class)) {
            if (expectedDataType.isEnum()) {
                if (!checkDataTypeHelper(expectedDataType, "valueOf", valueToCheck)) {
                    returnValue = defaultValue.toString(); 
                }
            } else if (expectedDataType.equals (Integer.class)) {
                if (!checkDataTypeHelper(expectedDataType, "parseInt", valueToCheck)) {
                    returnValue = defaultValue.toString(); 
                }
            } else if (expectedDataType.equals (Float.class)) {
                if (!checkDataTypeHelper(expectedDataType, "parseFloat", valueToCheck)) {
                    returnValue = defaultValue.toString(); 
                }                
            } else if (expectedDataType.equals (Boolean.class)) {
                if (!checkDataTypeHelper(expectedDataType, "parseBoolean", valueToCheck)) {
                    returnValue = defaultValue.toString(); 
                }                  
            } else {
                Console.getInstance().print(MESSAGE_TYPE.WARNING, 
                            "Unvalidated preference setting used. If the application "
                          + "unexpectedly terminates later on, this might be the reason for it.");
            }
        }    
        return returnValue;
    }
    
    /**
     * Calls the static parse method by reflection with valueToCheck and ignores the result. An
     * exception from that method arrives wrapped in InvocationTargetException and means the text
     * is invalid. Example: Integer.parseInt on 12 returns normally, giving true; on 12.5 it
     * throws, and false comes back with a warning.
     */
    private boolean checkDataTypeHelper(Class<?> expectedClass, String parseMethodName, String valueToCheck) {
        try {
            Method valueOf = expectedClass.getMethod(parseMethodName, String.class);
            valueOf.invoke(null, valueToCheck);
            return true;
        } catch (NoSuchMethodException ignore) {
            // These two catches mean the check itself was set up with a wrong method name or
            // class; with assertions disabled they fall through to return false.
            assert false : parseMethodName + " is not a function of " + expectedClass;
        } catch (IllegalAccessException ignore) {
            assert false : parseMethodName + " is not visible in class " + expectedClass;
        } catch (InvocationTargetException ex) {
            Console.getInstance().print(MESSAGE_TYPE.WARNING, 
               "Preference file seems to be corrupted. Reverting to default values.");
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * category.get(key, someDoc) returns the key element already built in someDoc, or adds an
     * empty one, so a color added here joins any attributes set up earlier for that key. The color
     * comes from the shared doc when all three channels are present, and from the default
     * otherwise. setData then finds this same element by name, removes it and adds it again at the
     * end.
     */
    private void setupPreference(Category category, Key key, Color defaultColor,
                                                                                   Document someDoc) {
        Element element = category.get(key, someDoc);
        if (element == null) {
            element = new Element(key.toString());
        }
        Color color = getColor(category.get(key));
        if (color == null) color = defaultColor;
        element.addContent(getColorElement(color));
        category.setData(element, someDoc);
    }

    /**
     * Stores the category-level color directly under the category element, taking the old doc's
     * value when complete and the default otherwise.
     */
    private void setupPreference(Category category, Color defaultColor, Document someDoc) {
        Color color = getColor(category.get());
        if (color == null) {
              color = defaultColor;
        }
        category.setData(getColorElement(color), someDoc);
    }

    /**
     * Runs one sequence for both node and subset-node, which differ only in the showCross key and
     * the extra maximized size attribute. The highlight attributes are set before the highlight
     * color: the attribute overload replaces the whole key element, so the reverse order would
     * drop the color.
     */
    private void setupNodePreferences(Category ctg, Document someDoc) {
        assert (ctg == Category.node || ctg == Category.SUBSETNODE);
        if (ctg == Category.SUBSETNODE) {
            setupPreference(ctg, Key.showCross,      Attribute.value,                   DEFAULT_SUBSET_NODE_SHOW_CROSS, someDoc);
        }
        Attribute[] attributes = new Attribute[] {     Attribute.show,    Attribute.alpha,         Attribute.position};
        Object[] defaults = new Object[] { DEFAULT_NODE_LABEL_SHOW, DEFAULT_NODE_LABEL_ALPHA, DEFAULT_NODE_LABEL_POSITION};
          setupPreference(ctg,   Key.label, attributes, defaults, someDoc);
        setupPreference(ctg,                                                       DEFAULT_NODE_COLOR, someDoc);
        if (ctg == Category.node) {
          attributes = new Attribute[] {    Attribute.width,   Attribute.height};
          defaults = new Object[] {DEFAULT_NODE_WIDTH, DEFAULT_NODE_HEIGHT};
          } else if (ctg == Category.SUBSETNODE) {
        attributes = new Attribute[] {     Attribute.width, Attribute.height,        Attribute.maximized};
        defaults = new Object[] {DEFAULT_NODE_WIDTH, DEFAULT_NODE_HEIGHT, DEFAULT_SUBSET_NODE_MAXIMIZED};
        } else {
            assert false : "must be node or subset-node";
        }
        setupPreference(ctg,                   Key.size, attributes, defaults, someDoc);
          setupPreference(ctg,     Key.alpha,             Attribute.value,                     DEFAULT_NODE_ALPHA, someDoc);
          attributes = new Attribute[] {       Attribute.show,            Attribute.size};
          defaults = new Object[] {DEFAULT_NODE_HIGHLIGHT_SHOW, DEFAULT_NODE_HIGHLIGHT_SIZE};
          setupPreference(ctg,       Key.highlight, attributes, defaults, someDoc);
            setupPreference(ctg,       Key.highlight,                          DEFAULT_NODE_HIGHLIGHT_COLOR, someDoc);
          setupPreference(ctg,       Key.shape,             Attribute.value,                   DEFAULT_NODE_SHAPE, someDoc);
    }

    /**
     * The subset edge category gets its own color and alpha defaults; its other keys share the
     * plain edge defaults.
     */
    private void setupEdgePreferences(Category ctg, Document someDoc) {
        assert (ctg == Category.edge || ctg == Category.SUBSETEDGE);
        setupPreference(ctg,           Key.label,Attribute.show,       DEFAULT_EDGE_LABEL_SHOW, someDoc);
        if (ctg == Category.edge) {
            setupPreference(ctg,                DEFAULT_EDGE_COLOR, someDoc);
        } else if (ctg == Category.SUBSETEDGE) {
            setupPreference(ctg,                DEFAULT_SUBSET_EDGE_COLOR, someDoc);
        }
        if (ctg == Category.edge) {
        setupPreference(ctg,                 Key.alpha,             Attribute.value,                DEFAULT_EDGE_ALPHA, someDoc);
        } else if (ctg == Category.SUBSETEDGE) {
            setupPreference(ctg,                 Key.alpha,             Attribute.value,                DEFAULT_SUBSET_EDGE_ALPHA, someDoc);
        }
          setupPreference(ctg,                 Key.width,             Attribute.value,                DEFAULT_EDGE_WIDTH, someDoc);
        setupPreference(ctg,  Key.springRestLength,          Attribute.value,           DEFAULT_SPRING_REST_LENGTH, someDoc);
        setupPreference(ctg,                 Key.inverseSpringConstant,
                                                               Attribute.value,  DEFAULT_INVERSE_SPRING_CONSTANT, someDoc);
        setupPreference(ctg,                         Key.style,             Attribute.value,                     DEFAULT_EDGE_STYLE, someDoc);
        setupPreference(ctg,                       Key.stipplePattern, Attribute.value,                   DEFAULT_EDGE_STIPPLE, someDoc);
    }
    
}
