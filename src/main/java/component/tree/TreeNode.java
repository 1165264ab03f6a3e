/*
 * Models one node of a display tree held as first-child/next-sibling links, with back links to the
 * parent and the left sibling. addChild appends to the end of the child chain, and nextNode and
 * prevNode walk the nodes in display order, going into a node's children only when it is not
 * collapsed. Each node also carries a label, image, id strings, a layout rectangle and collapsed,
 * selected and filled flags.
 */
package component.tree;

import java.awt.Image;
import java.awt.Rectangle;

public class TreeNode {

	private TreeNode parent = null;
	private TreeNode sibling_left = null;
	private TreeNode sibling_right = null;

	private TreeNode child = null;

	private Image image = null;
	private String label = null;

	private String id = null;
	private String[] references;
	private String childIds;

	private Rectangle bounds = new Rectangle();

	/**
	 * Nodes start collapsed, so nextNode skips a new node's children until setCollapsed(false) is
	 * called.
	 */
	private boolean isCollapsed = true;
	private boolean isSelected = false;
	private boolean isFilled = false;

	public TreeNode(String id) {
		this(id, null);
	}

	public TreeNode(String id, String label) {
		this(id, label, null);
	}

	public TreeNode(String id, String label, Image image) {
		this(id, label, image, null);
	}

	public TreeNode(String id, String label, Image image, String[] references) {
		this(id, label, image, references, null);
	}

	public TreeNode(String id, String label, Image image,
	                String[] references, String childIds) {

		this.id = id;
		this.label = label;

		this.image = image;

		this.references = references;
		this.childIds = childIds;
	}

	/**
	 * A null child is ignored. Otherwise the first child becomes this.child and later ones are
	 * appended after the last sibling, so children keep their insertion order.
	 */
	public void addChild(TreeNode child) {
		if ( child == null ) {
			return;
		}

		if ( this.child == null ) {
			this.child = child;
			this.child.setParent(this);

			return;
		}

		this.child.addSibling(child);
	}

	/**
	 * Walks right along the chain and links the new node after the last one, both ways. It copies
	 * this node's parent, which addChild has already set on the first child.
	 */
	private void addSibling(TreeNode sibling_right) {
		if ( sibling_right == null ) {
			return;
		}

		if ( this.sibling_right == null ) {
			this.sibling_right = sibling_right;
			this.sibling_right.sibling_left = this;

			this.sibling_right.setParent(parent);

			return;
		}

		this.sibling_right.addSibling(sibling_right);
	}

	// Returns the last visible descendant of the given node.
	private TreeNode down(TreeNode node) {
		if ( node.isCollapsed() ) {
			return node;
		}

		TreeNode last = node.child;

		if ( last == null ) {
			return node;
		}

		// The rightmost child of an expanded node is shown last, so the search goes on below it.
		while ( last.sibling_right != null ) {
			last = last.sibling_right;
		}

		return down(last);
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public TreeNode getChild() {
		return child;
	}

	public String getChildIds() {
		return childIds;
	}

	public String getID() {
		return id;
	}

	public Image getImage() {
		return image;
	}

	public String getLabel() {
		return label;
	}

	public TreeNode getParent() {
		return parent;
	}

	public String[] getReferences() {
		return references;
	}

	public TreeNode getSibling() {
		return sibling_right;
	}

	public boolean isCollapsed() {
		return isCollapsed;
	}

	public boolean isFilled() {
		return isFilled;
	}

	public boolean isSelected() {
		return isSelected;
	}

	/**
	 * A node without a label counts as not visible.
	 */
	public boolean isVisible() {
		return (label != null);
	}


	/**
	 * Changes only the position; the width and height stay as they were.
	 */
	public void moveBounds(int x, int y) {
		bounds.x = x;
		bounds.y = y;
	}

	/**
	 * Pre-order step: first child if expanded, else right sibling, else the nearest ancestor's
	 * right sibling. Returns null after the last shown node.
	 */
	public TreeNode nextNode() {
		if ( (!isCollapsed) && (child != null) ) {
			return child;
		}

		if ( sibling_right != null ) {
			return sibling_right;
		}

		TreeNode parent = this.parent;

		while ( parent != null ) {
			if ( parent.sibling_right != null ) {
				return parent.sibling_right;
			}
			parent = parent.parent;
		}

		return null;
	}

	/**
	 * Inverse of nextNode: the deepest last shown node under the left sibling, else the parent.
	 * Returns null at a root with no left sibling.
	 */
	public TreeNode prevNode() {
		if ( sibling_left != null ) {
			return down(sibling_left);
		}

		if ( parent != null ) {
			return parent;
		}

		return null;
	}


	/**
	 * Copies the values into the node's own rectangle, so later changes to the argument do not
	 * affect the node.
	 */
	public void setBounds(Rectangle bounds) {
		this.bounds.setBounds(
			bounds.x, bounds.y, bounds.width, bounds.height
		);
	}

	public void setChildIds(String childIds) {
		this.childIds = childIds;
	}

	public void setCollapsed(boolean isCollapsed) {
		this.isCollapsed = isCollapsed;
	}

	public void setFilled(boolean isFilled) {
		this.isFilled = isFilled;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	protected void setParent(TreeNode parent) {
		this.parent = parent;
	}

	public void setReferences(String[] references) {
		this.references = references;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
