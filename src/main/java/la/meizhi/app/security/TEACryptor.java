/*
 * Wraps TEACryptorImpl: each encrypt and decrypt call goes straight to the instance's own
 * TEACryptorImpl, which the constructor creates.
 */
package la.meizhi.app.security;

public class TEACryptor
{
	TEACryptorImpl impl = null;
	
	 public TEACryptor()
	 {
		 impl = new TEACryptorImpl();
	 }
	 
	 public byte[] decrypt(byte[] in, int offset, int len, byte[] key)
	 {
		return impl.decrypt( in , offset , len , key );
	 }

	 public byte[] decrypt(byte[] src, byte[] newKey)
	 {
		return impl.decrypt( src , newKey );
	 }
	
	 public byte[] encrypt(byte[] buff, byte[] key)
	 {
		return impl.encrypt( buff , key )  ;
	 }
}
