package in.zing.secretrecipe;

/**
 * One row of the landing page list: the label and the name of its drawable.
 */
public class LandingPage_ListPOJO {

	private String itemName;

	private String imageName;

	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}

	public String getItemName()
	{
		return itemName;
	}

	public void setImageName(String imageName)
	{
		this.imageName = imageName;
	}

	public String getImageName()
	{
		return imageName;
	}
}
