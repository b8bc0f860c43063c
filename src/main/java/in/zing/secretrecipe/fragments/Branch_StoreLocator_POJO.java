package in.zing.secretrecipe.fragments;

/**
 * One branch row of the store locator: its name, the address block, "lat,long" and the phone
 * number.
 */
public class Branch_StoreLocator_POJO {

	private String head = "";
	private String content = "";
	private String latLong = "";
	private String phone = "";

	public void setHead(String head)
	{
		this.head = head;
	}

	public String getHead()
	{
		return head;
	}

	public void setContent(String content)
	{
		this.content = content;
	}

	public String getContent()
	{
		return content;
	}

	public void setLatLong(String latLong)
	{
		this.latLong = latLong;
	}

	public String getLatLong()
	{
		return latLong;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getPhone()
	{
		return phone;
	}
}
