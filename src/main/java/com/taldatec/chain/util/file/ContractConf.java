/*
 * Loads and saves a contract setup as JSON in the app's shared_prefs folder. The setup holds a map
 * of contracts keyed by address and the address of the default contract. ccFactory reads the file
 * if it exists. If not, it parses a built-in JSON seed and writes it out, so the first call
 * creates the file. The plain setters change memory only, setDefaultContract also writes the whole
 * object, and saveContractToConfFile writes only when there is a default address and at least one
 * contract. Both parsing and writing use MainActivity.gson, so the field names are the JSON keys.
 */
package com.taldatec.chain.util.file;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.util.Contract;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class ContractConf {

    /**
     * Built once when the class initializes, so a later change to MainActivity.packageName does
     * not move the file.
     */
    private static String fileName =
            "/data/data/" + MainActivity.packageName + "/shared_prefs/contract.json";

    public static boolean isContractConfFileExists() {
        return new File(fileName).exists();
    }

    /**
     * A file that exists but can't be read is logged and gives null, not the seed. Only a missing
     * file leads to the seed.
     */
    private static ContractConf initContractConfFile() {
        ContractConf cf = null;
        File file = new File(fileName);
        if (file.exists()) {
            Logger.d("read from file...");
            try {
                String data = FileUtils.readFileToString(file, "utf-8");
                cf = MainActivity.gson.fromJson(data, ContractConf.class);
            } catch (IOException e) {
                Logger.e(e, "read from file err");
            }
        } else {
            Logger.d("no file, init a contract conf...");
            // The seed registers one contract under its own addr and names that same address as
            // default, so getDefaultContract finds it at once.
            String cs = "{\"contractDeskTopMap\":{\"3EPovGzAd6fgxusi1T8MaqZaYhrCLekDVq9kSW4EwNZisiKz4ff1qo3nbPBsx2\":{\"addr\":\"3EPovGzAd6fgxusi1T8MaqZaYhrCLekDVq9kSW4EwNZisiKz4ff1qo3nbPBsx2\",\"createBlockNo\":100,\"icoinPath\":\"./main/img/mainPage.png\",\"markInfo\":\"纸牌消消乐\",\"name\":\"纸牌消消乐\",\"srcAddr\":\"14ptDuPXx7pPfYjh7teV3xASM3gnGLtqGC\",\"version\":\"v1.0\"}},\"defaultContractAddress\":\"3EPovGzAd6fgxusi1T8MaqZaYhrCLekDVq9kSW4EwNZisiKz4ff1qo3nbPBsx2\"}";
            cf = MainActivity.gson.fromJson(cs, ContractConf.class);
            // Writes the seed so the next call takes the file branch. The boolean result is
            // ignored, so a failed write still returns the seed in memory.
            cf.saveContractToConfFile();
        }
        return cf;
    }

    public static ContractConf ccFactory() {
        return initContractConfFile();
    }

    public boolean saveContractToConfFile() {
        // With no default address or an empty map, nothing is written and false is returned.
        if (this.defaultContractAddress == null || this.contractDeskTopMap.size() == 0) {
            return false;
        }
        return saveToJsonFile(new File(fileName), this);
    }

    /**
     * False when the file could not be written.
     */
    public static boolean saveToJsonFile(File file, Object o) {
        try {
            // Commons IO replaces the whole file with the new JSON and creates missing parent
            // folders.
            FileUtils.write(file, MainActivity.gson.toJson(o), "utf-8");
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getDefaultContractAddress() {
        return defaultContractAddress;
    }

    public void setDefaultContractAddress(String defaultContractAddress) {
        this.defaultContractAddress = defaultContractAddress;
    }

    private String defaultContractAddress = null;

    public Map<String, Contract> getContractDeskTopMap() {
        return contractDeskTopMap;
    }

    public void setContractDeskTopMap(Map<String, Contract> contractDeskTopMap) {
        this.contractDeskTopMap = contractDeskTopMap;
    }

    //key = addr
    private Map<String, Contract> contractDeskTopMap = new HashMap<>();

    public Contract getDefaultContract() {
        // Returns null when no default is set or its address has no entry in the map.
        return contractDeskTopMap.get(defaultContractAddress);
    }

    /**
     * Needs a non-null contract. An entry with the same address is replaced. The file is then
     * written directly, without saveContractToConfFile's checks, and the write result is not
     * returned.
     */
    public void setDefaultContract(Contract contract) {
        this.defaultContractAddress = contract.getAddr();
        if (contractDeskTopMap == null) {
            contractDeskTopMap = new HashMap<>();
        }
        contractDeskTopMap.put(contract.getAddr(), contract);
        saveToJsonFile(new File(fileName), this);
    }

    @Override
    public String toString() {
        // Gives the same JSON text that saveToJsonFile writes.
        return MainActivity.gson.toJson(this);
    }
}
