/*
 * Connects to a node's ZeroMQ publisher and hands each received notice to registered callbacks,
 * each callback on a new thread. Subscribers register through the two subscribe methods, which
 * fill two maps guarded by this object's monitor. run() connects, polls the socket, turns each
 * three-frame message into a type and a text payload, and passes both to sendMessage. For
 * noticeui, sendMessage also parses the payload into a UINotice and routes it by sub type and
 * contract address. If no valid message arrives for about 300 loop passes, run() reconnects;
 * clearing runState ends the loop and closes the context.
 */
package com.sellenor.chain.notice;

import com.sellenor.chain.tx.bean.SellenorTransaction;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZFrame;
import org.zeromq.ZMQ;
import org.zeromq.ZMsg;

/**
 * recive Zero MQ msg.
 * 
 */
public class SellenorChainNodeNoticeRunnable implements Runnable {

	private static Logger logger = LoggerFactory.getLogger(SellenorChainNodeNoticeRunnable.class);
	
	/**
	 * Volatile so that setRunState called from another thread is seen by run(), which checks it
	 * once per outer pass, so stopping can wait for the current poll drain and a 1 s sleep.
	 */
	private volatile boolean runState = true;
	
	/**
	 * Written by subscribeBasicNotice and read by sendMessage, both synchronized on this object.
	 */
	private Map<NoticeBasicType, List<SubscribeBasicMsgObjectInterface>> noticeTypeToObjectListMap = new HashMap<>();
	
	/**
	 * Keyed by sub type, then by contract address; the "" key holds subscribers whose notices
	 * carry no contract address.
	 */
	private Map<SubTypeOfNoticeUI, Map<String, List<SubscribeNoticeUIMsgObjectInterface>>> subTypeOfNoticeUIToObjectListMap = new HashMap<>();	
	
	private ZContext context;
	private org.zeromq.ZMQ.Socket subscriber;
	
	private String nodeIp;
	private int nodePort;
	
	/**
	 * Only creates the ZContext; the socket is opened later, inside run().
	 */
	public SellenorChainNodeNoticeRunnable(String nodeIp, int nodePort){
		this.nodeIp = nodeIp;
		this.nodePort = nodePort;
		context = new ZContext();
	}
	
	/**
	 * A callback already in the list for the type (by equals) is not added twice, so it is called
	 * once per notice.
	 */
	public synchronized void subscribeBasicNotice(NoticeBasicType type,SubscribeBasicMsgObjectInterface sbmoi){
		if(noticeTypeToObjectListMap.containsKey(type)){
			List<SubscribeBasicMsgObjectInterface> list = noticeTypeToObjectListMap.get(type);
			if(!list.contains(sbmoi)){
				list.add(sbmoi);
			}
		}else{
			List<SubscribeBasicMsgObjectInterface> list = new ArrayList<>();
			list.add(sbmoi);
			noticeTypeToObjectListMap.put(type, list);
		}
	}
	
	
	/**
	 * subcribe notice UI message
	 * @param snuimoi notice UI message call back
	 */
	public synchronized void subscribeNoticeUIMsg(SubscribeNoticeUIMsgObjectInterface snuimoi){
		SubTypeOfNoticeUI subTypeOfNoticeUI = snuimoi.getSubTypeOfNoticeUI();
		String contractAddress = snuimoi.getContractAddress();
		// These three sub types are always filed under "", so they match notices with a null or
		// empty contract address whatever address the subscriber reports.
		if(subTypeOfNoticeUI == SubTypeOfNoticeUI.NEWBLOCK || 
				subTypeOfNoticeUI == SubTypeOfNoticeUI.NEWBLOCKTX || 
				subTypeOfNoticeUI == SubTypeOfNoticeUI.RECEIVETX){
			contractAddress = "";
		}
		if(subTypeOfNoticeUIToObjectListMap.containsKey(subTypeOfNoticeUI)){
			// the sub type already has subscribers
			Map<String, List<SubscribeNoticeUIMsgObjectInterface>> objectListMap = subTypeOfNoticeUIToObjectListMap.get(subTypeOfNoticeUI);
			if(objectListMap.containsKey(contractAddress)){
				List<SubscribeNoticeUIMsgObjectInterface> list = objectListMap.get(contractAddress);
				if(list.contains(snuimoi)){
					//already subscribe
					return;
				}
				list.add(snuimoi);
			}else{
				List<SubscribeNoticeUIMsgObjectInterface> list = new ArrayList<>();
				list.add(snuimoi);
				objectListMap.put(contractAddress, list);
			}
		}else{
			Map<String, List<SubscribeNoticeUIMsgObjectInterface>> objectListMap = new HashMap<>();
			List<SubscribeNoticeUIMsgObjectInterface> list = new ArrayList<>();
			list.add(snuimoi);
			objectListMap.put(contractAddress, list);
			subTypeOfNoticeUIToObjectListMap.put(subTypeOfNoticeUI, objectListMap);
		}
	}
	
	private void closeConnect(){
		logger.info("close connect...");
		subscriber.close();
	}
	
	/**
	 * Opens a fresh SUB socket into the subscriber field, subscribes to the name of every
	 * NoticeBasicType as a topic prefix, and returns null on any failure so that run() skips
	 * polling until its next reconnect.
	 */
	private ZMQ.Poller connectToNode(){
		String url = "tcp://" + nodeIp + ":" + nodePort;
		try {
			subscriber= context.createSocket(SocketType.SUB);
			subscriber.connect(url);
			
			subscriber.subscribe(NoticeBasicType.hashblock.name().getBytes(ZMQ.CHARSET));
			subscriber.subscribe(NoticeBasicType.hashtx.name().getBytes(ZMQ.CHARSET));
			subscriber.subscribe(NoticeBasicType.noticeui.name().getBytes(ZMQ.CHARSET));
			subscriber.subscribe(NoticeBasicType.contractmsg.name().getBytes(ZMQ.CHARSET));
			subscriber.subscribe(NoticeBasicType.newtoken.name().getBytes(ZMQ.CHARSET));
			subscriber.subscribe(NoticeBasicType.rawblock.name().getBytes(ZMQ.CHARSET));
			subscriber.subscribe(NoticeBasicType.rawtx.name().getBytes(ZMQ.CHARSET));
			subscriber.subscribe(NoticeBasicType.revokecrt.name().getBytes(ZMQ.CHARSET));
			
			// A single slot, so index 0 is the subscriber, as pollin(0) in run() expects.
			ZMQ.Poller poller = context.createPoller(1);
			poller.register(subscriber, ZMQ.Poller.POLLIN);
			
			logger.info("connect to url={} ok!", url);
			
			return poller;
		} catch (Exception e) {
			logger.error("connect to " + url, e);
			return null;
		}
	}
	
	/**
	 * A new thread per callback keeps a slow subscriber from blocking the receive loop; callbacks
	 * run in no fixed order.
	 */
	private void sendMessageTo(UINotice message, SubscribeNoticeUIMsgObjectInterface objectInterface){
		try {
			new Thread(new Runnable() {
				public void run() {
					objectInterface.callback(message);
				}
			}).start();
		} catch (Exception e) {
			logger.error("send message err", e);
		}
	}
	
	/**
	 * messageType must exactly match a SubTypeOfNoticeUI constant name, or valueOf throws and the
	 * error is logged with no callback made; a null or empty contractAddr selects the "" bucket.
	 */
	private void sendNoticeuiMessage(String message){
		try {
			UINotice notice = SellenorTransaction.gson.fromJson(message, UINotice.class);
			SubTypeOfNoticeUI type = SubTypeOfNoticeUI.valueOf(notice.getMessageType());
			if(subTypeOfNoticeUIToObjectListMap.containsKey(type)){
				Map<String, List<SubscribeNoticeUIMsgObjectInterface>> objectListMap = subTypeOfNoticeUIToObjectListMap.get(type);
				if(notice.getContractAddr() == null || notice.getContractAddr().length() == 0){
					if(objectListMap.containsKey("")){
						for(SubscribeNoticeUIMsgObjectInterface snuimoi : objectListMap.get("")){
							sendMessageTo(notice, snuimoi);
						}
					}else{
						logger.info("can not find contract address: ''");
						return;
					}
				}else{
					if(objectListMap.containsKey(notice.getContractAddr())){
						for(SubscribeNoticeUIMsgObjectInterface snuimoi : objectListMap.get(notice.getContractAddr())){
							sendMessageTo(notice, snuimoi);
						}
					}else{
						logger.info("can not find contract address: {}", notice.getContractAddr());
						return;
					}
				}
			}else{
				logger.info("can not find type: {}", type);
				return;
			}
			
		} catch (Exception e) {
			logger.error("send message err: " + message, e);
		}
	}
	
	/**
	 * noticeui payloads reach both the UI subscribers and any basic subscribers of noticeui.
	 */
	private synchronized void sendMessage(NoticeBasicType type, final String message){
		logger.info("type: {}, message: {}", type, message);
		if(type == NoticeBasicType.noticeui){
			sendNoticeuiMessage(message);
		}
		
		if (noticeTypeToObjectListMap.containsKey(type)) {
			for (final SubscribeBasicMsgObjectInterface tmp : noticeTypeToObjectListMap.get(type)) {
				try {
					new Thread(new Runnable() {
						public void run() {
							tmp.callBack(message);
						}
					}).start();
				} catch (Exception e) {
					logger.error("send message err!", e);
				}
			}
		}else{
			logger.info("There is no object in map of the type: {}", type);
		}
	}
	
	@Override
	public void run() {
		Thread.currentThread().setName("Notice Center");
		
		logger.info("start Notice Center thread...");
		ZMQ.Poller poller = connectToNode();
		// Idle counter, decremented once per outer pass and reset to 300 by each three-frame
		// message; an idle pass takes about 2 s (1 s poll timeout plus 1 s sleep).
		int emptyCount = 300;
		while (runState) {
			emptyCount--;
			// Drains every ready message before sleeping; poll returns 0 after its 1000 ms
			// timeout.
			// Without a connection there is nothing to poll until the reconnect below.
			while (poller != null && poller.poll(1000)>0) {
				if (poller.pollin(0)) {
					ZMsg msg = ZMsg.recvMsg(subscriber);
					// Expected frames are topic, payload and sequence number; messages of other
					// sizes are dropped and do not reset the idle counter.
					if(msg.size() == 3){
						try {
							//recive message
							ZFrame[] frames = msg.toArray(new ZFrame[0]);
							byte[] frame0 = frames[0].getData();
							byte[] frame1 = frames[1].getData();
							// Frames 2 and the sequence number are decoded little-endian and used
							// only in the log line for unknown types.
							int srNo = byteToInt(frames[2].getData());
							
							String type = new String(frame0);
							
							NoticeBasicType basicType = null;
							
							// An unknown topic makes valueOf throw; basicType stays null and the
							// message is only logged.
							try {
								basicType = NoticeBasicType.valueOf(type);
							} catch (Exception e) {
							}
							
							if(basicType != null){
								// noticeui payloads become text for JSON parsing; others become
								// uppercase hex, e.g. bytes 0x0A 0xFF give "0AFF".
								String message = (basicType == NoticeBasicType.noticeui)?new String(frame1)
										:bytesToHex(frame1);
								sendMessage(basicType, message);
							}else{
								String message = new String(frame1);
								logger.info("Unkown Message: type={}, srNo={}, message={}", type, srNo,message);
							}
						} catch (Exception e) {
							logger.info("处理消息过程异常", e);
						}
						emptyCount = 300;
					}
				}
			}
			
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// The old poller and socket are closed only when a poller exists, then a new
			// connection is tried.
			if(emptyCount <= 0){
				logger.info("can't recive msg from server more than file mines, reconnect...");
				if(poller != null){
					poller.close();
					closeConnect();
				}
				poller = connectToNode();
				emptyCount = 300;
			}
		}
		if(poller != null){
			poller.close();
		}
		// Closing the context also closes the sockets it created.
		context.close();
		logger.info("exit thread while!");
	}

	public String getNodeIp() {
		return nodeIp;
	}

	public void setNodeIp(String nodeIp) {
		this.nodeIp = nodeIp;
	}

	public int getNodePort() {
		return nodePort;
	}

	public void setNodePort(int nodePort) {
		this.nodePort = nodePort;
	}

	public boolean isRunState() {
		return runState;
	}

	public void setRunState(boolean runState) {
		this.runState = runState;
	}
	
	/**
	 * Reads the first four bytes as a little-endian int, e.g. {1,0,0,0} gives 1; fewer than four
	 * bytes throws BufferUnderflowException, caught by the handler in run().
	 */
	private static int byteToInt(byte[] b) {
		ByteBuffer buf = ByteBuffer.allocate(b.length);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.put(b);
		((Buffer) buf).rewind();
		return buf.getInt();
	}
	
	final private static char[] HEX_ARRAY = "0123456789ABCDEF".toCharArray();
	/**
	 * Two characters per byte, high nibble first; an empty array gives "".
	 */
	private static String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = HEX_ARRAY[v >>> 4];
			hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
		}
		return new String(hexChars);
	}
	
}
