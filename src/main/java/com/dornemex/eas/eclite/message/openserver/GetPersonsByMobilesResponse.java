/*
 * Turns the "data" array of an open (setOpen(true)) reply into PersonDetail objects through
 * PersonDetail.parse. Elements for which parse returns null are skipped, and an empty array leaves
 * the list empty.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPersonsByMobilesResponse extends Response {

	private List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
	
	public GetPersonsByMobilesResponse(){
		this.setOpen(true);
	}
	
	@Override
	protected void decodeBody(JSONObject data) throws Exception {
		
		// getJSONArray throws when "data" is missing or is not an array.
		JSONArray arrs = data.getJSONArray("data");
		int length = arrs.length();
		if(length >0){
			for(int i =0 ;i<length ;i ++){
				PersonDetail parse = PersonDetail.parse(arrs.getJSONObject(i));
				if(null != parse){
					personDetails.add(parse);
				}
			}
		}
	}
	
	public List<PersonDetail> getPersonDetail(){
		return personDetails;
	}


}
