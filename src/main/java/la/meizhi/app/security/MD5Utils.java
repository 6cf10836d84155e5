/*
 * Computes MD5 digests of strings, byte arrays and files, as raw bytes or as hex through HexUtils.
 * All methods share one lazily created static MessageDigest. The first call runs init, and if MD5
 * cannot be obtained the byte-returning methods give null.
 */
package la.meizhi.app.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import la.meizhi.app.utils.HexUtils;

//MD5签名工具类
public class MD5Utils {

	private static MessageDigest sMD5Digest;
	private static final String KEY_ALGORITHM = "MD5";
	
	/**
	 * On failure sMD5Digest stays null, so the next digest call tries again.
	 */
	private static void init(){
		try {
			sMD5Digest = MessageDigest.getInstance(KEY_ALGORITHM); 
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			sMD5Digest = null;
		} 
	}
	
	public static String getMD5HexString(String str){
		return HexUtils.hexStringFromByteArray(getMD5String(str));
	}
	
	/**
	 * Hashes the hex text of the first digest, not its raw bytes.
	 */
	public static String getMD5TwicHexString(String str){
		return getMD5HexString( getMD5HexString(str) );
	}
	
	public static byte[] getMD5String(String str){
		return getMD5String(str.getBytes());
	}
	
	public static String getMD5HexString(byte[] input){
		return HexUtils.hexStringFromByteArray(getMD5String(input));
	}
	
	public static byte[] getMD5String(byte[] input){
		if(sMD5Digest==null){
			init();
			if(sMD5Digest==null)
				return null;
		}
		// Clears anything left in the shared digest before this input is added.
		sMD5Digest.reset();
		sMD5Digest.update(input);
		return sMD5Digest.digest();
	}
	
	public static String getFileMD5HexString(String filename){
		return HexUtils.hexStringFromByteArray(getFileMD5String(filename));
	}
	
	public static byte[] getFileMD5String(String filename){
		File f = new File(filename);
		return getFileMD5String(f);
	}
	
	public static String getFileMD5HexString(File file){
		return HexUtils.hexStringFromByteArray(getFileMD5String(file));
	} 
	
	public static byte[] getFileMD5String(File file){ 
		if(sMD5Digest==null){
			init();
			if(sMD5Digest==null)
				return null;
		} 
		FileInputStream in = null;
		try { 
			in = new FileInputStream(file); 
			FileChannel ch = in.getChannel();           
			// Maps the whole file read-only, from offset 0 to its current length, and feeds the
			// mapped bytes to the digest.
			MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			sMD5Digest.update(byteBuffer); 
			in.close(); 
			return sMD5Digest.digest();
		} catch (FileNotFoundException e) { 
			e.printStackTrace(); 
		} catch (IOException e) { 
			e.printStackTrace(); 
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after an exception, so a missing or unreadable file gives null.
		return null; 
	} 
	
}
