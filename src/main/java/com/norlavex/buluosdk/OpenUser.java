/*
 * Holder for the user's id, network id, name, photo URL, telephone and gender, which the host app
 * fills through the setters. BuLuo sends getId and getNetworkId in the user login request.
 * CommunityLoginCallback reads getNetworkId again to build the page address.
 */
package com.norlavex.buluosdk;

/**
 * 部落用户信息
 *
 */
public class OpenUser {

    /**
     * User id in the host app, sent together with the network id in the user login request.
     */
    private String id;
    /**
     * 部落标识
     */
    private String networkId;
    /**
     * 用户名
     */
    private String name;
    /**
     * 用户头像
     */
    private String photoUrl;
    /**
     * 用户电话
     */
    private String telephone;
    /**
     * 用户性别
     */
    private int gender;

    public int getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
