package com.sellenor.chain.notice;

/**
 * notice UI message call back interface
 *
 */
public interface SubscribeNoticeUIMsgObjectInterface {
    
	/**
	 * Invoked on a new thread per notice, so implementations must tolerate concurrent calls.
	 */
	void callback(UINotice notice);
    
    /**
     * get contract address.
     * @return contract address.
     */
    String getContractAddress();
    
    /**
     * Read once at subscription; for NEWBLOCK, NEWBLOCKTX and RECEIVETX the contract address is
     * ignored.
     */
    SubTypeOfNoticeUI getSubTypeOfNoticeUI();
    
}
