/*
 * Plain holder for one cake's details: private fields, each with a getter and setter that store
 * and return the value with no checks, so unset String fields stay null and an unset cakeID stays
 * 0.
 */
package in.zing.secretrecipe.fragments;

public class CakesonMobile_GridPOJO {
	
	// Initializing all the necessary variables for the Items to be added in List
	private String cakeName;
	private String cakePrice;
	private String cakeQty;
	private String cakeDesc;
	private String imgMain;
	private String imgThumb;
	/**
	 * Held as an int, unlike the String cat_ID, so it can be filled straight from an integer
	 * database column and later set as an image view's tag.
	 */
	private int cakeID;	
	private String cat_ID;
	private String selSno;

	// Get and Set methods for Storing and Setting values from and to the custom lists
	public String getCakeName() {
		return cakeName;
	}
	public void setCakeName(String cakeName) {
		this.cakeName = cakeName;
	}
	public String getCakePrice() {
		return cakePrice;
	}
	public void setCakePrice(String cakePrice) {
		this.cakePrice = cakePrice;
	}
	public String getCakeDesc() {
		return cakeDesc;
	}
	public void setCakeDesc(String cakeDesc) {
		this.cakeDesc = cakeDesc;
	}
	public String getImgMain() {
		return imgMain;
	}
	public void setImgMain(String imgMain) {
		this.imgMain = imgMain;
	}
	public String getImgThumb() {
		return imgThumb;
	}
	public void setImgThumb(String imgThumb) {
		this.imgThumb = imgThumb;
	}
	public int getCakeID() {
		return cakeID;
	}
	public void setCakeID(int cakeID) {
		this.cakeID = cakeID;
	}
	public String getCat_ID() {
		return cat_ID;
	}
	public void setCat_ID(String cat_ID) {
		this.cat_ID = cat_ID;
	}
	public String getCakeQty() {
		return cakeQty;
	}
	public void setCakeQty(String cakeQty) {
		this.cakeQty = cakeQty;
	}
	public String getSelSno() {
		return selSno;
	}
	public void setSelSno(String selSno) {
		this.selSno = selSno;
	}			

}
