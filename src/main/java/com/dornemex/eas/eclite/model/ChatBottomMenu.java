/*
 * Holds one chat bottom menu entry: menuName, menuPicUrl, url, titleBarColor, procColor,
 * lightAppTitle and appId. An entry is filled either all at once through the seven-argument
 * constructor or field by field through setters after the no-argument constructor. Some setter
 * names differ from their fields: setGroupTitle writes menuName and setPicUrl writes menuPicUrl.
 */
package com.dornemex.eas.eclite.model;

public class ChatBottomMenu {
    private String menuName;
    private String menuPicUrl;
    private String url;

    private String titleBarColor;
    private String procColor;
    private String lightAppTitle;
    private String appId;
    
    public String getLightAppTitle() {
        return lightAppTitle;
    }
    
    
    public String getTitleBarColor() {
        return titleBarColor;
    }


    public String getProcColor() {
        return procColor;
    }


    public void setGroupTitle(String groupTitle){
        this.menuName = groupTitle;
    }
    
    public void setPicUrl(String picUrl){
        this.menuPicUrl = picUrl;
    }
    
    public void setUrl(String url){
        this.url = url; 
    }
    /**
     * All seven parameters are Strings, so swapped arguments still compile; groupTitle goes to
     * menuName and picUrl goes to menuPicUrl.
     */
    public ChatBottomMenu (String groupTitle,String picUrl,String url,
            String titleBarColor,String procColor,String lightAppTitle,String appId) {
        this.menuName = groupTitle;
        this.menuPicUrl = picUrl;
        this.url = url;
        
        this.titleBarColor = titleBarColor;
        this.procColor = procColor;
        this.lightAppTitle = lightAppTitle;
        this.appId = appId;
        
    }
    
    /**
     * Leaves every field null until the setters are called.
     */
    public ChatBottomMenu (){
        
    }
    
    
    public String getMenuName() {
        return menuName;
    }
    public String getMenuPicUrl() {
        return menuPicUrl;
    }
    public String getUrl() {
        return url;
    }


    public void setTitleBarColor(String titleBarColor) {
        this.titleBarColor = titleBarColor;
    }


    public void setProcColor(String procColor) {
        this.procColor = procColor;
    }


    public void setLightAppTitle(String lightAppTitle) {
        this.lightAppTitle = lightAppTitle;
    }


    public String getAppId() {
        return appId;
    }


    public void setAppId(String appId) {
        this.appId = appId;
    }
    
    
    
}
