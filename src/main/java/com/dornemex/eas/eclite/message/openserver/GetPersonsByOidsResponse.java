/*
 * Marked open in its constructor, this response decodes the "data" array one element at a time
 * with PersonDetail.parse. It keeps each non-null result in order in personDetails, which
 * getPersonDetails returns directly.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPersonsByOidsResponse extends Response {
    private List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
    
    public GetPersonsByOidsResponse () {
    	setOpen(true);
    }
    
	@Override
	protected void decodeBody(JSONObject data) throws Exception {
	    
	    // A missing or non-array "data" makes getJSONArray throw before any person is added.
	    JSONArray arrs = data.getJSONArray("data");
	    int length = arrs.length();
	    if(length > 0){
	    	for(int i=0;i<length;i++){
	    		PersonDetail parse = PersonDetail.parse(arrs.getJSONObject(i));
	    		if(null != parse){
	    			personDetails.add(parse);
	    		}
	    	}
	    }
	   
		
	}
	public List<PersonDetail> getPersonDetails (){
		return this.personDetails;
	}

}
