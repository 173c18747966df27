/*
 * Holds one node of a tree of captioned items: its id, caption, mastery rate, depth level, whether
 * it has children and whether it is expanded. It also holds its row position and a click listener
 * for the caption. Children start empty and grow only through addChild. hasChild is a separate
 * flag set at construction, so it can be true before any child is loaded.
 */
package com.jalvonex.student.tree;

import android.view.View;

import java.util.ArrayList;

/**
 * 知识点树的节点: one row of the knowledge-point tree (level 0-2) with its loaded children and
 * whether they are shown.
 */
public class TreeElement {
	private String id;
	private String caption;
	private int masteryrate;
	private int level;
	private boolean hasChild;
	private boolean expanded;
	private int position;
	private View.OnClickListener captionOnClickListener;
	/**
	 * getChildList hands out this list itself, so a caller that changes it changes the node's
	 * children.
	 */
	private ArrayList<TreeElement> childList = new ArrayList<TreeElement>();

	public TreeElement(String id, String caption, int masteryrate, int level, boolean hasChild,
			View.OnClickListener captionOnClickListener) {
		this.id = id;
		this.caption = caption;
		this.masteryrate = masteryrate;
		this.level = level;
		this.hasChild = hasChild;
		this.captionOnClickListener = captionOnClickListener;
	}

	public String getId() {
		return id;
	}

	public String getCaption() {
		return caption;
	}

	public int getMasteryrate() {
		return masteryrate;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/** The row this element holds in the shown list. */
	public void setPosition(int position) {
		this.position = position;
	}

	public View.OnClickListener getCaptionOnClickListener() {
		return captionOnClickListener;
	}

	public ArrayList<TreeElement> getChildList() {
		return childList;
	}

	public void addChild(TreeElement child) {
		childList.add(child);
	}
}
