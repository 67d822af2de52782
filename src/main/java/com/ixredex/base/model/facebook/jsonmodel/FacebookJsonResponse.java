package com.ixredex.base.model.facebook.jsonmodel;

/**
 * The JSON object corresponding to a Facebook response holding events and paging.
 */
@SuppressWarnings("UnusedDeclaration")
public class FacebookJsonResponse {

	private FacebookJsonEvent[] data;
	private FacebookJsonPaging paging;

	/**
	 * Returns this array itself, so changes to it show in this object.
	 */
	public FacebookJsonEvent[] getData() {
		return data;
	}

	public FacebookJsonPaging getPaging() {
		return paging;
	}

}
