/*
 * Mutable holder passed through one request: BaseAsyncTask fills content on an HTTP 200 reply, and
 * the listener stores its parsed value in object.
 */
package com.cymetec.game.channel.sdk.cls;

/**
 * 一次請求的結果: 伺服器回傳的內容, 以及 onHttpFinish 解析後放入的物件.
 */
public class AsyncTaskResult {
	private String content;
	private Object object;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
