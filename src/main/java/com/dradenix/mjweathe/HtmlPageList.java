/*
 * Wraps lines of a fetched page, returning a line by index and checking whether any line holds a
 * <wml> or <html> tag. isMarkup only reports what an earlier detectMarkup call found, and is false
 * before one.
 */
package com.dradenix.mjweathe;

import java.util.ArrayList;

final class HtmlPageList {
    private ArrayList lines = null;
    private boolean parsed = false;// parsed并没有赋true
    private boolean containsMarkup = false;
    
    public HtmlPageList(ArrayList htmlPageLines){
    	lines = htmlPageLines;
    }
    
    // 获取一行数据，越界时返回空串
    public final String getLine(int index){
    	// A null list gives the same empty result as an index out of range.
    	if(lines != null && index >= 0 && index <= lines.size() - 1){
			return (String) lines.get(index);
    	}
    	else
			return "";
    }
    
    //是否包含markup
    public final boolean isMarkup(){
    	return containsMarkup;
    }
    
    // 检测网页是否包含<html>或<wml>标签
    public final boolean detectMarkup(){

        // Needs a non-null list; the flag is only ever set to true and is never cleared.
        for (int i = 0; i < lines.size(); i++){
            if (((String) lines.get(i)).length() > 0){
                if (((String) lines.get(i)).contains("<wml>") || ((String) lines.get(i)).contains("<html>")){//查找标签后跳出循环
                    containsMarkup = true;// 当前行包含标签
                    break;
                }
            }
        }
        return containsMarkup;
    }
    
    
}
