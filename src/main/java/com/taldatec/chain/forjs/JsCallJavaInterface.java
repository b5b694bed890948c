/*
 * Declares the operations a bridge implementation provides. Each takes at most one string, and all
 * but listunspent answer with a string. Several are declared to throw JSONException, and
 * encryptecc and decryptecc to throw any Exception, so callers must handle those checked failures.
 */
package com.taldatec.chain.forjs;

import org.json.JSONException;

public interface JsCallJavaInterface {


    String verifymessage(String data) throws JSONException;

    String sendtransaction(final String data) throws JSONException;

    /**
     * Returns nothing, so any outcome must reach the caller by some path other than a return
     * value.
     */
    void listunspent();

    String sendtokentoaddress(String input);

    String importkeystore(String keyStoreStr);

    String callcontractlocalexcute(String addr);

    String callcontract(String contractUrl) throws JSONException;

    String createnewkeystore();

    String encryptecc(String sCorpPubKey) throws Exception;

    String decryptecc(String sCorpPrivKey) throws Exception;

    String encryptaes256(String key) throws JSONException;

    String decryptaes256(String key) throws JSONException;

    String validateaddress(String address);

    String addcontractaddresstokeystore(String addr);

    String gettransactiondetail(String address) throws JSONException;

    String signmessage(String data) throws JSONException;

    String signtransaction(final String data) throws JSONException;

    String createtransaction(final String data) throws JSONException;

    String getlocation();

    String getimg();

    String changekeystore(String input);

    String getlocalnodetype();

    String getcontractaddr();

    String scanqrcode();

    String getnodeinfo();

    String getkeystorenamelist();

    String getremotenodeinfo();

    String getpubkeybytx(final String input);

    String getlocaldefaultaddress();

}
