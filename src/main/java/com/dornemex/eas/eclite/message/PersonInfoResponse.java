/*
 * Decodes a person-profile reply by reading its "data" object and copying each value into this
 * response's fields and into a new PersonDetail. Through the setters and getPersonDetail, the two
 * copies can drift apart. Most string values are read with getString, so a missing key throws and
 * stops decoding. partnerType, isAdmin and isVisible fall back to 0, and orgId falls back to an
 * empty string. Status comes from the "status" key when present and otherwise from hasOpened. The
 * contact and parttimejob arrays are parsed into lists that the PersonDetail shares by reference.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Contact;
import com.dornemex.eas.eclite.model.Department;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonInfoResponse extends Response {

    private String        id;
    private String        petName;
    private String        department;
    private String        jobTitle;
    private String        photoId;
    private String        oid;
    private String        photoUrl;
    private boolean       hasOpened;
    private String        name;
    private String        fullPinyin;
    private String        orgId;
    private String        defaultPhone;

    /**
     * Null until decodeBody runs; each decodeBody call replaces it with a new PersonDetail.
     */
    private PersonDetail  personDetail;
    /**
     * Stays 0 only until decoding; decodeBody always overwrites it, either with the server value
     * or with 3 or 1.
     */
    private int          status       = 0;
    /**
     * decodeBody appends to this list without clearing it, and the same list object is handed to
     * personDetail.contacts.
     */
    private List<Contact> contacts     = new LinkedList<Contact>();
    /**
     * Filled from the "parttimejob" array and shared with personDetail.depts in the same way as
     * contacts.
     */
    private List<Department> depts = new LinkedList<Department>();
    
    /**
     * Read with optInt, so it is 0 when the key is absent; decodeBody does not copy it into
     * personDetail.
     */
    public int isVisible;
    /**
     * Filled from the JSON key "isAdmin", not from a key named manager.
     */
    private int manager;
    private int partnerType;

	public String wbUserId;
    /**
     * Sets each value on this object first and then on personDetail, so the two match right after
     * decoding.
     */
    protected void decodeBody(JSONObject bodyJSON) throws Exception {
    	personDetail = new PersonDetail();
    	
        // getJSONObject throws when "data" is missing or is not an object, so nothing below runs.
        JSONObject data = bodyJSON.getJSONObject("data");
        
        id = data.getString("id");
        personDetail.id = id;
        name=data.getString("name");
        personDetail.name = name;
        petName = data.getString("petName");
        jobTitle = data.getString("jobTitle");
        personDetail.jobTitle = jobTitle;
        department = data.getString("department");
        personDetail.department = department;
        
        // optInt yields 0 when "partnerType" is absent, unlike the getString reads that throw.
        partnerType = data.optInt("partnerType");
        personDetail.partnerType = partnerType;


        photoId = data.getString("photoId");
        personDetail.photoId = photoId;
		
        oid = data.getString("oid");
        personDetail.oid = oid;
        
        photoUrl = data.getString("photoUrl");
        personDetail.photoUrl = photoUrl;
        hasOpened = data.getBoolean("hasOpened");
        defaultPhone = data.getString("defaultPhone");
        personDetail.defaultPhone = defaultPhone;
        
        fullPinyin = data.getString("fullPinyin");
        // Only orgId is checked with has() first, so an absent key gives "" instead of an
        // exception.
        orgId = data.has("orgId") ? data.getString("orgId") : "";
        personDetail.orgId = orgId;
       
        wbUserId = data.getString("wbUserId");//微博id
        personDetail.wbUserId = wbUserId;
        
        manager = data.optInt("isAdmin");
        personDetail.manager = manager;
        
        // A server "status" takes precedence over hasOpened; without it, hasOpened true gives 3
        // and false gives 1.
        if(data.has("status")){
    		status = Response.getInt(data, "status");
    		personDetail.status = status;
    	}else{
    		// no explicit status: derive it from whether the account is opened
    		status = hasOpened? 3:1;
    		personDetail.status = status;
    	}
        isVisible = data.optInt("isVisible");
        if (data.has("contact")) {
            // optJSONArray returns null when the value is not an array; both null and an empty
            // array leave contacts empty.
            JSONArray cArr = data.optJSONArray("contact");
            if (cArr == null || cArr.length() <= 0) {
            }
            else {
                for (int i = 0; i < cArr.length(); i++) {
                    // getJSONObject throws if an element is not an object, which aborts decoding
                    // partway through the array.
                    JSONObject o = cArr.getJSONObject(i);
                    contacts.add(Contact.parse(o));
                }
            }

        }
        // Assigned even when "contact" is absent, so personDetail always gets a non-null list.
        personDetail.contacts = contacts;
        
        if (data.has("parttimejob")) {
            // Handled the same way as "contact": a missing, non-array or empty value leaves depts
            // empty.
            JSONArray depArr = data.optJSONArray("parttimejob");
            if (depArr == null || depArr.length() <= 0) {
            }
            else {
                for (int i = 0; i < depArr.length(); i++) {
                    JSONObject obj = depArr.getJSONObject(i);
                    depts.add(Department.parse(obj));
                }
            }
            
        }
        personDetail.depts = depts;

    }

    public PersonDetail getPersonDetail() {
		// Returns null if called before decodeBody has run.
		return personDetail;
	}

    /**
     * @return Returns the id.
     */
    public String getId() {
        return id;
    }

    /**
     * @param id The id to set.
     */
    public void setId(String id) {
        // Changes only this response; personDetail.id keeps the decoded value, and the other
        // setters behave the same way.
        this.id = id;
    }

    /**
     * @return Returns the orgId.
     */
    public String getOrgId() {
        return orgId;
    }

    /**
     * @param orgId The orgId to set.
     */
    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getFullPinyin() {
        return fullPinyin;
    }

    public String getOid() {
        return oid;
    }


    public void setFullPinyin(String fullPinyin) {
        this.fullPinyin = fullPinyin;
    }

    public String getDefaultPhone() {
        return defaultPhone;
    }

    public void setDefaultPhone(String defaultPhone) {
        this.defaultPhone = defaultPhone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPetName() {
        return petName;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getDepartment() {
        return department;
    }
    
    public int getPartnerType() {
        return partnerType;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isHasOpened() {
        return hasOpened;
    }

    public void setHasOpened(boolean hasOpened) {
        this.hasOpened = hasOpened;
    }

    public List<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contact> contacts) {
        // Replaces the reference here only; personDetail.contacts still points to the list built
        // during decoding.
        this.contacts = contacts;
    }

    public List<Department> getDepts() {
        return depts;
    }
    
    public void setDepts(List<Department> depts) {
        this.depts = depts;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

	public String getWbUserId() {
		return wbUserId;
	}

	public void setWbUserId(String wbUserId) {
		this.wbUserId = wbUserId;
	}

	public int getManager() {
		return manager;
	}

	public void setManager(int manager) {
		this.manager = manager;
	}

}
