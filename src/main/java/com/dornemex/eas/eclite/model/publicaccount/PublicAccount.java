/*
 * Builds a public account from a JSON object: id, name, photo URL, a photo id derived from that
 * URL, and the member id list, with getters and a membership test over that list.
 */
package com.dornemex.eas.eclite.model.publicaccount;

import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublicAccount extends HeaderController.Header
{
  private static final long serialVersionUID = 1L;
  private String publicId;
  private String name;
  private List<String> memberIds;

  public static PublicAccount parse(JSONObject json)
  {
    PublicAccount rtn = new PublicAccount();
    try {
      rtn.publicId = Response.getString(json, "publicId");
      rtn.name = Response.getString(json, "name");
      rtn.photoUrl = Response.getString(json, "photoUrl");
      rtn.photoId = Response.getString(json, "photoId");
      // The photoId just read is replaced: empty when StringUtils.isStickBlank(photoUrl) holds,
      // else MD5.toMD5 of the URL, so equal URLs give equal ids.
      rtn.photoId = StringUtils.isStickBlank(rtn.photoUrl) ? "" : MD5.toMD5(rtn.photoUrl);
      // Any exception here or above ends parsing and returns the partly filled object; a missing
      // memberIds array leaves memberIds null.
      JSONArray jsonArray = json.getJSONArray("memberIds");
      rtn.memberIds = new LinkedList<>();
      int len = jsonArray.length();
      for (int i = 0; i < len; i++)
        rtn.memberIds.add(jsonArray.getString(i));
    }
    catch (Exception e)
    {
    }
    return rtn;
  }

  public String getPublicId()
  {
    return this.publicId;
  }

  public String getName()
  {
    return this.name;
  }

  public String getPhotoUrl() {
    return this.photoUrl;
  }

  public String getPhotoId() {
    return this.photoId;
  }

  public List<String> getMemberIds() {
    return this.memberIds;
  }

  public boolean isInMember(String id) {
    return this.memberIds.contains(id);
  }
}
