/*
 * Encrypts strings with DES and writes the result as lowercase hex, and reverses that to decrypt.
 * The static block derives one 8-byte key from sKey through getKey and sets up one encrypt Cipher
 * and one decrypt Cipher, which every later call reuses. Any setup exception is only printed, and
 * the cipher fields are then left null.
 */
package com.dalvetor.project.model.utils.common;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EnDecryptionUtil {

	
	private static String strDefaultKey = "dalvetor";
	private static String sKey = strDefaultKey;
	private static Cipher encryptCipher;
	private static Cipher decryptCipher;
    static{
    	try {
    		Key key = getKey(sKey.getBytes());
    		
    		encryptCipher = Cipher.getInstance("DES");
    		encryptCipher.init(Cipher.ENCRYPT_MODE, key);
    		
    		decryptCipher = Cipher.getInstance("DES");
    		decryptCipher.init(Cipher.DECRYPT_MODE, key);
			
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
  
    
    /*
     * 将字节数组转换为16进制字符串
     */
    private static String byteArr2HexStr(byte[] arrB) throws Exception {
        int iLen = arrB.length;
        // 每个byte用两个字符才能表示，所以字符串的长度是数组长度的两倍
        StringBuffer sb = new StringBuffer(iLen * 2);
        for (int i = 0; i < iLen; i++) {
                // Adds 256 to negative bytes to get 0..255 and pads values below 16 with a leading
                // zero, so each byte becomes two characters, e.g. -1 gives "ff" and 10 gives "0a".
                int intTmp = arrB[i];
                // 把负数转化为正数
                while (intTmp < 0) {
                    intTmp = intTmp + 256;
                }
                // 小于0F的数需要在前面补0
                if (intTmp < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }
    
	
    /*
     * 将16进制字符串转换为字节数组
     */
    private static byte[] hexStr2ByteArr(String strIn) throws Exception {
        byte[] arrB = strIn.getBytes();
        int iLen = arrB.length;

        //  两个字符表示一个字节，所以字节数组长度是字符串长度除以2
        byte[] arrOut = new byte[iLen / 2];
        // Reads two characters per byte as one hex pair, e.g. "0aff" gives {10, -1}; an odd-length
        // input fails on the last pair.
        for (int i = 0; i < iLen; i = i + 2) {
                String strTmp = new String(arrB, i, 2);
                arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
        }
        return arrOut;
    }
	private static byte[] encrypt(byte[] src) throws Exception {
		// 正式执行加密操作
		return encryptCipher.doFinal(src);
	}
	public static String encrypt(String content) throws Exception {
		// The bytes come from the platform default charset, and decrypt rebuilds the string with
		// the same default.
		return byteArr2HexStr(encrypt(content.getBytes()));
	}
	
	private static byte[] decrypt(byte[] src) throws Exception {
		// 正式执行解密操作
		return decryptCipher.doFinal(src);
	}
	
	// 解密失败时返回空字符串
	public static String decrypt(String enContent) throws Exception {
		try {
			// Any failure, such as bad hex, a wrong length or bad padding, is swallowed, and the
			// method returns "".
			byte[] decryptBytes = decrypt(hexStr2ByteArr(enContent));
			return new String(decryptBytes);
		} catch (Exception e) {
		}
		return "";
		
	}
	
	private static Key getKey(byte[] arrBTmp) throws Exception {
		// 创建一个空的8字节数组（默认值为0）
		byte[] arrB = new byte[8];

		// 将原始字节数组转换为8字节
		for (int i = 0; i < arrBTmp.length && i < arrB.length; i++) {
			arrB[i] = arrBTmp[i];
		}

		// 生成密钥
		return new SecretKeySpec(arrB, "DES");
	}
}
