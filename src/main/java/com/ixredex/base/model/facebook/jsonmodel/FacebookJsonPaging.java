package com.ixredex.base.model.facebook.jsonmodel;

/**
 * The JSON object corresponding to the paging element of a Facebook response.
 */
@SuppressWarnings("UnusedDeclaration")
public class FacebookJsonPaging {

	/**
	 * Links to the adjacent pages of results, named as their JSON keys.
	 */
	private String next;
	private String previous;

}
