/*
 * Holds one signature field's data: its name, a comma-separated user list, a new-user flag, the
 * field's revision entries and a free-form Properties set. The field image is made on demand by
 * RevisionImageHelper.buildFieldBitmap from the name and the revision list. If that build returns
 * null, nothing is stored, so the next getFieldBitmap call tries again.
 */
package com.almetix.iapprevision_iwebrevision;

import android.graphics.Bitmap;

import com.almetix.iapprevision.RevisionEntity;

import java.util.List;
import java.util.Properties;

public class FieldEntity {
    private Bitmap fieldBitmap;//该区域最终的大图
    private String fieldName;
    private String userList;//用户列表(以逗号分隔)
    private boolean newUser = true;
    private List<RevisionEntity> revisionList;//该区域最终的所有笔迹
    private Properties properties;//参数集合，可以自定义要放的参数

    public FieldEntity(String fieldName, String userList,boolean isNewUser,List<RevisionEntity> bitmaps , Properties properties) {
        this.fieldName = fieldName;
        this.userList = userList;
        this.newUser = isNewUser;
        this.properties = properties;
        this.revisionList = bitmaps;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getUserList() {
        return userList;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public List<RevisionEntity> getRevisionList() {
        return revisionList;
    }

    public Properties getProperties() {
        return properties;
    }

    public Bitmap getFieldBitmap() {
        // The image is built from revisionList once, unless setFieldBitmap gave one.
        if (fieldBitmap == null) {
            fieldBitmap = RevisionImageHelper.getInstance().buildFieldBitmap(fieldName, revisionList);
        }
        return fieldBitmap;
    }
    public void setFieldBitmap(Bitmap bitmap){
        this.fieldBitmap = bitmap;
    }
    /**
     * Checks for an image without building one, unlike getFieldBitmap.
     */
    public boolean hasFieldBitmap(){
        return fieldBitmap != null;
    }
}
