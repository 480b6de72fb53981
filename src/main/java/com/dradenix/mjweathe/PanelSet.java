package com.dradenix.mjweathe;

final class PanelSet {

	private int index;
	private ScreenLayoutBuilder parent;

	public TextLayout slot1;
	public TextLayout slot2;
	public TextLayout slot3;
	public TextLayout slot4;
	public TextLayout slot5;
	public Margins extraSlot;

	public PanelSet(ScreenLayoutBuilder parent, int index) {
		this.parent = parent;
		this.index = 0;
		slot1 = null;
		slot2 = null;
		slot3 = null;
		slot4 = null;
		slot5 = null;
		extraSlot = null;
		this.index = index;
		slot1 = new TextLayout(parent);
		slot2 = new TextLayout(parent);
		slot3 = new TextLayout(parent);
		slot4 = new TextLayout(parent);
		slot5 = new TextLayout(parent);
		extraSlot = new Margins(parent);
	}
}
