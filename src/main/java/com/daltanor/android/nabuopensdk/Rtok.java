/*
 * Wraps a refresh token string so it can go into a Parcel. The token is the only field written and
 * read, and toString returns the raw token.
 */
package com.daltanor.android.nabuopensdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Refresh Token.
 */
class Rtok implements Parcelable {
	
	protected String refreshToken;
	
	  public static final Parcelable.Creator<Rtok> CREATOR
	    = new Parcelable.Creator<Rtok>() {
	    public Rtok createFromParcel(Parcel in) {
	      return new Rtok(in);
	    }

	    public Rtok[] newArray(int splits) {
	      return new Rtok[splits];
	    }
	  };
	
	public Rtok() {
	}
	
	public Rtok(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(refreshToken);
	}
	
	private Rtok(Parcel in) {
		refreshToken = in.readString();
	}

	@Override
	public String toString() {
		// Returns null for an Rtok made with the no-argument constructor.
		return refreshToken;
	}
	
	
}
