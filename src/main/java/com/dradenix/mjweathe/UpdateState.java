package com.dradenix.mjweathe;

/**
 * Update states, from ST_INIT through ST_UPDATING to a result.
 */
public enum UpdateState 
{
	ST_NEED_BE_UPDATE, 	//需要更新
	ST_SET_NONE_DATA, 	//更新时，没有收到数据
	ST_OK,				   //更新成功
	ST_NOSET,
	ST_INIT,				//初始状态
	ST_UPDATING			//正在更新				
}
