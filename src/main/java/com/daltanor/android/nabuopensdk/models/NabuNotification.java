/*
 * Plain fields with no Jackson annotations; text1 and text2 reach the service as textline1 and
 * textline2.
 */
package com.daltanor.android.nabuopensdk.models;

/**
 * A notification for the band: one or two lines of text and an optional icon id.
 */
public class NabuNotification {
	public String text1;

	public String text2;

	public String iconID;
}
