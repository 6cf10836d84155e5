/*
 * Wraps DESedeUtils with Base64. encrypt turns a plaintext string and a key string into a Base64
 * string, and deencrypt reverses this when it gets the same key string.
 */
package la.meizhi.app.security;

public class Encrypt {

	public static String encrypt(String member, String key) {
		String e = Base64Utils.encodeByByte(DESedeUtils.encrypt(member.getBytes(), key.getBytes()));
		return e;
	}
	
	public static String deencrypt(String encryptString, String key){
		String decryptString = new String(DESedeUtils.decrypt(Base64Utils.decode(encryptString), key.getBytes()));
		return decryptString;
	}

}
