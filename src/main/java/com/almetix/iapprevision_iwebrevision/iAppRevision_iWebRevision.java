/*
 * Loads, saves and re-sends handwritten revision data for form fields through MsgServer commands
 * and the shared RequestParams fields. loadRevision asks for a record's field list, then for each
 * field's data, which parseFieldEntity decodes into a Properties set and one RevisionEntity per
 * name in UserList. saveRevision either builds a fresh single-user block or merges the new image
 * into the loaded FieldEntity's properties, sends it with SAVESIGNATURE and, when hasSignBitmap is
 * set and the send succeeds, also sends SAVEHISTORY. Each save caches its arguments in the
 * instance fields so that repeatSaveRevision can send the same payload again. RequestParams is
 * shared by every call, so each method sets the values it needs right before its send.
 */
package com.almetix.iapprevision_iwebrevision;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.almetix.iapprevision.RevisionEntity;
import com.almetix.iapprevision.iAppRevisionUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class iAppRevision_iWebRevision extends iAppRevision {
	// 缓存最近一次保存的参数，供 repeatSaveRevision 重新提交使用
	private String recordId, savedUrl, userName, fieldValue, fieldName;
	/**
	 * These fields are written only by storeSaveState. Several methods have parameters or locals
	 * with the same names, which shadow them.
	 */
	private byte[] fileBytes;
	private boolean hasSignBitmap;
    /**
     * Left null when the last save wrote a new single-user block, which makes repeatSaveRevision
     * take the submitRevision path.
     */
    private FieldEntity fieldEntity;
	
	/**
	 * Returns a map from field name to FieldEntity, or null when the SIGNATUREINFO response is not
	 * a success. A send exception leaves recordValue empty, and that empty value is then checked
	 * like any other response.
	 */
	public Map<String, FieldEntity> loadRevision(String url, String recordId, String current_userName) {
		Map<String, FieldEntity> map = null;
		RequestParams.recordId = recordId;
		RequestParams.url = url;
		String recordValue = "";
		try {
			MsgServer msgServer = new MsgServer();
			recordValue = msgServer.send(msgServer, "SIGNATUREINFO");
		} catch (Exception e) {
			Log.e("iAppRevision", "getSignListByRecordId():" + e.toString());
		}
		if (isDebug) {
			Log.d("iAppRevision", "recordValue = " + recordValue);
		}
		if (isSuccessAndSetErrorCode(recordValue)) {
			map = buildFieldMap(recordId, current_userName, recordValue);
		}else{
			// A data-null result from this first request is narrowed to the revision-data-null
			// code.
			if (ERROR_CODE == ERROR_CODE_DATA_NULL) {
				ERROR_CODE = ERROR_CODE_REVISION_DATA_NULL;
			}
		}
		return map;
	}
	
	/**
	 * Each line of the SIGNATUREINFO response is read as "fieldName,userName", with missing parts
	 * left as empty strings; for example "sign1,alice" gives field sign1 and user alice. One
	 * LOADSIGNATURE request is sent per line. A failed field is left out of the map and sets the
	 * timeout code and message, while later fields still load, so the result can be partial or
	 * empty.
	 */
	private Map<String, FieldEntity> buildFieldMap(String recordId, String current_userName, String recordIdValue){
		List<String> list = webRevisionInnerUtil.splitRecords(recordIdValue,2,"\r\n");
		Map<String, FieldEntity> field_valueMap = new HashMap<String, FieldEntity>();
		for (int i = 0; i < list.size(); i++) {
			String[] field_arr = list.get(i).split(",");
			String fieldName = "";
			if (field_arr.length > 0) {
				fieldName = field_arr[0];
			}
			String userName = "";
			if (field_arr.length > 1) {
				userName = field_arr[1];
			}
			// Every iteration overwrites these shared values, so they must be set again before
			// each send.
			RequestParams.recordId = recordId;
			RequestParams.fieldName = fieldName;
			RequestParams.fieldUserName = userName;

			String docRevisonData = "";
			try {
				MsgServer msgServer = new MsgServer();
				docRevisonData = msgServer.send(msgServer, "LOADSIGNATURE");
			} catch (Exception e) {
				Log.e("iAppRevision", "loadSignature():" + e.toString());
			}
			if (isDebug) {
				Log.d("iAppRevision", "docRevisonData = " + docRevisonData);
			}
			if (isSuccessAndSetErrorCode(docRevisonData)) {
				FieldEntity fieldEntity = parseFieldEntity(fieldName, docRevisonData, current_userName);
				// A field name that repeats in the list replaces the earlier entry.
				field_valueMap.put(fieldName, fieldEntity);
			}else{
				if (isDebug) {
					Log.e("iAppRevision", fieldName + "区域数据请求超时");
				}
				updateMessageMap(ERROR_CODE_TIMEOUT, fieldName+"区域数据请求超时");
				ERROR_CODE = ERROR_CODE_TIMEOUT;
			}
		}
		return field_valueMap;
	}


	/**
	 * Turns one field's encoded response into a FieldEntity. The decoded bytes are loaded as
	 * Properties, whose UserList value is a comma-separated list of names. isNewUser stays true
	 * unless a listed name equals current_user_name, and that flag later decides whether this user
	 * may add to the field. A missing or empty UserList gives a null revision list with isNewUser
	 * true.
	 */
	private FieldEntity parseFieldEntity(String fieldName, String docRevisonData, String current_user_name) {
		List<RevisionEntity> view_list = null;
		Properties props = null;

		byte[] value = ByteEncoder.decode(docRevisonData, "GBK",
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
		Log.d("iAppRevision", "value = " + new String(value));
		InputStream is = new ByteArrayInputStream(value);

		try {
			props = new Properties();
			// Properties.load(InputStream) reads bytes as ISO8859-1, which is why names are
			// converted back to GBK below.
			props.load(is);
		} catch (IOException e) {
			Log.e("iAppRevision", "Properties load error:" + e.toString());
		}

		boolean isNewUser = true;
		String userList = "";
		if (props != null) {
			userList = props.getProperty("UserList");
			if (!TextUtils.isEmpty(userList)) {
				view_list = new ArrayList<RevisionEntity>();
				// For example "alice,bob," yields alice and bob, because String.split drops
				// trailing empty strings. Only empty entries inside the list reach the skip below.
				String[] values = userList.split(",");
				for (int k = 0; k < values.length; k++) {
					if (values[k].equals("")) {
						continue;
					} else {
						// 获取当前数据操作用户，解决中文乱码问题
						String myUser = "";
						try {
							myUser = new String(values[k].getBytes("ISO8859-1"), "gbk");
							Log.i("iAppRevision", current_user_name + ":" + "User:" + myUser);
							if (myUser.equals(current_user_name)) {
								isNewUser = false;
							}
						} catch (UnsupportedEncodingException e) {
							Log.e("iAppRevision", "" + e.toString());
						}

						MsgServer msgServer = new MsgServer();
						// The image is looked up under the unconverted name, because the property
						// keys are still in their ISO8859-1 form.
						byte[] imageBytes = msgServer.decodeBytes(props.getProperty(values[k]));
						// decodeStream returns null for bytes it cannot decode, so a
						// RevisionEntity can carry a null bitmap.
						Bitmap decode_bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageBytes));

						Log.d("tbz", "decode_bitmap = " + decode_bitmap);

						RevisionEntity revisionEntity = new RevisionEntity(myUser, decode_bitmap); 
						 
						view_list.add(revisionEntity);
					}
				}
			}
		}
		// The raw props are kept so that a later save can merge into them.
		return new FieldEntity(fieldName, userList, isNewUser, view_list, props);
	}

	/**
	 * The record id comes from whatever RequestParams holds, normally the value set by
	 * loadRevision. isSaved is set before the attempt, so repeatSaveRevision works even when this
	 * save fails.
	 */
	public boolean saveRevision(String url, Bitmap bitmap, String fieldName, String userName, FieldEntity fieldEntity, boolean hasSignBitmap) {
		RequestParams.url = url;
		isSaved = true;
		String result;
		// With no entity, or with an entity that has no field bitmap yet, a new single-user
		// block is written. Otherwise the new image is merged into the existing multi-user data.
		if (fieldEntity == null || !fieldEntity.hasFieldBitmap()) {
			result = saveBitmapRevision(bitmap, fieldName, userName, hasSignBitmap);
		} else {
			result = saveRevisionWithEntity(userName, bitmap, fieldName, fieldEntity, hasSignBitmap);
		}
		return isSuccessAndSetErrorCode(result);
	}

	/**
	 * Same branching as the overload above, but the caller supplies the record id instead of
	 * relying on an earlier load.
	 */
	public boolean saveRevision(String recordId, String url, Bitmap bitmap, String fieldName, String userName, FieldEntity fieldEntity, boolean hasSignBitmap) {
		RequestParams.url = url;
		RequestParams.recordId = recordId;

		String result;
		if (fieldEntity == null || !fieldEntity.hasFieldBitmap()) {
			result = saveBitmapRevision(bitmap, fieldName, userName, hasSignBitmap);
		} else {
			result = saveRevisionWithEntity(userName, bitmap, fieldName, fieldEntity, hasSignBitmap);
		}
		isSaved = true;
		return isSuccessAndSetErrorCode(result);
	}

	/**
	 * 为单个用户构造新的签批数据，并整体编码后返回
	 */
	private String buildSignatureValue(String userName, byte[] NewRevisionValue,  String ValidPos){
		MsgServer msgServer = new MsgServer();
		String listRev_Base64 = "";
		// The raw image bytes are encoded to text first, then stored as the value of the key that
		// is the bare user name.
		String RevisionValue = ByteEncoder.encode(NewRevisionValue, "ISO8859-1",
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");

		// Uses the same key=value CRLF layout that parseFieldEntity reads back. Per-user keys
		// append a suffix to the name, so user "alice" gets "alicePosition=..." and "alice=<image
		// text>".
		String sl = "";
		sl += "UserCount=1" + "\r\n";
		sl += "AllPosition=" + ValidPos + "\r\n";
		sl += "UserList=" + userName + ",\r\n";
		sl += "Version=6.0.0.96\r\n";
		sl += userName + "Position=" + ValidPos + "\r\n";
		sl += userName + "Modified=-1" + "\r\n";
		sl += userName + "HasCASign=0" + "\r\n";
		sl += userName + "Phone=1" + "\r\n";
		sl += userName + "=" + RevisionValue + "\r\n";

		try {
			// The whole block is encoded from its GBK bytes with msgServer.key. If the encoding
			// step throws, an empty string is returned.
			listRev_Base64 = ByteEncoder.encode(sl.getBytes("gbk"), "gbk", msgServer.key);
		} catch (UnsupportedEncodingException e) {
			Log.e("iAppRevision", "saveRevision(...):" + e.toString());
		}
		return listRev_Base64;
	}

	/**
	 * A null bitmap sets the bitmap-null code and sends nothing. submitRevision returns
	 * e.toString() on failure, so a connect failure's text holds the exception class name. That is
	 * what the contains check matches before replacing the text with a fixed message.
	 */
	private String saveBitmapRevision(Bitmap bitmap, String fieldName, String userName, boolean hasSignBitmap) {
		String webString;
		if (bitmap != null) {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
			byte[] bytes = bStream.toByteArray();
			String fieldValue = buildSignatureValue(userName, bytes, webRevisionInnerUtil.getValidPosition(bitmap));
			webString = submitRevision(fieldValue, bytes, fieldName, userName, hasSignBitmap);
			// Caches a null entity so that a resend takes the single-user path. The record id and
			// url are captured from RequestParams as they stand now.
			storeSaveState( userName,  fieldValue, bytes, fieldName, hasSignBitmap, null, RequestParams.recordId, RequestParams.url );
		} else {
			ERROR_CODE = ERROR_CODE_BITMAP_NULL;
			webString = "error:bitmap is null!";
		}
		if (webString.contains("ConnectException")) {
			ERROR_CODE = ERROR_CODE_NET_DISCONNECT;
			webString = "error:ConnectException";
		}
		return webString;
	}
	
	private String sendSaveSignature() throws Exception {
		MsgServer msgServer = new MsgServer();
		return msgServer.send(msgServer, "SAVESIGNATURE");
	}
	
	/**
	 * With no record id set, the current time in milliseconds is used as a decimal string, and it
	 * stays in RequestParams for later requests. Never throws: a failure comes back as text
	 * starting "saveHistory error:".
	 */
	public String saveHistory() {
		String recordID = RequestParams.recordId;
		Log.v("iAppRevision", "save document history recordID is: "+recordID);
		if(TextUtils.isEmpty(recordID)){
			RequestParams.recordId = new Long(new Date().getTime()).toString();
		}
		MsgServer msgServer = new MsgServer();
		String s;
	    try {
	      s = msgServer.send(msgServer, "SAVEHISTORY");
	    } catch (Exception e) {
	    	Log.e("iAppRevision", "saveHistory:" + e);
	    	s = "saveHistory error:" + e;
	    }
	    return s;
	}

	
	/**
	 * Joins the field's existing bitmap with the new one and returns PNG bytes. This combined
	 * image is sent as the file, while the property payload carries only the new image.
	 */
	private byte[] spliceRevisionBytes(FieldEntity fieldEntity, Bitmap bitmap) {
		Bitmap revisionImage = iAppRevisionUtil.spliceBitmap(fieldEntity.getFieldBitmap(), bitmap, true);
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		revisionImage.compress(Bitmap.CompressFormat.PNG, 100, bStream);
		return bStream.toByteArray();
	}
	
	/**
	 * Only a user not yet in UserList may add a revision. A repeat user gets the user-repeat code
	 * and no request is sent. Unlike saveBitmapRevision, a ConnectException response keeps its
	 * text and only the code changes.
	 */
	private String saveRevisionWithEntity(String username, Bitmap bitmap, String fieldName, FieldEntity fieldEntity, boolean hasSignBitmap) {
		String webString;
		if(fieldEntity.isNewUser()){
			if (bitmap != null) {
				ByteArrayOutputStream bStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
				byte[] bytes = bStream.toByteArray();
				String fieldValue = buildRevisionFromEntity(username, fieldEntity, bytes, webRevisionInnerUtil.getValidPosition(bitmap));
				byte[] file = spliceRevisionBytes(fieldEntity, bitmap);
				webString = updateRevisionEntity(username, fieldValue, file, fieldName, fieldEntity, hasSignBitmap);
				storeSaveState( username,  fieldValue, file, fieldName, hasSignBitmap, fieldEntity, RequestParams.recordId, RequestParams.url );
			} else {
				ERROR_CODE = ERROR_CODE_BITMAP_NULL;
				webString = "error:bitmap is null!";
			}
		}else{
			ERROR_CODE = ERROR_CODE_USER_REPEAT;
			webString = "error:current user can not " + fieldName;
		}
		if (webString.contains("ConnectException")) {
			ERROR_CODE = ERROR_CODE_NET_DISCONNECT;
		}
		return webString;
	}
	
	/**
	 * mFound is the negation of isNewUser. When called from saveRevisionWithEntity, isNewUser is
	 * always true, so the append branch runs.
	 */
	private String buildRevisionFromEntity(String current_user, FieldEntity fieldEntity, byte[] NewRevisionValue, String ValidPos) {
		String fieldValue = "";
		Properties pro = fieldEntity.getProperties();
		if(pro == null){
			fieldValue = "error:Properties is null";
		}else {
			fieldValue = buildRevisionProperties(current_user,pro , NewRevisionValue, ValidPos, (!fieldEntity.isNewUser()));
		}
		return fieldValue;
	}

	/**
	 * Rebuilds the whole property text and updates AllPosition in place on the entity's props,
	 * merged with the new position. When mFound is set, it rewrites the user's lines with a merged
	 * position and copies the other properties. Otherwise it raises UserCount and appends the
	 * name, so UserCount=1 and UserList=alice, plus bob become UserCount=2 and
	 * UserList=alice,bob,. Any exception, such as a missing UserList or a non-numeric UserCount,
	 * is printed and an empty string is returned.
	 */
	private String buildRevisionProperties(final String userName, final Properties props, byte[] NewRevisionValue, String ValidPos, boolean mFound){
		String listRev_Base64 = "";
		MsgServer msgServer = new MsgServer();
		try {
			String userList = new String(props.getProperty("UserList").getBytes("ISO8859-1"), "GBK");

			String strAllPos = props.getProperty("AllPosition");
			strAllPos = webRevisionInnerUtil.mergePosition(strAllPos, ValidPos);
			String RevisionValue = ByteEncoder.encode(NewRevisionValue, "ISO8859-1",
					"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");

			if (mFound) {
				// The name is converted to ISO8859-1 form so that it matches the raw keys as they
				// were loaded.
				String un = new String(userName.getBytes("gbk"),"ISO8859-1");
				String UserPos = props.getProperty(un + "Position");
				UserPos = webRevisionInnerUtil.mergePosition(UserPos, ValidPos);

				props.setProperty("AllPosition", strAllPos);

				String sl = "";

				sl += (userName + "Position=" + UserPos + "\r\n");
				sl += (userName + "Modified=-1" + "\r\n");
				sl += (userName + "HasCASign=0" + "\r\n");
				sl += (userName + "=" + RevisionValue + "\r\n");
				sl += (userName + "Phone=1" + "\r\n");

				for (Map.Entry<Object, Object> entry : props.entrySet()) {
					Object key = (String) entry.getKey();
					Object value = (String) entry.getValue();
					String sKey = new String(((String) key).getBytes("ISO8859-1"),"gbk");
					String sValue = new String(((String) value).getBytes("ISO8859-1"),"gbk");
					// Keys containing the user name are skipped because that user's lines were
					// already written above.
					if (!sKey.contains(userName)) {
						sl += (sKey + "=" + sValue +"\r\n") ;
					}
				}
				listRev_Base64 = ByteEncoder.encode(sl.getBytes("gbk"), "gbk", msgServer.key);
			} else {
				props.setProperty("UserCount", String.valueOf((Integer.parseInt(props.getProperty("UserCount")) + 1)));
				props.setProperty("AllPosition", strAllPos);

				String sl = "";
				Iterator<Map.Entry<Object, Object>> it = props.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<Object, Object> entry = it.next();
					Object key = entry.getKey();
					Object value = entry.getValue();
					// UserList is left out here because it is written again below with the new
					// name added; the comparison ignores case.
					if (!((String) key).equalsIgnoreCase("UserList")) {
						String sKey = new String(((String) key).getBytes("ISO8859-1"),"gbk");
						String sValue = new String(((String) value).getBytes("ISO8859-1"),"gbk");
						sl += (sKey + "=" + sValue + "\r\n");
					}
				}

				userList = userList + userName + ",";
				sl += ("UserList=" + userList + "\r\n");
				sl += (userName + "Position=" + ValidPos + "\r\n");
				sl += (userName + "Modified=-1" + "\r\n");
				sl += (userName + "HasCASign=0" + "\r\n");
				sl += (userName + "Phone=1" + "\r\n");
				sl += (userName + "=" + RevisionValue + "\r\n");
				listRev_Base64 = ByteEncoder.encode(sl.getBytes("gbk"), "gbk", msgServer.key);
			}
		} catch (final Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		return listRev_Base64;
	}
	
	/**
	 * Returns the SIGNATRUEIMAGE response, or "error:" followed by the exception text.
	 */
	public String loadSignatureImage(String url, String userName, String markName, String pwd, String dir_path) {
		RequestParams.dirPath = dir_path;
		RequestParams.url = url;
		RequestParams.markName = markName;
		RequestParams.userName = userName;
		RequestParams.password = pwd;
		MsgServer msgServer = new MsgServer();
		String s;
		try {
			s = msgServer.send(msgServer, "SIGNATRUEIMAGE");
		} catch (Exception e) {
			Log.e("iAppRevision", "loadSignatureImage():" + e.toString());
			s = "error:" + e.toString();
		}
		return s;
	}
	
	/**
	 * Returns the response split into CRLF lines on success, or null on failure or exception.
	 */
	public String[] getSignatureList() {
		try {
			MsgServer msgServer = new MsgServer();
			String result = msgServer.send(msgServer, "SIGNATRUELIST");
			if(isSuccessAndSetErrorCode(result)) {
				return result.split("\r\n");
			}
		} catch (Exception e) {
			Log.e("iAppRevision", "getSignatureList():" + e.toString());
		}
		return null;
	}

	public String getSignaturePath(){
		return RequestParams.signaturePath;
	}

	/**
	 * Parses an encoded block the caller already holds, without any request. The list is null when
	 * the block has no UserList.
	 */
	public List<RevisionEntity> loadBitmapFromiWebRevision(String fieldName, String webRevision, String current_userName) {
		FieldEntity fieldEntity = parseFieldEntity(fieldName, webRevision, current_userName);
		return fieldEntity.getRevisionList();
	}

	/**
	 * Builds a single-user block locally, with a position covering the whole bitmap; a 200x80
	 * bitmap gives "0,200,0,80,". Returns null for a null bitmap.
	 */
	public String parseBitmapToiWebRevision(String userName, Bitmap bitmap) {
		String s = null;
		if(bitmap!=null) {
			ByteArrayOutputStream bStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
			byte[] bytes = bStream.toByteArray();
			s = buildSignatureValue(userName, bytes, "0,"+bitmap.getWidth() + ",0," + bitmap.getHeight()+",");
		}
		return s;
	}

	/**
	 * 使用缓存的参数重新提交最近一次保存的签批数据
	 **/
	public boolean repeatSaveRevision() {
		boolean isCompleted = false;
		// Without an earlier saveRevision, nothing is sent and false is returned.
		if(isSaved){
			// The record and server of that save, which later calls may have changed.
			RequestParams.recordId = recordId;
			RequestParams.url = savedUrl;
			String result;
			// A null cached entity means the last save wrote a single-user block. The other path
			// checks isNewUser again, so a repeat user is still refused.
			if (fieldEntity == null || !fieldEntity.hasFieldBitmap()) {
				result = submitRevision(fieldValue, fileBytes, fieldName, userName, hasSignBitmap);
			} else {
				result = updateRevisionEntity(userName, fieldValue, fileBytes, fieldName, fieldEntity, hasSignBitmap);
			}
			isCompleted = isSuccessAndSetErrorCode(result);
		}
		return isCompleted;
	}
	
	/**
	 * On a successful send with hasSignBitmap set, the SAVEHISTORY response is appended, so the
	 * returned text holds both responses. Exceptions become e.toString(), which the callers'
	 * ConnectException check relies on.
	 */
	private String submitRevision(String fieldValue, byte[] file, String fieldName, String userName, boolean hasSignBitmap){
		String webString;
		RequestParams.fieldName = fieldName;
		RequestParams.userName = userName;
		RequestParams.fieldValue = fieldValue;
		RequestParams.fileBytes = file;
		try {
			webString = sendSaveSignature();
			if(isSuccessAndSetErrorCode(webString) && hasSignBitmap){
		        // markName stays set in RequestParams for any later request.
		        RequestParams.markName = "手写签名";
		        webString += saveHistory();
			}
		}catch(Exception e){
			webString = e.toString();
			Log.e("iAppRevision", "saveRevisionByView error:"+e.toString());
		}
		return webString;
	}
	
	/**
	 * Checks isNewUser again so that a resend from repeatSaveRevision also refuses a repeat user.
	 * That refusal is recorded in the message map with the field name.
	 */
	private String updateRevisionEntity(String username, String fieldValue, byte[] file, String fieldName, FieldEntity fieldEntity, boolean hasSignBitmap){
		String webString = "";
		if(fieldEntity.isNewUser()){
			RequestParams.fieldName = fieldName;
			RequestParams.fieldValue = fieldValue;
			RequestParams.fileBytes = file;
			try {
				webString = sendSaveSignature();
				if(isSuccessAndSetErrorCode(webString) && hasSignBitmap){
			        RequestParams.markName = "手写签名";
			        webString += saveHistory();
				}
			}catch(Exception e){
				webString = "error:"+e.toString();
				Log.e("iAppRevision", "updateRevisionByView:"+e.toString());
			}
		}else{
			ERROR_CODE = ERROR_CODE_USER_REPEAT;
			updateMessageMap(ERROR_CODE_USER_REPEAT,fieldName + "区域，"+ getMessageByCode(ERROR_CODE_USER_REPEAT));
			 webString = "error:current user can not " + fieldName;
		}
		if (webString.contains("ConnectException") ) {
			ERROR_CODE = ERROR_CODE_NET_DISCONNECT;
		}
		return webString;
	}
	
	/**
	 * 缓存本次保存所用的参数
	 **/
	private void storeSaveState(
			String saved_name, String saved_fieldValue, byte[] saved_file, 
			String saved_fldName, boolean saved_hasSignBmp, FieldEntity saved_entity,
			String saved_rcdId, String saved_url){
		// The byte array and entity are kept by reference, so later changes to them show up in a
		// resend.
		userName = saved_name; fieldValue = saved_fieldValue; fileBytes = saved_file; 
		fieldName = saved_fldName; hasSignBitmap = saved_hasSignBmp; fieldEntity = saved_entity;
		recordId = saved_rcdId;  savedUrl = saved_url;
	}

}
