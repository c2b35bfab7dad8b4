/*
 * Holds a token field but adds no parsing, so parse fills only the inherited status and leaves
 * token as it was.
 */
package com.cc.maybelline.handler;

/**
 * 获取用户令牌
 * 
 * 
 */
public class GetTokenHandler extends DefaultJSONData {
	public String token;
}
