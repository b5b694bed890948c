/*
 * Generates SM2 key pairs on the named curve sm2p256v1 through the EC KeyPairGenerator of the
 * configured provider. It can also serialise a key pair as a JSON object holding pubKey and priKey
 * strings.
 */
package com.renneno.encryption.guomi.sm2;

import com.renneno.encryption.App;
import com.renneno.encryption.BasicBouncyCastleProviderAdd;
import com.renneno.encryption.CoderTool;
import com.renneno.encryption.Hex16Tool;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.HashMap;
import java.util.Map;

public class SM2KeyFactory {
    /**
     * @return KeyPair
     * @Description 创建密钥对
     */
    public static KeyPair toCreateKeyPair() throws Exception {
        ECGenParameterSpec sm2Spec = new ECGenParameterSpec("sm2p256v1");
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", BasicBouncyCastleProviderAdd.comPrvider);
        kpg.initialize(sm2Spec);
        kpg.initialize(sm2Spec, new SecureRandom());
        return kpg.generateKeyPair(); // 生成密钥对
    }
    public static String keyPairToEncodeStr(KeyPair keyPair, CoderTool codeTool) {
        Map<String, String> jsonMap = new HashMap<>();

        // A null codeTool falls back to hex here, while the SM2 encrypt and decrypt classes fall
        // back to Base64.
        if (codeTool == null) {
            codeTool = new Hex16Tool();
        }
        // Each key's standard encoded form (X.509 for the public key, PKCS#8 for the private key)
        // is turned into text by the coder.
        jsonMap.put("pubKey", codeTool.encodeToString(keyPair.getPublic().getEncoded()));
        jsonMap.put("priKey", codeTool.encodeToString(keyPair.getPrivate().getEncoded()));
        return App.gson.toJson(jsonMap);
    }

}
