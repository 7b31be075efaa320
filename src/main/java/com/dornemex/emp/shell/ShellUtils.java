/*
 * Static helpers for the shell: they start the login activity through an intent with action
 * Shell.ACTION_XT_LOGIN and a data URI that carries the client ID from ShellContextParamsModule,
 * clear login context before a forced return to login, trim URL and time strings, and encrypt or
 * decrypt strings with DES/CBC and Base64. encrypt and decrypt derive the key in the same way, so
 * a string encrypted with a key decrypts with that same key.
 */
package com.dornemex.emp.shell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.Base64;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 壳相关的一些工具方法
 */
public final class ShellUtils {

	/**
	 * 跳转到登录界面，携带参数
	 * 
	 * @param that
	 * @param extra
	 */
	public static void gotoXTLoginActivity(Activity that, Bundle extra) {
		Intent intent = new Intent();
		intent.putExtras(extra);
		intent.setAction(Shell.ACTION_XT_LOGIN);
		intent.setData(genIntentUri());
		that.startActivity(intent);
		// overridePendingTransition has to be called right after startActivity for the slide
		// animation to take effect.
		that.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public static void gotoXTLoginActivity(Activity that) {
		Intent intent = new Intent();
		intent.setAction(Shell.ACTION_XT_LOGIN);
		intent.setData(genIntentUri());
		that.startActivity(intent);
		that.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * 清除内存中存储的上下文参数。
	 */
	public static void clearShellContext() {
		// Resets only the SSO mode, the SSO token and type, and the current password; other
		// context values are kept.
		ShellContextParamsModule.getInstance().setSsoMode(false);
		ShellContextParamsModule.getInstance().setSsoTokenType("");
		ShellContextParamsModule.getInstance().setSsoToken("");
		ShellContextParamsModule.getInstance().setCurPassword("");
	}

	public static void kickOffToXTLoginShellActivity(Activity that) {
		// 清空ShellContextParamsModule中的上下文参数
		clearShellContext();

		Intent intent = new Intent();
		intent.setAction(Shell.ACTION_XT_LOGIN);
		intent.setData(genIntentUri());
		that.startActivity(intent);
		that.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	public static Uri genIntentUri() {
		return Uri.parse("emp" + ShellContextParamsModule.getInstance().getAppClientID() + "://embeded");
	}

	public static String loginURLParse(String url) {

		int last = url.length();
		if (last < 1) {
			return "";
		}
		if (url.charAt(last - 1) == '/') {
			return url.substring(0, last - 1);
		}
		return url;
	}

	public static String getRidOfMSFromTime(String time) {
		if (time == null || time.equals("")) {
			return time;
		}
		// Cuts at the last colon, so "12:30:45" becomes "12:30"; null, empty or colon-free input
		// comes back unchanged.
		int lastIndex = time.lastIndexOf(":");
		if (lastIndex < 0) {
			return time;
		}
		return time.substring(0, lastIndex);
	}
	
	public static String encodeLoginInfo(String userName , String password){
		String result = "";
		// The first 8 UTF-8 bytes of the user name serve as both the DES key and the IV, and
		// shorter names are padded with zero bytes, so "bob" gives 'b','o','b' followed by five
		// zeros.
		byte[] keybts = new byte[8];
		try {
			byte temp[] = userName.getBytes("UTF-8");
			if (temp.length < 8) {
				System.arraycopy(temp, 0, keybts, 0, temp.length);
				for (int i = temp.length; i < 8; i++) {
					keybts[i] = (byte) 0;
				}
			}else {
				System.arraycopy(temp, 0, keybts, 0, 8);
			}
			
			// 生成密钥
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKey deskey = new SecretKeySpec(keybts, "DES");
			IvParameterSpec iv = new IvParameterSpec(keybts);
			cipher.init(Cipher.ENCRYPT_MODE, deskey, iv);
			byte[] enryptBts = cipher.doFinal(password.getBytes("UTF-8"));
			result = Base64.encode(enryptBts);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 加密字串
	 * 
	 * @param key
	 *            加密密钥,密钥的字节数大于8个的取前8个
	 * @param dest
	 *            要加密的字串
	 * @return 加密后的Base64字串，失败时为空串
	 */
	public static String encrypt(String key, String dest) {
		String result = "";
		// The derivation and cipher steps match encodeLoginInfo, so encrypt(userName, password)
		// returns the same string.
		byte[] keybts = new byte[8];
		try {
			byte temp[] = key.getBytes("UTF-8");
			if (temp.length < 8) {
				System.arraycopy(temp, 0, keybts, 0, temp.length);
				for (int i = temp.length; i < 8; i++) {
					keybts[i] = (byte) 0;
				}
			}else {
				System.arraycopy(temp, 0, keybts, 0, 8);
			}
			
			// 生成密钥
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			SecretKey deskey = new SecretKeySpec(keybts, "DES");
			IvParameterSpec iv = new IvParameterSpec(keybts);
			cipher.init(Cipher.ENCRYPT_MODE, deskey, iv);
			byte[] enryptBts = cipher.doFinal(dest.getBytes("UTF-8"));
			result = Base64.encode(enryptBts);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解密字串
	 * 
	 * @param key
	 *            解密密钥,密钥的字节数大于8个的取前8个
	 * @param dest
	 *            要解密的Base64字串
	 * @return 解密后的字串，失败时为null
	 */
	public static String decrypt(String key, String dest) {
		String result = null;
		byte[] keybts = new byte[8];
		try {
			byte[] temp = key.getBytes("UTF-8");
			// Copies at most 8 key bytes and zero-fills the rest, giving the same key and IV that
			// encrypt builds.
			for (int i = 0; i < temp.length && i < keybts.length; i++)
				keybts[i] = temp[i];
			if (temp.length < keybts.length) {
				for (int i = temp.length; i < keybts.length; i++) {
					keybts[i] = 0;
				}
			}
			SecretKey deskey = new SecretKeySpec(keybts, "DES");

			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			IvParameterSpec iv = new IvParameterSpec(keybts);
			cipher.init(Cipher.DECRYPT_MODE, deskey, iv);
			byte[] destBytes = Base64.decode(dest);
			result = new String(cipher.doFinal(destBytes), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}
}
