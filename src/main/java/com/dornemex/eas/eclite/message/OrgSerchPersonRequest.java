package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

/** Searches the company's address book: the people whose name, pinyin or phone has the word, from the begin-th on. */
public class OrgSerchPersonRequest extends Request {
	private String word;
	/**
	 * Offset into the results; it is 0 unless set, which means the first ones.
	 */
	private int begin;

	public void setWord(String word) {
		this.word = word;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	@Override
	public Pair[] getParams() {
		// begin goes as an int param; the word is sent as typed.
		return Pair.p("word", word).p("begin", begin).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(1, "ecLite/convers/searchPerson.action");
	}
}
