/*
 * A one-method interface; implementers place their server call in requestServer.
 */
package com.cc.maybelline.tools;

/**
 * 后台线程中执行的网络请求，结果通过所属页面的handler返回
 */
public interface PageRequest {
	void requestServer();
}
