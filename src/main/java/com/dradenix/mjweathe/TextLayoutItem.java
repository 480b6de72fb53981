/*
 * Holds one text view's position, type and stage for PageSlideRenderer, plus the temperature text
 * it last drew. draw() does nothing here. The static getCharPositions lays a string's characters
 * out in a vertical column.
 */
package com.dradenix.mjweathe;

import android.graphics.Canvas;
import android.graphics.Paint;

class TextLayoutItem {
    
    public TextLayoutItem(PageSlideRenderer renderer, float posX, float posY, ViewType Type, ViewStage stg) {
        super();
        m_pRenderer = renderer;
        // Fields first get neutral defaults, then are overwritten from the arguments. Only the
        // offsets stay 0 and m_bMeasured stays false.
        m_fX        = 0.0f;
        m_fOffsetX  = 0.0f;
        m_fY        = 0.0f;
        m_fOffsetY  = 0.0f;
        m_Type      = ViewType.VT_NOTSET;
        m_stg       = ViewStage.VST_NOTSET;
        m_bMeasured = false;
        temperature = "";
        
        //布局
        m_fX        = posX;
        m_fOffsetX  = 0.0f;
        m_fY        = posY;
        m_fOffsetY  = 0.0f;
        
        //状态
        m_Type = Type;
        m_stg  = stg;
    }
    
    /*********************成员变量定义开始*************************/
    public float m_fX;
    private float m_fOffsetX;
    public float m_fY;
    private float m_fOffsetY;
    private PageSlideRenderer  m_pRenderer;
    private boolean m_bMeasured;
    
    
    //view类型
    public ViewType m_Type;

    // Temperature text the view last drew, "" when it drew none; drawn again over the weather
    // animation by PageSlideRenderer.drawWidgetTemperature.
    public String temperature;

    
    /*********************成员变量定义结束*************************/
    public void draw(Canvas canvas) {
        
    }
    
    /*
     * 辅助函数：获取当前文本对应的每个字符串的坐标数组，字符沿纵向排列
     */
    public static float[] getCharPositions(String text, float pX, float pY, Paint p) { 
        // Builds an (x, y) pair per glyph. x is always pX; y starts at pY and grows by each
        // glyph's width, so characters stack downward. Example: widths 10 and 12 at pY 50 give y
        // values 50 and 60.
        float[] a = new float[text.length()];
        int np = p.getTextWidths(text, a); 
        // np is the count getTextWidths returns, and only that many widths are used for the pairs.
        float[] b = new float[np * 2]; 
        float y=pY;
        for (int i = 0; i < np; i++) { 
            b[2 * i + 0] = pX; 
            b[2 * i + 1] = y; 
            y += a[i]  ; 
        } 
        return b; 
    }
    
    
    //样式
    public ViewStage m_stg;
    
}
