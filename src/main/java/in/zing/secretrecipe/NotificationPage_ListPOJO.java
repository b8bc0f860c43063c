package in.zing.secretrecipe;

/**
 * One row of the event notification list: its text only.
 */
public class NotificationPage_ListPOJO {

	private String itemName;

	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}

	public String getItemName()
	{
		return itemName;
	}
}
