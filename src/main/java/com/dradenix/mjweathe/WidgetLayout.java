package com.dradenix.mjweathe;

/**
 * Touch rectangles plus text and margin elements, all built from one ScreenLayoutBuilder. Array
 * sizes are fixed in the constructor: 9 cells and 9 day and night touch areas, 5 forecast areas
 * and 5 per-day and per-night elements, and 3 extra icons.
 */
final class WidgetLayout {
    public Margins background;
    public TextLayout bgSprite;
    public TextLayout cityText;
    public int lowLineShift;
    public PanelSet[] cells;
    public RectHelper moveDoneTouch;
    public TextLayout dateText;
    public TextLayout descSprite;
    public Margins skinButton;
    public Margins[] dayIconSprites;
    public TextLayout[] dayIcons;
    public TextLayout[] dayDescs;
    public RectHelper[] dayTouchAreas;
    public TextLayout[] dayTemps;
    public TextLayout[] dayTitles;
    public TextLayout iconSprite;
    public Margins[] extraIcons;
    public RectHelper[] forecastTouchAreas;
    public Margins locationIcon;
    public RectHelper indexTouch;
    public TextLayout[] nightDescs;
    public TextLayout[] nightTitles;
    public Margins refreshButton;
    public Margins[] nightIconSprites;
    public RectHelper[] nightTouchAreas;
    public Margins[] nightIcons;
    public TextLayout[] nightTemps;
    public int dateTextSize;
    private ScreenLayoutBuilder builder;
    public int flashTextX;
    public RectHelper chartArea;
    public TextLayout alertText;
    public TextLayout shadowSprite;
    public TextLayout subtitleSprite;
    public TextLayout tempSprite;
    public TextLayout timeText;
    public TextLayout tipText;
    public int dayColumnShift;
    public RectHelper refreshTouch;
    public int dateTop;
    public TextLayout titleSprite;
    public TextLayout updateText;
    public Margins indexButton;
    public RectHelper skinTouch;

    /**
     * Every field is first set to null or a default, then allocated. After construction no array
     * or element is null, and each array slot holds its own instance.
     */
    public WidgetLayout(ScreenLayoutBuilder builder) {
        this.builder = builder;
        this.cells = null;
        this.titleSprite = null;
        this.subtitleSprite = null;
        this.tempSprite = null;
        this.iconSprite = null;
        this.descSprite = null;
        this.bgSprite = null;
        this.shadowSprite = null;
        this.background = null;
        this.dayTitles = null;
        this.dayTemps = null;
        this.dayDescs = null;
        this.dayIcons = null;
        this.dayIconSprites = null;
        this.refreshButton = null;
        this.skinButton = null;
        this.flashTextX = 0;
        this.cityText = null;
        this.timeText = null;
        this.dateText = null;
        this.updateText = null;
        this.nightTitles = null;
        this.nightIconSprites = null;
        this.nightTemps = null;
        this.nightDescs = null;
        this.nightIcons = null;
        this.extraIcons = null;
        this.indexButton = null;
        this.locationIcon = null;
        this.chartArea = null;
        this.lowLineShift = 7;
        this.dateTextSize = 10;
        this.dateTop = 10;
        this.dayColumnShift = 10;
        this.dayTouchAreas = null;
        this.forecastTouchAreas = null;
        this.nightTouchAreas = null;
        this.refreshTouch = null;
        this.moveDoneTouch = null;
        this.skinTouch = null;
        this.indexTouch = null;
        this.alertText = null;
        this.tipText = null;
        // Day and night touch areas get nine slots but forecasts only five. The hit methods and
        // applyFraction loop to these same bounds.
        this.dayTouchAreas = new RectHelper[9];
        this.nightTouchAreas = new RectHelper[9];
        for (int i = 0; i < 9; i++) {
            this.dayTouchAreas[i] = new RectHelper();
            this.nightTouchAreas[i] = new RectHelper();
        }
        this.forecastTouchAreas = new RectHelper[5];
        for (int i = 0; i < 5; i++) {
            this.forecastTouchAreas[i] = new RectHelper();
        }
        this.moveDoneTouch = new RectHelper();
        this.refreshTouch = new RectHelper();
        this.skinTouch = new RectHelper();
        this.indexTouch = new RectHelper();
        this.cells = new PanelSet[9];
        for (int i = 0; i < 9; i++) {
            // Each PanelSet gets its own slot index, 0 to 8, along with the shared builder.
            this.cells[i] = new PanelSet(builder, i);
        }
        this.titleSprite = new TextLayout(builder);
        this.subtitleSprite = new TextLayout(builder);
        this.shadowSprite = new TextLayout(builder);
        this.tempSprite = new TextLayout(builder);
        this.iconSprite = new TextLayout(builder);
        this.descSprite = new TextLayout(builder);
        this.bgSprite = new TextLayout(builder);
        this.background = new Margins(builder);
        this.dayTitles = new TextLayout[5];
        this.dayTemps = new TextLayout[5];
        this.dayDescs = new TextLayout[5];
        this.dayIcons = new TextLayout[5];
        this.dayIconSprites = new Margins[5];
        for (int i = 0; i < 5; i++) {
            this.dayTitles[i] = new TextLayout(builder);
            this.dayTemps[i] = new TextLayout(builder);
            this.dayDescs[i] = new TextLayout(builder);
            this.dayIcons[i] = new TextLayout(builder);
            this.dayIconSprites[i] = new Margins(builder);
        }
        this.cityText = new TextLayout(builder);
        this.timeText = new TextLayout(builder);
        this.dateText = new TextLayout(builder);
        this.updateText = new TextLayout(builder);
        this.nightTitles = new TextLayout[5];
        this.nightIconSprites = new Margins[5];
        this.nightTemps = new TextLayout[5];
        this.nightDescs = new TextLayout[5];
        this.nightIcons = new Margins[5];
        this.chartArea = new RectHelper();
        for (int i = 0; i < 5; i++) {
            this.nightTitles[i] = new TextLayout(builder);
            this.nightIconSprites[i] = new Margins(builder);
            this.nightTemps[i] = new TextLayout(builder);
            this.nightDescs[i] = new TextLayout(builder);
            this.nightIcons[i] = new Margins(builder);
        }
        // Exactly three entries, matched by the loop bound of 3 in applyFraction.
        this.extraIcons = new Margins[3];
        for (int i = 0; i < 3; i++) {
            this.extraIcons[i] = new Margins(builder);
        }
        this.indexButton = new Margins(builder);
        this.locationIcon = new Margins(builder);
        this.refreshButton = new Margins(builder);
        this.skinButton = new Margins(builder);
        this.flashTextX = 0;
        this.alertText = new TextLayout(builder);
        this.tipText = new TextLayout(builder);
    }

    /**
     * Returns the lowest index, 0 to 8, whose day rectangle contains the point, so overlapping
     * rectangles resolve to the lower index. Returns -1 if none does.
     */
    public final int hitDayIndex(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (this.dayTouchAreas[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Passes the same fraction to every rectangle and element, including all six slots of each
     * cell, except refreshButton and skinButton: the layouts that call this set those two at their final
     * size first. A field added to the class must also be added here or it is left unscaled.
     */
    public final void applyFraction(float fraction) {
        int i;
        for (i = 0; i < 9; i++) {
            this.dayTouchAreas[i].scale(fraction);
            this.nightTouchAreas[i].scale(fraction);
        }
        for (i = 0; i < 5; i++) {
            this.forecastTouchAreas[i].scale(fraction);
        }
        this.refreshTouch.scale(fraction);
        this.moveDoneTouch.scale(fraction);
        this.skinTouch.scale(fraction);
        this.indexTouch.scale(fraction);
        // The cell loop bound of 9 must match the size of cells.
        for (i = 0; i < 9; i++) {
            PanelSet panelSet = this.cells[i];
            panelSet.numberText.scale(fraction);
            panelSet.nameText.scale(fraction);
            panelSet.tempText.scale(fraction);
            panelSet.descText.scale(fraction);
            panelSet.syncText.scale(fraction);
            panelSet.icon.scale(fraction);
        }
        this.titleSprite.scale(fraction);
        this.subtitleSprite.scale(fraction);
        this.shadowSprite.scale(fraction);
        this.tempSprite.scale(fraction);
        this.iconSprite.scale(fraction);
        this.descSprite.scale(fraction);
        this.bgSprite.scale(fraction);
        this.background.scale(fraction);
        for (i = 0; i < 5; i++) {
            this.dayTitles[i].scale(fraction);
            this.dayTemps[i].scale(fraction);
            this.dayDescs[i].scale(fraction);
            this.dayIcons[i].scale(fraction);
            this.dayIconSprites[i].scale(fraction);
        }
        this.cityText.scale(fraction);
        this.timeText.scale(fraction);
        this.dateText.scale(fraction);
        this.updateText.scale(fraction);
        this.chartArea.scale(fraction);
        for (i = 0; i < 5; i++) {
            this.nightTitles[i].scale(fraction);
            this.nightIconSprites[i].scale(fraction);
            this.nightTemps[i].scale(fraction);
            this.nightDescs[i].scale(fraction);
            this.nightIcons[i].scale(fraction);
        }
        for (i = 0; i < 3; i++) {
            this.extraIcons[i].scale(fraction);
        }
        this.indexButton.scale(fraction);
        this.locationIcon.scale(fraction);
        this.alertText.scale(fraction);
        this.tipText.scale(fraction);
    }

    /**
     * Returns the lowest index, 0 to 4, whose forecast rectangle contains the point, or -1.
     */
    public final int hitForecastIndex(float x, float y) {
        for (int i = 0; i < 5; i++) {
            if (this.forecastTouchAreas[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same as hitDayIndex over the nine night rectangles: returns index 0 to 8, or -1.
     */
    public final int hitNightIndex(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (this.nightTouchAreas[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }
}
