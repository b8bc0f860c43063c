/*
 * This is a plain holder with no checks. Each getter returns what its setter stored, or null if
 * that setter was never called, and nothing here ties the fields to one another.
 */
package in.zing.secretrecipe.fragments;

/**
 * One saved address of the member, as the address lists show it. Every field is kept as the
 * String passed in.
 */
public class AddAddress_POJO {

	private String addressID;
	private String address1;
	private String address2;
	private String city;
	private String country;
	private String state;
	/**
	 * The postcode is kept as text, so leading zeros survive.
	 */
	private String postal;

	public void setAddressID(String addressID)
	{
		this.addressID = addressID;
	}

	public String getAddressID()
	{
		return addressID;
	}

	public void setAddress1(String address1)
	{
		this.address1 = address1;
	}

	public String getAddress1()
	{
		return address1;
	}

	public void setAddress2(String address2)
	{
		this.address2 = address2;
	}

	public String getAddress2()
	{
		return address2;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getCity()
	{
		return city;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public String getCountry()
	{
		return country;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getState()
	{
		return state;
	}

	public void setPostal(String postal)
	{
		this.postal = postal;
	}

	public String getPostal()
	{
		return postal;
	}
}
