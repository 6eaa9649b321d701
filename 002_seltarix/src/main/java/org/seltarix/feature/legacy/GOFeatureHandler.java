/*
 * Reads GO feature XML through SAX callbacks into the GOFeature given to setFeature, which must be
 * called before parsing starts. A goTermList element opens a fresh map and records its type
 * attribute. Each goTerm inside it creates a GOObject from its id attribute, the text of
 * description and evidence fills that object, and the closing goTerm stores it in the map. Closing
 * the list hands the map to the feature's biological process, cellular component or molecular
 * function field. Text is captured only between the start and end tags of goCategory, description
 * and evidence, through the shared chars and readChars fields.
 */
package org.seltarix.feature.legacy;

import java.util.HashMap;

import org.seltarix.feature.Feature;
import org.seltarix.feature.FeatureHandler;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class GOFeatureHandler extends FeatureHandler implements ContentHandler {
    private Locator locator;
    /**
     * Text collected for the element now open; each capturing start tag resets it.
     */
    private String chars;
    private boolean readChars;

    public GOFeature value;
    public String currentType = null;
    public GOObject goTerm = null;
    public HashMap<String, GOObject>hashMap = null;

    public GOFeatureHandler() {
        chars = "";
        readChars = false;
    }

    public void setFeature(Feature input) {
        value = (GOFeature)input;
    }

    public void setDocumentLocator(Locator locator) {
        System.out.println(" * setDocumentLocator() called");
        this.locator = locator;
    }

    public void startElement(String namespaceURI, String localName,
        String rawName, Attributes atts) throws SAXException {

        // Names are compared on the raw qualified name, ignoring case, so GOTERM and goTerm are
        // treated alike.
        if (rawName.equalsIgnoreCase("goCategory")) {
            readChars = true;
            chars = "";
        } else if (rawName.equalsIgnoreCase("goTermList")) {
            currentType = atts.getValue("type");
            hashMap = new HashMap<String, GOObject>();
        } else if (rawName.equalsIgnoreCase("goTerm")) {
            // A goTerm must sit inside a goTermList, since its end tag puts it into hashMap.
            String id = atts.getValue("id");
            goTerm = new GOObject(id);
        } else if (rawName.equalsIgnoreCase("description")) {
            readChars = true;
            chars = "";
        } else if (rawName.equalsIgnoreCase("evidence")) {
            readChars = true;
            chars = "";
        }
    }

    public void endElement(String namespaceURI, String localName, String rawName) throws SAXException {
        if (rawName.equalsIgnoreCase("goCategory")) {
            value.ontology = String.valueOf(chars);
            readChars = false;
        } else if (rawName.equalsIgnoreCase("goTermList")) {
            // The type attribute must be present, and a value other than these three leaves the
            // collected map assigned to no field.
            if (currentType.equals("go_biological_process")) {
                value.go_biological_process = hashMap;
            } else if (currentType.equals("go_cellular_component")) {
                value.go_cellular_component = hashMap;
            } else if (currentType.equals("go_molecular_function")) {
                value.go_molecular_function = hashMap;
            }
            hashMap = null;
            currentType = null;
        } else if (rawName.equalsIgnoreCase("goTerm")) {
            // Keyed by id, so a later term with the same id replaces the earlier one.
            hashMap.put(goTerm.getGoid(), goTerm);
        } else if (rawName.equalsIgnoreCase("description")) {
            goTerm.setGodesc(String.valueOf(chars));
            readChars = false;
        } else if (rawName.equalsIgnoreCase("evidence")) {
            goTerm.setGoevidence(String.valueOf(chars));
            readChars = false;
        }
    }

    /**
     * SAX may split one element's text across several calls, which is why the pieces are appended;
     * the third argument is the length of the slice and is used as the count for new String.
     */
    public void characters(char[] ch, int start, int end) throws SAXException {
        if (readChars == true) {
            String s = new String(ch, start, end);
            chars += s;
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int end) throws SAXException {
        String s = new String(ch, start, end);
        System.out.println("ignorableWhitespace: [" + s + "]");
    }

    public void skippedEntity(String name) throws SAXException {
        System.out.println("Skipping entity " + name);
    }
}
