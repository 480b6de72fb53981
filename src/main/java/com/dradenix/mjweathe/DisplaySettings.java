/*
 * Holds the display options for one widget screen, plus two lists, drawTexts and drawPictures,
 * that other code fills. findEntry looks up a picture entry by component type, and clearEntries
 * empties both lists. The constructor creates both lists, so they are never null on a new object.
 */
package com.dradenix.mjweathe;

import java.util.ArrayList;

//显示设置类
final class DisplaySettings {
    public ScreenType widgetStyle;//样式
    public ArrayList drawTexts;
    private String title;//标题
    private String subtitle;//描述
    private String footer;//页脚
    public boolean compactMode;
    public boolean autoRefresh;
    public boolean showDetails;
    public boolean showIcons;
    public boolean showHeader;
    public boolean showFooter;
    public int backgroundColor;
    public int textAlpha;
    public int selectedIndex;
    public ArrayList drawPictures;
    public String resolution;
    /**
     * Empties both lists but keeps the same list objects, so any reference held elsewhere sees the
     * empty lists.
     */
    public final void clearEntries()
    {
        drawTexts.clear();
        drawPictures.clear();
    }
    /**
     * Scans drawPictures in order and returns the first SkinConfig whose type is the same
     * ComponentType. It returns null when nothing matches or the list is empty. Every element must
     * be a SkinConfig, or the cast throws.
     */
    public final SkinConfig findEntry(ComponentType componentType)
    {
        for(int i = 0; i < drawPictures.size(); i++)
        {
        	SkinConfig picture = (SkinConfig)drawPictures.get(i);
            if(componentType == picture.type)
                return picture;
        }

        return null;
    }

   /**
    * Sets the defaults for every option and creates both lists, so clearEntries and findEntry work
    * right after construction.
    */
   public  DisplaySettings()
    {
        title = "";
        subtitle = "";
        footer = "";
        autoRefresh = false;
        showDetails = false;
        showIcons = true;
        showHeader = true;
        showFooter = true;
        widgetStyle = ScreenType.ST_4x1;
        compactMode = false;
        backgroundColor = 0xffffff;
        textAlpha = 125;
        selectedIndex = 0;
        resolution = "";
        drawTexts = null;
        drawPictures = null;
        drawTexts = new ArrayList();
        drawPictures = new ArrayList();
    }
}
