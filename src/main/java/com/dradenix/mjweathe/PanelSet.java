/*
 * Groups one panel's five text layouts and its icon margins, each built against the same
 * ScreenLayoutBuilder parent.
 */
package com.dradenix.mjweathe;

final class PanelSet {

	private int index;
	private ScreenLayoutBuilder parent;

	public TextLayout numberText;
	public TextLayout nameText;
	public TextLayout tempText;
	public TextLayout descText;
	public TextLayout syncText;
	public Margins icon;

	public PanelSet(ScreenLayoutBuilder parent, int index) {
		this.parent = parent;
		this.index = 0;
		numberText = null;
		nameText = null;
		tempText = null;
		descText = null;
		syncText = null;
		icon = null;
		// The index argument replaces the 0 set above.
		this.index = index;
		numberText = new TextLayout(parent);
		nameText = new TextLayout(parent);
		tempText = new TextLayout(parent);
		descText = new TextLayout(parent);
		syncText = new TextLayout(parent);
		icon = new Margins(parent);
	}
}
