package edu.umd.cs.treemap;

import edu.umd.cs.treemap.debug.D;

import java.awt.Color;
import java.awt.Rectangle;
import java.net.ProtocolException;
import java.util.ArrayList;

/**
 * Represents a node in the treemap.  This node is used
 * both for leaf nodes and non-leaf nodes.
 * Although there is a provision for setting a size on non-leaf nodes, this is not
 * usually done since the size is calculated automatically for a non-leaf node
 * by calculating the sum of all of its children's sizes.
 */

public class TreemapNode {

	private Color linkColor;

	/**
	 * Starts empty so the length checks below never see null. Passing null to the setter would
	 * break them.
	 */
	private TreemapNode[] linkedNodes = new TreemapNode[0];

	public void setLinkedNodes(TreemapNode[] _n) {
		linkedNodes = _n;
	}

	public TreemapNode[] getLinkedNodes() {
		return linkedNodes;
	}

	public void setLinkColor(Color c) {
		linkColor = c;
	}

	public Color getLinkColor() {
		return linkColor;
	}

	public boolean containLinkedNodes() {
		if (linkedNodes.length > 0)
			return true;
		return false;
	}

	/**
	 * Matches by identity and returns the first index, or -1.
	 */
	public int hasLinkedNode(TreemapNode n) {
		for (int i = 0; i < linkedNodes.length; i++) {
			if (n == linkedNodes[i])
				return i;
		}
		return -1;
	}

	private Comparable name = null;
	private TreemapNode parent = null;
	int count = 0;
	private ArrayList tempChildren = null;
	private ArrayList defaultHierarchy = null;
	private TreemapNode[] children = null;
	private Object[] attributes = null;
	private Color color = null;
	private double size = 0;
	private double weight = 1.0;
	private Color highlightColor = null;
	private boolean visible = true;
	private boolean filterPassing = true;
	private boolean isSearchResult = false;
	private boolean allFilterPassing = true;
	private int id = -1;
	private int depth = 0;
	private Rectangle bounds;
	private Rectangle labelBounds;
	private boolean selected = false;
	private boolean leftSelected = false;
	private boolean negativeSize = false;
	private double[] logarithmicValues;
	private Object[] cloneAttributes = null;

	static {
		D.nop();
	}

	public int getCount() {
		return count;
	}

	public ArrayList getDefaultHierarchy() {
		return defaultHierarchy;
	}

	public void setDefaultHierarchy(ArrayList a) {
		defaultHierarchy = a;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void incCount(int increment) {
		count += increment;
	}

	public TreemapNode(int numberAttributes, int depth) {
		super();
		attributes = new Object[numberAttributes];
		tempChildren = new ArrayList();
		this.depth = depth;
	}

	public TreemapNode(int numberAttributes) {
		super();
		attributes = new Object[numberAttributes];
		tempChildren = new ArrayList();
		depth = -1;
	}

	/**
	 * Only allowed after freeze. Before that it throws ProtocolException.
	 */
	public void setChildren(TreemapNode[] newChildren) throws ProtocolException {
		if (tempChildren != null) {
			throw new ProtocolException();
		}
		this.children = newChildren;
	}

	void setTempChildren() {
		tempChildren = new ArrayList();
	}

	/**
	 * Copies the pending children into the array, recursively, and then drops the list. After
	 * this, addChild fails and a second freeze fails too, since tempChildren is null.
	 */
	public void freeze() {
		children = new TreemapNode[tempChildren.size()];
		for (int i = 0; i < children.length; i++) {
			children[i] = (TreemapNode)tempChildren.get(i);
			children[i].freeze();
		}
		tempChildren = null;
	}

	/**
	 * Internal nodes get the sum of their children's sizes. Leaves blend two attributes: with
	 * size1 10, size2 30 and blendAlpha 0.25 the size is 10*0.75 + 30*0.25 = 15. Needs freeze
	 * first, because children is null until then.
	 */
	double calculateSize(int primaryIndex, int secondaryIndex, float blendAlpha, boolean absolute) {
		double size1; // size 1, size 2
		double size2;   // temporary storage
		if (children.length != 0) {
			double sum = 0;
			for (int i = 0; i < children.length; i++) {
				sum += children[i].calculateSize( primaryIndex, secondaryIndex, blendAlpha, absolute );
			}
			size = sum;
		} else if ( visible && ( absolute || !getName().equals( "ABSOLUTE" ) ) ) {
			// A negative index gives that attribute a weight of 1.0.
			if ( primaryIndex < 0 ) {
				size1 = 1.0;
			}
			else {
				size1 = ((Number)attributes[primaryIndex]).doubleValue();
				if ( size1 < 0.0 ) {
					// Once set, this flag is never cleared by this class.
					negativeSize = true;
					size1 = 0.0;		// negative values not allowed - treated as zero
				}
			}
			if ( secondaryIndex < 0 ) {
				size2 = 1.0;
			}
			else {
				size2 = ((Number)attributes[secondaryIndex]).doubleValue();
				if ( size2 < 0.0 ) {
					negativeSize = true;
					size2 = 0.0;		// negative values not allowed - treated as zero
				}
			}
			size = ( size1 * ( 1.0 - blendAlpha ) ) + ( size2 * blendAlpha );
		}
		else {
			size = 0;
		}
		return size;
	}

	boolean getNegativeSize() {
		return negativeSize;
	}

	double getSize() {
		return size;
	}

	double getWeight() {
		return weight;
	}

	public void setName( Comparable name ) {
		this.name = name;
	}

	void setSize(double size) {
		this.size = size;
	}

	void setWeight(double weight) {
		this.weight = weight;
	}

	void setParent(TreemapNode parent) {
		this.parent = parent;
	}

	public void addChild(TreemapNode child) {
		tempChildren.add(child);
		child.setParent(this);
	}

	public void setAttribute(int index, Object attribute) {
		attributes[index] = attribute;
	}

	void setColor(Color color) {
		this.color = color;
	}

	void setHighlightColor(Color color) {
		this.highlightColor = color;
	}

	void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Sets the current filter passing state for this node.
	 * Returns true if the state has changed from the previous value.
	 *
	 * @param value the new value
	 */

	boolean setPassesFilters(boolean value) {
		boolean oldValue = filterPassing;
		filterPassing = value;
		// True only when the state actually changed.
		return oldValue ^ value;
	}

	void setAllFilters(boolean value) {
		allFilterPassing = value;
	}

	public void setDepth(int depth) {
		// Negative depths are ignored, so the -1 set by the one-argument constructor stays until a
		// real depth is given.
		if ( depth >= 0 ) {
			this.depth = depth;
		}
	}

	void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	void setLabelBounds(Rectangle labelBounds) {
		this.labelBounds = labelBounds;
	}

	/**
	 * Gets the label bounds for this node.
	 */

	Rectangle getLabelBounds() {
		return labelBounds;
	}

	/**
	 * Gets the bounds for this node.
	 */

	public Rectangle getBounds() {
		return bounds;
	}

	public String getName() {
		return name.toString();
	}

	public Comparable getComparableName() {
		return name;
	}

	public TreemapNode getParent() {
		return parent;
	}

	public TreemapNode[] getChildren() {
		return children;
	}

	Object[] getAttributes() {
		return attributes;
	}

	public Object getAttribute(int i) {
		return attributes[i];
	}

	Color getColor() {
		return color;
	}

	Color getHighlightColor() {
		return highlightColor;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isFilterPassing() {
		return filterPassing;
	}

	boolean getAllFilters() {
		return allFilterPassing;
	}

	public int getDepth() {
		return depth;
	}

	/**
	 * Returns the second-to-last attribute as the gene id.
	 */
	public String getGeneID() {
		// Needs at least two attributes.
		return attributes[attributes.length - 2].toString();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getName());
		for (int i = 0; i < attributes.length; i++) {
			sb.append(", " + attributes[i]);
		}
		return sb.toString();
	}

	public ArrayList getTempChildren() {
		return tempChildren;
	}

	/**
	 * Returns the descendant node contains the point (x, y).
	 * Return null if no such node found.
	 */
	TreemapNode findNodeContainingPoint(int x, int y, int leftNestingOffset, int topNestingOffset, int rightNestingOffset, int bottomNestingOffset, int userMaximumDepth) {
		// Skips hidden nodes, zero-size nodes and nodes deeper than userMaximumDepth. Right and
		// bottom edges are exclusive. The first child hit wins. A point inside the nesting margin
		// returns this node. Bounds must be set.
		if (visible && depth <= userMaximumDepth && size != 0) {
			int left = (int)bounds.getX();
			int top = (int)bounds.getY();
			int width = (int)bounds.getWidth();
			int height = (int)bounds.getHeight();
			if (x >= left && x < left + width && y >= top && y < top + height) {
				if (children.length > 0) {
					int childrenLeft = left + leftNestingOffset;
					int childrenTop = top + topNestingOffset;
					int childrenWidth = width - (rightNestingOffset + leftNestingOffset);
					int childrenHeight = height - (bottomNestingOffset + topNestingOffset);
					if (x >= childrenLeft && x < childrenLeft + childrenWidth && y >= childrenTop && y < childrenTop + childrenHeight) {
						TreemapNode result = null;
						for (int i = 0; i < children.length && result == null; i++) {
							result = children[i].findNodeContainingPoint(x, y, leftNestingOffset, topNestingOffset, rightNestingOffset, bottomNestingOffset, userMaximumDepth);
						}
						return (result != null) ? result : this;
					}
				}
				return this;
			}
		}
		return null;
	}

	/**
	 * Works both before freeze, from the pending list, and after it, from the array.
	 */
	public boolean isLeaf() {
		if (children == null) {
			if (tempChildren.size() == 0) {
				return true;
			}
			return false;
		} else {
			if (children.length == 0) {
				return true;
			}
			return false;
		}
	}

	public boolean isInternal() {
		return !isLeaf();
	}

	public int getID() {
		return id;
	}

	public void setID(int i) {
		id = i;
	}

	void setSelected(boolean s) {
		selected = s;
	}

	boolean isSelected() {
		return selected;
	}

	void setLeftselected(boolean s) {
		leftSelected = s;
	}

	boolean isLeftSelected() {
		return leftSelected;
	}

	/**
	 * Computes the logarithmic value from a given double value.
	 */

	static double computeLogarithmicValue(double doubleValue) {
		// Sign-symmetric log of 1 + |v|: 9 gives ln 10 ≈ 2.303, -9 gives -2.303 and 0 gives 0.
		double logarithmicValue;
		if (doubleValue == 0.0) {
			logarithmicValue = 0.0;
		} else {
			if (doubleValue < 0.0) {
				doubleValue = 1.0 - doubleValue;
				logarithmicValue = - Math.log(Math.abs(doubleValue));
			} else {
				doubleValue = doubleValue + 1.0;
				logarithmicValue = Math.log(Math.abs(doubleValue));
			}
		}
		return logarithmicValue;
	}

	/**
	 * numericalToAbsolute maps each numerical index to an attribute index. Those attributes must
	 * be Numbers. Applies to the whole subtree.
	 */
	void initLogarithmicValues(int numberNumericalAttributes, int[] numericalToAbsolute) {
		this.logarithmicValues = new double[numberNumericalAttributes];
		for (int i = 0; i < numberNumericalAttributes; i++) {
			Number tempNumber = (Number)attributes[numericalToAbsolute[i]];
			double doubleValue = tempNumber.doubleValue();
			logarithmicValues[i] = computeLogarithmicValue(doubleValue);
		}
		for (int i = 0; i < children.length; i++) {
			children[i].initLogarithmicValues(numberNumericalAttributes, numericalToAbsolute);
		}
	}

	/**
	 * Gets the logarithmic value of the specified numerical index.
	 */

	double getLogarithmicValue(int numericalAttributeIndex) {
		return logarithmicValues[numericalAttributeIndex];
	}

	/**
	 * Detaches this subtree from the nodes bounds readied for resizing.
	 */

	void subtreeDetachBounds() {
		bounds = null;
		for (int i = 0; i < children.length; i++) {
			children[i].subtreeDetachBounds();
		}
	}

	/**
	 * Sets the specified color for all of the nodes in a subtree.
	 */

	void subtreeSetColor(Color color) {
		this.color = color;
		for (int i = 0; i < children.length; i++) {
			children[i].subtreeSetColor(color);
		}
	}


	/**
	 * Restores the attributes saved by cloneAttributes.
	 */

	public void resetAttributes() {
		// cloneAttributes must run first, or attributes become null.
		attributes = cloneAttributes;
	}

	/**
	 * Makes a clone of the specified attributes. These attributes
	 * are used to restore any non primitive attributes that have
	 * been modified after setting new data. This method is
	 * called before any attributes are modified.
	 *
	 * @param attributeTypes An array of column types.
	 */

	public void cloneAttributes(int[] attributeTypes) {
		// Type 0 copies into a new Integer and type 1 into a new Float. Type 2 keeps the same
		// reference. Other types leave null. attributeTypes must not be longer than attributes.
		this.cloneAttributes = new Object[attributes.length];
		for (int attributeCounter = 0; attributeCounter < attributeTypes.length; attributeCounter++) {
			if (attributeTypes[attributeCounter] == 2) {
				cloneAttributes[attributeCounter] = attributes[attributeCounter];
			} else if (attributeTypes[attributeCounter] == 0) {
				// clone integers
				cloneAttributes[attributeCounter] = new Integer(((Integer)attributes[attributeCounter]).intValue());
			} else if (attributeTypes[attributeCounter] == 1) {
				// clone floats
				cloneAttributes[attributeCounter] = new Float(((Float)attributes[attributeCounter]).floatValue());
			} else {
				int x = attributeTypes[attributeCounter];
			}
		}
	}

	boolean getSearchResult() {
		return isSearchResult;
	}

	void searchFor(String searchString, int searchIndex) {
		isSearchResult = false;
		if (isSearchStringFound(searchString, searchIndex)) {
			isSearchResult = true;
		}
		// An empty search string makes every node pass. Otherwise passing equals matching. Applies
		// to the whole subtree.
		filterPassing = (searchString.length() == 0) ? true : isSearchResult;
		for (int i = 0; i < children.length; i++) {
			children[i].searchFor(searchString, searchIndex);
		}
	}

	boolean isSearchStringFound(String searchString, int searchIndex) {
		if (searchString.length() > 0) {
			if (searchIndex == -2) {
				// search the name
				if (getName().toLowerCase().startsWith(searchString) || getName().toLowerCase().indexOf(searchString) > 0) {
					return true;
				}
			} else {
				// search specific attribute
				if (getAttribute(searchIndex).toString().toLowerCase().startsWith(searchString) || getAttribute(searchIndex).toString().toLowerCase().indexOf(searchString) > 0) {
					return true;
				}
			}
		}
		return false;
	}
}
