package com.dalsator.kuiu.streamhoster;

import com.dalsator.kuiu.Utils;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class VidBull implements StreamHosterIF  {

    @Override
    public String getVideoFile(String url) throws IOException {
	try {
		String source = Utils.get(url.contains("embed-") ? url: url.replace("vidbull.com/", "vidbull.com/embed-").replace(".html", "-720x405.html"), null, null);
		int eval_start = source.lastIndexOf("|image|") + 7;
		int eval_end = source.indexOf("|setup|", eval_start);
		return decrypt(source.substring(eval_start, eval_end));
	} catch (Throwable e) {
	    return null;
	}
    }

    private static byte[] hexStringToByteArray(String s) {
	int len = s.length();
	byte[] data = new byte[len / 2];
	for (int i = 0; i < len; i += 2) {
	    data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
		    + Character.digit(s.charAt(i + 1), 16));
	}
	return data;
    }
    
    private String decrypt(String cipherText){
	try {
		byte[] hexKey = hexStringToByteArray("a949376e37b369f17bc7d3c7a04c5721");
		byte[] hexCipher = hexStringToByteArray(cipherText);
		SecretKeySpec keySpec = new SecretKeySpec(hexKey, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		String output = new String(cipher.doFinal(hexCipher), "UTF-8");
		return output == null ? null : output.trim();
	} catch (Throwable e) {
	    return null;
	}

    }

    @Override
    public String getBaseUrl() {
	return "vidbull.com";
    }

    @Override
    public String getName() {
	return "VidBull";
    }

    @Override
    public Integer getWaitingTime() {
	return null;
    }

    @Override
    public String getUnevalLink(String eval) {
	return null;
    }

    @Override
    public String getFileExtension() {
	return null;
    }

    @Override
    public int getSpeed() {
	return 3;
    }

}
