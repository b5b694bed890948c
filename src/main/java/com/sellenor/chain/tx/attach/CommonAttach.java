/*
 * Plain holder of an attachment; content is typed Object, so nothing here ties the kind of content
 * to attachType.
 */
package com.sellenor.chain.tx.attach;

/**
 * One attachment of an output, sent inside the vout map under "attachs": its service type and
 * content.
 */
public class CommonAttach {
	private String attachType;
	private Object content;

	public String getAttachType() {
		return attachType;
	}

	public void setAttachType(String attachType) {
		this.attachType = attachType;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}
}
