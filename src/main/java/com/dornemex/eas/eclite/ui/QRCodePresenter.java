/*
 * Loads a group's QR code for the QR screen and turns the rendered card into a shared or saved
 * image. start reads the group ID from the intent given to setIntent and pushes the cached group's
 * portrait and title to the view. It then posts a request whose response supplies the QR URL and
 * description, and the URL is drawn into a 176 dp bitmap that goes to refreshUrlView. That flow
 * sets mQRCodeUrl and group, which shareToOther and saveQrImageToLocal read later. Those two
 * render the given view to a bitmap, write it in a TaskManager task under DCIM/Camera with a name
 * generated from the URL, and report in the task's success or fail callback.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.google.zxing.manager.QrCodeTaskManager;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.ImageUtils;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.util.LoadingDialog;
import com.melvenix.android.util.SharedUtil;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class QRCodePresenter implements IQRCodePresenter {
	Context context;
	/**
	 * Names files from mQRCodeUrl, so repeated shares or saves of one code look for the same file.
	 */
	FileNameGenerator mFileNameGenerator = new Md5FileNameGenerator();
	private IQRCodeView view;
	private Intent intent;
	private String groupId;
	private String mQRCodeUrl;
	private Group group;
	private SharedUtil mShareUtil;
	/**
	 * QRCODE_INERGROUP is the code type reported for a group. SAVE_IMAGE is the send type paired
	 * with the save label.
	 */
	public static final int QRCODE_INERGROUP = 1;
	public static final int SAVE_IMAGE = 3;

	public QRCodePresenter(Context context) {
		this.context = context;
	}

	@Override
	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	@Override
	public void setView(IQRCodeView view) {
		this.view = view;
	}

	@Override
	public void start() {
		initData();
	}

	private void initData() {
		// Without an intent, start does nothing and the view keeps its layout defaults.
		if (intent != null) {
			groupId = intent
					.getStringExtra(GroupQRCodeActivity.INTENT_GROUP_ID);
			getGroupQRCodeData(groupId);
		}
	}

	private void getGroupQRCodeData(String groupId) {
		// A blank group ID skips everything: no request is sent and the share and save bar stays
		// hidden.
		if (!StringUtils.isStickBlank(groupId)) {
			group = Cache.loadGroup(groupId);
			if(group!=null){
				String portraitUrl = ImageLoaderUtils.getResizeUrl(group.headerUrl, 180);
				// The count shown is the participant list size plus one. For example, 4
				// participants show "Name(5)", and a null list shows "(1)".
				int groupNum = 1;
				if (group.paticipant != null) {
					groupNum = group.paticipant.size() + 1;
				}
				view.refreshIconAndTitle(portraitUrl, group.groupName + "(" + groupNum + ")", null);
			}
			// The save label, type and request go out even when the group is not cached. In that
			// case the title and portrait stay unset.
			view.refreshSendTypeAndText(context.getResources().getString(R.string.qrcode_save), SAVE_IMAGE);
			view.refreshQrCodeType(QRCODE_INERGROUP);
			remoteGetInnerGroupQrCode(groupId);
		}
	}

	public void remoteGetInnerGroupQrCode(String groupId) {
		if (!StringUtils.isStickBlank(groupId)) {
			HttpClientKDCommonPostPacket pa = AccountBusinessPacket
					.getInnerGroupQrcode(groupId);
			HttpManager
					.getInstance()
					.getConcurrentEngineManager()
					.putHttpEngine(
							pa,
							context,
							new GJHttpCallBack<HttpClientKDCommonPostPacket>() {

								@Override
								public void onSuccess(int id,
										HttpClientKDCommonPostPacket packet) {
									boolean isSuccess = false;
									// success is read before parsing; a parse exception counts as a
									// failure and shows the failure toast.
									if (packet.mJsonObject != null) {
										isSuccess = packet.mJsonObject
												.optBoolean("success");
										try {
												if (packet.mJsonObject == null) {
												} else {
												// getJSONObject throws when "data" is missing or is
												// not an object, which ends in the failure toast.
												JSONObject jsonObject = packet.mJsonObject
														.getJSONObject("data");
												if (jsonObject != null) {
													// A missing url gives an empty string, which skips
													// bitmap generation below.
													mQRCodeUrl = jsonObject
															.optString("url");
													view.refreshDescribe(jsonObject
															.optString("desc"));
												}
												if (!StringUtils
														.isStickBlank(mQRCodeUrl)) {
													final String qrcodeUrl = mQRCodeUrl;
													// Only a successful encode reaches refreshUrlView. A
													// failed encode leaves the share and save bar
													// hidden.
													QrCodeTaskManager.getCreateQrImageEngineer(context,
																					Utils.dip2px(context, 176),
																					Utils.dip2px(context, 176), 
																					qrcodeUrl, null)
														.startOperateQrCode(new IQrCodeResultCallBack() {
																					
																	@Override
																	public void onResultSuccess(int OperateType, Object data) {
																					Bitmap bitmap = (Bitmap)data;
																					view.refreshUrlView(bitmap);
																			}
																					@Override
																	public void onResultFail(String message) {}
																			});
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											isSuccess = false;
										}
									}
									// A response with success false still applies the URL and
									// description above, but it also shows the failure toast.
									if (!isSuccess) {
										ToastUtils.showMessage(context, "获取失败");
									}
								}

								@Override
								public void onFail(int id,
										HttpClientKDCommonPostPacket packet,
										AbsException exception) {
									ToastUtils.showMessage(context, "获取失败");
								}
							});
		}
	}

	@Override
	public void shareToOther(final View view) {
		// A null view does nothing.
		if (view != null) {
			TaskManager.runInConcurrentTaskManager(null,
					new TaskManager.TaskRunnable<String>() {

						boolean isExist;
						File cacheFile;
						String srcPath;
						// Rendered when the task object is built, so the view is captured on the
						// calling thread before run executes.
						Bitmap viewBitmap = ImageUtils.getViewBitmap(view);

						@Override
						public void success(String data) {
							// cacheFile is set by run. It is null after a failed save and points
							// to the existing file or the saved path otherwise.
							if (cacheFile != null && cacheFile.exists()) {
								Intent intent = new Intent(context,
										ForwardingSelectActivity.class);
								intent.setAction(Intent.ACTION_SEND);
								intent.putExtra(Intent.EXTRA_STREAM,
										Uri.fromFile(cacheFile));
								// External groups and a missing group are flagged
								// intent_extra_extfriend true. Internal groups add
								// forward_group_qrcode and set that flag false.
								if (group != null) {
									if (group.isExtGroup()) {
										intent.putExtra("intent_extra_extfriend",
												true);
									} else {
										intent.putExtra("forward_group_qrcode",
												true);
										intent.putExtra("intent_extra_extfriend",
												false);
									}
								} else {
									intent.putExtra("intent_extra_extfriend",
											true);
								}
								intent.setType("intent_type_form_share_qrcode");
								context.startActivity(intent);
							} else {
								LogUtil.d("QrCodeShare", "分享二维码失败 cacheFile==null");
								ToastUtils.showMessage(context, "分享二维码失败");
							}
						}

						@Override
						public void run(String data) throws AbsException {

							String fileName = mFileNameGenerator
									.generate(mQRCodeUrl);
							// Same DCIM/Camera path and name as saveQrImageToLocal, so an image
							// saved earlier is shared as it is.
							String path = Environment
									.getExternalStorageDirectory()
									+ File.separator
									+ "DCIM"
									+ File.separator + "Camera" + File.separator;
							srcPath = path + fileName + ".jpg";
							cacheFile = new File(srcPath);
							if (cacheFile.exists()) {
								isExist = true;
							} else {
								if (viewBitmap != null) {
									String fileUrl = ImageUtils
											.saveLocalPicToAlbum(fileName, 90,
													viewBitmap);
									// cacheFile now points to the path the save returned, which
									// may differ from srcPath; none when the save failed.
									cacheFile = StringUtils.isStickBlank(fileUrl) ? null : new File(fileUrl);
									// Recycled once written, so viewBitmap cannot be drawn again
									// after this point.
									viewBitmap.recycle();
								}
							}

						}

						@Override
						public void fail(String data, AbsException exception) {
							LogUtil.d("QrCodeShare", "分享二维码失败 +"+ exception.getMessage());
							ToastUtils.showMessage(context, "分享二维码失败");
						}
					});
		}
	}

	@Override
	public void saveQrImageToLocal(final View view) {
		// Needs both a view and a known QR URL. Otherwise nothing happens and no loading dialog
		// appears.
		if (view != null && !StringUtils.isStickBlank(mQRCodeUrl)) {
			LoadingDialog.getInstance().showLoading(context, "正在保存图片,请稍后");
			TaskManager.runInConcurrentTaskManager(null,
					new TaskManager.TaskRunnable<String>() {
						Bitmap viewBitmap = ImageUtils.getViewBitmap(view);
						boolean isExist = false;
						boolean isSaveSuccess = false;

						@Override
						public void success(String data) {
							// The loading dialog shown before the task is dismissed in both
							// success and fail.
							LoadingDialog.getInstance().dismissLoading();
							if (isSaveSuccess) {
								if (isExist) {
									ToastUtils.showMessage(context, "图片已存在");
								} else {
									ToastUtils.showMessage(context, "保存成功");
								}
							} else {
								ToastUtils.showMessage(context, "保存失败,请稍后重试");
							}
						}

						@Override
						public void run(String data) throws AbsException {
							String fileName = mFileNameGenerator
									.generate(mQRCodeUrl);
							String path = Environment
									.getExternalStorageDirectory()
									+ File.separator
									+ "DCIM"
									+ File.separator
									+ "Camera"
									+ File.separator;
							File cacheFile = new File(path + fileName + ".jpg");
							// An existing file is announced to the media scanner again and
							// reported as already present.
							if (cacheFile.exists()) {
								Intent intent = new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri uri = Uri.fromFile(cacheFile);
								intent.setData(uri);
								context.sendBroadcast(intent);
								isExist = true;
								isSaveSuccess = true;
							} else {
								// A null bitmap means the view could not be rendered, so it counts
								// as a save failure.
								if (viewBitmap != null) {
									String fileUrl = ImageUtils
											.saveLocalPicToAlbum(fileName, 90,
													viewBitmap);
									if (StringUtils.isStickBlank(fileUrl)) {
										isSaveSuccess = false;
									} else {
										isSaveSuccess = true;
										Intent intent = new Intent(
												Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
										// The scan uses the path the save returned.
										Uri uri = Uri.fromFile(new File(fileUrl));
										intent.setData(uri);
										context.sendBroadcast(intent);
									}
									viewBitmap.recycle();
								} else {
									isSaveSuccess = false;
								}
							}
						}

						@Override
						public void fail(String data, AbsException exception) {
							LoadingDialog.getInstance().dismissLoading();
							ToastUtils.showMessage(context, "保存失败,请稍后重试");
						}
					});
		}
	}

	@Override
	public String[] highlightText(String desc) {
		// Returns null for blank text. Otherwise it returns a two-slot array, and a slot stays
		// null when its markers are missing or its text is blank.
		String[] result = null;
		if (StringUtils.isStickBlank(desc)) {
			result = null;
		} else {
			result = new String[2];
			try {
				// Slot 0 runs from just after the three-character 二维码 up to and including the
				// first 天. For "X二维码7天内有效(abc)", substring(4, 6) gives "7天".
				int startPosition = desc.indexOf("二维码");
				int endPosition = desc.indexOf('天');
				String firstStr = desc;
				if (startPosition != -1 && endPosition != -1) {
					firstStr = desc.substring(startPosition + 3,
							endPosition + 1);
					if (!StringUtils.isStickBlank(firstStr))
						result[0] = firstStr;
				}
				// Slot 1 starts after '(' and stops one character before ')'. In the same example,
				// substring(10, 12) gives "ab". An exception, such as a reversed range, is
				// swallowed and leaves the remaining slots null.
				startPosition = desc.indexOf("(");
				endPosition = desc.indexOf(")");
				if (endPosition != -1 && startPosition != -1) {
					String secondStr = desc.substring(startPosition + 1,
							endPosition - 1);
					if (!StringUtils.isStickBlank(secondStr))
						result[1] = secondStr;
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

}
