/*
 * Gson-mapped event place that keeps just the "name" field.
 */
package com.ixredex.base.facebook.model;

import com.google.gson.annotations.SerializedName;

public class FacebookPlace
{
	@SerializedName("name")
	private String name;

	public String getName()
	{
		return name;
	}
}
