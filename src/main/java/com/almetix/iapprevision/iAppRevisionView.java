/*
 * Stacks four full-size child views (an image panel, a grid background, an AlmeTixView handwriting
 * panel and an EditText) and switches which are visible to offer handwritten or typed annotations.
 * Export methods take the drawing cache of the whole layout or of one panel through
 * RevisionBitmapHelper, then optionally trim it or add a stamp text built from a name and today's
 * date. The per-field methods write sign, word, signature and history PNGs into the app files
 * directory under names built from the field name. getFieldBitmapByName merges those layers into
 * one final image that it keeps on disk and builds on in later calls. The public static settings
 * are shared by all instances, and wordGravity, isNeedHintText and hintText take effect only when
 * a view is constructed. setFieldName must run before any per-field call, because those calls
 * compare against fieldName and use the paths it builds.
 */
package com.almetix.iapprevision;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.almetix.kinggridsign.AlmeTixView;
import com.almetix.kinggridsign.Point;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

/**
 * 手写批注面板
 */
public class iAppRevisionView extends RelativeLayout {
    /**自动保存内容消息的 what 值*/
    public static final int MSG_WHAT_AUTOSAVECONTENT = 2015;
    //笔的类型，有四种可供使用
    /**笔触效果为圆珠笔*/
    public static final int TYPE_BALLPEN = 0;
    /**笔触效果为毛笔*/
    public static final int TYPE_BRUSHPEN = 1;
    /**笔触效果为铅笔*/
    public static final int TYPE_PENCIL = 2;
    /**笔触效果为水笔*/
    public static final  int TYPE_WATERPEN = 3;

    /**是手写批注图片是可否缩放拖动*/
    public static boolean isRevisionImgCanZoom = true;
    /**文字手写板的文字的位置排列方式，默认是居左*/
    public static int wordGravity = Gravity.LEFT;
    /**文字手写板是否需要提示信息*/
    public static boolean isNeedHintText = true;
    /**文字手写板的提示信息的文字内容*/
    public static String hintText = "请输入签批意见";
    /**文字手写板是否设置成为定长模式*/
    public static boolean isFullTextMode = false;
    /**在文字手写板设置为定长模式的情况下，设定的最大长度*/
    public static int fullModeTextSize = 500;
    /**导出图片时的白色背景的判断，默认为白色背景*/
    public static boolean isImageBgWhite = true;

    /**
     * Several operations below (undo, redo, clear, eraser, auto-save interval and sign export) act
     * on this panel only while it is VISIBLE, and silently do nothing otherwise.
     */
    private AlmeTixView signGridView;//手写批注面板
    private ImageView revisionImageView;//显示批注图片的面板
    private EditText wordEditText;//文字批注面板
    /**
     * Hidden at start; only setGridStyle(true) shows it, and showRevisionImage and useWordSign
     * hide it again.
     */
    private ImageView gridStyleImageView;//格子背景图片
    /**
     * Starts at 0, which is the value of Color.TRANSPARENT, until enterEarseMode stores a real pen
     * colour.
     */
    private int savedPenColor;// 为了实现橡皮擦的功能，当手写批注画笔颜色切换为透明色的时候，需要将正常颜色暂存在该值
    private Context context;
    /**
     * All bitmap capture, trimming, stamping, file reading and writing go through this helper; the
     * stamp and time-text setters and getters below only forward to it.
     */
    private RevisionBitmapHelper bitmapProcessor;
    /**
     * One MATCH_PARENT params object is passed for all four children, so each child fills this
     * layout and they overlap exactly.
     */
    private RelativeLayout.LayoutParams layoutParams;

    //对一个字段的信息保存，包括域名称，下面的文件都保存在应用的文件目录中
    private String fieldName;
    /**
     * Each File field is set only after its bitmap is written to the matching path, and
     * getFieldBitmapByName nulls all but finalFieldFile; a null File means that layer is skipped.
     */
    private File tempSignFile;
    /**
     * The path strings are null until setFieldName builds them from the files directory and the
     * field name.
     */
    private String tempSignPath;
    private File tempWordFile;
    private String tempWordPath;
    private File tempSignatureFile;
    private String tempSignaturePath;
    private File finalFieldFile;
    private String finalFieldPath;
    private File finalHistoryFile;
    private String finalHistoryPath;

    //用来设置ImageView的ScaleType，以便达到不同比例的缩放效果
    private ScaleType imageScaleType = ScaleType.CENTER;
    /**判识当前的面板是否是只读状态*/
    private boolean onlyRead = false;
    //保存于时间文字的相关信息
    private String stampText;

    /**
     * Every constructor runs initView, so the child panels exist as soon as the view is created
     * and no public method needs an extra setup call for them.
     */
    public iAppRevisionView(Context context) {
        super(context);
        initView(context);
    }

    public iAppRevisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public iAppRevisionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 对界面上显示的几个面板进行初始化
     *
     * @param context
     */
    private void initView(Context context) {
        // Zero padding lets the MATCH_PARENT children cover the whole layout, so the drawing cache
        // of this view matches the panels' area.
        setPadding(0, 0, 0, 0);
        bitmapProcessor = RevisionBitmapHelper.getInstance();
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.context = context;
        // 初始化
        initRevisionImageView(context);
        // The image panel was added first, then the grid and sign panel, then the editor; later
        // children draw on top, so strokes and text lie above the grid and the image.
        initSignGrid(context);
        initWordEditor(context);
    }

    /**
     * 添加手写批注面板
     *
     * @param context
     */
    private void initSignGrid(Context context) {
        // 格子背景
        gridStyleImageView = new ImageView(context);
        // The grid is added before the sign panel so it is drawn beneath the strokes when both are
        // visible.
        addView(gridStyleImageView, layoutParams);
        gridStyleImageView.setVisibility(View.GONE);

        // 手写面板
        signGridView = new AlmeTixView(context);
        addView(signGridView, layoutParams);
        signGridView.setBackgroundColor(Color.TRANSPARENT);
        signGridView.setVisibility(View.VISIBLE);
        // Drawing starts switched off here; setSignEnabled is the only method in this class that
        // changes it.
        signGridView.setCanDraw(false);
    }

    /**
     * 添加手写批注图片面板
     *
     * @param context
     */
    private void initRevisionImageView(Context context) {
        revisionImageView = new ImageView(context);
        addView(revisionImageView, layoutParams);
        // Drag-and-zoom is attached once at creation, before any image is set, so it applies to
        // every bitmap later shown by showRevisionImage.
        bitmapProcessor.enableDragZoom(revisionImageView);
        revisionImageView.setPadding(0, 0, 0, 0);
        revisionImageView.setBackgroundColor(Color.TRANSPARENT);
        revisionImageView.setVisibility(View.GONE);
    }

    /**
     * 添加文字批注面板
     *
     * @param context
     */
    private void initWordEditor(Context context) {
        wordEditText = new EditText(context);
        addView(wordEditText, layoutParams);
        // 设置提示信息
        if (isFullTextMode) {
            fillFullTextPlaceholder();
        } else {
            wordEditText.setGravity(wordGravity);
            if (isNeedHintText) {
                wordEditText.setHint(hintText);
            }
        }
        wordEditText.setBackgroundColor(Color.TRANSPARENT);
        // All panels but the sign panel start hidden, so a new view opens in handwriting mode.
        wordEditText.setVisibility(View.GONE);
    }

    /**
     * 显示批注图片
     *
     * @param bitmap     要显示的图片
     * @param isOnlyRead 是否禁用图片面板
     */
    public void showRevisionImage(Bitmap bitmap, boolean isOnlyRead) {
        // Only the image panel is left visible; text, sign and grid panels are hidden. The scale
        // type is applied on each call, and a false isOnlyRead does not re-enable a panel disabled
        // by an earlier call.
        revisionImageView.setVisibility(View.VISIBLE);
        revisionImageView.setImageBitmap(bitmap);
        revisionImageView.setScaleType(imageScaleType);
        if (isOnlyRead) {
            revisionImageView.setEnabled(false);
        }
        wordEditText.setVisibility(View.GONE);
        signGridView.setVisibility(View.GONE);
        if (gridStyleImageView != null && gridStyleImageView.getVisibility() == View.VISIBLE) {
            gridStyleImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置面板是否为只读状态，如果为只读状态则文字批注只能看，不能编辑；手写批注画板为锁定状态，不可以进行输入操作
     *
     * @param readOnly
     */
    public void setOnlyRead(boolean readOnly) {
        // onlyRead also gates getFieldBitmapByName, which builds nothing and returns null while it
        // is true.
        onlyRead = readOnly;
        if (onlyRead) {
            signGridView.lockView();
            wordEditText.setEnabled(false);
        } else {
            signGridView.unLockView();
            wordEditText.setEnabled(true);
        }
    }

    /**
     * 设置图片签章文字信息
     *
     * @param stamp_text
     */
    public void setStampText(String stamp_text) {
        stampText = stamp_text;
    }

    /**
     * 设置盖章文字在印章中距离底部的距离
     *
     * @param bottom_space
     */
    public void setStampTextBottomSpace(int bottom_space) {
        bitmapProcessor.setBottomSpace(bottom_space);
    }

    /**
     * 设置签章文字信息的具体内容
     *
     * @param time_textSize  时间文字大小
     * @param time_textColor 时间文字颜色
     * @param time_textAlign 时间文字距离背景的排布方式
     */
    public void setTimeTextInfo(int time_textWidth, int time_textHeiht,
                                int time_textSpace, int time_textSize,
                                int time_textColor, Paint.Align time_textAlign) {
        bitmapProcessor.setTimeTextStyle(time_textWidth, time_textHeiht, time_textSpace, time_textSize, time_textColor, time_textAlign);
    }

    /**
     * 导出批注结果集,不裁剪
     *
     * @param userName 未使用
     * @param auto     未使用
     * @return
     */
    public Bitmap saveRevisionImage(String userName, boolean auto) {
        Bitmap bitmap = null;
        Bitmap cacheBitmap = null;
        // Captures the whole layout, so every visible panel appears together in one full-size
        // bitmap; the copy is returned, or null when no cache could be made.
        cacheBitmap = bitmapProcessor.getDrawingCache(this);
        if (cacheBitmap != null) {
            bitmap = Bitmap.createBitmap(cacheBitmap);
        }
        return bitmap;
    }

    /**
     * 导出表示手写区域,没有就导出 null
     *
     * @return
     */
    public RectF exportSignValidArea() {
        RectF rectF = null;
        // Both exports return null for an empty panel rather than an empty rect or list, so
        // callers must check for null; drawHandwritePoints accepts that null.
        if (!signGridView.isEmpty()) {
            rectF = signGridView.getCoordinatesRect();
        }
        return rectF;
    }

    /**
     * 导出手写点信息
     *
     * @return
     */
    public LinkedList<Point> exportHandwritePoints() {
        LinkedList<Point> linkedList = null;
        if (!signGridView.isEmpty()) {
            linkedList = signGridView.getWritePoints();
        }
        return linkedList;
    }

    /**
     * 恢复手写点信息(仅在手写面板为空时)
     *
     * @param handwrite_points
     */
    @SuppressLint("NewApi")
    public void drawHandwritePoints(LinkedList<Point> handwrite_points) {
        // Points are redrawn only onto an empty panel, so they are never drawn over existing
        // strokes; a null list (what an empty panel exports) draws nothing.
        if (signGridView.isEmpty() && handwrite_points != null) {
            for (Point point : handwrite_points) {
                Log.d("tbz", "almeTixView Y = " + signGridView.getY());
                signGridView.redrawPoint(point, 1f,
                        true,
                       signGridView.getY());
            }
            signGridView.invalidate();
        }
    }

    /**
     * 判识当前手写板是否有内容(含有内容返回:false,否则返回:true)
     *
     * @return
     */
    public boolean isEmpty() {
        // True only when there are no strokes and the editor text is empty; in fixed-length mode
        // with a positive fullModeTextSize the placeholders count as text, so this stays false.
        return signGridView.isEmpty() && TextUtils.isEmpty(wordEditText.getText().toString());
    }

    /**
     * 设置签批图片的背景是否为白色
     *
     * @param bgIsWhite
     */
    public void setBgIsWhite(boolean bgIsWhite) {
        // This writes the static flag, so the choice applies to every instance and to all later
        // trims and overlays, not just this view.
        isImageBgWhite = bgIsWhite;
    }

    /**
     * 导出批注结果集(带有时间文字信息)
     *
     * @param userName 时间文字信息
     * @param e8_rect  原有的印章允许手写签批的区域
     * @return
     */
    public Bitmap saveStampRevisionImage(String userName, RectF e8_rect) {
        Bitmap result_bitmap = null;
        // e8_rect must be non-null. Its size, cast down to int, sizes the stamp bitmap, e.g. a
        // 120.7 × 60.2 rect gives 120 × 60.
        Bitmap sign_bmp = bitmapProcessor.getDrawingCache(this);

        if (sign_bmp != null) {
            // Without a text from setStampText, each call stamps this userName and today's date.
            String stamp = stampText;
            if (TextUtils.isEmpty(stamp)) {
                stamp = userName + "\r\n" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            }
            // 生成签章文字图片
            Bitmap other_bmp = bitmapProcessor.createTimeBitmap((int) e8_rect.width(), (int) e8_rect.height(), stamp);
            // The full drawing cache sits at the origin and the stamp bitmap is positioned at the
            // rect's left and top, so it lands in the area the caller allows.
            float[] src_xy = {0, 0};
            float[] other_xy = {e8_rect.left, e8_rect.top};
            result_bitmap = bitmapProcessor.overlayBitmaps(sign_bmp, other_bmp, isImageBgWhite, src_xy, other_xy);
        }
        return result_bitmap;
    }

    /**
     * 导出有效签批的图片,(如果没有签批内容返回的是null值)
     *
     * @param userName
     * @param auto     true:自动添加时间文字信息, false:不自动添加文字信息
     * @return
     */
    public Bitmap saveRevisionValidImage(String userName, boolean auto) {
        Bitmap result_bitmap = null;
        // The full cache is trimmed first and then recycled, because only the trimmed bitmap is
        // used after that point; a null cache or a null trim result makes this return null.
        Bitmap sign_bmp = bitmapProcessor.getDrawingCache(this);
        if (sign_bmp != null) {
            // 裁剪
            Bitmap valid_b = bitmapProcessor.trimBitmap(sign_bmp, isImageBgWhite);
            if (sign_bmp != null && !sign_bmp.isRecycled()) {
                sign_bmp.recycle();
                sign_bmp = null;
            }
            // 添加签章文字信息
            if (valid_b != null) {
                // With auto the trimmed bitmap is passed to addStamp with the stamp text; without
                // it a copy is returned and the trimmed bitmap is recycled.
                if (auto) {
                    String stamp = stampText;
                    if (TextUtils.isEmpty(stamp)) {
                        stamp = userName + "\r\n" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    }
                    result_bitmap = bitmapProcessor.addStamp(valid_b, stamp, isImageBgWhite);
                } else {
                    result_bitmap = Bitmap.createBitmap(valid_b);
                    if (valid_b != null && !valid_b.isRecycled()) {
                        valid_b.recycle();
                        valid_b = null;
                    }
                }
            }
        }
        return result_bitmap;
    }

    /**
     * 使用手写签批
     */
    public void useWriteSign() {
        // The grid and image panels are left as they are, so a grid shown by setGridStyle stays
        // visible behind the strokes, unlike useWordSign which hides it.
        signGridView.setVisibility(View.VISIBLE);
        wordEditText.setVisibility(View.GONE);
    }

    /**
     * 使用文字签批
     */
    public void useWordSign() {
        signGridView.setVisibility(View.GONE);
        wordEditText.setVisibility(View.VISIBLE);
        // 附带辅助功能,开启光标闪动
        wordEditText.setCursorVisible(true);

        // The grid is hidden so it does not show behind typed text or end up in a text export.
        if (gridStyleImageView != null && gridStyleImageView.getVisibility() == View.VISIBLE) {
            gridStyleImageView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置ImageView的ScaleType
     *
     * @param scaleType
     */
    public void setImageScaleType(ScaleType scaleType) {
        // Read only in showRevisionImage, so the new type affects images shown after this call,
        // not the one already displayed.
        imageScaleType = scaleType;
    }

    /**
     * 恢复上一次手写批注的内容
     */
    public void redoSign() {
        // Redo, clear and undo do nothing while the sign panel is hidden, for example after
        // useWordSign or showRevisionImage.
        if (signGridView.getVisibility() == View.VISIBLE) {
            signGridView.redo();
        }
    }

    /**
     * 清空手写面板内的内容
     */
    public void clearSign() {
        if (signGridView.getVisibility() == View.VISIBLE) {
            signGridView.clear();
        }
    }

    /**
     * 定长模式下,用占位字符填满文字批注面板
     */
    private void fillFullTextPlaceholder() {
        // Resets the text, then appends the two-character "\b\t" pair fullModeTextSize times, e.g.
        // the default 500 gives 1000 characters, which setCommonText then overwrites in place.
        wordEditText.setText("");
        wordEditText.setDrawingCacheEnabled(true);
        for (int i = 0; i < fullModeTextSize; i++) {
            wordEditText.append("\b\t");
        }
    }

    /**
     * 清空文字手写板内的数据
     */
    public void clearWord() {
        // Only acts while the editor is visible; in fixed-length mode it refills the placeholders
        // instead of leaving the editor empty.
        if (wordEditText.getVisibility() == View.VISIBLE) {
            if (isFullTextMode) {
                fillFullTextPlaceholder();
            } else {
                wordEditText.setText("");
            }
        }
    }

    /**
     * 是否启用橡皮擦功能
     *
     * @param isEarseMode
     */
    public void setEarseMode(boolean isEarseMode) {
        // Passes the flag straight to the panel's own erasure mode; this is separate from
        // enterEarseMode, which erases by switching the pen to a transparent colour.
        signGridView.setErasureMode(isEarseMode);
    }

    /**
     * 启用橡皮擦功能
     */
    public void enterEarseMode() {
        if (signGridView.getVisibility() == View.VISIBLE) {
            // The eraser works by drawing in transparent color, so the real pen color is kept
            // here, once: a second enter keeps it, so cancel brings it back. Neither call does
            // anything while the sign panel is hidden.
            if (signGridView.getPenColor() != Color.TRANSPARENT) {
                savedPenColor = signGridView.getPenColor();
            }
            signGridView.setPenColor(Color.TRANSPARENT);
        }
    }

    /**
     * 停用橡皮擦功能
     */
    public void cancelEarseMode() {
        if (signGridView.getVisibility() == View.VISIBLE) {
            // Restores whatever enterEarseMode stored; if it never ran, savedPenColor is still 0
            // and the pen stays transparent.
            signGridView.setPenColor(savedPenColor);
        }
    }

    /**
     * 回滚上一步
     */
    public void undoSign() {
        if (signGridView.getVisibility() == View.VISIBLE) {
            signGridView.undo();
        }
    }

    /**
     * 设置手写批注自动保存的时间间隔
     *
     * @param delaySecond 时间间隔
     */
    public void setGridStyleAutoSaveTime(long delaySecond) {
        if (signGridView.getVisibility() == View.VISIBLE) {
            // The interval is passed on only while the sign panel is visible; a call made while it
            // is hidden is dropped, not kept for later.
            signGridView.setAutoSaveTime(delaySecond);
        }
    }

    /**
     * 当手写批注面板显示且有内容的情况下，将笔记按照有效范围进行输出
     *
     * @return 输出的图片是有范围的图片，多余的空间不做输出处理
     */
    public Bitmap saveValidSign() {
        Bitmap result_bitmap = null;
        if (signGridView.getVisibility() == View.VISIBLE && !signGridView.isEmpty()) {
            // The crop comes from getAdjustiveCoordinatesRect with 2.0f, while saveSign below
            // exports the full width × height; both return null when the panel is hidden or has no
            // strokes.
            result_bitmap = signGridView.exportToBitmapArea(signGridView.getAdjustiveCoordinatesRect(2.0f));
        }
        return result_bitmap;
    }

    /**
     * 当手写批注面板显示且有内容的情况下，将笔记内容整张输出
     *
     * @return 输出的图片是整个手写批注面板的图片
     */
    public Bitmap saveSign() {
        Bitmap result_bitmap = null;
        if (signGridView.getVisibility() == View.VISIBLE && !signGridView.isEmpty()) {
            result_bitmap = signGridView.exportToBitmapArea(new RectF(0, 0, signGridView.getWidth(), signGridView.getHeight()));
        }
        return result_bitmap;
    }

    /**
     * 当文字批注面板显示且含有内容的情况下,将文字内容以bitmap形式输出
     *
     * @return bitmap
     */
    public Bitmap saveValidWord() {
        Bitmap result_bitmap = null;
        // The cursor is turned off so it is not captured in the image, and it stays off until
        // useWordSign turns it back on; saveWord does the same.
        if (wordEditText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(wordEditText.getText().toString())) {
            // 关闭光标闪动
            wordEditText.setCursorVisible(false);
            Bitmap temp_bitmap = bitmapProcessor.getDrawingCache(wordEditText);
            if (temp_bitmap != null) {
                // 裁剪
                result_bitmap = bitmapProcessor.trimBitmap(temp_bitmap, isImageBgWhite);
            }
        }
        return result_bitmap;
    }

    /**
     * 当前文字批注面板显示的情况下,将文字内容以bitmap形式输出
     *
     * @return bitmap
     */
    public Bitmap saveWord() {
        Bitmap result_bitmap = null;
        if (wordEditText.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(wordEditText.getText().toString())) {
            // 关闭光标闪动
            wordEditText.setCursorVisible(false);
            Bitmap temp_bitmap = bitmapProcessor.getDrawingCache(wordEditText);
            if (temp_bitmap != null) {
                // 存储
                String temp_path = context.getCacheDir() + File.separator + "temp.png";
                bitmapProcessor.saveBitmap(temp_path, temp_bitmap, CompressFormat.PNG, true);
                result_bitmap = bitmapProcessor.readBitmapFile(new File(temp_path));
            }
        }
        return result_bitmap;
    }

    /**
     * 获取当前实际输入的文字内容,如果不是文字面板内容显示,返回""
     */
    public String getWord() {
        // Returns "" whenever the editor is hidden; in fixed-length mode the text still holds any
        // placeholder characters not yet overwritten.
        String word = "";
        if (wordEditText.getVisibility() == View.VISIBLE) {
            word = wordEditText.getText().toString();
        }
        return word;
    }

    /**
     * 批注画笔配置
     *
     * @param penColor
     * @param penSize
     * @param penType
     */
    public void configSign(int penColor, float penSize, int penType) {
        // A colour set here replaces the transparent eraser pen but leaves savedPenColor as it
        // was, so cancelEarseMode still restores the colour stored before.
        signGridView.setPenColor(penColor);
        signGridView.setPenSize(penSize);
        signGridView.setPenType(penType);
    }

    /**
     * 文字批注字样配置
     *
     * @param textColor
     * @param textSize
     * @param typeface
     */
    public void configWord(int textColor, float textSize, Typeface typeface) {
        wordEditText.setTextColor(textColor);
        wordEditText.setTextSize(textSize);
        wordEditText.setTypeface(typeface);
    }

    /**
     * 配置批注接受内容信息的handler
     *
     * @param handler
     */
    public void setRevisionHandler(Handler handler) {
        // The adjustive value is taken from the pen size at this moment; a later configSign does
        // not change it.
        signGridView.setAdjustiveValue(signGridView.getPenSize());
        signGridView.setCanAutoSaveContent(true, handler);
    }

    /**
     * 取消接受内容信息的监听handler
     */
    public void cancelRevisionHandler() {
        signGridView.cancelAutoSaveContent();
    }

    /**
     * 设置手写面板的授权信息
     *
     * @param activity
     * @param copyRight
     */
    public void setCopyRight(Activity activity, String copyRight) {
        if (activity != null) {
            // A null activity is ignored and no authorization is passed to the panel.
            signGridView.setAuthorization(activity, activity, copyRight, "4", "", "");
        }
    }

    /**
     * 显示格子背景图片
     *
     * @param isGridStyle
     */
    public void setGridStyle(boolean isGridStyle) {
        // Only true has an effect: false hides neither the grid nor the image panel. Each true
        // call loads almetix_matts.png from assets again and also makes the image panel visible.
        if (isGridStyle) {
            gridStyleImageView.setVisibility(View.VISIBLE);
            Bitmap gridBitmap = bitmapProcessor.loadAssetBitmap(context, "almetix_matts.png");
            gridStyleImageView.setImageBitmap(gridBitmap);
            revisionImageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置iAppRevisionView的尺寸，主要用来适配手写板
     *
     * @param show_pixel
     */
    public void setShowSize(int show_pixel) {
        // getLayoutParams must be non-null, so the view needs layout params already, e.g. from
        // inflation or being added to a parent; width and height both become show_pixel, giving a
        // square.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = show_pixel;
        params.height = show_pixel;
        setLayoutParams(params);
    }

    /**
     * 获取签章文字信息
     *
     * @return 签章文字
     */
    public String getStampText() {
        return stampText;
    }

    /**
     * 获得批注图片签字时间的文字尺寸
     *
     * @return
     */
    public int getTime_textSize() {
        return bitmapProcessor.getTimeTextSize();
    }

    /**
     * 获得批注图片签字时间的文字颜色
     *
     * @return
     */
    public int getTime_textColor() {
        return bitmapProcessor.getTimeTextColor();
    }

    /**
     * 获得批注图片签字时间的排版方式
     *
     * @return
     */
    public Paint.Align getTime_textAlign() {
        return bitmapProcessor.getTimeTextAlign();
    }

    /**
     * 获得批注图片签字时间的输出图片的宽度
     *
     * @return
     */
    public int getTimeTextWidth() {
        return bitmapProcessor.getTimeTextWidth();
    }

    /**
     * 获得批注图片签字时间的输出图片的高度
     *
     * @return
     */
    public int getTimeTextHeight() {
        return bitmapProcessor.getTimeTextHeight();
    }

    /**
     * 获得批注图片签字时间和盖章时间的距离
     *
     * @return
     */
    public int getTimeTextSpace() {
        return bitmapProcessor.getTimeTextSpace();
    }

    /**
     * 为批注面板添加文字
     *
     * @param commonText
     */
    public void setCommonText(String commonText) {
        if (isFullTextMode) {
            // Fixed-length mode overwrites instead of inserting: it deletes as many characters as
            // commonText has from the cursor, then inserts, so the total length stays at the
            // placeholder count. Near the end only the characters left are deleted.
            int index = wordEditText.getSelectionStart();
            Editable edit = wordEditText.getText();
            edit.delete(index, Math.min(index + commonText.length(), edit.length()));
            edit.insert(index, commonText);
        } else {
            // Outside fixed-length mode the text always goes at the end, whatever the cursor
            // position.
            wordEditText.append(commonText);
        }

    }


    /**
     * 手写批注面板的逻辑是否为墨水屏逻辑
     *
     * @param isEbenM_logic
     */
    public void setSignSupportEbenMode(boolean isEbenM_logic) {
        signGridView.setSupportEbenT7Mode(isEbenM_logic);
    }

    /**
     * 是否允许在手写批注面板上书写
     *
     * @param isEnable
     */
    public void setSignEnabled(boolean isEnable) {
        signGridView.setCanDraw(isEnable);
    }

    /**
     * 设置签章域的名称
     *
     * @param name
     */
    public void setFieldName(String name) {
        // Each path is the files directory plus name and a fixed suffix, e.g. "f1" gives
        // f1tempSignBitmap.png there. The File fields are not reset, so one set under a previous
        // name still points at that file.
        fieldName = name;
        // 初始化文件位置
        tempSignPath = context.getFilesDir() + File.separator + name + "tempSignBitmap.png";
        tempWordPath = context.getFilesDir() + File.separator + name + "tempWordBitmap.png";
        tempSignaturePath = context.getFilesDir() + File.separator + name + "tempSignatureBitmap.png";
        finalFieldPath = context.getFilesDir() + File.separator + name + "finalFieldBitmap.png";
        finalHistoryPath = context.getFilesDir() + File.separator + name + "finalHistoryBitmap.png";
        // 假如存在,将旧的最终的签字内容删除
        finalFieldFile = new File(finalFieldPath);
        if (finalFieldFile.exists()) {
            // Only the final file is deleted, so merging for this name starts from scratch; temp
            // files on disk stay, but they are merged only through a File field set by a later
            // save.
            finalFieldFile.delete();
        }
    }

    /**
     * 获取签章域名称
     *
     * @return
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * 暂存当前域的签字部分图片到手机内存
     *
     * @param field_name
     * @param bitmap
     */
    public void saveFieldSignBitmap(String field_name, Bitmap bitmap) {
        // The bitmap is written only when field_name equals fieldName, otherwise it is dropped;
        // the File field is set after writing so getFieldBitmapByName picks this layer up.
        if (fieldName.equals(field_name)) {
            // 存储签字文件
            bitmapProcessor.saveBitmap(tempSignPath, bitmap, CompressFormat.PNG, true);
            tempSignFile = new File(tempSignPath);
        }
    }

    /**
     * 暂存当前域的文字部分图片到手机内存
     *
     * @param field_name
     * @param bitmap
     */
    public void saveFieldWordBitmap(String field_name, Bitmap bitmap) {
        // Same name check as saveFieldSignBitmap; this is the word layer that is merged with the
        // sign layer.
        if (fieldName.equals(field_name)) {
            // 存储文字文件
            bitmapProcessor.saveBitmap(tempWordPath, bitmap, CompressFormat.PNG, true);
            tempWordFile = new File(tempWordPath);
        }
    }

    /**
     * 暂存当前域的签章部分到手机内存
     *
     * @param field_name
     * @param bitmap
     */
    public void saveFieldSignatureBitmap(String field_name, Bitmap bitmap) {
        // Same name check; the signature layer is merged after the sign and word layers.
        if (fieldName.equals(field_name)) {
            // 存储签章文件
            bitmapProcessor.saveBitmap(tempSignaturePath, bitmap, CompressFormat.PNG, true);
            tempSignatureFile = new File(tempSignaturePath);
        }
    }

    /**
     * 暂存当前域的历史批注图片(不能编辑)到手机内存中
     *
     * @param field_name
     * @param bitmap
     */
    public void saveFieldHistoryBimtap(String field_name, Bitmap bitmap) {
        // Same name check; the history layer is merged last.
        if (fieldName.equals(field_name)) {
            // 存储历史批注文件
            bitmapProcessor.saveBitmap(finalHistoryPath, bitmap, CompressFormat.PNG, true);
            finalHistoryFile = new File(finalHistoryPath);
        }
    }

    /**
     * 获取该域的bitmap图片
     *
     * @param field_name
     * @return
     */
    public Bitmap getFieldBitmapByName(String field_name) {
        Bitmap result_bmp = null;
        // 面板非只读状态
        if (!onlyRead) {
            // Nothing is built when field_name differs from fieldName, though the layer references
            // are still cleared below.
            if (fieldName.equals(field_name)) {
                // 获取文字和签字批注图片
                Bitmap temp_field_bmp = null;
                // When both sign and word files exist they are overlaid at (0,0) with sign as the
                // first argument; with only one of them, that one is used alone.
                if (tempSignFile != null && tempSignFile.exists() && tempWordFile != null && tempWordFile.exists()) {
                    Bitmap sign_bmp = bitmapProcessor.readBitmapFile(tempSignFile);
                    Bitmap word_bmp = bitmapProcessor.readBitmapFile(tempWordFile);
                    float[] src_xy = {0, 0};
                    float[] other_xy = {0, 0};
                    temp_field_bmp = bitmapProcessor.overlayBitmaps(sign_bmp, word_bmp, isImageBgWhite, src_xy, other_xy);
                } else {
                    if (tempWordFile != null && tempWordFile.exists()) {
                        temp_field_bmp = bitmapProcessor.readBitmapFile(tempWordFile);
                    } else if (tempSignFile != null && tempSignFile.exists()) {
                        temp_field_bmp = bitmapProcessor.readBitmapFile(tempSignFile);
                    }
                }
                // 合成文字和签字批注图片
                if (finalFieldFile.exists() && temp_field_bmp != null) {
                    // 叠加到有效的批注图片上
                    Bitmap final_field_bmp = bitmapProcessor.readBitmapFile(finalFieldFile);
                    // The final image saved by an earlier call is the first argument and the new
                    // sign/word layer the second; if only one of the two exists, it becomes the
                    // result by itself.
                    float[] src_xy = {0, 0};
                    float[] other_xy = {0, 0};
                    result_bmp = bitmapProcessor.overlayBitmaps(final_field_bmp, temp_field_bmp, isImageBgWhite, src_xy, other_xy);
                } else {
                    if (finalFieldFile.exists()) {
                        result_bmp = bitmapProcessor.readBitmapFile(finalFieldFile);
                    } else {
                        result_bmp = temp_field_bmp;
                    }
                }

                // 合成签章图片
                if (result_bmp != null) {
                    // The signature image, then the history image, are each passed as the first
                    // argument with the running result as the second; each is used alone when
                    // nothing has been built yet.
                    if (tempSignatureFile != null && tempSignatureFile.exists()) {
                        Bitmap signature_bmp = bitmapProcessor.readBitmapFile(tempSignatureFile);
                        float[] src_xy = {0, 0};
                        float[] other_xy = {0, 0};
                        result_bmp = bitmapProcessor.overlayBitmaps(signature_bmp, result_bmp, isImageBgWhite, src_xy, other_xy);
                    }
                } else {
                    if (tempSignatureFile != null && tempSignatureFile.exists()) {
                        result_bmp = bitmapProcessor.readBitmapFile(tempSignatureFile);
                    }
                }
                // 合成历史批注图片
                if (result_bmp != null) {
                    if (finalHistoryFile != null && finalHistoryFile.exists()) {
                        Bitmap history_bmp = bitmapProcessor.readBitmapFile(finalHistoryFile);
                        float[] src_xy = {0, 0};
                        float[] other_xy = {0, 0};
                        result_bmp = bitmapProcessor.overlayBitmaps(history_bmp, result_bmp, isImageBgWhite, src_xy, other_xy);
                    }
                } else {
                    if (finalHistoryFile != null && finalHistoryFile.exists()) {
                        result_bmp = bitmapProcessor.readBitmapFile(finalHistoryFile);
                    }
                }
                // 更新有效批注图片
                if (result_bmp != null) {
                    // The merge replaces the final field file, so the next call starts from it; a
                    // null result leaves the old file untouched.
                    bitmapProcessor.saveBitmap(finalFieldPath, result_bmp, CompressFormat.PNG, true);
                }
            }
        }
        // These references are cleared on every path, read-only and name mismatch included, so a
        // saved layer is merged at most once until saved again; finalFieldFile is kept because the
        // final image builds up over calls.
        tempSignFile = null;
        tempWordFile = null;
        tempSignatureFile = null;
        finalHistoryFile = null;
        return result_bmp;
    }

}
