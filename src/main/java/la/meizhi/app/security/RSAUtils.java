/*
 * Provides RSA key generation, rebuilds keys from decimal modulus and exponent strings, and does
 * block-wise PKCS#1 encryption and decryption. encryptByPublicKey cuts the plaintext bytes into
 * pieces that fit one RSA block, encrypts each piece and joins their Base64 texts.
 * decryptByPrivateKey cuts that text back at a fixed Base64 width, decrypts each piece and joins
 * the bytes. The two only agree when the private key's modulus has the same bit length as the
 * public key used to encrypt.
 */
package la.meizhi.app.security;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;

import la.meizhi.app.utils.StringBitUtils;

public class RSAUtils {
 
    private static final String KEY_ALGORITHM = "RSA";
 
    private static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";  
 
    /**
     * 得到公钥、密钥对
     * 
     * @return
     */
    public static HashMap<String, Object> getKeys() { 
    	// Makes a new 1024-bit pair and stores it under the keys "public" and "private"; on any
    	// failure the map comes back empty rather than null.
    	HashMap<String, Object> map = new HashMap<String, Object>();
        try {
        	KeyPairGenerator	keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
            keyPairGen.initialize(1024);
            KeyPair keyPair = keyPairGen.generateKeyPair();
            RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
            RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
            map.put("public", publicKey);
            map.put("private", privateKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
 
	/**
     * 得到公钥Key string
     * 
     * @param modulus
     * @param public_exponent
     * @return
     */
    public static RSAPublicKey getPublicKey(String modulus, String public_exponent) {  
        RSAPublicKey key = null;  
        try {  
            // Both strings are parsed as base-10 numbers; if parsing or key building fails, the
            // error is printed and null is returned.
            BigInteger b1 = new BigInteger(modulus);  
            BigInteger b2 = new BigInteger(public_exponent);  
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");  
            RSAPublicKeySpec keySpec = new RSAPublicKeySpec(b1, b2);  
            key = (RSAPublicKey) keyFactory.generatePublic(keySpec);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return key;  
    }  
	
    /**
     * 得到私钥Key string
     * 
     * @param modulus
     * @param private_exponent
     * @return
     */
    public static RSAPrivateKey getPrivateKey(String modulus, String private_exponent) {  
        RSAPrivateKey key = null;  
        try {  
            // Same as getPublicKey: decimal strings, and null on failure.
            BigInteger b1 = new BigInteger(modulus);  
            BigInteger b2 = new BigInteger(private_exponent);  
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");  
            RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(b1, b2);  
            key = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return key;  
    }  
    
	/**
     * 公钥加密
     * 
     * @param data
     * @param publicKey
     * @return
     */
    public static String encryptByPublicKey(byte[] data,
            RSAPublicKey publicKey){
    	// Turns the bytes into a String with the default charset before encrypting, and the
    	// overload below turns it back with getBytes.
    	return encryptByPublicKey(new String(data), publicKey);
    	
    }
    
    /**
     * 公钥加密
     * 
     * @param data
     * @param publicKey
     * @return
     */
    public static String encryptByPublicKey(String data,
            RSAPublicKey publicKey) { 
        try {  
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);  
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);  

            // 模长  
            int key_len = publicKey.getModulus().bitLength() / 8;  
            // 加密数据长度 <= 模长-11
            byte[][] datas = StringBitUtils.splitArray(data.getBytes(), key_len - 11);
            // For a 1024-bit modulus key_len is 128, so each piece holds at most 117 bytes,
            // because PKCS#1 v1.5 padding needs at least 11.
            String mi = "";
            //如果明文长度大于模长-11则要分组加密
            for (byte[] s : datas) { 
                // Each doFinal yields one key_len-byte block, so each appended Base64 piece has
                // the same width. If splitArray cuts a 300-byte input into pieces of 117, 117 and
                // 66 bytes, the result is three 128-byte blocks.
                mi += Base64Utils.encodeByByte(cipher.doFinal(s));  
            }  
            return mi;  
        }catch (Exception e) {
        	e.printStackTrace();
        	// Any failure is rethrown unchecked, with the original exception as its cause.
        	throw new IllegalStateException("RSA encryption failed", e);
        }
    }

    /**
     * 私钥解密
     * 
     * @param data
     * @param privateKey
     * @return
     */
    public static String decryptByPrivateKey(byte[] data,
            RSAPrivateKey privateKey){
    	return decryptByPrivateKey(new String(data), privateKey);
    	
    }
    
    /**
     * 私钥解密
     * 
     * @param data
     * @param privateKey
     * @return
     */
    public static String decryptByPrivateKey(String data,
            RSAPrivateKey privateKey) { 
        try {  
            Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);   
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // 模长  
            int key_len = privateKey.getModulus().bitLength() / 8; 
            ByteArrayOutputStream jieMiTmp = new ByteArrayOutputStream(); 
            // Each block was Base64-encoded on its own.
            String[] arrays = StringBitUtils.splitString(data, (key_len + 2) / 3 * 4);  
            // (key_len + 2) / 3 * 4 is the padded Base64 length of one key_len-byte block: 128
            // bytes make 43 three-byte groups and 172 characters, which matches each piece
            // encryptByPublicKey appended, provided Base64Utils adds no line breaks.
            for (String arr : arrays) {  
            	jieMiTmp.write(cipher.doFinal(Base64Utils.decode(arr))); 
            }   
            
            // The joined plaintext is decoded with the default charset, mirroring data.getBytes()
            // during encryption.
            return new String(jieMiTmp.toByteArray());    
        }catch (Exception e) {
        	e.printStackTrace();
        	throw new IllegalStateException("RSA decryption failed", e);
        }
    }
}
