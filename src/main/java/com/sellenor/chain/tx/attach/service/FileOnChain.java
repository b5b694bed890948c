/*
 * Describes a file recorded on chain: encryption, compression, original and compressed sizes, key
 * info, document type, encoding, hash, signature and order references. Only some of these reach
 * the summary map, under display labels, and absent values are left out rather than stored as
 * null.
 */
package com.sellenor.chain.tx.attach.service;

import java.util.HashMap;
import java.util.Map;

public class FileOnChain extends Service  {

		/**
		 * Encryption and compression are only stored and read back here; nothing in this class
		 * interprets them.
		 */
		private String Encryption;
		private String compression;
		/**
		 * Both sizes are longs that stay 0 until set.
		 */
		private long OriginalLength;
		private long CompressedLength;
		private String KeyInfo;
		private String DocumentType;
		private String EncodingFormat;
		private String sha256Hash;
		private String sign;
		private String signAlgorithm;
		private String keyInfoType;
		private String email;
		private String version;
		private String order_id;
		private String order_hash;
		
		public String getEncodingFormat() {
			return EncodingFormat;
		}
		public void setEncodingFormat(String encodingFormat) {
			EncodingFormat = encodingFormat;
		}
		public String getDocumentType() {
			return DocumentType;
		}
		public void setDocumentType(String documentType) {
			DocumentType = documentType;
		}
		public String getEncryption() {
			return Encryption;
		}
		public void setEncryption(String encryption) {
			Encryption = encryption;
		}
		public String getCompression() {
			return compression;
		}
		public void setCompression(String compression) {
			this.compression = compression;
		}
		public long getOriginalLength() {
			return OriginalLength;
		}
		public void setOriginalLength(long originalLength) {
			OriginalLength = originalLength;
		}
		public long getCompressedLength() {
			return CompressedLength;
		}
		public void setCompressedLength(long compressedLength) {
			CompressedLength = compressedLength;
		}
		public String getKeyInfo() {
			return KeyInfo;
		}
		public void setKeyInfo(String keyInfo) {
			KeyInfo = keyInfo;
		}
		public String getKeyInfoType() {
			return keyInfoType;
		}
		public void setKeyInfoType(String keyInfoType) {
			this.keyInfoType = keyInfoType;
		}
		public String getSha256Hash() {
			return sha256Hash;
		}
		public void setSha256Hash(String sha256Hash) {
			this.sha256Hash = sha256Hash;
		}
		public String getSignAlgorithm() {
			return signAlgorithm;
		}
		public void setSignAlgorithm(String signAlgorithm) {
			this.signAlgorithm = signAlgorithm;
		}
		public String getSign() {
			return sign;
		}
		public void setSign(String sign) {
			this.sign = sign;
		}
		public String getVersion() {
			return version;
		}
		/**
		 * The parameter name differs, but this sets version, the same field getVersion returns.
		 */
		public void setVersion(String scriptVersion) {
			this.version = scriptVersion;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		public String getOrder_id() {
			return order_id;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
		public String getOrder_hash() {
			return order_hash;
		}
		public void setOrder_hash(String order_hash) {
			this.order_hash = order_hash;
		}
		@Override
		public Map<String,String>getServiceKeyInfoMap() {
			// Eight fields are checked here. Encryption, compression, both lengths, document type,
			// encoding format and version never appear in the map, and an empty map is returned
			// when all eight are null.
			Map<String,String> map=new HashMap<String, String>();
			if(sha256Hash!=null)
			map.put("Sha256", sha256Hash );
			if(email!=null)
			map.put("From", email);
			if(keyInfoType!=null)
			map.put("Type", keyInfoType);
			if(signAlgorithm!=null)
			map.put("Sign Algorithm", signAlgorithm);
			if(sign!=null)
			map.put("Sign", sign);
			if(KeyInfo!=null)
			map.put("KeyInfo", KeyInfo);	
			if(order_id!=null)
			map.put("order_id", order_id);	
			if(order_hash!=null)
			map.put("order_hash", order_hash);	
			return map;
		}
				
}
