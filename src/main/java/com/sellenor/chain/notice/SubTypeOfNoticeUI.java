/*
 * Sub types of noticeui messages, matched by name against UINotice.messageType.
 */
package com.sellenor.chain.notice;

/**
 * SubType Of NoticeUI
 * 
 *
 */
public enum SubTypeOfNoticeUI {
	NEWBLOCK,
	RECEIVETX,
	NEWBLOCKTX,
	RECEIVECALL,
	RECEIVERETURN,
	CONTRACTCALL,
	CONTRACTRETURN
}
