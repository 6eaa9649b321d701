/*
 * Parses tab-delimited interaction tables into a network and wraps the result in an OGLGraphPanel;
 * saving is not supported. loadFile hands the file to readFile, which fills a detached
 * NetworkSubset, then pastes that subset into a fresh Network with OVERWRITE resolution for nodes,
 * edges and subsets. readFile first collects leading "#" lines as key/value metadata naming column
 * positions; with no such lines it falls back to readFileLegacy, which assumes fixed column
 * positions instead. The metadata map and the delimiter are instance state written at the start of
 * each read, so getPosition, addInteraction and buildNodes only work after readFile has loaded the
 * metadata. Both readers merge repeated node pairs into one Interaction whose "Label" text grows
 * with each row.
 */
package org.seltarix.file.legacy;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.seltarix.AppFrame;
import org.seltarix.datastructure.Interaction;
import org.seltarix.datastructure.Network;
import org.seltarix.datastructure.NetworkPaste;
import org.seltarix.datastructure.NetworkSubset;
import org.seltarix.datastructure.Node;
import org.seltarix.feature.legacy.DoubleFeature;
import org.seltarix.feature.legacy.GOFeature;
import org.seltarix.feature.legacy.StringFeature;
import org.seltarix.file.FileHandler;
import org.seltarix.file.FileHandlerException;
import org.seltarix.gui.Console;
import org.seltarix.gui.dialog.ErrorDialog;
import org.seltarix.gui.opengl.OGLGraphPanel;
import org.seltarix.tasks.LongTaskMediator;

public class NavigatorLegacyTxtHandler 
    extends FileHandler 
{
    /**
     * Owner window for every ErrorDialog this handler opens while reading.
     */
    public AppFrame parent;
     
    public NavigatorLegacyTxtHandler(AppFrame parent)
    {
        this.parent = parent;
    }
    
    @Override
    public OGLGraphPanel loadFile(File file)
        throws FileHandlerException 
    {
        Network n = new Network();
        
        // The subset has no network of its own, so parsed nodes and edges reach n only through the
        // paste below.
        NetworkSubset subset = new NetworkSubset((Network)null);
        try {
            // Always read as tab-separated; readFile's boolean result is not used here.
            this.readFile(file, subset, "\t");
            NetworkPaste paste = new NetworkPaste(subset, n);
            paste.resolveNodes(NetworkPaste.PasteFunction.OVERWRITE);
            paste.resolveEdges(NetworkPaste.PasteFunction.OVERWRITE);
            paste.resolveSubsets(NetworkPaste.PasteFunction.OVERWRITE);
            n.paste(paste, true);
        } catch (FileNotFoundException e) {
            // A missing file is only printed; the panel below is still built, around a Network
            // without any pasted content.
            e.printStackTrace();
        }
        
        OGLGraphPanel output = new OGLGraphPanel(n, true, 7);
        return output;                
    }

    @Override
    public void saveFile(OGLGraphPanel panel, File file)
        throws FileHandlerException 
    {
        // this is the legacy loader version, not supporting saving
    }
    
    @Override
    public boolean supportsSave() {
        return false;
    }
    
    @Override
    public boolean accept(File file) {
        // Directories pass so that a chooser using this filter can still list them; files must
        // pass isValidFileName.
        if(file.isDirectory() || isValidFileName(file.getName())) {
            return true;
        }   
        return false;
    }
        
    @Override
    public String addDefaultExtension(String input) {
       // Appends unconditionally: "net" becomes "net.txt" and "net.txt" becomes "net.txt.txt".
       return input + ".txt";
    }
    
    @Override
    public boolean isValidFileName(String input) {
        // The check is case-sensitive, so "NET.TXT" is rejected.
        if(input.endsWith(".txt")) {
            return true;
        } 
        return false;
    }
    
        
    @Override
    public String getDescription() {
        return "(.txt) NAViGaTOR 1.x Text";
    }
    
    // NETWORK READING CODE ------------------------------------------------------------------------------
    
    private String colDelimeter="\t";
    /**
     * Separator for the several source labels a metadata-format row may hold in column 0.
     */
    public static final String semiColon = ";";
    
    /**
     * Reads the format without metadata: a header row, then rows where column 1 is the first
     * node's name, 2 its title and 3 its ontology, column 5 the second node's name, 6 its title
     * and 7 its ontology, and from column 9 on one triple of columns per group.
     */
    public void readFileLegacy(File file, NetworkSubset N,String delimeter) throws FileNotFoundException {
        colDelimeter = delimeter;
        
        Vector groups = new Vector(); 
        
        BufferedReader in = new BufferedReader(new FileReader(file));
                
        try {
            // The -1 limit keeps trailing empty fields, so column indexes stay aligned with the
            // header. An empty file makes readLine return null, and the resulting
            // NullPointerException is handled by the catch below.
            String [] headers = in.readLine().split(colDelimeter,-1);
            
            for (int i=0;i<headers.length;i++) {
                // from column index 9 on, every third header names a group
                if (i>=9) {
                    // Holds only for multiples of 3, since i/3 is integer division: i=9 gives 3.0
                    // == 3 and is kept, i=10 gives 3.33 against 3 and is skipped, so group names
                    // come from headers 9, 12, 15 and so on.
                    if (i /3.0==Math.round(i/3))
                        groups.addElement(headers[i]);
                }
            }    
            String input;
            // Rejected rows are gathered here and reported once after the whole file is read.
            String ignored_lines = "";
            while ((input = in.readLine())!=null) {
                String[] results=input.split(colDelimeter,-1);
                // Rows with fewer than 3 fields are skipped without being reported.
                if (results != null && results.length >= 3) {
                    // add the interaction once for all of its labels
                    if (!addInteractionLegacy(results,N,groups))
                        ignored_lines += "\n"+input;
            	}
            }    
            in.close();  
            // if interactions were ignored - notify the user
	    if (ignored_lines != null && ignored_lines.length() > 0 ) {
                // getInstance may return null; then the rejected rows go only to the error stream
                // below.
                LongTaskMediator mediator = LongTaskMediator.getInstance();
                if (mediator != null) {
                    mediator.showMessageDialog("Some interactions were ignored due to parsing errors, see error log file","Warning" ,JOptionPane.WARNING_MESSAGE);
                }
                System.err.println("----------STRART IGNORED INTERACTIONS----------");
                System.err.println(ignored_lines);
                System.err.println("---------- END IGNORED INTERACTIONS----------");
            }
        } catch (IOException e) {  
            ErrorDialog d = new ErrorDialog(this.parent,"IO Exception, see print stack");
            d.setVisible(true);
            e.printStackTrace();
            Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, e.getMessage());
        } catch (NullPointerException n) {
            ErrorDialog d = new ErrorDialog(this.parent,"Null pointer exception, see print stack");
            d.setVisible(true);
            n.printStackTrace();
            Console.getInstance().print(Console.MESSAGE_TYPE.ERROR, n.getMessage());
        }
    }
    
    /**
     * Returns false when a row is rejected; in every rejected case the method returns before
     * touching N. A row with 7 or fewer fields gets an empty second name and is rejected, as are
     * rows that link a node to itself.
     */
    private boolean addInteractionLegacy(String[] results,NetworkSubset N,Vector groups) {
    
        String protein1 	= results[1]; 
        String protein2 	= results.length > 7 ? results[5] : "";
            
        if (!protein1.equals(protein2) && protein1.length()>0 && protein2.length()>0) {
            // parseTitle shortens the title column to the node's label, while the full title
            // becomes its description.
            Node p1 = buildNodeLegacy(protein1,results[3],parseTitle(results[2]),results[2]);
            Node p2 = buildNodeLegacy(protein2,results[7],parseTitle(results[6]),results[6]); 

            Hashtable<String, Double> intTtests = new Hashtable<String, Double>(); // group name , t-test
            Hashtable<String, Double> intCorr = new Hashtable<String, Double>();   // group name , correlation 
                
            // For group g the t-test sits in column 11+3g and the correlation two columns earlier,
            // at 9+3g. For example, j=11 gives group 0 with its correlation in column 9, the
            // column whose header named that group; j=14 gives group 1 and column 12.
            for (int j=11; j < results.length ;j+=3) {
                if (results[j]!=null) 
                {
                    try
                    {                        
                        // One unparsable number rejects the whole row before any node is added.
                        Double tTestValue = new Double(Double.parseDouble(results[j]));
                        Double corrValue = new Double(Double.parseDouble(results[j - 2]));
                        
                        intTtests.put((String) groups.get((j - 11)/3),tTestValue);
                        intCorr.put((String) groups.get((j - 11)/3),corrValue);
                    }
                    catch (NumberFormatException nfe)
                    {
                        System.err.println("interaction "+results[0]+"\t"+results[1]+"\t"+results[2]+" not parsed - number format error");
                        return false;
                    }
                    catch (Exception e)
                    {
                        // Also catches a row holding more column triples than the header named
                        // groups, where groups.get runs past the end of the vector.
                        System.err.println("interaction "+results[0]+"\t"+results[1]+"\t"+results[2]+" not parsed - unknown ERROR");
                        return false;
                    }
                }   
            }
                        
            // Nodes are added only once the whole row has parsed.
            N.addNode(p1);
            N.addNode(p2);
            

            // Reusing the existing interaction for this node pair makes repeated rows merge into
            // one edge rather than add a second.
            Interaction proInter = N.getInteraction(Network.getInteractionId(p1.id,p2.id));            
            if (proInter==null) {
                proInter = new Interaction(p1,p2); 
            }
            
            // Every field of the row, trimmed, is appended to the edge's Label, so a merged edge
            // collects the text of all its rows.
            for (int i=0;i < results.length ; i++) {
                StringFeature label = (StringFeature)proInter.getFeature("Label");
                if(label == null) {
                    label = new StringFeature();
                }
                label.appendText(((String)results[i]).trim());
                proInter.putFeature("Label", label);
                proInter.edgeAppearance.labelSource = "Label";
            }      
            N.addEdge(proInter);
            return true;      
        } else {
            // only reported on the error stream here
            System.err.println("interaction "+results[0]+"\t"+results[1]+"\t"+results[2]+" not parsed - ERROR");
            return false;
        } 
    }    
    
    // EOC loading legacy networks ------------------------------------------------------------------------------
    
    private Hashtable metadata;
    
    /**
     * Returns true on every path that returns normally, including after an error dialog. Metadata
     * is read through a separate reader before the data pass opens its own.
     */
    public boolean readFile(File file,NetworkSubset N,String delimeter) throws FileNotFoundException {
        boolean success = false;
        colDelimeter = delimeter;
        int ngrps = 0;
        Vector groups = new Vector();
        
        metadata =readMetaData("#", file);
        // readMetaData returns its map even when it is empty, so in practice the size test picks
        // the legacy path whenever the file has no leading "#" lines.
        if (metadata == null  || metadata.size() < 1) {
            // it is an old file version - use legacy reader
            readFileLegacy(file, N, delimeter);
            return true;
        }
        
        BufferedReader in = new BufferedReader(new FileReader(file));
                
        try {
            // skip the metadata lines; the first other line holds the column headers
            String [] headers;
            // Consumes the "#" metadata lines; the loop exits holding the first other line, which
            // is taken as the column headers.
            while ((headers = in.readLine().split(colDelimeter,-1))[0].equals("#")) {
            }

            // number of groups in the data
            try
            {
                // A missing key passes null to parseInt, which throws NumberFormatException, so
                // the group count falls back to 0.
                ngrps = Integer.parseInt((String)metadata.get("NumOfGrps"));
            }
            catch (NumberFormatException ne)
            {
                ngrps = 0;
            }

            if (ngrps > 0)
            {
                // for each group remember the header of its correlation column
                for (int i=0;i<ngrps;i++)
                {
                    // The value of "GrpNCorrelation" is a column index, and that column's header
                    // becomes group N's name: with Grp1Correlation set to 9, groups[0] is
                    // headers[9]. A missing or non-numeric entry throws NumberFormatException,
                    // which none of the catches below handle.
                    int pos = Integer.parseInt((String)metadata.get("Grp"+(i+1)+"Correlation"));
                    groups.addElement(headers[pos]);
                }
            }                

            
            int error_lines = 0;
            String input;            
            while ((input = in.readLine())!=null) {
                String[] results = input.split(colDelimeter,-1);
                if (results != null && results.length >= 3) {  
                    try {
                        // multiple labels for this interaction are all added in one call
                        addInteraction(results,N,groups);
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // a row too short for the columns the metadata names
                        error_lines++;
                    }
                } else {
                    // Short rows count as error lines here, unlike the legacy reader, which skips
                    // them silently.
                    error_lines++;
                }
            }
            
            if (error_lines > 0) { //notify the user if data error
                LongTaskMediator mediator = LongTaskMediator.getInstance();
                if (mediator != null) {
                    mediator.showMessageDialog(error_lines+" error lines ignored","Error" ,JOptionPane.ERROR_MESSAGE);
                }
            }
            // Reached only when the read finishes without an exception.
            in.close();
        } catch (IOException e) {  
            ErrorDialog d = new ErrorDialog(this.parent,"IO Exception, see print stack");
            d.setVisible(true);
            e.printStackTrace();
        } catch (NullPointerException n) {
            ErrorDialog d = new ErrorDialog(this.parent,"Null pointer exception, see print stack");
            d.setVisible(true);
            n.printStackTrace();
        }
        // Set unconditionally, so callers cannot tell a failed read from a good one.
        success = true;
        return success;
    }
        
    /**
     * Collects leading lines whose first tab-separated field equals metaMarker (compared ignoring
     * case), mapping field 1 to field 2, and stops at the first other line. It always splits on
     * tab, whatever delimiter readFile was given, and it also writes the shared metadata field.
     */
    private Hashtable readMetaData(String metaMarker, File file) throws FileNotFoundException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        
        String [] input = null;
        metadata = new Hashtable();
        
        try {
            //Add metadata information
            while ((input=in.readLine().split("\t",-1))!=null && input[0].equalsIgnoreCase(metaMarker)) {  
                metadata.put(input[1],input[2]); 
            } 
            
            in.close();
        } catch (IOException e) {  
            ErrorDialog d = new ErrorDialog(this.parent,"IO Exception, see print stack");
            d.setVisible(true);
            e.printStackTrace();
        } catch (NullPointerException n) {
            ErrorDialog d = new ErrorDialog(this.parent,"Null pointer exception, see print stack");
            d.setVisible(true);
            n.printStackTrace();
        }
        return metadata;
    }
    
    /**
     * Strips every double quote and keeps the text up to the first space. For example, "ABC1
     * kinase" in quotes becomes ABC1, a title with no space is kept whole, and an empty title
     * yields an empty string.
     */
    public static String parseTitle(String title) {

        int start = 0;
        title = title.replaceAll("\"", "");
        if (title.indexOf("\"") != -1) {
            System.out.println(title);
            start = title.indexOf("\"") + 1;
        }

        String parsedTitle = title.substring(start, title.indexOf(" ") > -1 ? title.indexOf(" ") : title.length());
        return parsedTitle;
    }

    /**
     * Looks up the column index for a metadata key and returns -1 when the key is absent. A
     * present but non-numeric value throws NumberFormatException.
     */
    private int getPosition(String data) {
        if (metadata.containsKey(data)) {
        
            return Integer.parseInt((String)metadata.get(data));
        }
        return -1;
    }

    /**
     * Builds a new Interaction carrying one DoubleFeature per group and measure, keyed "<group>
     * T-Test" and "<group> Correlation". For example, group Brain with t-test 0.01 gives the
     * feature "Brain T-Test" with value 0.01.
     */
    public static Interaction getInteraction(Node n1, Node n2, Hashtable<String, Double> tTests, Hashtable<String, Double> correlations)
    {
        Interaction output = new Interaction(n1, n2);

        Enumeration<String> i = tTests.keys();
        while(i.hasMoreElements())
        {
            String littleKey = (String)i.nextElement();
            String key = littleKey+" "+"T-Test";
            Double value = tTests.get(littleKey);

            DoubleFeature feature = (DoubleFeature)output.getFeature(key);
            if(feature == null) {
                feature = new DoubleFeature(true, new Double(value.doubleValue()));
            }
            output.putFeature(key, feature);
        }

        Enumeration<String> i1 = correlations.keys();
        while(i1.hasMoreElements())
        {
            String littleKey = (String)i1.nextElement();
            String key = littleKey+" "+"Correlation";
            Double value = correlations.get(littleKey);

            DoubleFeature feature = (DoubleFeature)output.getFeature(key);
            if(feature == null) {
                feature = new DoubleFeature(true, new Double(value.doubleValue()));
            }
            output.putFeature(key, feature);
        }

        return output;
    }
    
    /**
     * Node names come from the Node1 and Node2 columns named by the metadata. Self-links and rows
     * with an empty name are dropped without being counted.
     */
    private void addInteraction(String[] results,NetworkSubset N,Vector groups) {
        String protein1 = results[getPosition("Node1")];
        String protein2 = results[getPosition("Node2")];
            
        if (!protein1.equals(protein2) && protein1.length()>0 && protein2.length()>0) {
            
            // Returns an array of length 2 or null; buildNodes shows its own dialog before
            // returning null.
            Node [] nodes = buildNodes(results);
            
            if (nodes.length == 2) {
                Node p1 = nodes[0];
                Node p2 = nodes[1];
            
                N.addNode(p1);
                N.addNode(p2);
            
                // number of groups in the data
                int ngrps = 0;


                try
                {
                    // The group count is read again from the metadata for every row.
                    ngrps = Integer.parseInt((String)metadata.get("NumOfGrps"));
                }
                catch (NumberFormatException ne)
                {
                    ngrps = 0;
                }

                Hashtable intCorr = new Hashtable();
                Hashtable intTtest = new Hashtable();
                if (ngrps > 0)
                {
                    // For group j the values come from columns "Grp(j+1)Correlation" and
                    // "Grp(j+1)Ttest". A non-numeric value skips only that group, whereas the
                    // legacy reader drops the whole row.
                    for (int j=0; j < ngrps ;j++) {
                        if (results[j]!=null){
                            try
                            {
                                Double corrValue = new Double(Double.parseDouble(results[getPosition("Grp"+(j+1)+"Correlation")]));
                                Double tTestValue = new Double(Double.parseDouble(results[getPosition("Grp"+(j+1)+"Ttest")]));

                                intCorr.put((String) groups.get(j),corrValue);
                                intTtest.put((String) groups.get(j),tTestValue);
                            }
                            catch (NumberFormatException nfe)
                            {
                                continue;
                            }
                        }
                    }

                    Interaction proInter = N.getInteraction(Network.getInteractionId(p1.id,p2.id));

                    if (proInter==null) {
                        proInter = new Interaction(p1,p2);
                    }

                    // Only features the edge lacks are copied, so for repeated node pairs the
                    // first row's group values are kept and later ones are ignored.
                    if(intTtest != null && intCorr != null) {
                        Interaction tempInter = NavigatorLegacyTxtHandler.getInteraction(p1,p2,intTtest,intCorr);
                        Enumeration<String> i = tempInter.getFeatureNameEnumeration();
                        while(i.hasMoreElements()) {
                            String key = (String)i.nextElement();
                            if(proInter.containsFeature(key) == false) {
                                proInter.putFeature(key, tempInter.getFeature(key));
                            }
                        }
                    }

                    // Labels come from column 0 whatever the Source position is; "DIP;BIND"
                    // appends DIP and then BIND, each trimmed.
                    String[] source = results[0].split(semiColon);
                    for (int i=0;i<source.length;i++) {
                        StringFeature label = (StringFeature)proInter.getFeature("Label");
                        if(label == null) {
                            label = new StringFeature();
                        }
                        label.appendText(((String)source[i]).trim());
                        proInter.putFeature("Label", label);
                        proInter.edgeAppearance.labelSource = "Label";
                    }
                    N.addEdge(proInter);
                } else 
                {                
                    // Without groups the Label grows from the Source column instead, appended
                    // untrimmed.
                    Interaction proInter = N.getInteraction(Network.getInteractionId(p1.id,p2.id));

                    if (proInter==null) {
                        proInter = new Interaction(p1,p2);
                    }

                    StringFeature label = (StringFeature)proInter.getFeature("Label");
                    if(label == null) {
                        label = new StringFeature();
                    }
                    label.appendText(results[getPosition("Source")]);
                    proInter.putFeature("Label", label);
                    proInter.edgeAppearance.labelSource = "Label";

                    N.addEdge(proInter);            
                }
            }
        } 
    }    
    
    /**
     * Creates a fresh node whose Description is the raw text, whose GO Info holds the ontology,
     * and whose Label, used as its display label, is the given title.
     */
    public Node buildNodeLegacy(String name,String ontology,String unigeneTitle,String description) {
        Node p = new Node(name);
        StringFeature descriptionFeature = new StringFeature(description);
        p.putFeature("Description", descriptionFeature);
        
        GOFeature goFeature = (GOFeature)p.getFeature("GO Info");
        if(goFeature == null) {
            goFeature = new GOFeature();
            p.putFeature("GO Info", goFeature);
        }
        goFeature.ontology = ontology;
        
        StringFeature label = new StringFeature(unigeneTitle);
        p.putFeature("Label", label);
        p.nodeAppearance.labelSource = "Label";
        
        return p;
    }
    
    /**
     * Requires the Source, Node1 and Node2 keys; otherwise it shows an error dialog and returns
     * null. Ontology, title and highlight columns are optional extras.
     */
    public Node [] buildNodes(String[] input) {
        Node [] nodes = new Node[2];
        if (checkRequiredData(input)) {
            Node n1 = new Node(input[getPosition("Node1")]);
            Node n2 = new Node(input[getPosition("Node2")]);

            StringFeature description;
            try {
                // All six ontology keys must be present; if any is absent, the nodes keep only
                // their names.
                if (checkForOntologyData(input)) {

                    if(n1 != null && n2 != null) {
                        GOFeature goFeature = (GOFeature)n1.getFeature("GO Info");
                        if(goFeature == null) {
                            goFeature = new GOFeature();
                            n1.putFeature("GO Info", goFeature);
                        }
                        goFeature.ontology = input[getPosition("Node1OntologyCategory")];

                        StringFeature label = new StringFeature(parseTitle(input[getPosition("Node1Title")]));
                        n1.putFeature("Label", label);
                        n1.nodeAppearance.labelSource = "Label";

                        description = new StringFeature(input[getPosition("Node1Title")]);
                        n1.putFeature("Description", description);

                        goFeature = (GOFeature)n2.getFeature("GO Info");
                        if(goFeature == null) {
                            goFeature = new GOFeature();
                            n2.putFeature("GO Info", goFeature);
                        }
                        goFeature.ontology = input[getPosition("Node2OntologyCategory")];

                        StringFeature label1 = new StringFeature(parseTitle(input[getPosition("Node2Title")]));
                        n2.putFeature("Label", label1);
                        n2.nodeAppearance.labelSource = "Label";

                        description = new StringFeature(input[getPosition("Node2Title")]);
                        n2.putFeature("Description", description);
                    }
                } 
            } catch (Exception e) {

            }

            // The highlight column holds decimal red, green and blue values joined by ";", so
            // "255;0;0" gives red; a first part of "null" leaves the node unhighlighted. Requiring
            // a position above 0 means column 0 can never serve as a highlight column.
            if (getPosition("Node1Highlight") > 0 && input[getPosition("Node1Highlight")].length() != 0) {
                String[] colors = input[getPosition("Node1Highlight")].split(";");
                if (!colors[0].equalsIgnoreCase("null")) {
                    n1.nodeAppearance.setHighlightColor(
                        new Color(Integer.parseInt(colors[0]),
                                          Integer.parseInt(colors[1]),
                                          Integer.parseInt(colors[2])), false);
                }
            }

            if (getPosition("Node2Highlight") > 0 && input[getPosition("Node2Highlight")].length() != 0) {
                String[] colors = input[getPosition("Node2Highlight")].split(";");
                if (!colors[0].equalsIgnoreCase("null")) {
                    n2.nodeAppearance.setHighlightColor(
                        new Color(Integer.parseInt(colors[0]),
                                  Integer.parseInt(colors[1]),
                                  Integer.parseInt(colors[2])), false);
                }
            }

            nodes[0] = n1;
            nodes[1] = n2;
            return nodes;    
        } else {
            ErrorDialog ed = new ErrorDialog(this.parent,"Data file not recognized");
            ed.setVisible(true);
        }
        return null;
    }

    /**
     * The Node1Ontology and Node2Ontology keys must exist, although buildNodes reads only the
     * OntologyCategory and Title columns.
     */
    private boolean checkForOntologyData(String[] input) {
        if (getPosition("Node1Title") != -1 &&
            getPosition("Node1OntologyCategory") != -1 &&
            getPosition("Node1Ontology") != -1 &&
            getPosition("Node2Title") != -1 &&
            getPosition("Node2OntologyCategory") != -1 &&
            getPosition("Node2Ontology") != -1) {
            return true;
        }
        return false;
    }

    /**
     * Checks only that the keys exist, not that their positions fall inside the row.
     */
    private boolean checkRequiredData(String[] input) {
        if (getPosition("Source") != -1 &&
            getPosition("Node1") != -1 &&
            getPosition("Node2") != -1) {
            return true;
        }
        return false;
    }
    
    /**
     * Builds a node in the same way as buildNodeLegacy.
     */
    public Node buildNode(String name, String ontology, String unigeneTitle, String description) {
        Node p = new Node(name);
        StringFeature descriptionFeature = new StringFeature(description);
        p.putFeature("Description", descriptionFeature);
        
        GOFeature goFeature = (GOFeature)p.getFeature("GO Info");
        if(goFeature == null) {
            goFeature = new GOFeature();
            p.putFeature("GO Info", goFeature);
        }
        goFeature.ontology = ontology;
        
        StringFeature label = new StringFeature(unigeneTitle);
        p.putFeature("Label", label);
        p.nodeAppearance.labelSource = "Label";
        
        return p;
    }
    
    @Override
    public boolean applyInitialLayout() {
        return true;
    }
    
}
