/*
 * Models a tree of named nodes, each with an expanded flag. addChild links a child to its parent
 * and sets its depth; getChildList flattens the visible part below a node, and getFullName builds
 * a slash-separated path from the root.
 */
package com.oblaren.inputmethod.mdb;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeElement {

	private TreeElement parent;

	private ArrayList childList = new ArrayList();

	private boolean expanded;
	
	private boolean hasChild;
	
	private boolean hasParent;

	private String name;

	private int level;

	public TreeElement(String name) {
		this.name = name;
	}

	public TreeElement(String name,
			TreeElement parentElement) {
		this.name = name;
		if (parentElement != null)
			parentElement.addChild(this);
	}

	public void addChild(TreeElement child) {
		if (child == null)
			return;
		// The level is fixed here as one more than this node's level at the moment of adding; e.g.
		// a root at 0 gives its children 1 and theirs 2.
		this.childList.add(child);
		setHasChild(true);
		child.setParent(this);
		child.setLevel(1 + this.level);
	}

	/**
	 * Returns a fresh list in pre-order: each direct child, followed by its own visible
	 * descendants only when that child is expanded.
	 */
	public ArrayList getChildList() {
		ArrayList list = new ArrayList();
		Iterator iterator = this.childList.iterator();
		while (iterator.hasNext()) {
			TreeElement element = (TreeElement) iterator.next();
			list.add(element);
			if (element.isExpanded())
				list.addAll(element.getChildList());
		}
		return list;
	}

	public String getFullName() {
		// Recurses up the parent chain, e.g. root a, child b, grandchild c gives a/b/c.
		if (this.parent != null)
			return this.parent.getFullName() + "/" + this.name;
		return this.name;
	}

	public int getLevel() {
		return this.level;
	}

	public String getName() {
		return this.name;
	}

	public TreeElement getParent() {
		return this.parent;
	}

	public boolean hasChild() {
		return this.hasChild;
	}

	public boolean hasParent() {
		return this.hasParent;
	}

	public boolean isExpanded() {
		return this.expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public void setHasParent(boolean hasParent) {
		this.hasParent = hasParent;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(TreeElement parent) {
		this.parent = parent;
	}

}
