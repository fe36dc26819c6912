/*
 * Holds an access token that Jackson fills from the token info JSON through the @JsonProperty
 * names, and that can travel in a Parcel. isValid compares the current time with timeStamp plus
 * expiresIn seconds to decide whether the token has lapsed. writeToParcel and the private Parcel
 * constructor have to keep the same field order, and tokenType is not carried through the parcel.
 */
package com.daltanor.android.nabuopensdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Atok - Access Token.
 * <p>
 * Holds the access token data parsed from the token info response.
 */
class Atok implements Parcelable {
	
	@JsonProperty("access_token")
	protected String accessToken = "";
	
	@JsonProperty("expires_in")
	protected int expiresIn = -1;
	
	@JsonProperty("token_type")
	protected String tokenType = "";
	
	@JsonProperty("scope")
	protected String scope;
	
	/**
	 * Start time in milliseconds, on the same scale as System.currentTimeMillis, from which the
	 * expiry is counted.
	 */
	protected long timeStamp;

	@JsonProperty("open_id")
	protected String userId = "";

    public static final Parcelable.Creator<Atok> CREATOR
			= new Parcelable.Creator<Atok>() {
		public Atok createFromParcel(Parcel in) {
            return new Atok(in);
		}

		public Atok[] newArray(int splits) {
			return new Atok[splits];
		}
	};
	
	/**
	 * Simple constructor
	 */
	public Atok() {
		// With timeStamp 0 and expiresIn -1 the expiry point is 0 - 1000 = -1000 ms, so a default
		// Atok always counts as invalid.
		accessToken = "";
		expiresIn   = -1;
		timeStamp = 0;
	}
	
	public Atok(String accessToken , int expiresIn , String scope , long timeStamp , String userId) {
		this.accessToken = accessToken;
		this.expiresIn   = expiresIn;
		this.scope = scope;
		this.timeStamp = timeStamp;
		this.userId = userId;
	}
	
	/**
	 * Checks if token is still valid.
	 * 
	 * @return <code>true</code> if it is still valid<br/>
	 * <code>false</code> if token has expired
	 */
	protected final boolean isValid() {
		// Locks on this object so timeStamp and expiresIn are read together while another thread
		// holds the same lock.
		synchronized (this) {
			long currentTimeStamp = System.currentTimeMillis();
			// The 1000L widens to long before multiplying, so a large expiresIn cannot overflow
			// int. Example: timeStamp 5,000,000 with expiresIn 3600 stays valid until the clock
			// reaches 8,600,000.
			if(currentTimeStamp >= (timeStamp + expiresIn * 1000L)) {
				return false;
			}

		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is accessToken, expiresIn, scope, timeStamp, userId; the Parcel constructor
		// reads in exactly this order.
		dest.writeString(accessToken);
		dest.writeInt(expiresIn);
		dest.writeString(scope);
		dest.writeLong(timeStamp);
		dest.writeString(userId);
	}

	/**
	 * Any field added to writeToParcel must be read here at the same position, or every later
	 * field is read wrongly.
	 */
	private Atok(Parcel in){
		accessToken = in.readString();
		expiresIn = in.readInt();
		scope = in.readString();
		timeStamp = in.readLong();
		userId = in.readString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Atok [aT=");
		builder.append(accessToken);
		builder.append(", exp=");
		builder.append(expiresIn);
		builder.append(", tokenType=");
		builder.append(tokenType);
		builder.append(", scope=");
		builder.append(scope);
		builder.append(", timeStamp=");
		builder.append(timeStamp);
		builder.append(", userID=");
		builder.append(userId);
		builder.append("]");
		return builder.toString();
	}
	
	
}
