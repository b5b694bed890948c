package com.sellenor.chain.notice;

/**
 * the notice which sellenor-node send
 * 
 *
 */
public enum NoticeBasicType {
	/**
	 * Constant names are the wire topics: each is subscribed as name().getBytes() and frame 0 is
	 * matched back with valueOf, so renaming a constant stops its messages from being delivered.
	 */
	hashblock,
	hashtx,
	rawblock,
	rawtx,
	newtoken,
	revokecrt,
	contractmsg,
	noticeui
}
