/*
 * Holds the geometry of one widget screen: rectangles that touch points are tested against, and
 * text, icon and margin elements that all share the builder given to the constructor. The
 * constructor allocates every element and array slot up front. applyFraction scales them all by
 * one factor, and the three hit methods turn a touch point into the first cell, frame or forecast
 * index that contains it. The int fields are plain starting values that no method here changes.
 */
package com.dradenix.mjweathe;

/**
 * Touch rectangles plus text and margin elements, all built from one ScreenLayoutBuilder. Array
 * sizes are fixed in the constructor: 9 cells with 9 cell areas and frames, 5 forecast areas
 * and 5 per-day and per-night elements, and 3 page dots.
 */
final class WidgetLayout {
    public Margins placeholderIcon;
    public TextLayout uvText;
    public TextLayout solarDateText;
    /**
     * Starts at 7 in the constructor; applyFraction does not scale it, so it stays 7 at any
     * fraction.
     */
    public int lowLineShift;
    /**
     * Nine PanelSets, each built with its own index 0 to 8; applyFraction reaches into six
     * elements of each.
     */
    public PanelSet[] cells;
    /**
     * Scaled by applyFraction but tested by none of the hit methods here.
     */
    public RectHelper moveDoneTouch;
    public TextLayout lunarDateText;
    public TextLayout humidityText;
    public Margins skinButton;
    public Margins[] forecastIcons;
    public TextLayout[] highTempTexts;
    public TextLayout[] lowTempTexts;
    /**
     * Rectangles read by hitCellIndex. They are separate objects from cellFrames, so resizing one
     * set leaves the other alone.
     */
    public RectHelper[] cellAreas;
    public TextLayout[] dateTexts;
    public TextLayout[] weekdayTexts;
    public TextLayout windText;
    public Margins[] pageDots;
    /**
     * Read by hitForecastIndex; five slots, matching the length of the forecast text and icon
     * arrays.
     */
    public RectHelper[] forecastTouchAreas;
    public Margins locationIcon;
    public RectHelper indexTouch;
    public TextLayout[] trendNightDescs;
    public TextLayout[] trendWeekdays;
    public Margins refreshButton;
    public Margins[] trendDayIcons;
    /**
     * Rectangles read by hitFrameIndex, nine like cellAreas and scaled alongside them.
     */
    public RectHelper[] cellFrames;
    public Margins[] trendNightIcons;
    public TextLayout[] trendDayDescs;
    /**
     * Starts at 10 and is not touched by applyFraction, so unlike the text elements it does not
     * follow the fraction.
     */
    public int dateTextSize;
    /**
     * Kept from the constructor; each element created there already received this same builder.
     */
    private ScreenLayoutBuilder builder;
    /**
     * Set to 0 in the constructor and left unscaled by applyFraction.
     */
    public int flashTextX;
    /**
     * A rectangle created without the builder, scaled just before the trend elements.
     */
    public RectHelper chartArea;
    public TextLayout headerText;
    public TextLayout tempText;
    public TextLayout rangeText;
    public TextLayout weatherText;
    public TextLayout publishTimeText;
    public TextLayout tipText;
    /**
     * Starts at 10; like the other int fields here it is never scaled.
     */
    public int dayColumnShift;
    public RectHelper refreshTouch;
    public int dateTop;
    public TextLayout titleText;
    public TextLayout dayOfWeekText;
    public Margins indexButton;
    public RectHelper skinTouch;

    /**
     * Every TextLayout, Margins and PanelSet created here gets this same builder, while RectHelper
     * instances take no arguments.
     */
    public WidgetLayout(ScreenLayoutBuilder builder) {
        this.builder = builder;
        // Each reference nulled in this run is replaced further down, so after construction no
        // field and no array slot is null.
        this.cells = null;
        this.titleText = null;
        this.rangeText = null;
        this.weatherText = null;
        this.windText = null;
        this.humidityText = null;
        this.uvText = null;
        this.tempText = null;
        this.placeholderIcon = null;
        this.weekdayTexts = null;
        this.dateTexts = null;
        this.lowTempTexts = null;
        this.highTempTexts = null;
        this.forecastIcons = null;
        this.refreshButton = null;
        this.skinButton = null;
        this.flashTextX = 0;
        this.solarDateText = null;
        this.publishTimeText = null;
        this.lunarDateText = null;
        this.dayOfWeekText = null;
        this.trendWeekdays = null;
        this.trendDayIcons = null;
        this.trendDayDescs = null;
        this.trendNightDescs = null;
        this.trendNightIcons = null;
        this.pageDots = null;
        this.indexButton = null;
        this.locationIcon = null;
        this.chartArea = null;
        this.lowLineShift = 7;
        this.dateTextSize = 10;
        this.dateTop = 10;
        this.dayColumnShift = 10;
        this.cellAreas = null;
        this.forecastTouchAreas = null;
        this.cellFrames = null;
        this.refreshTouch = null;
        this.moveDoneTouch = null;
        this.skinTouch = null;
        this.indexTouch = null;
        this.headerText = null;
        this.tipText = null;
        // Cell areas and frames get nine slots but forecasts only five. The hit methods and
        // applyFraction loop to these same bounds.
        this.cellAreas = new RectHelper[9];
        this.cellFrames = new RectHelper[9];
        for (int i = 0; i < 9; i++) {
            this.cellAreas[i] = new RectHelper();
            this.cellFrames[i] = new RectHelper();
        }
        this.forecastTouchAreas = new RectHelper[5];
        for (int i = 0; i < 5; i++) {
            this.forecastTouchAreas[i] = new RectHelper();
        }
        // Single touch rectangles, built without the builder like the rectangle array entries
        // above.
        this.moveDoneTouch = new RectHelper();
        this.refreshTouch = new RectHelper();
        this.skinTouch = new RectHelper();
        this.indexTouch = new RectHelper();
        this.cells = new PanelSet[9];
        for (int i = 0; i < 9; i++) {
            // Each PanelSet is given its own index, 0 to 8, along with the builder.
            this.cells[i] = new PanelSet(builder, i);
        }
        this.titleText = new TextLayout(builder);
        this.rangeText = new TextLayout(builder);
        this.tempText = new TextLayout(builder);
        this.weatherText = new TextLayout(builder);
        this.windText = new TextLayout(builder);
        this.humidityText = new TextLayout(builder);
        this.uvText = new TextLayout(builder);
        this.placeholderIcon = new Margins(builder);
        // The five forecast arrays are filled in one loop at the same index i.
        this.weekdayTexts = new TextLayout[5];
        this.dateTexts = new TextLayout[5];
        this.lowTempTexts = new TextLayout[5];
        this.highTempTexts = new TextLayout[5];
        this.forecastIcons = new Margins[5];
        for (int i = 0; i < 5; i++) {
            this.weekdayTexts[i] = new TextLayout(builder);
            this.dateTexts[i] = new TextLayout(builder);
            this.lowTempTexts[i] = new TextLayout(builder);
            this.highTempTexts[i] = new TextLayout(builder);
            this.forecastIcons[i] = new Margins(builder);
        }
        this.solarDateText = new TextLayout(builder);
        this.publishTimeText = new TextLayout(builder);
        this.lunarDateText = new TextLayout(builder);
        this.dayOfWeekText = new TextLayout(builder);
        this.trendWeekdays = new TextLayout[5];
        this.trendDayIcons = new Margins[5];
        this.trendDayDescs = new TextLayout[5];
        this.trendNightDescs = new TextLayout[5];
        this.trendNightIcons = new Margins[5];
        this.chartArea = new RectHelper();
        for (int i = 0; i < 5; i++) {
            this.trendWeekdays[i] = new TextLayout(builder);
            this.trendDayIcons[i] = new Margins(builder);
            this.trendDayDescs[i] = new TextLayout(builder);
            this.trendNightDescs[i] = new TextLayout(builder);
            this.trendNightIcons[i] = new Margins(builder);
        }
        // Three page dots; applyFraction's loop bound is also 3.
        this.pageDots = new Margins[3];
        for (int i = 0; i < 3; i++) {
            this.pageDots[i] = new Margins(builder);
        }
        this.indexButton = new Margins(builder);
        this.locationIcon = new Margins(builder);
        this.refreshButton = new Margins(builder);
        this.skinButton = new Margins(builder);
        this.flashTextX = 0;
        this.headerText = new TextLayout(builder);
        this.tipText = new TextLayout(builder);
    }

    /**
     * Returns the lowest index, 0 to 8, whose cell area contains the point, so overlapping
     * rectangles resolve to the lower index. Returns -1 if none does.
     */
    public final int hitCellIndex(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // For example, a point lying in both area 3 and area 7 returns 3, as the loop stops at
            // the first match.
            if (this.cellAreas[i].contains(x, y)) {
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
        // Each loop bound is a literal. An array made shorter than its bound makes this method
        // throw ArrayIndexOutOfBoundsException, and a longer one leaves its extra slots unscaled.
        int i;
        for (i = 0; i < 9; i++) {
            this.cellAreas[i].scale(fraction);
            this.cellFrames[i].scale(fraction);
        }
        for (i = 0; i < 5; i++) {
            this.forecastTouchAreas[i].scale(fraction);
        }
        this.refreshTouch.scale(fraction);
        this.moveDoneTouch.scale(fraction);
        this.skinTouch.scale(fraction);
        this.indexTouch.scale(fraction);
        // Each cell is scaled through its six named fields, so a slot added to PanelSet needs its
        // own line here.
        for (i = 0; i < 9; i++) {
            PanelSet panelSet = this.cells[i];
            panelSet.numberText.scale(fraction);
            panelSet.nameText.scale(fraction);
            panelSet.tempText.scale(fraction);
            panelSet.descText.scale(fraction);
            panelSet.syncText.scale(fraction);
            panelSet.icon.scale(fraction);
        }
        this.titleText.scale(fraction);
        this.rangeText.scale(fraction);
        this.tempText.scale(fraction);
        this.weatherText.scale(fraction);
        this.windText.scale(fraction);
        this.humidityText.scale(fraction);
        this.uvText.scale(fraction);
        this.placeholderIcon.scale(fraction);
        for (i = 0; i < 5; i++) {
            this.weekdayTexts[i].scale(fraction);
            this.dateTexts[i].scale(fraction);
            this.lowTempTexts[i].scale(fraction);
            this.highTempTexts[i].scale(fraction);
            this.forecastIcons[i].scale(fraction);
        }
        this.solarDateText.scale(fraction);
        this.publishTimeText.scale(fraction);
        this.lunarDateText.scale(fraction);
        this.dayOfWeekText.scale(fraction);
        // chartArea is scaled once here, not per trend column.
        this.chartArea.scale(fraction);
        for (i = 0; i < 5; i++) {
            this.trendWeekdays[i].scale(fraction);
            this.trendDayIcons[i].scale(fraction);
            this.trendDayDescs[i].scale(fraction);
            this.trendNightDescs[i].scale(fraction);
            this.trendNightIcons[i].scale(fraction);
        }
        for (i = 0; i < 3; i++) {
            this.pageDots[i].scale(fraction);
        }
        this.indexButton.scale(fraction);
        this.locationIcon.scale(fraction);
        this.headerText.scale(fraction);
        this.tipText.scale(fraction);
    }

    /**
     * Returns the lowest index, 0 to 4, of the forecast touch areas containing the point, or -1
     * when none does; a point in both areas 1 and 2 gives 1.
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
     * Same as hitCellIndex over the nine cell frames: returns index 0 to 8, or -1.
     */
    public final int hitFrameIndex(float x, float y) {
        for (int i = 0; i < 9; i++) {
            // Frames are tested apart from cellAreas, so one point may hit frame 4 while
            // hitCellIndex gives -1 for it.
            if (this.cellFrames[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }
}
