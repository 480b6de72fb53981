/*
 * Lists supported screen sizes; SR_OTHER sits mid-list, so ordinal order is not size order.
 */
package com.dradenix.mjweathe;

public enum ScreenResolution{
	 SR_240_320  // 240*320
	,SR_320_480  // 320*480
    ,SR_480_800   // 480*800
    ,SR_480_854   // 480*854
    ,SR_360_640	  // 360*640
    ,SR_240_400   // 240*400
    ,SR_OTHER     // 其他
    ,SR_640_960   // 640*960
    ,SR_540_960	  // 540*960
    ;
}
