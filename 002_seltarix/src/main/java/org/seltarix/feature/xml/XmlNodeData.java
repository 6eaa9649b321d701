package org.seltarix.feature.xml;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree-node payload for one XML element: its name, its text, and its attributes as string arrays.
 */
public class XmlNodeData extends NodeData {

	private String textData;
	private Vector<String[]> attr;
	private final String name;
	private String formattedName;

	/**
	 * Constructor for the XML Node Data Assigns parameters to fields
	 * 
	 * @param textData
	 *            Text that appeared between this nodes tags
	 * @param attr
	 *            Attributes of this node
	 * @param name
	 *            Name of this node
	 * @param parent
	 *            Parent to this node within the overall tree
	 */
	public XmlNodeData(String textData, Vector<String[]> attr, String name,
			DefaultMutableTreeNode parent) {
		super(parent);
		this.textData = textData;
		this.attr = attr;
		this.name = name;
		formattedName = name;
	}

	public String getTextData() {
		return textData;
	}

	public Vector<String[]> getAttributes() {
		return attr;
	}

	@Override
	public String toString() {
		return formattedName;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The HTML wrapper only changes what toString shows, so Swing renders the label in bold;
	 * getName always returns the plain name.
	 */
	@Override
	public void setBold(boolean bold) {
		if (bold)
			formattedName = "<html><b>" + name + "</b></html>";
		else
			formattedName = name;
	}

	/**
	 * Equal only when text, name and every attribute array match element by element in the same
	 * order, so the same attributes listed in a different order compare unequal.
	 */
	@Override
	public boolean equals(Object object) {
		boolean answer = false;
		if (object instanceof XmlNodeData) {
			XmlNodeData other = (XmlNodeData) object;
			answer = textData.equals(other.getTextData());
			answer &= name.equals(other.getName());
			Vector<String[]> otherAttrs = other.getAttributes();
			answer &= attr.size() == otherAttrs.size();
			if (answer) {
				for (int i = 0; i < attr.size(); i++) {
					answer &= attr.get(i).length == otherAttrs.get(i).length;
					if (!answer)
						break;
					for (int j = 0; j < attr.get(i).length; j++)
						answer &= attr.get(i)[j].equals(otherAttrs.get(i)[j]);
				}
			}
		}
		return answer;
	}

}
