/*
 * Singleton helper for signature images and the plain-text record and position strings that go
 * with them. buildFieldBitmap is what FieldEntity.getFieldBitmap calls. It combines a field's
 * revision images in a temporary PNG file and reads the result back. drawFieldBitmap draws a
 * caption with a timestamp line under it, using a time style held in the shared instance that
 * setTimeStyle changes. getValidPosition produces bounds as "left,right,top,bottom,", and
 * mergePosition reads and writes that same format.
 */
package com.almetix.iapprevision_iwebrevision;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Log;

import com.almetix.iapprevision.RevisionEntity;
import com.almetix.iapprevision.iAppRevisionUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

class RevisionImageHelper {
    /**
     * Created lazily and shared by every caller, so a style set through setTimeStyle stays in
     * force for all later drawFieldBitmap calls.
     */
    private static RevisionImageHelper instance;
    /**
     * Default timestamp style: centred, in a 250-pixel minimum width and a 15-pixel band placed 10
     * pixels below the caption, 20-pixel black text.
     */
    private Paint.Align timeAlign = Paint.Align.CENTER;
    private int timeTextWidth =250;
    private int timeTextHeight=15;
    private int timeTextSpace=10;
    private int timeTextSize=20;
    private int timeTextColor = Color.BLACK;
    int offset = 0;

    private RevisionImageHelper(){

    }
    public static RevisionImageHelper getInstance(){
        if (instance == null) {
            instance = new RevisionImageHelper();
        }
        return instance;
    }

    /**
     * 功能：将bitmap 转换为Value
     */

    protected String encodeBitmap(Bitmap bitmap)
    {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect here. The whole bitmap is
        // written to the in-memory stream.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        byte[] new_revision_byte=bStream.toByteArray();
        String revisionValue="";
        if( new_revision_byte!=null)
        {
            // The PNG bytes go to ByteEncoder.encode, and its string is returned. The empty-string
            // default is only what the method falls back to.
            revisionValue= ByteEncoder.encode(new_revision_byte);
        }
        return revisionValue;

    }


    /**
     *按分隔符拆分value，每branchValueCount项以逗号拼接为一条记录返回
     * */
    protected List<String> splitRecords(String value, int branchValueCount, String regularExpression) {
        List<String> return_data=new ArrayList<String>();
        // The separator is treated as a regular expression. For example, "a\r\nb\r\nc\r\nd\r\ne"
        // with a count of 4 and "\r\n" gives one record, "a,b,c,d,". The leftover "e" is dropped
        // because integer division ignores a partial group. A count of 0 throws
        // ArithmeticException.
        String[] s_arr = value.split(regularExpression);
        for (int i = 0; i < s_arr.length/branchValueCount; i++) {

            String s = "";
            for(int j = 0;j < branchValueCount;j++){
                // Each item is followed by a comma, so a record always ends in ","; String.split
                // later drops the empty tail that comma leaves.
                s+=s_arr[(i*branchValueCount) + j]+",";
            }
            return_data.add(s);
        }
        return return_data;
    }



    /**
     * 功能：获取图片边界
     */

    protected String getValidPosition( Bitmap bitmap)
    {
        // Defaults are the full image edges. A 0-width image skips all scans and yields right =
        // -1.
        int left=0,top=0,right=bitmap.getWidth()-1,bottom=bitmap.getHeight()-1;
        if(bitmap.getWidth()>0&&bitmap.getHeight()>0)
        {
            //循环获得图片的左边界
            for (int i = 0; i <bitmap.getWidth(); i++) {

                //等于0说明当前列都是空白的;
                int pix=0;
                for (int j = 0; j <bitmap.getHeight(); j++) {
                    // Only a pixel whose ARGB value is exactly 0 (fully transparent) counts as
                    // blank. Opaque black or white pixels count as content.
                    if(bitmap.getPixel(i, j)!=0){pix=bitmap.getPixel(i, j);break;}
                }
                if(pix!=0)break;
                // Keeps the index of the last blank column passed. For example, if columns 0 to 2
                // are blank and column 3 has ink, left is 2. If column 0 has ink, left stays 0. On
                // a fully blank image, left ends at width-1.
                left=i;
            }
            //循环获得上边界
            for (int i = 0; i <bitmap.getHeight(); i++) {
                //等于0说明当前行都是空白的
                int pix=0;
                for (int j = 0; j <bitmap.getWidth(); j++) {
                    if(bitmap.getPixel(j, i)!=0){pix=bitmap.getPixel(j, i);break;}
                }
                if(pix!=0)break;
                // Same rule applied to rows from the top: top is the last blank row before the
                // first row with a nonzero pixel.
                top=i;
            }

            //循环获得右边界
            for (int i = bitmap.getWidth()-1; i >=0; i--) {
                //等于0说明当前列都是空白的。
                int pix=0;
                for (int j = 0; j <bitmap.getHeight(); j++) {
                    if(bitmap.getPixel(i, j)!=0){pix=bitmap.getPixel(i, j);break;}
                }
                if(pix!=0)break;
                // Scans from the right edge inward. In a 10-wide image with columns 7 to 9 blank,
                // right ends at 7. On a fully blank image it ends at 0.
                right=i;
            }

            //循环获得下边界
            for (int i = bitmap.getHeight()-1; i >=0; i--) {
                //等于0说明当前行都是空白的。
                int pix=0;
                for (int j = 0; j <bitmap.getWidth(); j++) {
                    if(bitmap.getPixel(j, i)!=0){pix=bitmap.getPixel(j, i);break;}
                }
                if(pix!=0)break;
                // Mirrors the right-edge scan for rows from the bottom upward.
                bottom=i;
            }
        }
        // The order left, right, top, bottom with a trailing comma is the layout that
        // mergePosition indexes by position 0 to 3.
        return left+","+right+","+top+","+bottom+",";

    }

    /**合并笔迹坐标*/
    protected String mergePosition(String allPos, String newPos) {
        // Both strings need at least four comma-separated integers, "left,right,top,bottom,". Left
        // and top (indexes 0 and 2) take the smaller value, right and bottom (1 and 3) the larger.
        // For example, "3,9,2,8," with "1,12,4,6," gives "1,12,2,8,". If parsing fails or a string
        // is short, only the prefix built so far is returned.
        String[] arrAllPos = allPos.split(",");
        String[] arrNewPos = newPos.split(",");
        String validPos = "";
        try {
            for (int i = 0; i <= 3; i++) {
                if (i == 0||i==2) {//左、上取较小值
                    if(Integer.parseInt(arrNewPos[i])<Integer.parseInt(arrAllPos[i])){
                        validPos += arrNewPos[i] + ",";
                    }else{
                        validPos += arrAllPos[i] + ",";
                    }
                } else {//右、下取较大值
                    if(Integer.parseInt(arrNewPos[i])>Integer.parseInt(arrAllPos[i])){
                        validPos += arrNewPos[i] + ",";
                    }else{
                        validPos+= arrAllPos[i]+ ",";
                    }
                }
            }
        }catch (Exception e){
            // A parse failure is only printed, and the partly built string is still returned to
            // the caller.
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
        return validPos;
    }

    /**
     * Changes the shared instance, so every later drawFieldBitmap call from any caller uses the
     * new timestamp style.
     */
    public void setTimeStyle(int timeTextWidth, int timeTextHeight, int timeTextSpace, int timeTextSize, int timeTextColor, Paint.Align timeAlign) {
        this.timeTextWidth = timeTextWidth;
        this.timeTextHeight = timeTextHeight;
        this.timeTextSpace = timeTextSpace;
        this.timeTextSize = timeTextSize;
        this.timeTextColor = timeTextColor;
        this.timeAlign = timeAlign;
    }
    /**绘制区域文字及其下方的时间戳，生成内存bitmap对象*/
    public Bitmap drawFieldBitmap(String field_text, int field_width, int field_height, int field_color, int field_textSize, Paint.Align field_align, String time_text, boolean isBgWhite) {
        Bitmap text_bitmap;
        Paint pTime;
        // The canvas is at least timeTextWidth wide and tall enough for the caption, the gap and
        // the timestamp band. For example, a 200x50 field with the defaults gives a 250x75 bitmap.
        int width = field_width>timeTextWidth?field_width:timeTextWidth;
        int height = field_height+timeTextSpace+timeTextHeight;
        text_bitmap = Bitmap.createBitmap(width
                , height, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(text_bitmap);
        if(isBgWhite){
            canvasTemp.drawColor(Color.WHITE);
        }else{
            canvasTemp.drawColor(Color.TRANSPARENT);
        }
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(field_color);
        p.setTextSize(field_textSize);
        p.setTextAlign(field_align);
        // drawText's y is the baseline, so the caption sits on y = field_height. The x anchor (0,
        // centre or right edge) matches the paint's alignment, so the text ends up flush left,
        // centred or flush right.
        if(field_align == Paint.Align.LEFT){
            canvasTemp.drawText(field_text, 0, field_height, p);
        }else if(field_align == Paint.Align.CENTER){
            canvasTemp.drawText(field_text, width/2, field_height, p);
        }else if(field_align == Paint.Align.RIGHT){
            canvasTemp.drawText(field_text, width, field_height, p);
        }

        //绘制时间戳
        pTime = new Paint();
        pTime.setAntiAlias(true);
        pTime.setColor(timeTextColor);
        pTime.setTextSize(timeTextSize);
        pTime.setTextAlign(timeAlign);
        if(timeAlign == Paint.Align.LEFT){
            // The timestamp baseline sits half the band below the gap. With the defaults and
            // field_height 50 it is 50 + 10 + 15/2 = 67.
            canvasTemp.drawText(time_text, 0, field_height+timeTextSpace+timeTextHeight/2, pTime);
        }else if(timeAlign == Paint.Align.CENTER){
            canvasTemp.drawText(time_text, width/2, field_height+timeTextSpace+timeTextHeight/2, pTime);
        }else if(timeAlign == Paint.Align.RIGHT){
            canvasTemp.drawText(time_text, width, field_height+timeTextSpace+timeTextHeight/2, pTime);
        }

        return text_bitmap;
    }
    /**生成签批痕迹大图--将该区域的所有笔迹裁剪缩放后叠加到临时文件并读取为bitmap对象*/
    public Bitmap buildFieldBitmap(String fieldName, List<RevisionEntity> list) {
        Bitmap all_user_bitmap=null;
        // One file per field name in the external storage root, so different fields do not share a
        // composite.
        String temp_path=Environment.getExternalStorageDirectory()+"/revision_"+fieldName+".png"; //待上传的批注图片的完整路径
        int height = 100;
        if(list != null && list.size()>0) {
            //保存该区域所有用户相同区域的批注图片(先删除历史文件再画新的文件)
            File file = new File(temp_path);
            // Removes any file left by an earlier build, so overlapBitmapToFile starts fresh
            // instead of stacking onto old strokes.
            if(file.exists()){
                file.delete();
            }
            //一个region可能存在多张笔迹,经过循环将其叠加到临时文件中
            for (RevisionEntity revisionEntity : list) {
                Log.d("tbz", "revision bitmap = " + revisionEntity.getSign_bitmap());
                // Entries with no sign bitmap are skipped. The others go through
                // iAppRevisionUtil.cutImage before the height check.
                all_user_bitmap = revisionEntity.getSign_bitmap() == null ? null : iAppRevisionUtil.cutImage(revisionEntity.getSign_bitmap(),true);
                if (all_user_bitmap != null && all_user_bitmap.getHeight() > height) {
                    // Only images taller than 100 pixels shrink, keeping their aspect ratio. For
                    // example, a height of 250 gives a scale of 0.4.
                    float scale = (float) height / all_user_bitmap.getHeight();
                    all_user_bitmap = iAppRevisionUtil.scaleBitmap(all_user_bitmap, scale);
                }
                if(all_user_bitmap != null) {
                    iAppRevisionUtil.overlapBitmapToFile(temp_path, all_user_bitmap);
                }
            }
            if(file.exists()){
                // The returned image is the composed file as read back. A null or empty list skips
                // everything, and the method returns null.
                all_user_bitmap = iAppRevisionUtil.getBitmapFromFile(file);
            }
        }
        return all_user_bitmap;
    }
}
