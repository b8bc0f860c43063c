/*
 * Holds one recommended cake entry: the cake's id, serial number, name, rating text, image URL and
 * like count as strings, plus an integer rating count. It has no logic; fields are read and
 * written only through the getters and setters, and each starts as null or zero until set.
 */
package in.zing.secretrecipe;

public class RecommendedItems_POJO {

	private String imageURL, likeCount, cakeID, sno, cakeRate, cakeName;
	/**
	 * The only numeric field; likeCount and cakeRate stay as the strings they were set with.
	 */
	private int rateCount;


	public String getSno() {
		return sno;
	}

	public void setSno(String sno) {
		this.sno = sno;
	}

	public String getCakeName() {
		return cakeName;
	}

	public void setCakeName(String cakeName) {
		this.cakeName = cakeName;
	}
	public String getCakeRate() {
		return cakeRate;
	}

	public void setCakeRate(String cakeRate) {
		this.cakeRate = cakeRate;
	}

	public int getRateCount() {
		return rateCount;
	}

	public void setRateCount(int rateCount) {
		this.rateCount = rateCount;
	}

	public void setCakeID(String cakeID) {
		this.cakeID = cakeID;
	}

	public String getCakeID() {
		return cakeID;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}
}
