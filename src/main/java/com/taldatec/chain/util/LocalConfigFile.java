/*
 * Holds the currently loaded wallet keystore in static fields and manages the keystore files,
 * along with the run.ini alias table that maps alias names to .dcn file names. loadLocalWallet
 * picks an alias from that table at startup, preferring the one stored under FIRST_FILE_NAME.
 * changeKeyFile reads the file for an alias, fills the static fields and registers the address
 * through RPCUtil. generateKeystore creates a keystore through Interface, writes it to a free file
 * name, records the alias with setProp2Ini and then loads it with changeKeyFile. The mnemonic of a
 * new keystore is kept out of the file and handed out once through getMnemonic.
 */
package com.taldatec.chain.util;

import com.belrerel.microcore.Interface;
import com.belrerel.microcore.ResultStringObject;
import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.bean.Node;
import com.taldatec.chain.util.remote.bean.result.KeyStore;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;

/**
 * handle keystore function
 *
 */
public class LocalConfigFile {
    /**
     * Property key in run.ini whose value is the alias of the default keystore. It is removed from
     * the alias map before iterating, so it is never tried as an alias itself.
     */
    public static final String FIRST_FILE_NAME = "$First&Keystore@";
    public static String keyForFileName;
    public static String keyStorefileName;
    public static KeyStore keyStoreObject;
    // local keystore json
    public static String keyStore;
    public static String localPubKey;
    public static String localAddress;
    public static double basicTokenAmount;
    public static double gasAmount;

    public static Node connectNode;
    private static String mnemonic;

    public static boolean loadLocalWallet() {

        // Once both address and keystore are set, repeated calls return at once instead of
        // reloading from disk.
        if (localAddress != null && keyStore != null) {
            return true;
        }

        Logger.d("钱包配置初始化...");
        // Cleared before loading; only a successful changeKeyFile sets it again.
        keyStorefileName = null;
        if (!FileUtil.runIsExist()) {
            Logger.d("run.ini文件不存在，需要创建,然后继续初始化");
            return false;
        }

        Map<String, String> map = FileUtil.getFileNames();
        Logger.d("init wallet: " + MainActivity.gson.toJson(map));

        if (map == null || map.size() == 0) {
            Logger.d("有默认run.ini配置文件，但是为空，需要创建私钥，然后继续初始化");
            return false;
        }
        Logger.d("有默认run.ini配置文件：%s", map);
        // The default alias is taken out first so that the key list below holds only real aliases.
        String tempKeyName = map.get(FIRST_FILE_NAME);
        map.remove(FIRST_FILE_NAME);
        Object[] keys = map.keySet().toArray();
        Logger.d("秘钥文件key值列表：%s", keys);
        // A default key is tried first, at index -1, so keys[0] is still tried when it fails.
        for (int i = tempKeyName == null ? 0 : -1; i < keys.length; i++) {
            Logger.d("默认FIRST_FILE_NAME key对应：", tempKeyName);
            // When no default is pending, the alias at keys[i] is used. For example, with default
            // "a" and keys [b, c], i = -1 tries "a", then i = 0 tries "b" and i = 1 tries "c".
            if (tempKeyName == null) {
                tempKeyName = (String) keys[i];
                Logger.d("tempKeyName：", tempKeyName);
            }
            String fileName = map.get(tempKeyName);
            Logger.d("获取到的keystore fileName : " + fileName);
            // An alias with no file entry, or whose file is missing on disk, is skipped. Resetting
            // tempKeyName makes the next pass take keys[i + 1].
            if (fileName == null) {
                tempKeyName = null;
                continue;
            }
            if (!FileUtil.fileIsExist(fileName)) {
                tempKeyName = null;
                continue;
            }
            boolean rs = LocalConfigFile.changeKeyFile(tempKeyName);
            // Reset before the result is checked, so every later pass reads its alias from
            // keys[i].
            tempKeyName = null;
            if (rs) {
                Logger.d("加载默认区块链私钥初始化成功!");
                return true;
            } else {
                // Clears the wallet fields after a failed load before the next alias is tried.
                LocalConfigFile.keyStorefileName = null;
                LocalConfigFile.keyForFileName = null;
                keyStoreObject = null;
                keyStore = null;
                Logger.d("加载区块链私钥失败!");
            }
        }

        // Also reached when every alias was skipped or the key list was empty.
        Logger.d("初始化失败，需要创建,然后继续初始化!");
        return false;
    }

    public static boolean checkKeyStore() {
        return true;
    }

    public static boolean checkNode() {
        return true;
    }

    public static String getKeyStoreLocal() {
        return null;
    }

    /**
     * Arguments are passed in swapped order to match the generateKeystore(pwd, name) signature.
     */
    public static void createKeyStore(String keyForFileName, String pwd) {
        generateKeystore(pwd, keyForFileName);
    }

    public static String getKeyStoreRemote() {
        return null;
    }

    public static void saveKeyStore(String keystore) {
    }

    /**
     * Returns the mnemonic of the last generated keystore and clears it, so a second call returns
     * null until generateKeystore runs again.
     */
    public static String getMnemonic() {
        String rs = mnemonic;
        mnemonic = null;
        return rs;// 助记词只能关注一次;
    }

    /**
     * Returns the alias actually used, which may carry a numeric suffix. Returns null when
     * keystore generation reports a non-zero code.
     */
    public static String generateKeystore(String pwd, String keyForFileName) {

        String keystroestr;
        long now = System.currentTimeMillis();

// 生成私钥对象
        ResultStringObject key = new ResultStringObject();
        // The current time in milliseconds is passed as a string. The call fills key, and any
        // non-zero return is treated as failure.
        int gk = Interface.mcGenerateKeystore(pwd, "aes-128-ecb", (now + ""), 1, key);
        if (gk != 0) {
            Logger.d("生成秘钥失败，错误码为:" + gk);
            return null;
        }

        keystroestr = key.getData().trim();
        KeyStore keystore = MainActivity.gson.fromJson(keystroestr, KeyStore.class);
        // The chain height at creation is stored as createBlockNo, and non-positive heights are
        // stored as 0. changeKeyFile later passes this value to RPCUtil.importAddressKey.
        long h = MainActivity.rpcForMainChainNode.getBlockHeight();
        if (h > 0) {
            keystore.setCreateBlockNo(h);
        } else {
            keystore.setCreateBlockNo(0L);
        }

        // The mnemonic of the first key is moved into the static field and nulled before
        // serialising, so it is not written to the file.
        mnemonic = keystore.getKeylist().get(0).getMnemonic();
        keystore.getKeylist().get(0).setMnemonic(null);
        keystore.setStoreName(keyForFileName);
        keystore.getKeylist();
        keystroestr = MainActivity.gson.toJson(keystore);
        String fileName = keyForFileName + ".dcn";

        // Tries name.dcn first, then name1000.dcn, name1001.dcn and so on, until
        // FileUtil.createFile succeeds. For example, with "w.dcn" taken, the result is
        // "w1000.dcn".
        int i = 1000;
        boolean rs = false;
        while (!rs) {
            rs = FileUtil.createFile(keystroestr, fileName);
            if (rs) {
                break;
            }
            fileName = keyForFileName + i + ".dcn";
            i++;
        }

        // The alias is derived back from the file name that succeeded, so "w1000.dcn" gives
        // "w1000" and the alias matches its file.
        keyForFileName = fileName.substring(0, fileName.lastIndexOf(".dcn"));
        // Records alias to file in run.ini and makes it the default, so that changeKeyFile can
        // find it in the alias map.
        setProp2Ini(keyForFileName, fileName);


        changeKeyFile(keyForFileName);

        return keyForFileName;
    }

    /**
     * 检测钱包名是否已经存在
     */
    public static KeyStore checkKeyStoreName(String name) {
        // Looks for FILE_PATH + name + ".dcn". Returns the parsed keystore when it exists, and
        // null when it is absent or cannot be read or parsed.
        File file = new File(FileUtil.FILE_PATH + name + ".dcn");
        if (file.exists()) {
            String keystore = null;
            try {
                keystore = FileUtils.readFileToString(file, "utf-8");
                return MainActivity.gson.fromJson(keystore, KeyStore.class);
            } catch (Exception e) {
                Logger.d(keystore, e);
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 保存钱包json
     *
     * @param ks wallet file info
     */
    public static boolean saveKeyStoreJson(KeyStore ks) {
        String storeName = ks.getStoreName();
        File file = new File(FileUtil.FILE_PATH + storeName + ".dcn");
        try {
            // Overwrites storeName.dcn with ks.toString(); any exception yields false.
            FileUtils.writeStringToFile(file, ks.toString(), "utf-8");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds alias to file in run.ini and marks it as the default. When the alias is already
     * present, returns false and leaves the file unchanged. When run.ini does not exist, a new
     * property set is started.
     */
    public static boolean setProp2Ini(String keyName, String fileName) {
        boolean createResult = false;
        Properties prop;
        if (FileUtil.runIsExist()) {
            prop = FileUtil.getRunProperties();
            Logger.d("文件存在:%s", prop);
            String existName = prop.getProperty(keyName);
            if (existName != null) {
                Logger.d("输入的文件名不存在");
                return createResult;
            }
        } else {
            Logger.d("文件不存在，需要新建:");
            prop = new Properties();
        }
        prop.put(keyName, fileName);
        prop.put(FIRST_FILE_NAME, keyName);
        FileUtil.saveAliasName(prop);
        createResult = true;
        return createResult;
    }

    /**
     * 改变私钥
     *
     * @param keyForFileName 别名
     */
    public static boolean changeKeyFile(String keyForFileName) {
        Logger.d("加载fileName : " + keyForFileName);

        // The trimmed alias is used for the lookup and the default entry, but the untrimmed
        // argument is the one stored in keyForFileName.
        String trimmedKey = keyForFileName.trim();
        Map<String, String> map = FileUtil.getFileNames();

        String fileName = map.get(trimmedKey);
        if (fileName == null) {
            Logger.d("别名%s未找到文件对象！", keyForFileName);
            return false;
        }

        // An alias already loaded returns true without rereading the file or registering it again.
        if (LocalConfigFile.keyForFileName != null && LocalConfigFile.keyForFileName.equals(keyForFileName)) {
            Logger.d("已经加载了%s文件对象！", keyForFileName);
            return true;
        }

        // The default alias is written to run.ini before the keystore is read, so it changes even
        // when the read below returns nothing.
        Properties prop = FileUtil.getRunProperties();
        prop.put(FIRST_FILE_NAME, trimmedKey);
        FileUtil.saveAliasName(prop);
        String keystore = FileUtil.readKeystore(fileName);// read keystore

        // On an empty or missing keystore, the static wallet fields keep their previous values.
        if (keystore == null || keystore.length() == 0) {
            return false;
        }

        // keyStore is set first, then RPCUtil is reset for the new alias, and only then are the
        // parsed object, address and public key filled from the JSON.
        LocalConfigFile.keyStore = keystore;
        RPCUtil.resetForChangeKeyFile(keyForFileName);
        keyStoreObject = MainActivity.gson.fromJson(keystore, KeyStore.class);
        localAddress = getAddress(keystore);
        localPubKey = FileUtil.getKeyValue(keystore, "pubkey");
        LocalConfigFile.keyForFileName = keyForFileName;
        LocalConfigFile.keyStorefileName = fileName;

        String ciphertex = FileUtil.getKeyValue(keystore, "ciphertext");
        String cipher = FileUtil.getKeystoreValue(keystore, "cipher");
        String cn = FileUtil.getKeystoreValue(keystore, "createBlockNo");
        long createBlockNum = 0;
        // createBlockNo is optional, and an absent or empty value means block 0. A non-numeric
        // value makes Long.parseLong throw out of this method.
        if (cn != null && cn.length() != 0) {
            createBlockNum = Long.parseLong(cn);
        }
        RPCUtil.importAddressKey(localAddress, ciphertex, cipher, createBlockNum);
        return true;
    }


    /**
     * Decodes the keystore with the trimmed password and registers the address using the decoded
     * cipher data. The address itself is read from the undecoded keystore.
     */
    private static void importAddress(String keystore, String pwd) {
        Logger.d("导入区块链地址: ", keystore);
        ResultStringObject key = new ResultStringObject();
        Interface.mcDecodeKeystore(keystore, pwd.trim(), key);
        String ciphertex = FileUtil.getKeyValue(key.getData(), "ciphertext");
        String cipher = FileUtil.getKeystoreValue(key.getData(), "cipher");
        String cn = FileUtil.getKeystoreValue(key.getData(), "createBlockNo");
        long createBlockNum = 0;
        if (cn != null && cn.length() != 0) {
            createBlockNum = Long.parseLong(cn);
        }
        RPCUtil.importAddressKey(getAddress(keystore), ciphertex, cipher, createBlockNum);
    }

    private static String getAddress(String keystore) {
        return FileUtil.getKeyValue(keystore, "address");
    }
}
