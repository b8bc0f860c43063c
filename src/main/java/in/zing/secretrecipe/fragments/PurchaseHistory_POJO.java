/*
 * Carries one row of purchase history, an order's cake, category, image, order number, transaction
 * id, date and amount, plus the image, text and read status of a message, all as strings. Each
 * field starts null and only changes through its setter; no setter checks or converts its input,
 * so an amount or date stays text.
 */
package in.zing.secretrecipe.fragments;

public class PurchaseHistory_POJO {

	private String cakeName;
	
	private String catName;
	
	private String cakeImage;

	private String orderNumber;
	
	private String transID;
	
	private String purchaseDate;
	
	private String amount;
	
	//message details
	private String imageUrl;
	private String messageText;
	/**
	 * Read and written only through setReadStatus and getReadStatus, which pass the value through
	 * unchanged.
	 */
	private String ReadStaus;
	
	public void setCakeName(String cName)
	{
		this.cakeName = cName;
	}

	public String getCakeName()
	{
		return cakeName;
	}
	
	public void setCatName(String caName)
	{
		this.catName = caName;
	}
	
	public String getCatName()
	{
		return catName;
	}
	
	public void setCakeImage(String cPic)
	{
		this.cakeImage = cPic;
	}
	
	public String getCakeImage()
	{
		return cakeImage;
	}
	
	public void setOrderNumber(String orderNumber)
	{
		this.orderNumber = orderNumber;
	}
	
	public String getOrderNumber()
	{
		return orderNumber;
	}
	
	public void setTransID(String id)
	{
		this.transID = id;
	}
	
	public String getTransID()
	{
		return transID;
	}
	
	public void setPurchaseDate(String pDate)
	{
		this.purchaseDate = pDate;
	}
	
	public String getPurchaseDate()
	{
		return purchaseDate;
	}
	
	public void setAmount(String amount)
	{
		this.amount = amount;
	}
	
	public String getAmount()
	{
		return amount;
	}
	public void setImageUrl(String imageUrl){
		this.imageUrl=imageUrl;
	}
	
	public String getImageUrl(){
		return imageUrl;
	}
	public void setMessageText(String messageText){
		this.messageText=messageText;
	}
	
	public String getMessageText(){
		return messageText;
	}
	public void setReadStatus(String ReadStaus){
		this.ReadStaus=ReadStaus;
	}
	
	public String getReadStatus(){
		return ReadStaus;
	}
	
}
