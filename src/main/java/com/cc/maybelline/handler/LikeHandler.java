/*
 * Reads the like count and the HadFavorited value, both ints defaulting to 0, from a response
 * object.
 */
package com.cc.maybelline.handler;

import org.json.JSONObject;

public class LikeHandler extends DefaultJSONData {
	public int likes;// 赞数量
	public int hadFavorited;

	@Override
	public void parseObject(JSONObject object) {
		likes = object.optInt("Likes", 0);
		hadFavorited = object.optInt("HadFavorited", 0);

	}

}
