/*
 * Holds the format whose %s is replaced by the network id to form the community page address.
 */
package com.norlavex.buluosdk;

public class CommunityUrls {

    public static String communityUrlFormat = "https://community.example/thirdapp/forum/network/%s";

}
