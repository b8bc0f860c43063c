package in.zing.secretrecipe.fragments;

/**
 * A Model row for CustomAdapter's checkbox list: its label, and a value of 1 when it is ticked.
 */
public class ModelCheck extends Model {

	public ModelCheck(String name, int value)
	{
		super(name);
		this.isChecked = value == 1;
	}
}
