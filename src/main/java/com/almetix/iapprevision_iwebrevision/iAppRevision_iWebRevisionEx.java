/*
 * Fetches the stored signatures for one record field from a revision server and merges them into a
 * single bitmap. It also sends a new signature to the server and can resend it later. loadRevision
 * requests a comma-separated id list, then calls overlapById for each id in the order set by
 * isSignatureOrderASC. Each call decodes an image or draws text and layers the result onto a
 * temporary PNG, which is read back at the end. MessageServer takes its request fields from the
 * statics of RevisionParams, so these must be set before each request. saveRevision caches its
 * arguments so that repeatSaveRevision can send the same request again.
 */
package com.almetix.iapprevision_iwebrevision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.text.TextUtils;
import android.util.Log;

import com.almetix.iapprevision.iAppRevisionUtil;

import java.io.ByteArrayInputStream;
import java.io.File;

public class iAppRevision_iWebRevisionEx extends iAppRevision{
	
	/**
	 * Message from the server's last "error" reply to a signature load; it is cleared at the start
	 * of each loadRevision and stays null when the failure came from an exception.
	 */
	private String errorMsg;
	
	/**
	 * Arguments of the last saveRevision call, with the bitmap already encoded, kept so
	 * repeatSaveRevision can resend them unchanged.
	 */
	private String savedUrl;
	private String savedRecordId;
	private String savedUserName;
	private String savedFieldName;
	private String savedFieldValue;
	private String savedSignatureType;
	private String savedScale;
	
	/**
	 * Size, colour, text size and alignment used when a signature has no image and is drawn from
	 * its text; setFieldTextInfo replaces them.
	 */
	private int fieldWidth = 300;
	private int fieldHeight = 30;
	private int fieldColor = Color.BLACK;
	private int fieldTextSize = 20;
	private Align fieldAlign = Align.LEFT;
	
	
	/**
	 * 用户决定是否正序输出签批信息，false为倒序
	 * */
	public static boolean isSignatureOrderASC = false;
	
	
	/** 获取上一条错误信息
	 * @return 返回上一条错误信息描述
	 * */
	public String getErrorMsg(){
		return errorMsg;
	}
	
	
	/**
	 * Returns the merged bitmap, or null when the list request throws, when any single signature
	 * fails, or when no list came back; in the no-list cases ERROR_CODE is also set.
	 */
	public Bitmap loadRevision(Context context,String hostName,String recordId,String userName,String FieldName){
		
		
		//清除上一条错误信息
		if(errorMsg != null){
			errorMsg = null;
		}
		if(isDebug){
			Log.i("iAppRevision", "开始获取签批");
		}
		
		// The same path is used on every call, so the file is deleted before merging; otherwise
		// earlier results would end up under the new ones.
		String temp_path = context.getFilesDir() + File.separator + "revision_temp.png";
		Bitmap revision_bmp = null;
		// MessageServer reads these statics when request runs, so they must hold this field's
		// values before the list is requested.
		RevisionParams.url = hostName;
		RevisionParams.recordId = recordId;
		RevisionParams.userName = userName;
		RevisionParams.fieldName = FieldName;
		MessageServer msgServer = new MessageServer();
		String idList;
		try {
			if(isDebug){
				Log.i("iAppRevision", "开始获取签批列表");
			}
			idList = msgServer.request(msgServer, "GETSIGNATURELIST");
			if(isDebug){
				Log.i("iAppRevision", "结束获取签批列表");
			}
		} catch (Exception e) {
			Log.i("iAppRevision","loadRevision():"+e.toString());
			return null;
		}
		// A null or empty reply sets ERROR_CODE_FIELD_SIGNATURE_NULL and returns null.
		if (!TextUtils.isEmpty(idList)) {
			String[] ids = idList.split(",");
			File file = new File(temp_path);
			if (file.exists()) {
				file.delete();
			}
			
			// For the reply "," split drops the trailing empty strings and yields length 0, which
			// reaches the ERROR_CODE_NO_SIGNATURE_LIST branch.
			if (ids != null && ids.length > 0) {
				if(isDebug){
					Log.i("iAppRevision", "签批列表个数："+ids.length+",开始拼接图片");
				}
				if (isSignatureOrderASC) {
					for (int i = 0; i < ids.length; i++) {
						String id = ids[i];
						boolean isSuccess = overlapById(id,msgServer,revision_bmp,temp_path);
						if(isSuccess == false){
							return null;
						}
					}
				}
				else {
					// Descending order: for ids "a,b,c" the loop visits c, b, a; i runs from
					// length down to 1, hence the i - 1 index.
					for (int i = ids.length; i > 0; i--) {
						String id = ids[i - 1];
						boolean isSuccess = overlapById(id,msgServer,revision_bmp,temp_path);
						if(isSuccess == false){
							return null;
						}
					}
				}
				if(isDebug){
					Log.i("iAppRevision", "结束拼接图片");
				}
				if(file.exists()){
					
					// If no id produced an image or text bitmap, the file never appears and null
					// is returned with no error code set.
					revision_bmp = iAppRevisionUtil.getBitmapFromFile(file);
				}
			} else {
				ERROR_CODE = ERROR_CODE_NO_SIGNATURE_LIST;
			}
		}else{
			ERROR_CODE = ERROR_CODE_FIELD_SIGNATURE_NULL;
		}
		
		return revision_bmp;
	}
	
	/**
	 * Loads one signature by id and layers it onto the file at savePath. Returns false on an
	 * "error" reply (copying the server message into errorMsg), on an "exception" reply, or on any
	 * thrown exception. Otherwise it returns true, even when the reply holds neither image data
	 * nor text.
	 */
	private boolean overlapById(String signatureId,MessageServer msgServer,Bitmap revision_bmp,String savePath){
		RevisionParams.signatureId = signatureId;
		try {
			String data =  msgServer.request(msgServer, "LOADSIGNATUREBYID");
			if(isDebug){
				Log.i("iAppRevision", "data = "+data);
			}
			if (data.equals("error")) {
				errorMsg = msgServer.getErrorMessage();
				return false;
			}
			else if (data.equals("exception")) {
				return false;
			}else{
				
				// Reply fields are comma-separated: image data, record id, signature type, time,
				// user name. Missing trailing fields become empty strings, so "abc" gives
				// fieldValue "abc" and every other field empty.
				String[] info = data.split(",");
				String fieldValue = info.length>0?info[0]:"";
				String recordid = info.length>1?info[1]:"";
				String signatureType = info.length>2?info[2]: "";
				String signatureTime = info.length>3?info[3]: "";
				String userName = info.length>4?info[4]: "";
				if(isDebug){
					Log.i("iAppRevision", "fieldValue = "+fieldValue);
				}
				// Image data wins; the signature type text is drawn only when there is no image.
				if(!TextUtils.isEmpty(fieldValue)){
					if(isDebug){
						Log.i("iAppRevision", "开始解码图片数据");
					}
					byte[] base64Data = ByteEncoder.decode(fieldValue);
					Bitmap bitmap  = BitmapFactory.decodeStream(new ByteArrayInputStream(base64Data)); 
					if(isDebug){
						Log.i("iAppRevision", "结束解码图片数据");
					}
					// An image that cannot be decoded is skipped without failing the call.
					if (bitmap != null) {
						iAppRevisionUtil.overlapBitmapToFile(savePath, bitmap);
					}
					
				}
				else if(!TextUtils.isEmpty(signatureType)){
					if(isDebug){
						Log.v("iAppRevision", "fieldText:"+signatureType);
					}
					
					// Draws the signature type text, with the user name and time on a second line,
					// using the field style fields.
					Bitmap fieldBitmap = RevisionImageHelper.getInstance().drawFieldBitmap(signatureType, fieldWidth, fieldHeight, fieldColor, fieldTextSize, fieldAlign, userName+"\r\n"+signatureTime,true);
					// The first drawn bitmap creates the file; later ones are layered onto it.
					if(new File(savePath).exists()){
						iAppRevisionUtil.overlapBitmapToFile(savePath,fieldBitmap); 
			       }else{
			    	   	iAppRevisionUtil.saveBitmap2File(savePath, fieldBitmap, CompressFormat.PNG,true);
			    }
				}
			}
			
		} catch (Exception e) {
			Log.e("iAppRevision","overlapByID():"+e.toString());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Encodes the bitmap, marks a save as made and caches the arguments before sending, so
	 * repeatSaveRevision can resend even when this send fails.
	 */
	public boolean saveRevision(String url,String recrodId,String userName,String fieldName,Bitmap bitmap,String signatureType,String scale){
		
		String fieldValue = webRevisionInnerUtil.encodeBitmap(bitmap);
		isSaved = true;
		cacheSaveParams(url,recrodId,userName,fieldName,fieldValue,signatureType,scale);
		return sendSaveRequest(url,recrodId,userName,fieldName,fieldValue,signatureType,scale);
		
	}
	
	/**
	 * Sets RevisionParams and sends SAVESIGNATUREEX; a thrown exception leaves the reply as the
	 * empty string, which isSuccessAndSetErrorCode then judges.
	 */
	private boolean sendSaveRequest(String url,String recrodId,String userName,String fieldName,String fieldValue,String signatureType,String scale){
		RevisionParams.url = url;
		RevisionParams.recordId = recrodId;
		RevisionParams.userName = userName;
		RevisionParams.fieldName = fieldName;
		RevisionParams.fieldValue = fieldValue;
		RevisionParams.signatureType = signatureType;
		RevisionParams.scale = scale;
		MessageServer msgServer = new MessageServer();
		
		String saveRevision = "";
		try {
			saveRevision = msgServer.request(msgServer, "SAVESIGNATUREEX");
		} catch (Exception e) {
			Log.e("iAppRevision", "saveRevision:"+e.toString());
		}
		
		return isSuccessAndSetErrorCode(saveRevision);
		
		
	}
	
	public void setFieldTextInfo(int field_width,int field_height,int field_color,int field_textSize,Align field_align){
		fieldWidth = field_width;
		fieldHeight = field_height;
		fieldColor = field_color;
		fieldTextSize = field_textSize;
		fieldAlign = field_align;
	}

	
	
	/**
	 * Passes the style for the time line to webRevisionInnerUtil; the helper takes text size
	 * before colour, the reverse of this method's parameter order.
	 */
	public void setFieldTextTimeInfo(int timeTextWidth,int timeTextHeight,int timeTextSpace,int time_textcolor,int time_textSize,Align  time_align){
		
		webRevisionInnerUtil.setTimeStyle(timeTextWidth, timeTextHeight, timeTextSpace,time_textSize, time_textcolor, time_align);
	}

	
	/**
	 * Resends the cached save; returns false without any request while isSaved is false.
	 */
	public boolean repeatSaveRevision(){
		if(isSaved){
			return sendSaveRequest(savedUrl,savedRecordId,savedUserName,savedFieldName,savedFieldValue,savedSignatureType,savedScale);
		}
		return false;
	}
	
	private void cacheSaveParams(String url,String recrodId,String userName,String fieldName,String fieldValue,String signatureType,String scale){
		savedUrl = url;
		savedRecordId = recrodId;
		savedUserName = userName;
		savedFieldName = fieldName;
		savedFieldValue = fieldValue;
		savedSignatureType = signatureType;
		savedScale = scale;
	}

}
