package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One department of the company's organisation as the server sends it (the pickers get the JSON
 * handed on): in {@code data}, its people ({@code person}), its heads ({@code headPerson}) and the
 * people not yet placed in any department ({@code unallotPersons}).
 */
public class NetworkOrgTreeInfoResponse extends Response {
	private final List<PersonDetail> person = new ArrayList<PersonDetail>();
	private final List<PersonDetail> headPerson = new ArrayList<PersonDetail>();
	private final List<PersonDetail> unallotPersons = new ArrayList<PersonDetail>();

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		// The three lists are read independently; each stays empty when data or its own key is
		// missing.
		if (data != null) {
			read(data.optJSONArray("person"), person);
			read(data.optJSONArray("headPerson"), headPerson);
			read(data.optJSONArray("unallotPersons"), unallotPersons);
		}
	}

	/**
	 * Entries that are not objects reach parse as null; any entry parse returns null for is
	 * dropped, so the lists hold only parsed people.
	 */
	private static void read(JSONArray arr, List<PersonDetail> into) {
		for (int i = 0; arr != null && i < arr.length(); i++) {
			PersonDetail p = PersonDetail.parse(arr.optJSONObject(i));
			if (p != null) {
				into.add(p);
			}
		}
	}

	public List<PersonDetail> getPerson() {
		return person;
	}

	/**
	 * Spelled with a lower-case h; callers use the name as it stands.
	 */
	public List<PersonDetail> getheadPerson() {
		return headPerson;
	}

	public List<PersonDetail> getUnallotPersons() {
		return unallotPersons;
	}
}
