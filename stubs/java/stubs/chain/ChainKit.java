/*
 * Stand-in support shared by the chain node stand-in and the native core stand-in: the chain's
 * keys (secp256k1), addresses (as SellenorECKey makes them), raw transactions (hex of their JSON,
 * signed input by input), message signatures, keystore encryption, mnemonics and ECC encryption.
 * The real chain's formats are not in the tree; these are this workplace's own.
 */
package stubs.chain;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renneno.encryption.ecc.SellenorECKey;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.HMacDSAKCalculator;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class ChainKit {
    private static final X9ECParameters PARAMS = CustomNamedCurves.getByName("secp256k1");
    private static final ECDomainParameters CURVE = new ECDomainParameters(PARAMS.getCurve(), PARAMS.getG(), PARAMS.getN(), PARAMS.getH());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CONSONANTS = "bcdfghjklmnprstvwxz";
    private static final String VOWELS = "aeiou";

    private ChainKit() {
    }

    public static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] sha256d(byte[] data) {
        return sha256(sha256(data));
    }

    // ---- keys and addresses

    public static BigInteger newPrivateKey() {
        return keyFromSeed(BigIntegers.createRandomBigInteger(256, RANDOM).toByteArray());
    }

    private static BigInteger keyFromSeed(byte[] seed) {
        return new BigInteger(1, sha256(seed)).mod(CURVE.getN().subtract(BigInteger.ONE)).add(BigInteger.ONE);
    }

    public static byte[] publicKey(BigInteger key) {
        return CURVE.getG().multiply(key).normalize().getEncoded(true);
    }

    public static String pubKeyHex(BigInteger key) {
        return Hex.toHexString(publicKey(key));
    }

    public static String address(byte[] pubKey) {
        return SellenorECKey.toECKeyFromPubKeyHex(Hex.toHexString(pubKey)).getAddress();
    }

    public static String address(BigInteger key) {
        return address(publicKey(key));
    }

    /** True for a Base58Check string with version 0x00 and a 20-byte payload. */
    public static boolean isAddress(String address) {
        try {
            BigInteger value = BigInteger.ZERO;
            for (char c : address.toCharArray()) {
                int digit = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".indexOf(c);
                if (digit < 0) {
                    return false;
                }
                value = value.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(digit));
            }
            byte[] raw = BigIntegers.asUnsignedByteArray(25, value);
            byte[] check = sha256d(Arrays.copyOf(raw, 21));
            return raw[0] == 0 && Arrays.equals(Arrays.copyOfRange(raw, 21, 25), Arrays.copyOf(check, 4));
        } catch (Exception e) {
            return false;
        }
    }

    // ---- signatures

    public static byte[] sign(BigInteger key, byte[] hash) {
        ECDSASigner signer = new ECDSASigner(new HMacDSAKCalculator(new SHA256Digest()));
        signer.init(true, new ECPrivateKeyParameters(key, CURVE));
        BigInteger[] rs = signer.generateSignature(hash);
        BigInteger s = rs[1].min(CURVE.getN().subtract(rs[1]));
        byte[] r32 = BigIntegers.asUnsignedByteArray(32, rs[0]);
        byte[] s32 = BigIntegers.asUnsignedByteArray(32, s);
        byte[] sig = new byte[64];
        System.arraycopy(r32, 0, sig, 0, 32);
        System.arraycopy(s32, 0, sig, 32, 32);
        return sig;
    }

    public static boolean verify(byte[] pubKey, byte[] hash, byte[] sig) {
        try {
            ECPoint point = CURVE.getCurve().decodePoint(pubKey);
            ECDSASigner signer = new ECDSASigner();
            signer.init(false, new ECPublicKeyParameters(point, CURVE));
            return sig.length == 64 && signer.verifySignature(hash,
                    new BigInteger(1, Arrays.copyOf(sig, 32)), new BigInteger(1, Arrays.copyOfRange(sig, 32, 64)));
        } catch (Exception e) {
            return false;
        }
    }

    /** Base64 of the signer's public key (33 bytes) and its signature of sha256d(message). */
    public static String signMessage(BigInteger key, String message) {
        byte[] pub = publicKey(key);
        byte[] sig = sign(key, sha256d(message.getBytes(StandardCharsets.UTF_8)));
        byte[] out = Arrays.copyOf(pub, pub.length + sig.length);
        System.arraycopy(sig, 0, out, pub.length, sig.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static boolean verifyMessage(String address, String message, String signature) {
        try {
            byte[] raw = Base64.getDecoder().decode(signature);
            byte[] pub = Arrays.copyOf(raw, 33);
            return address(pub).equals(address)
                    && verify(pub, sha256d(message.getBytes(StandardCharsets.UTF_8)), Arrays.copyOfRange(raw, 33, raw.length));
        } catch (Exception e) {
            return false;
        }
    }

    // ---- keystore

    /** The private key encrypted with AES-128-ECB under the first 16 bytes of sha256(password). */
    public static String encryptKey(BigInteger key, String password) {
        try {
            return Hex.toHexString(aesEcb(Cipher.ENCRYPT_MODE, password, BigIntegers.asUnsignedByteArray(32, key)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The private key behind ciphertext, or null when the password does not open it for address. */
    public static BigInteger decryptKey(String ciphertext, String password, String address) {
        try {
            BigInteger key = new BigInteger(1, aesEcb(Cipher.DECRYPT_MODE, password, Hex.decode(ciphertext)));
            return key.signum() > 0 && key.compareTo(CURVE.getN()) < 0 && address(key).equals(address) ? key : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] aesEcb(int mode, String password, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(sha256(password.getBytes(StandardCharsets.UTF_8)), 16), "AES"));
        return cipher.doFinal(data);
    }

    public static JsonObject keystore(BigInteger key, String password, String mnemonic) {
        JsonObject core = new JsonObject();
        core.addProperty("address", address(key));
        core.addProperty("pubkey", pubKeyHex(key));
        core.addProperty("ciphertext", encryptKey(key, password));
        if (mnemonic != null) {
            core.addProperty("mnemonic", mnemonic);
        }
        JsonArray keylist = new JsonArray();
        keylist.add(core);
        JsonObject keystore = new JsonObject();
        keystore.addProperty("cipher", "aes-128-ecb");
        keystore.add("keylist", keylist);
        return keystore;
    }

    // ---- mnemonics: 12 words, each a consonant-vowel-consonant syllable of 11 random bits

    public static String newMnemonic() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            int bits = RANDOM.nextInt(2048);
            sb.append(i == 0 ? "" : " ").append(CONSONANTS.charAt(bits / 95 % 19))
                    .append(VOWELS.charAt(bits / 19 % 5)).append(CONSONANTS.charAt(bits % 19)).append(bits / 1805);
        }
        return sb.toString();
    }

    public static BigInteger keyFromMnemonic(String mnemonic) {
        return keyFromSeed(("mnemonic:" + String.join(" ", mnemonic.trim().toLowerCase().split("\\s+"))).getBytes(StandardCharsets.UTF_8));
    }

    // ---- ECC encryption: ephemeral public key (33) | IV (12) | AES-256-GCM under sha256(ECDH x)

    public static String encrypt(byte[] pubKey, byte[] plain) throws Exception {
        BigInteger eph = newPrivateKey();
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        byte[] body = gcm(Cipher.ENCRYPT_MODE, CURVE.getCurve().decodePoint(pubKey).multiply(eph), iv, plain);
        byte[] ephPub = publicKey(eph);
        byte[] out = new byte[33 + 12 + body.length];
        System.arraycopy(ephPub, 0, out, 0, 33);
        System.arraycopy(iv, 0, out, 33, 12);
        System.arraycopy(body, 0, out, 45, body.length);
        return Base64.getEncoder().encodeToString(out);
    }

    public static byte[] decrypt(BigInteger key, String ciphertext) throws Exception {
        byte[] raw = Base64.getDecoder().decode(ciphertext);
        ECPoint shared = CURVE.getCurve().decodePoint(Arrays.copyOf(raw, 33)).multiply(key);
        return gcm(Cipher.DECRYPT_MODE, shared, Arrays.copyOfRange(raw, 33, 45), Arrays.copyOfRange(raw, 45, raw.length));
    }

    private static byte[] gcm(int mode, ECPoint shared, byte[] iv, byte[] data) throws Exception {
        byte[] secret = sha256(shared.normalize().getAffineXCoord().getEncoded());
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(secret, "AES"), new GCMParameterSpec(128, iv));
        return cipher.doFinal(data);
    }

    // ---- raw transactions: hex of the UTF-8 JSON; each input's scriptSig is "<signature> <pubkey>"

    public static String toHex(JsonObject tx) {
        return Hex.toHexString(tx.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static JsonObject fromHex(String hex) {
        return JsonParser.parseString(new String(Hex.decode(hex.trim()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The hash every input signs, and the txid: sha256d of the transaction without scriptSigs. */
    public static byte[] sigHash(JsonObject tx) {
        JsonObject copy = tx.deepCopy();
        for (JsonElement in : inputs(copy)) {
            in.getAsJsonObject().remove("scriptSig");
        }
        return sha256d(copy.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static String txid(JsonObject tx) {
        return Hex.toHexString(sigHash(tx));
    }

    /** All token and gas inputs of a transaction. */
    public static JsonArray inputs(JsonObject tx) {
        JsonArray all = new JsonArray();
        for (String list : new String[]{"vin", "gasvin"}) {
            if (tx.has(list)) {
                all.addAll(tx.getAsJsonArray(list));
            }
        }
        return all;
    }

    /** Signs every input with key. */
    public static void signInputs(JsonObject tx, BigInteger key) {
        String asm = Hex.toHexString(sign(key, sigHash(tx))) + " " + pubKeyHex(key);
        for (JsonElement in : inputs(tx)) {
            JsonObject scriptSig = new JsonObject();
            scriptSig.addProperty("asm", asm);
            scriptSig.addProperty("hex", Hex.toHexString(asm.getBytes(StandardCharsets.UTF_8)));
            in.getAsJsonObject().add("scriptSig", scriptSig);
        }
    }

    /** The address whose key signed this input, or null when its signature does not verify. */
    public static String signer(JsonObject tx, JsonObject input) {
        if (!input.has("scriptSig")) {
            return null;
        }
        String[] parts = input.getAsJsonObject("scriptSig").get("asm").getAsString().split(" ");
        byte[] pub = Hex.decode(parts[1]);
        return verify(pub, sigHash(tx), Hex.decode(parts[0])) ? address(pub) : null;
    }
}
